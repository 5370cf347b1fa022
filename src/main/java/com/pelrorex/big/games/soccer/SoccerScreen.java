/*
 * Runs one timed soccer-shooting contest round. It builds the HUD (three ball icons that mark
 * misses, a countdown, a centre banner and tutorial text) and creates a GameWorld that it updates
 * and draws every frame. Taps, drags and swipe gestures are passed on to the world's ball. The
 * world reports back through update, addScore, addNetScore and setSecureHit, while the screen
 * holds the score as an encrypted string and moves gameState between TRY_AGAIN, GAME_START and
 * GAME_OVER. buildUI must run before show, because show reads gameWorld and the banner widgets
 * that buildUI creates.
 */
package com.pelrorex.big.games.soccer;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.MainController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.AssetDimension;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class SoccerScreen extends UIGameScreen {
    private UILabel timerLable,tutorialLable,firstShowTutorialLable;
    private UILabel bigLabel, smallLabel;
    public ArrayList<TextureRegion> ball;
    private UILabel.UILabelStyle timerStyle, scorestyle;
    private Table centerTable, tutorialTable, firstshowTutorial;
    private Drawable fillDrawable, emptyDrawable;
    private String location;
    public int gameState;
    private TimeCounter hourlyLeagueTimeCounter;
    /**
     * Round length in milliseconds, three minutes unless the contest rule data says otherwise;
     * each timer tick overwrites it with the time left.
     */
    private long remainingTime = 3 * 60 * 1000;
    /**
     * Encrypted decimal text of the score; read and write it only through getScore and setScore.
     */
    public String score;
    /**
     * World-space points recorded by touchDown and touchUp while swipeDone is set and the ball is
     * in state 3; their distance sets the swipe strength.
     */
    private Vector2 lastSwipeTouch, initialSwipeTouch;
    private float gameDelta;
    /**
     * isCenterHit is set by addScore, read by refreshLeaderBoard and cleared by resetValue. While
     * animRunning is true, touchDown and touchDragged ignore input.
     */
    public boolean isCenterHit = false, animRunning, isChangeRefreshLogic;
    public final int GAME_OVER = 5;
    public final int GAME_START = 6;
    public final int TRY_AGAIN = 7;
    public Sound colide, gameOver, swipe;
    public TweenManager tweenManager;
    /**
     * Comma-separated list of values passed to setSecureHit, sent encrypted in setGameEndData.
     */
    private String secureHit = "";
    private List<ImageButton> imageList;
    public Image draggingImage;
    public boolean istutorialshow = false, swipeDone = false;
    /**
     * Height divided by 1920 on screens taller than 1920, otherwise 1.
     */
    public float scaleVector = 1;
    /**
     * Once set, scoreboardAnimation stops forwarding; nothing in this class clears it.
     */
    public boolean isAnimStart = false;
    private GameWorld gameWorld;

    public SoccerScreen(MainController controller, GameButtonProperty gameButtonProperty, Contest contest,
                        GameStartData gameStartData) {
        super(controller, gameButtonProperty, contest, gameStartData);
        this.setName("SoccerScreen");
        colide = gameAssets.findSound("collide");
        gameOver = gameAssets.findSound("game_over");
        swipe = gameAssets.findSound("swipe");
    }

    @Override
    public void buildUI() {
        ball = new ArrayList<>();
        TextureRegion ball1 = gameAssets.findRegion("ball_white");
        TextureRegion ball2 = gameAssets.findRegion("ball_blue");
        TextureRegion ball3 = gameAssets.findRegion("ball_red");
        ball.add(ball1);
        ball.add(ball2);
        ball.add(ball3);
        tweenManager = new TweenManager();

        scorestyle = FontAssets.labelStyle(FontType.REGULAR, 60f, Color.valueOf("FFFFFF"));
        timerStyle = FontAssets.labelStyle(FontType.REGULAR, 20f, Color.valueOf("FFFFFF"));
        // Each round gets a fresh game key taken from the current clock in milliseconds.
        GamePreferences.getInstance().setGameKey(String.valueOf(TimeUtils.millis()));
        // Every rule entry is scanned, so if several match the contest, the last one sets the
        // time. A missing gameRunningTime falls back to the same three minutes, and a non-numeric
        // value throws NumberFormatException.
        if (UserProfile.getInstance().getSoccerContestRuleData().size() > 0) {
            for (com.badlogic.gdx.utils.JsonValue jsonValue : UserProfile.getInstance().getSoccerContestRuleData()) {
                if (contest.getContestId().equals(jsonValue.getString("contestId"))) {
                    remainingTime = Long.parseLong(jsonValue.getString("gameRunningTime", "180000"));
                }
            }
        }
        // Stores an encrypted starting score, so the first getScore call has text to decrypt.
        setScore(initialValue.getZero());

        // For example, a height of 2400 gives a scaleVector of 1.25; at 1920 or less it stays 1.
        if (height / 1920f > 1) {
            scaleVector = height / 1920f;
        }

        // The world must exist before the gesture detector below, which receives it and reads its
        // ball in every callback.
        gameWorld = new GameWorld(this, width, height);

        createUI();

        addInputProcessor(new SimpleDirectionGestureDetector(new SimpleDirectionGestureDetector.DirectionListener() {
            // Lives in the listener, so it starts at 40 and then keeps the last measured swipe
            // length. If no touch pair has been recorded, a swipe reuses the previous length.
            float distance = 40f;
            @Override
            public void onUp() {
                // A direction acts only when the ball is in state 3 and not already swiping.
                // Clearing swipeDone stops touchDown and touchUp from recording swipe points until
                // it is set again.
                if (gameWorld.ball.state == 3 && !gameWorld.ball.isSwipe) {
                    swipeDone = false;
                    if(initialSwipeTouch != null && lastSwipeTouch != null ) {
                        distance = initialSwipeTouch.dst(lastSwipeTouch);
                    }
                    // The distance is in world units, because both points come from
                    // GameUtils.screenToWorld.
                    gameWorld.ball.upMove(distance);
                }
            }

            @Override
            public void onRight() {
                if (gameWorld.ball.state == 3 && !gameWorld.ball.isSwipe) {
                    swipeDone = false;
                    if(initialSwipeTouch != null && lastSwipeTouch != null ) {
                        distance = initialSwipeTouch.dst(lastSwipeTouch);
                    }
                    gameWorld.ball.rightMove(distance);
                }
            }

            @Override
            public void onLeft() {
                if (gameWorld.ball.state == 3 && !gameWorld.ball.isSwipe) {
                    swipeDone = false;
                    if(initialSwipeTouch != null && lastSwipeTouch != null ) {
                        distance = initialSwipeTouch.dst(lastSwipeTouch);
                    }
                    gameWorld.ball.leftMove(distance);
                }
            }

            @Override
            public void onDown() {
                if (gameWorld.ball.state == 3 && !gameWorld.ball.isSwipe) {
                    swipeDone = false;
                    if(initialSwipeTouch != null && lastSwipeTouch != null ) {
                        distance = initialSwipeTouch.dst(lastSwipeTouch);
                    }
                    gameWorld.ball.downMove(distance);
                }
            }
        }, gameWorld));

    }

    /**
     * Builds one SoccerAssets from the server constants and another from the atlas region sizes.
     * The result is true only when SoccerAssets.equals finds them equal.
     */
    public boolean isValid() {
        SoccerAssets soccerAssets = new SoccerAssets(gameStartData.getConstants());
        SoccerAssets assets = new SoccerAssets();
        assets.setBall_white(new AssetDimension(gameAssets.findRegion("ball_white")));
        assets.setBall_red(new AssetDimension(gameAssets.findRegion("ball_red")));
        assets.setBall_blue(new AssetDimension(gameAssets.findRegion("ball_blue")));
        assets.setBall_fade(new AssetDimension(gameAssets.findRegion("ball_fade")));
        assets.setSimple_ball(new AssetDimension(gameAssets.findRegion("simple_ball")));
        assets.setOutline(new AssetDimension(gameAssets.findRegion("outline")));
        assets.setNet(new AssetDimension(gameAssets.findRegion("net")));
        assets.setBoard(new AssetDimension(gameAssets.findRegion("board")));
        assets.setGround(new AssetDimension(gameAssets.findRegion("ground")));
        assets.setLp(new AssetDimension(gameAssets.findRegion("lp")));
        assets.setRp(new AssetDimension(gameAssets.findRegion("rp")));
        assets.setRed_round(new AssetDimension(gameAssets.findRegion("red_round")));
        assets.setBlocker(new AssetDimension(gameAssets.findRegion("blocker")));
        assets.setPoint(new AssetDimension(gameAssets.findRegion("point")));
        return soccerAssets.equals(assets);
    }

    public void createUI() {
        // The hand is sized here but joins the stage only in showHandTutorial.
        draggingImage = new Image(gameAssets.findRegion("hand"));
        draggingImage.setSize(100 * density,100 * density);
        Table table = new Table();
        Table table1 = new Table();
        Drawable background = new NinePatchDrawable(new NinePatch(gameAssets.findRegion("bg_lheader"), 7, 7, 7, 7));
        background.setMinWidth(10);
        background.setMinHeight(10);
        table1.setBackground(background);
        table.top();
        Table imageTableList = new Table();
        TextureRegion imageList2 = gameAssets.findRegion("ball_fade");
        emptyDrawable = new TextureRegionDrawable(imageList2);
        // Icons are scaled to the timer font's cap height, keeping the region's aspect ratio. For
        // example, a 60x40 region with a cap height of 20 gives a width of 30.
        float labl = timerStyle.fontStyle.getCapHeight();
        float with = imageList2.getRegionWidth() * labl / imageList2.getRegionHeight();
        imageList = new ArrayList<ImageButton>();
        for (int d = 0; d <= 2; d++) {
            // The third drawable is the checked image, so missed() switches an icon to the faded
            // ball by checking it.
            final ImageButton img = new ImageButton(new TextureRegionDrawable(ball.get(d)), new TextureRegionDrawable(ball.get(d)), emptyDrawable);
            imageList.add(img);
            // With touch disabled, taps cannot toggle the checked state that records misses.
            img.setTouchable(Touchable.disabled);
            imageTableList.add(img).width(with * 1.2f).height(labl * 1.2f).padLeft(with * 0.2f);
        }
        Table bottomLeft = new Table();
        bottomLeft.left().bottom();
        table1.add(imageTableList);
        bottomLeft.add(table1).align(Align.left).expandX().padLeft(10 * density).padBottom(6 * density);
        Table lowerRight = new Table();
        timerLable = new UILabel("00:00", timerStyle);
        TextureRegion timerTr = gameAssets.findRegion("icon_timer");
        // The timer icon is 2.5% of the screen height, and the gap before the text is 30% of that.
        float timerIcon = height * 0.025f;
        Drawable timerTd = new TextureRegionDrawable(timerTr);
        timerTd.setMinWidth(timerIcon);
        timerTd.setMinHeight(timerIcon);
        Image timerImage = new Image(timerTd);
        lowerRight.add(timerImage).width(timerIcon).height(timerIcon);
        lowerRight.add(timerLable).padLeft(timerIcon * 0.3f);
        table.add(lowerRight).align(Align.right).expandX();
        addLayer(table);
        addLayer(bottomLeft);

        tutorialTable = new Table();
        Table centerStack = new Table();
        centerTable = new Table();
        TextureRegion tr = gameAssets.findRegion("circle");
        TextureRegionDrawable circleSmall = new TextureRegionDrawable(tr);
        circleSmall.setMinWidth(20);
        circleSmall.setMinHeight(20);
        centerTable.setBackground(circleSmall);
        // Transform is needed so the scale actions in centerAction also scale the labels inside.
        centerTable.setTransform(true);
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 32, Color.valueOf("ffffff"));
        UILabel.UILabelStyle smallerStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("ffffff"));
        bigLabel = new UILabel("", labelStyle);
        smallLabel = new UILabel("", smallerStyle);

        centerStack.add(centerTable);
        addLayer(centerStack);
        // Hidden at once; setLabels fades it in when a banner is shown.
        centerTable.addAction(Actions.fadeOut(0f));

        //----------------------------------- Tutorial TABLE-----------------------------------------------------

        Drawable rectBackground = UIAssets.getInstance().pixel.tint(Color.valueOf("6dacbf"));
        rectBackground.setMinHeight(5f);
        rectBackground.setMinWidth(width * 0.7f);

        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.REGULAR, 10, Color.valueOf("FFFFFF"));


        Table center = new Table();


        tutorialTable.setBackground(rectBackground);
        tutorialTable.setTransform(true);

        tutorialLable = new UILabel(getLocalizedString("swipeMore_GSSR", "Swipe More for High Target.\nSwipe Less for Down Target"), labelStyle1);
        tutorialLable.setWrap(true);
        tutorialLable.setAlignment(Align.center);
        tutorialTable.add(tutorialLable).row();
        center.add(tutorialTable);
        addLayer(center);
        // The swipe tutorial starts invisible; nothing in this class fades it back in.
        tutorialTable.addAction(Actions.fadeOut(0f));

        firstshowTutorial = new Table();
        firstshowTutorial.setTransform(true);
        firstShowTutorialLable = new UILabel("", labelStyle1);
        firstShowTutorialLable.setWrap(true);
        firstShowTutorialLable.setAlignment(Align.center);
        firstshowTutorial.add(firstShowTutorialLable).padTop(200 * density).row();
        addLayer(firstshowTutorial);

        //------------------------------------End--------------------------------------------------
    }

    /**
     * Hides the swipe tutorial immediately and replaces the first-show text; an empty string
     * clears it.
     */
    public void setTutorialText(String value) {
        tutorialTable.addAction(Actions.fadeOut(0f));
        firstShowTutorialLable.setText(value);
    }

    //-----------------------missed count----------------------------------
    public void missed(int value) {
        // Checks (fades) the first value icons and never unchecks any. For example, value 2 gives
        // currant 1, so icons 0 and 1 fade. A value of 0 or less fades none, and 3 or more fades
        // all three.
        int currant = value - 1;
        for (int i = 0; i < imageList.size(); i++) {
            if (i <= currant) {
                imageList.get(i).setChecked(true);
            }
        }
    }


    //---------------------- SECURE HIT STRING--------------------
    public void setSecureHit(int value) {
        // Builds the list in call order: starting empty, calls with 4 and then 7 give "4,7".
        if (secureHit != null && !secureHit.isEmpty()) {
            secureHit = secureHit + "," + value;
        } else {
            secureHit = value + "";
        }
    }

    public String getSecureHit() {
        return secureHit;
    }
    //-----------------------END--------------------------------------------

    public void addScore(TargetPoint player, boolean isPoint) {
        // A centre hit doubles the target's points and flags isCenterHit for the next scoreboard
        // update. For example, a target worth 5 adds 10 on a centre hit and 5 otherwise.
        int i = getScore();
        if (isPoint) {
            i = i + player.getScore() * 2;
            isCenterHit = true;
        } else {
            i = i + player.getScore();
            isCenterHit = false;
        }
        setScore(i);
    }

    public void addNetScore() {
        // A net hit adds initialValue.getOne() to the decrypted score and re-encrypts it.
        setScore(getScore() + initialValue.getOne());
    }

   public void showMsg(String value) {
        platformController.showShortToast(value);
   }

    /**
     * Marks the tutorial as shown and adds the hand to the stage. The timeline runs on
     * tweenManager, so it only advances while render updates that manager.
     */
    public void showHandTutorial() {
        istutorialshow = true;
        stage.addActor(draggingImage);
        Timeline.createSequence().
                push(Tween.set(draggingImage, 3).target(width / 2f, height / 15f)).
                push(Tween.set(draggingImage, 9).target(1)).
                pushPause(0.2f).beginParallel().
                push(Tween.to(draggingImage, 2, 0.8f).target((height / 5f))).
                push(Tween.to(draggingImage, 9, 0.8f).target(0).delay(0.5f)).end().
                repeat(2, 0.08f).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {


                switch (type) {
                    case TweenCallback.COMPLETE:
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                draggingImage.remove();
                            }
                        });
                        break;
                }
            }
        }).start(tweenManager);
    }

    @Override
    public void render(float delta) {
        // The world is updated and drawn before super.render, so whatever super.render draws is
        // drawn after the world. The stored delta can be read by other objects through getDelta.
        gameWorld.update(delta);
        gameWorld.draw(delta);
        tweenManager.update(delta);
        setDelta(delta);
        super.render(delta);
    }

    public void setDelta(float delta) {
        this.gameDelta = delta;
    }

    public float getDelta() {
        return gameDelta;
    }

    public void resultAnim(String total) {
        // Adds a new floating "+total" label on each call and plays its tween once (repeat count
        // 0).
        Table tableanim = new Table();
        addLayer(tableanim);
        UILabel scoreLabel = new UILabel("+" + total, scorestyle);
        tableanim.add(scoreLabel);
        Timeline.createSequence().
                push(Tween.set(scoreLabel, 3).target(width / 2f, height - 30f)).
                push(Tween.set(scoreLabel, 9).target(1)).
                pushPause(0.2f).beginParallel().
                push(Tween.to(scoreLabel, 2, 1.5f).target(height - 5f)).
                push(Tween.to(scoreLabel, 9, 1.5f).target(0).delay(0.5f)).end().
                repeat(0, 0.08f).start(tweenManager);
    }

    private void setLabels(String bigLabelText, String smallLabelText) {
        // Clearing first keeps the labels from piling up across banners. The circle's side is 1.4
        // times the wider label, with a floor of 40% of the screen width. For example, with a
        // width of 1000 and labels 300 wide, minWidth becomes 400 and the circle is 560.
        centerTable.clear();
        bigLabel.setText(bigLabelText);
        smallLabel.setText(smallLabelText);
        bigLabel.pack();
        smallLabel.pack();
        float minWidth = 0;
        if (bigLabel.getWidth() > smallLabel.getWidth()) {
            minWidth = bigLabel.getWidth();
        } else {
            minWidth = smallLabel.getWidth();
        }
        if (minWidth < 0.4f * width)
            minWidth = 0.4f * width;
        centerTable.getBackground().setMinWidth(1.4f * minWidth);
        centerTable.getBackground().setMinHeight(1.4f * minWidth);
        centerTable.setWidth(1.4f * minWidth);
        centerTable.setHeight(1.4f * minWidth);
        centerTable.add(bigLabel).row();
        centerTable.add(smallLabel);
        centerTable.pack();
        // A centred origin makes the scale actions grow and shrink the banner around its middle.
        centerTable.setOrigin(centerTable.getWidth() / 2, centerTable.getHeight() / 2);
        centerTable.addAction(centerAction());
    }

    private Action centerAction() {
        // Pops the banner in, holds it for 1.5 s, shrinks it away and then acts on the state.
        // TRY_AGAIN becomes GAME_START and re-enables input. GAME_OVER ends the contest, and
        // animRunning stays true so input remains blocked.
        return Actions.sequence(
                Actions.fadeIn(0.01f),
                Actions.scaleTo(0.6f, 0.6f, 0.2f, Interpolation.swingOut),
                Actions.delay(1.5f),
                Actions.scaleTo(0.0f, 0.0f, 0.2f, Interpolation.swingIn),
                Actions.fadeOut(0.01f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (gameState == TRY_AGAIN) {
                            gameState = GAME_START;
                            animRunning = false;
                        }
                        if (gameState == GAME_OVER) {
                            stopGame();
                        }
                    }
                })
        );
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer is handled, so a second finger cannot move the ball.
        if (pointer != 0) {
            return false;
        }
        // During swipe capture it records the start point and returns false, reporting the event
        // as unhandled.
        if (swipeDone && gameWorld.ball.state == 3) {
            initialSwipeTouch = GameUtils.screenToWorld(screenX, screenY, width, height, gameWorld.height, gameWorld.width);
            return false;
        }
        // Input is ignored after game over or while a banner is playing.
        if (gameState == GAME_OVER || animRunning)
            return false;
        Vector2 worldTouch = GameUtils.screenToWorld(screenX, screenY, width, height, gameWorld.height, gameWorld.width);
        return gameWorld.ball.touchDown(worldTouch);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer != 0) {
            return false;
        }
        // Unlike touchDown, this path has no game-over or banner check, so a release always
        // reaches the ball.
        if (swipeDone && gameWorld.ball.state == 3) {
            lastSwipeTouch = GameUtils.screenToWorld(screenX, screenY, width, height, gameWorld.height, gameWorld.width);
            return false;
        }
        Vector2 worldTouch = GameUtils.screenToWorld(screenX, screenY, width, height, gameWorld.height, gameWorld.width);
        return gameWorld.ball.touchUp(worldTouch);

    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer != 0) {
            return false;
        }
        // Drags are blocked only while a banner plays.
        if (animRunning)
            return false;
        Vector2 worldTouch = GameUtils.screenToWorld(screenX, screenY, width, height, gameWorld.height, gameWorld.width);
        return gameWorld.ball.touchDragged(worldTouch);
    }

    @Override
    public void show() {
        super.show();
        platformController.startKeepingScreenOn();
        // The round opens with the "GAME START" banner and input blocked. centerAction then moves
        // the state to GAME_START. The countdown starts here, at the same time as the banner.
        gameState = TRY_AGAIN;
        animRunning = true;
        setLabels(getLocalizedString("games_GSSR", "GAME"), getLocalizedString("start_GSSR", "START"));
        if (gameWorld.isGlobalTargetFeatureEnable) {
            gameWorld.scoreBoard.startGame();
        } else {
            gameWorld.soccerScoreBoardLotteryOnly.startGame();
        }
        startTimer();

        controller.detectFraudulentApp();
        platformController.systemAnimationSettings(true);
        platformController.setFilterOnObscured(22);

    }

    @Override
    public void resume() {
        super.resume();
        // show passes true to systemAnimationSettings and resume passes false.
        platformController.systemAnimationSettings(false);
    }

    public void stopGame() {
        // The countdown is cancelled before the final submission so it cannot raise a second
        // game-over.
        if (hourlyLeagueTimeCounter != null) {
            hourlyLeagueTimeCounter.cancel();
        }

        endContest(getScore(), true);
    }

    public void update(int score, int team) {

        // refreshLeaderBoard must run before resetValue, because it reads isCenterHit, which
        // resetValue clears.
        refreshLeaderBoard();
        resetValue();
        // Once the stored score reaches the world's randomString threshold, the world's pointSize
        // is called after every shot.
        if (getScore() >= gameWorld.randomString) {
            gameWorld.pointSize();
        }
        missed(team);
        // The round ends when the miss count reaches getThree or the passed-in score reaches
        // getSixty. Otherwise, a stored score of zero during play brings back the "TRY AGAIN"
        // banner. The first test uses the parameter and the second uses the stored score.
        if (team >= initialValue.getThree() || score >= getSixty()) {
            playGameOversound();
            gameState = GAME_OVER;
            animRunning = true;
            setLabels(getLocalizedString("game_GSSR", "GAME"), getLocalizedString("over_GSSR", "OVER"));
        } else if (gameState == GAME_START && getScore() == initialValue.getZero()) {
            gameState = TRY_AGAIN;
            animRunning = true;
            setLabels(getLocalizedString("try_GSSR", "TRY"), getLocalizedString("again_GSSR", "AGAIN"));
        }
    }

    public int getScore() {
        // A round trip through GameUtils. Decrypted text that is not an integer throws
        // NumberFormatException.
        return Integer.parseInt(GameUtils.decrypt(score));
    }

    public void setScore(int value) {
        score = GameUtils.encrypt(value + "");
    }

    public int getTotalBall() {
        return gameWorld.ball.getTotalball();
    }

    public void resetValue() {
        isCenterHit = false;
    }

    public void scoreboardAnimation(String score, String remove) {
        // Only the first call reaches the scoreboard, the global-target one or the lottery-only
        // one depending on the world flag.
        if (!isAnimStart) {
            isAnimStart = true;
            if (gameWorld.isGlobalTargetFeatureEnable) {
                gameWorld.scoreBoard.ShotAnim(score, remove);
            } else {
                gameWorld.soccerScoreBoardLotteryOnly.ShotAnim(score, remove);
            }
        }
    }

    private void startTimer() {
        // Ticks come every 1000 ms. Both callbacks use postRunnable, so remainingTime, the label
        // and the game state change on the render thread.
        TimeCounterListener timeCounterListener = new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        remainingTime = millisUntilFinished;
                        String displayTime = GameUtils.formatTime(millisUntilFinished, ":", false);
                        if (timerLable != null) {
                            timerLable.setText(displayTime);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Timer expiry shows "TIMER EXPIRED". When that banner ends, centerAction
                        // sees GAME_OVER and calls stopGame.
                        playGameOversound();
                        gameState = GAME_OVER;
                        animRunning = true;
                        setLabels(getLocalizedString("timer_GSSR", "TIMER"), getLocalizedString("expired_GSSR", "EXPIRED"));
                    }
                });
            }
        };

        hourlyLeagueTimeCounter = platformController.getTimeCounter(remainingTime,
                1000, timeCounterListener);
    }

    private int getSixty() {
        // The shot limit used by update and refreshLeaderBoard is the product of getTwelve and
        // getFive.
        return initialValue.getTwelve() * initialValue.getFive();
    }

    private void refreshLeaderBoard() {

        // Interim results (endContest with false) are sent only after more than getFive shots and
        // below getSixty. They go every getThree shots when isChangeRefreshLogic is set and every
        // getSix otherwise. The scoreboard itself is updated after every shot.
        if (getTotalBall() > initialValue.getFive()) {
            //Not working for first 5 shots
            int value = getTotalBall();
            if (value > initialValue.getZero() && value < getSixty()) {
                if (isChangeRefreshLogic) {
                    if ((value % initialValue.getThree()) == 0) {
                        endContest(getScore(), false);
                    }
                } else {
                    if ((value % initialValue.getSix()) == 0) {
                        endContest(getScore(), false);
                    }
                }
            }
        }

        if (gameWorld.isGlobalTargetFeatureEnable) {
            gameWorld.scoreBoard.updateScore(isCenterHit, getScore(), getTotalBall());
        } else {
            gameWorld.soccerScoreBoardLotteryOnly.updateScore(isCenterHit, getScore(), getTotalBall());
        }


    }

    /**
     * Both parameters are ignored; it reads the current score and ball count, like the end of
     * refreshLeaderBoard.
     */
    private void updateProgressOffline(int score, int wicket) {
        if (gameWorld.isGlobalTargetFeatureEnable) {
            gameWorld.scoreBoard.updateScore(isCenterHit, getScore(), getTotalBall());
        } else {
            gameWorld.soccerScoreBoardLotteryOnly.updateScore(isCenterHit, getScore(), getTotalBall());
        }
    }

    /**
     * Each of the three sounds plays at 0.7 volume, and only when game sound is enabled in
     * preferences.
     */
    public void playColidesound() {

        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            colide.play(0.7f);
        }
    }

    public void playGameOversound() {

        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            gameOver.play(0.7f);
        }
    }

    public void playswipesound() {

        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            swipe.play(0.7f);
        }
    }

    @Override
    public void onQuitPressed() {
        // Quitting takes the same path as a normal end: cancel the timer and send the final score.
        stopGame();
    }

    @Override
    public void gameResultDialogLoading() {

    }

    @Override
    public void onCancelPressed() {

    }

    @Override
    public String getGameRulesKey() {
        return "soccerContestRuleData";
    }

    public void showTutorial() {

    }

    @Override
    public void setGameEndData(long key, com.badlogic.gdx.utils.JsonValue jsonValue) {
        // Score, total balls, the secure hit list and missed balls are each encrypted with the
        // caller's key before being added. gameWorld must already exist.
        jsonValue.addChild("scoreEn", new com.badlogic.gdx.utils.JsonValue(encryptValue("" + getScore(), key)));
        jsonValue.addChild("hitEn", new com.badlogic.gdx.utils.JsonValue(encryptValue("" + getTotalBall(), key)));
        jsonValue.addChild("secureHitEn", new com.badlogic.gdx.utils.JsonValue(encryptValue(getSecureHit(), key)));
        jsonValue.addChild("wicketEn", new com.badlogic.gdx.utils.JsonValue(encryptValue("" + gameWorld.ball.getMissedball(), key)));
    }

    @Override
    public String getGameEndDataKey() {
        // The key under which setGameEndData's fields are grouped.
        return "soccerGameEndReqDto";
    }

}
