/*
 * Draws a scoreboard TV for the soccer game: a support pole, a screen sprite, and a clipped screen
 * area in which a score table, a message table and two sliding shutters are drawn. Every animation
 * is a tween Timeline put into a queue, so only one runs at a time, and draw advances the
 * TweenManager. Score updates are checked against the contest's first three targets. Reaching a
 * target shows the win state (confetti, sound, title), then asks the API for the next target and
 * may show a global reward widget in place of the score data. setCamera must be called before the
 * first draw, and the contest must have at least three targets.
 */
package com.pelrorex.big.games.soccer;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.cricket.actors.GameActor;
import com.pelrorex.big.games.cricket.actors.Shutter;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.widgets.NewTargetWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayDeque;
import java.util.Deque;

public class SoccerScoreBoard extends GameActor {

    /**
     * Timelines waiting to play; the head is the one running. addTimeline and TimelineCallBack
     * both change it while holding its lock.
     */
    private final Deque<Timeline> queueTimeLine = new ArrayDeque<Timeline>();
    private TextureRegion tvSupportRegion;
    Sound winSound;
    UILabel tvTitle;
    /**
     * Target score and reward shown on the TV; they start from target 0 and move to targets 1 and
     * 2 as updateScore passes each tier.
     */
    private int targetLabelValue = 0;
    float dt;
    private int tvDiamondValue = 0;
    NewTargetWidget newTargetWidget;
    private Contest contest;
    private OrthographicCamera camera;
    /**
     * Static, so insideBoard uses the clip rectangle of the most recently built board.
     */
    private static Rectangle bounds;
    private float height, width;
    private GameWorld gameWorld;
    private int currentRuns;
    private Shutter leftShutter, rightShutter;
    private Sprite screenSprite;
    private Sprite digitalFilterSprite;
    private Sprite tvSupportSprite;
    GameTargetDTO gameTargetDTO;
    private Rectangle scissor;
    /**
     * Shutter x positions for open and closed; with 28-wide shutters, closed means covering the
     * screen and open means sitting beside it.
     */
    private float leftOpenX, leftCloseX, rightOpenX, rightCloseX;
    private TweenManager tweenManager;
    private ScoreTable scoreTable;
    private MessageTable messageTable;
    Table tvTable, globalWinTitleTable;
    UILabel tvDiamond;
    Table targetWidgetTitleTable;
    private UILabel targetLabel;
    /**
     * True while a target-won sequence is showing; updateScore skips the nice-shot timeline while
     * it is set.
     */
    boolean fireAnimation = false;
    /**
     * One-shot flags for the three target tiers, so each tier's win state fires at most once.
     */
    boolean shot1 = true;
    boolean shot2 = true;
    boolean shot3 = true;

    /**
     * Reads target 0 straight away, so the contest must have at least one target; updateScore
     * later reads indexes 1 and 2 as well.
     */
    public SoccerScoreBoard(GameAssets gameAssetsGrp, float width, float height, GameWorld gameWorld) {
        contest = gameWorld.soccerScreen.contest;

        targetLabelValue = (int) contest.getTargets().get(0).getScore();
        tvDiamondValue = (int) contest.getTargets().get(0).getReward();

        gameAssets = gameAssetsGrp;
        this.height = height;
        this.width = width;
        this.gameWorld = gameWorld;
        currentRuns = 0;
        leftShutter = new Shutter(gameAssetsGrp.findRegion("shutter_up"));
        rightShutter = new Shutter(gameAssetsGrp.findRegion("shutter_down"));
        screenSprite = new Sprite(gameAssetsGrp.findRegion("soccer_display"));
        digitalFilterSprite = new Sprite(gameAssetsGrp.findRegion("digital_filter"));
        tvSupportRegion = UIAssets.getInstance().findRegion("tvSupport");
        tvSupportSprite = new Sprite(tvSupportRegion);
        winSound = UIAssets.getInstance().findSound("targetWon");
        // Setting up sprite size and position
        screenSprite.setSize(28, 15);
        screenSprite.setPosition(width / 2 - 14, 79.5f);
        tvSupportSprite.setSize(1, 12);
        tvSupportSprite.setPosition(width / 2 - 0.5f, height - 10);
        digitalFilterSprite.setSize(27.5f, 12.5f);
        digitalFilterSprite.setPosition(width / 2 - 13.75f, 80.75f);
        // Clip rectangle for the screen area; draw turns it into a scissor, so anything outside x
        // from width/2-13.75 to width/2+13.25 and y from 80.75 to 94.25 is hidden.
        bounds = new Rectangle(width / 2 - 13.75f, 80.75f, 27, 13.5f);
        scissor = new Rectangle();

        // setting up values related to two shutters
        leftOpenX = width / 2 - 42;
        leftCloseX = width / 2 - 14;
        rightOpenX = width / 2 + 13;
        rightCloseX = width / 2 - 13;
        leftShutter.setSize(28, 13.5f);
        leftShutter.setOrigin(14, 6.75f);
        rightShutter.setSize(28, 13.5f);
        rightShutter.setOrigin(14, 6.75f);
        // Both shutters start open. With width 100, the left one rests at x 8 (spanning 8 to 36,
        // left of the clip edge at 36.25) and closes to 36; the right one rests at 63 and closes
        // to 37.
        leftShutter.setPosition(leftOpenX, 80.5f);
        rightShutter.setPosition(rightOpenX, 80.5f);

        // Tween Manager
        tweenManager = new TweenManager();

        // Initializing Tables and Labels for scoreTable
        UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 60f, Color.valueOf("#FFE200"));
        // Must exist before initTables, because DetailsTable calls WidgetTitle, which places this
        // same label instance in the title row.
        targetLabel = new UILabel(targetLabelValue + "", labelStyle);

        // tvTable and targetWidgetTitleTable are created inside initTables before ScoreTable,
        // because ScoreTable's DetailsTable fills both of them.
        initTables();

    }

    /**
     * Tests a point against the static clip rectangle, so a board must have been constructed
     * first.
     */
    public static boolean insideBoard(float screenX, float screenY) {
        return bounds.contains(screenX, screenY);
    }

    private void initTables() {

        targetWidgetTitleTable = new Table();
        tvTable = new Table();
        scoreTable = new ScoreTable();
        scoreTable.setWidth(26);
        scoreTable.setHeight(14);
        // For a 26x14 table this gives x = width/2 - 13 and y = 86.5 - 7 = 79.5.
        Vector2 startPos = getActorCenterPosition(scoreTable);
        scoreTable.setPosition(startPos.x, startPos.y);




        // The message starts 20 units above centre, at y 99.5, which is above the clip rectangle,
        // so it stays hidden until a timeline moves it.
        messageTable = new MessageTable(26, 14);
        Vector2 startPos2 = getActorCenterPosition(messageTable);
        messageTable.setPosition(startPos2.x, startPos2.y + 20);
    }

    @Override
    public void update(float delta, float x, float y) {
    }

    @Override
    public void update(float delta) {
        // Actions added to scoreTable (such as the delayed step in changeTvState) advance only
        // through this call.
        scoreTable.act(delta);
    }

    /**
     * Displays the board with animation.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The tweens below are advanced by the frame delta inside draw, so timelines progress only
        // while the board is being drawn.
        float delta = Gdx.graphics.getDeltaTime();

        //Drawing Support for tv
        tvSupportSprite.draw(batch, parentAlpha);

        //Drawing screen of Score Monitor
        screenSprite.draw(batch);

        //Drawing scoreTable screen elements
        batch.flush();

        // Flushing first sends the support and screen sprites unclipped. The camera given to
        // setCamera projects bounds into the screen-space scissor.
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), bounds, scissor);

        // When the scissor is empty, pushScissors returns false and the table contents and
        // shutters are skipped for that frame.
        if (ScissorStack.pushScissors(scissor)) {
            scoreTable.draw(batch, parentAlpha);
            messageTable.draw(batch, parentAlpha);
            leftShutter.draw(batch, parentAlpha);
            rightShutter.draw(batch, parentAlpha);
            // Flushes while the scissor is still pushed, so the batched table and shutter sprites
            // are clipped before it is popped.
            batch.flush();
            ScissorStack.popScissors();
        }

        tweenManager.update(delta);

    }

    @Override
    public void reset(float startX) {
    }

    @Override
    public void dispose() {
    }

    /**
     * Centres an actor horizontally on the board and vertically on y 86.5, using its unscaled
     * size.
     */
    public Vector2 getActorCenterPosition(Actor actor) {
        return new Vector2(((width) / 2) - (actor.getWidth() / 2), 86.5f - (actor.getHeight() / 2));
    }

    /**
     * Starts the scoreTable game by showing different animation sequences. <p>
     * After that, {@link  ScoreTable} is displayed.
     */
    public void startGame() {
        // Builds the intro timeline on the render thread through postRunnable.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                messageTable.setText(TextDataPool.getInstance().getLocalizedString("games_GSSR", "GAME"), TextDataPool.getInstance().getLocalizedString("starts_GSSR", "STARTS"));
                messageTable.setOrigin(messageTable.getWidth() / 2, messageTable.getHeight() / 2);
                Vector2 messageTableStartPos = getActorCenterPosition(messageTable);
                Vector2 scoreTableStartPos = getActorCenterPosition(scoreTable);
                scoreTable.setOrigin(scoreTable.getWidth() / 2, scoreTable.getHeight() / 2);
                // The message is placed at 89.5 and eases down to 79.5, holds for 2 seconds, then
                // drops to 66.5 while the shutters close. scoreTable's tween type 6 is driven to
                // (0,0) as the sequence begins and back to (1,1) as the final shutters open.
                Timeline timeline = Timeline.createSequence()
                        .push(Tween.set(messageTable, 3).target(messageTableStartPos.x, messageTableStartPos.y + 10))
                        .push(Tween.set(scoreTable, 3).target(scoreTableStartPos.x, scoreTableStartPos.y))
                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, 0.3f).target(0, 0))
                        .push(closeLeft(0.3f))
                        .push(closeRight(0.3f))
                        .end()
                        .beginParallel()
                        .push(openLeft(0.5f))
                        .push(openRight(0.5f))
                        .push(Tween.to(messageTable, 2, 1.5f).target(messageTableStartPos.y).ease(TweenEquations.easeOutExpo))
                        .end()
                        .pushPause(2)
                        .beginParallel()
                        .push(closeLeft(0.5f))
                        .push(closeRight(0.5f))
                        .push(Tween.to(messageTable, 2, 0.5f).target(messageTableStartPos.y - 13))
                        .end()
                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, 0.5f).target(1, 1))
                        .push(openLeft(0.5f))
                        .push(openRight(0.5f))
                        .end();
                // The completion callback removes this timeline from the queue and starts the next
                // one.
                timeline.setCallback(new TimelineCallBack(timeline));
                addTimeline(timeline);
            }
        });

    }

    /**
     * Starts the timeline only when it is the sole entry. Otherwise it waits until
     * TimelineCallBack starts it after the ones ahead of it complete.
     */
    private void addTimeline(Timeline timeline) {
        synchronized (queueTimeLine) {
            queueTimeLine.add(timeline);
            if (queueTimeLine.size() == 1) {
                timeline.start(tweenManager);
            }
        }
    }

    /**
     * Sends the current runs, game type and contest id. Errors and failures are ignored, so the
     * score display is left as it is.
     */
    private void getTargetRequest() {
        APIController.instance(this.gameWorld.soccerScreen.controller).getGameWiseTarget(this.currentRuns, gameWorld.soccerScreen.property.getGameType(), contest.getContestId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String result) {
                gameTargetDTO = new GameTargetDTO(result);
                if (gameTargetDTO.isGlobalReward()) {
                    // Waits 2.5 seconds on the stage before swapping the score data for the reward
                    // widget, which matches the delay changeTvState uses before it resets the TV.
                    gameWorld.soccerScreen.stage.addAction(Actions.sequence(Actions.delay(2.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            scoreTable.dataTable.setVisible(false);
                            scoreTable.globalTargetTable.clear();
                            scoreTable.globalTargetTable.setVisible(true);
                            // When the widget's own animation ends, a second 2.5-second delay
                            // restores the score data and clears fireAnimation.
                            newTargetWidget = new NewTargetWidget(gameTargetDTO, scoreTable.dataTable.getWidth(), gameWorld.soccerScreen.property.getGameType()) {
                                @Override
                                public void callAfterAnimation() {
                                    super.callAfterAnimation();
                                    gameWorld.soccerScreen.stage.addAction(Actions.sequence(Actions.delay(2.5f, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            scoreTable.dataTable.setVisible(true);
                                            scoreTable.globalTargetTable.setVisible(false);
                                            fireAnimation = false;
                                        }
                                    }))));
                                }
                            };
                            scoreTable.globalTargetTable.setSize(newTargetWidget.getWidth(), newTargetWidget.getHeight());
                            // The widget and the title are placed in the unscaled units of
                            // globalTargetTable, which ScoreTable.draw scales down each frame.
                            newTargetWidget.setPosition(70, -10);
                            scoreTable.globalTargetTable.addActor(newTargetWidget);

                            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 60f, Color.valueOf("#FFE200"));
                            globalWinTitleTable = new Table();
                            globalWinTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));
                            globalWinTitleTable.add().height(15).row();
                            globalWinTitleTable.add().width(60);
                            // This local label is separate from the tvTitle field, so the TV's
                            // title is not changed here.
                            UILabel tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("youHaveEarned_TM", "You've Earned"), labelStyle);
                            globalWinTitleTable.setPosition(260, 360);
                            globalWinTitleTable.add(tvTitle);
                            globalWinTitleTable.add().width(60).row();
                            globalWinTitleTable.add().height(20);
                            globalWinTitleTable.pack();
                            scoreTable.globalTargetTable.addActor(globalWinTitleTable);

                        }
                    })));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }

            @Override
            public void onFail(String cause) {
            }
        });
    }

    /**
     * Keeps the queue moving: on COMPLETE it removes its own timeline and starts whatever is now
     * at the head.
     */
    private class TimelineCallBack implements TweenCallback {
        private Timeline timeline;

        public TimelineCallBack(Timeline timeline) {
            this.timeline = timeline;
        }

        @Override
        public void onEvent(int type, BaseTween<?> source) {
            // Only COMPLETE matters here; the other callback event types leave the queue alone.
            if (type == COMPLETE) {
                synchronized (queueTimeLine) {
                    queueTimeLine.remove(timeline);
                    if (queueTimeLine.size() > 0) {
                        Timeline newTimeline = queueTimeLine.getFirst();
                        newTimeline.start(tweenManager);
                    }
                }
            }
        }
    }

    /**
     * Converts a local co-ordinates to stage co-ordinates.
     *
     * @param actor, whose co-ordinates to be converted
     * @return stage co-ordinate values
     */
    private Vector2 getStagePosition(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getX(), actor.getY()));
    }

    /**
     * Plays only when game sound is enabled in GamePreferences.
     */
    public void playSound(Sound sound, float volume) {
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }

    /**
     * Shows the win state: confetti bursting from the centre of tvTable in all directions over 0.3
     * s, "You Won" on the TV, the Congratulations title, and the win sound at 0.7 volume. After a
     * delay it shows the next target, then asks the API for a new target.
     */
    public void changeTvState() {
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle = 0;
        config.cone = 360;
        config.gravity.set(0, -2f);
        config.particleMinVelocity = 1;
        config.particleMaxVelocity = 2;
        config.emitDuration = 0.3f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;
        config.emitCount = 1;
        ConfettiWidget confetti = new ConfettiWidget(config);
        // Position is relative to tvTable, since the confetti is added to it as a child.
        confetti.setPosition(tvTable.getWidth() / 2, tvTable.getHeight() / 2);
        confetti.setTransform(true);
        tvTable.addActor(confetti);
        tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSSR", "You Won"));
        WidgetTitle(true);
        playSound(winSound, 0.7f);

        // Runs through scoreTable's actions, 2.5 seconds later. By then updateScore has already
        // stored the next target's values in targetLabelValue and tvDiamondValue.
        scoreTable.addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(() -> {
            targetLabel.setText(targetLabelValue);
            tvDiamond.setText(tvDiamondValue + " ");
            // Once runs reach the third target the win title stays. Otherwise the title returns to
            // "Next Reward" and the Target row, which shows the updated shared targetLabel.
            if (currentRuns >= contest.getTargets().get(2).getScore()) {
                tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSSR", "You Won"));
            } else {
                // Portuguese gets five leading spaces, as tvWidgets also does for the same text.
                if(GamePreferences.getInstance().getUserLang().equals("pt")){
                    tvTitle.setText("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSSR", "Next Reward"));
                }else{
                    tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSSR", "Next Reward"));
                }
                WidgetTitle(false);
            }
            fireAnimation = false;

        }))));
        // Sent right away, without waiting for the delayed reset above.
        getTargetRequest();
    }

    /**
     * Updates the displayed score.
     *
     * @param runs - Updated runs.
     * @param ball - Total balls played.
     */
    public void updateScore(boolean isNiceShot, int runs, int ball) {
        // Runs are stored first, because changeTvState and the nice-shot callback both read
        // currentRuns.
        this.currentRuns = runs;

        // At most one tier fires per call. With targets 10, 20 and 30, a jump to 25 fires only
        // tier 1 (the next target shown is 20), and tier 2 fires on the following call.
        if (shot1 && this.currentRuns >= contest.getTargets().get(0).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(1).getScore();
            tvDiamondValue = (int) contest.getTargets().get(1).getReward();
            fireAnimation = true;
            shot1 = false;
            changeTvState();
        } else if (shot2 && this.currentRuns >= contest.getTargets().get(1).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            fireAnimation = true;
            shot2 = false;
            changeTvState();
        } else if (shot3 && this.currentRuns >= contest.getTargets().get(2).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            fireAnimation = true;
            shot3 = false;
            changeTvState();
        }
        // Runs and the balls/60 label are written straight away; the nice-shot timeline writes the
        // runs again when its message leaves.
        scoreTable.updateScore(currentRuns, ball);

        if (isNiceShot) {
            // A target-won sequence takes priority; while fireAnimation is true, no NICE SHOT
            // message is queued.
            if (!fireAnimation) {
                messageTable.setText(TextDataPool.getInstance().getLocalizedString("nice_GSSR", "NICE"), TextDataPool.getInstance().getLocalizedString("shot_GSSR", "SHOT"));
                // The table keeps its 26x14 frame (its labels are not cells, so pack would shrink it
                // to nothing); x is centred from that width. Its y is left to the timeline.
                Vector2 messageActorPosition = getActorCenterPosition(messageTable);
                Vector2 scoreTableActorPosition = getActorCenterPosition(scoreTable);
                messageTable.setX(messageActorPosition.x);
                // scoreTable drops to 29.5, out of view behind the closing shutters. The message
                // eases to 79.5, then rises to 107.5, and scoreTable returns to 79.5 as the
                // shutters reopen.
                Timeline timeline = Timeline.createSequence()
                        .beginParallel()
                        .push(Tween.to(scoreTable, 2, 0.2f).target(scoreTableActorPosition.y - 50))
                        .push(closeLeft(0.2f))
                        .push(closeRight(0.2f))
                        .end()
                        .beginParallel()
                        .push(openRight(0.8f))
                        .push(openLeft(0.8f))
                        .push(Tween.to(messageTable, 2, 1.2f).target(messageActorPosition.y).ease(TweenEquations.easeOutExpo))
                        .end()
                        .beginParallel()
                        .push(closeRight(0.3f))
                        .push(closeLeft(0.3f))
                        .push(Tween.to(messageTable, 2, 0.3f).target(messageActorPosition.y + 28)
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        // Refreshes the runs label at the moment the message has
                                        // left and the shutters are closed.
                                        if (type == COMPLETE) {
                                            scoreTable.updateRuns(currentRuns, ball);
                                        }
                                    }
                                }))
                        .end()
                        .beginParallel()
                        .push(openLeft(0.4f))
                        .push(openRight(0.4f))
                        .push(Tween.to(scoreTable, 2, 0.4f)
                                .target(scoreTableActorPosition.y))
                        .end();
                timeline.setCallback(new TimelineCallBack(timeline));
                addTimeline(timeline);
            }
        }
    }

    /**
     * Same shutter and message sequence as the nice shot, but with caller-supplied text and a
     * final message y of +26. It is not blocked by fireAnimation, and when the message leaves it
     * clears the screen's isAnimStart flag.
     */
    public void ShotAnim(String smallText, String bigText) {
        messageTable.setText(smallText, bigText);
        Vector2 messageActorPosition = getActorCenterPosition(messageTable);
        Vector2 scoreTableActorPosition = getActorCenterPosition(scoreTable);
        messageTable.setX(messageActorPosition.x);
        Timeline timeline = Timeline.createSequence()
                .beginParallel()
                .push(Tween.to(scoreTable, 2, 0.2f).target(scoreTableActorPosition.y - 50))
                .push(closeLeft(0.2f))
                .push(closeRight(0.2f))
                .end()
                .beginParallel()
                .push(openRight(0.8f))
                .push(openLeft(0.8f))
                .push(Tween.to(messageTable, 2, 1.2f).target(messageActorPosition.y).ease(TweenEquations.easeOutExpo))
                .end()
                .beginParallel()
                .push(closeRight(0.3f))
                .push(closeLeft(0.3f))
                .push(Tween.to(messageTable, 2, 0.3f).target(messageActorPosition.y + 26)
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                if (type == COMPLETE) {
                                    gameWorld.soccerScreen.isAnimStart=false;
                                }
                            }
                        }))
                .end()
                .beginParallel()
                .push(openLeft(0.4f))
                .push(openRight(0.4f))
                .push(Tween.to(scoreTable, 2, 0.4f)
                        .target(scoreTableActorPosition.y))
                .end();
        timeline.setCallback(new TimelineCallBack(timeline));
        addTimeline(timeline);
    }

    private Tween setCloseLeft() {
        return Tween.set(leftShutter, 1).target(leftCloseX);
    }

    private Tween setCloseRight() {
        return Tween.set(rightShutter, 1).target(rightCloseX);
    }

    /**
     * The shutter tweens all use tween type 1 toward the x values from the constructor; each
     * helper returns a new tween so it can go into a timeline.
     */
    private Tween closeLeft(float time) {
        return Tween.to(leftShutter, 1, time).target(leftCloseX);
    }

    private Tween closeRight(float time) {
        return Tween.to(rightShutter, 1, time).target(rightCloseX);
    }

    private Tween openLeft(float time) {
        return Tween.to(leftShutter, 1, time).target(leftOpenX);
    }

    private Tween openRight(float time) {
        return Tween.to(rightShutter, 1, time).target(rightOpenX);
    }

    /**
     * Sets the camera of world to user defined camera.
     *
     * @param camera {@link OrthographicCamera}
     */
    public void setCamera(OrthographicCamera camera) {
        // Must be set before draw, which passes it to ScissorStack.calculateScissors.
        this.camera = camera;
    }

    @Override
    public void setDefaults() {
    }

    @Override
    public void reset() {
    }

    /**
     * Holds the score data and the global-reward tables in a Group that is not a child of this
     * table. act and draw therefore forward to it by hand, and draw scales and places it from this
     * table's own position and scale.
     */
    private class ScoreTable extends Table {
        private Table dataTable;
        private Table globalTargetTable;
        private Group topWidget;
        private DetailsTable detailsTable;
        private float scale;

        public ScoreTable() {
            dataTable = new Table();
            dataTable.setTransform(true);
            globalTargetTable = new Table();
            globalTargetTable.setTransform(true);
            topWidget = new Group();
            topWidget.addActor(dataTable);
            topWidget.addActor(globalTargetTable);

            detailsTable = new DetailsTable(dataTable);
            // Contents are built in large units and shown at 0.02 scale; for example a 1000-wide
            // table appears 20 wide.
            scale = 0.02f;
            dataTable.setScale(scale);
            globalTargetTable.setScale(scale);
        }

        /**
         * Updates the displayed total runs.
         *
         * @param totalRuns - Total runs to display
         */
        public void updateRuns(final int totalRuns, float playerTotalRuns) {
            // Label writes are posted to the render thread through postRunnable; when detailsTable
            // is null the call does nothing.
            if (detailsTable != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        detailsTable.runsLabel.setText(totalRuns);
                    }
                });
            }
        }

        /**
         * @param totalRuns - Total Runs of current player.
         * @param balls     - Total balls played by current player.
         */
        public void updateScore(final int totalRuns, final int balls) {
            if (detailsTable != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        detailsTable.runsLabel.setText(totalRuns + "");
                        // Balls are always shown out of 60.
                        detailsTable.ballsLabel.setText(balls + "/60");
                    }
                });
            }

        }

        @Override
        public void act(float delta) {
            // topWidget is not a child, so super.act does not reach it.
            super.act(delta);
            topWidget.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            // Rescaled each frame so tweens on this table's scale carry into the children.
            dataTable.setScale(getScaleX() * scale);
            // Centres horizontally using the base scale; with width 26 and a 1000-wide dataTable,
            // x = getX() + (26 - 20) * 0.5 = getX() + 3. The y uses a factor of 0.42 rather than
            // 0.5, which puts the data a little below centre.
            dataTable.setX(getX() + (getWidth() - dataTable.getWidth() * scale) * 0.5f);
            dataTable.setY(getY() + (getHeight() - dataTable.getHeight() * scale) * 0.42f);
            globalTargetTable.setScale(getScaleX() * scale * 1.145f);
            globalTargetTable.setX(getX() + (getWidth() - globalTargetTable.getWidth() * scale) * 0.035f);
            globalTargetTable.setY(getY() + (getHeight() - globalTargetTable.getHeight() * scale) * 0.2f);
            topWidget.draw(batch, parentAlpha);
        }
    }

    /**
     * A fixed-size frame holding a two-line message: a small white line above a larger green line,
     * both outlined in black.
     */
    private class MessageTable extends Table {

        private Table messageDataTable;
        private UILabel smallLabel;
        private UILabel bigLabel;

        public MessageTable(float width, float height) {
            // Transform is enabled so the whole message can be moved, scaled and rotated about its
            // origin by tweens.
            setSize(width, height);
            setTransform(true);
            messageDataTable = new Table();
            UILabel.UILabelStyle smallLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 100f, Color.valueOf("FFFFFF"));
            smallLabelStyle.fontStyle.setOutlineDistance(0.2f);
            smallLabelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));
            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80f, Color.valueOf("8FCB62"));
            labelStyle.fontStyle.setOutlineDistance(0.2f);
            labelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));
            smallLabel = new UILabel("", smallLabelStyle);
            bigLabel = new UILabel("", labelStyle);
            messageDataTable.add(smallLabel).row();
            messageDataTable.add(bigLabel);
            messageDataTable.pack();
            messageDataTable.setTransform(true);
            messageDataTable.setOrigin(Align.center);
            // Scaled about its centre, so the shrunk text stays centred wherever the unscaled
            // table is placed.
            messageDataTable.setScale(0.05f);
            // Centred using the unscaled size; with the origin at the centre, the scaled text ends
            // up centred in the frame.
            messageDataTable.setPosition((width - messageDataTable.getWidth()) / 2, (height - messageDataTable.getHeight()) / 2);
            addActor(messageDataTable);
        }

        public void setText(String smallText, String bigText) {
            smallLabel.setText(smallText);
            bigLabel.setText(bigText);
        }
    }

    /**
     * Builds the score layout inside the given table: the title row first, then the TV widget
     * beside the Points and Hits rows. It keeps the two value labels for later updates.
     */
    private class DetailsTable {

        private UILabel ballsLabel;
        private UILabel runsLabel;

        /**
         * Clears the given table first, so building it again replaces the old layout. Sizes and
         * pads are in units before the 0.02 scale.
         */
        public DetailsTable(Table topTable) {
            topTable.clear();

            //Widgets
            tvWidgets();

            //TitleWidget
            WidgetTitle(false);

            //LabelsStyle
            UILabel.UILabelStyle labelsStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 80f, Color.valueOf("ffffff"));
            UILabel.UILabelStyle labelsStyle2 = FontAssets.gameLabelStyle(FontType.BOLD, 80f, Color.valueOf("FFE200"));

            // Title Widget
            topTable.add(targetWidgetTitleTable).padTop(-210).center();
            topTable.row();
            // The TV widget takes a fixed 480x400 cell; negative pads pull neighbouring content
            // closer.
            Table secondTable = new Table();

            //TvWidget
            secondTable.add(tvTable).width(480).height(400).padRight(70).padBottom(-30);
            Table dataTable = new Table();

            // RUNS
            Table runsTable = new Table();
            // This local label is the "Points" caption; the field of the same name is the value
            // label added two lines below.
            UILabel runsLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorPoints_GSSR", "Points"), labelsStyle);
            runsTable.add(runsLabel).width(runsLabel.getWidth());
            runsTable.add(new UILabel(" :", labelsStyle)).padRight(80);
            this.runsLabel = new UILabel("0", labelsStyle2);
            runsTable.add(this.runsLabel).row();
            runsTable.pack();
            runsTable.left();

            // BALLS  or HANDS
            Table playerTable = new Table();
            // The Hits caption uses the Points caption's width, so the two colons line up.
            playerTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorHits_GSSR", "Hits"), labelsStyle)).width(runsLabel.getWidth());

            // Portuguese gets one extra space before the colon.
            if(GamePreferences.getInstance().getUserLang().equals("pt")){
                playerTable.add(new UILabel("  :", labelsStyle)).padRight(80);
            }else{
                playerTable.add(new UILabel(" :", labelsStyle)).padRight(80);
            }

            this.ballsLabel = new UILabel("0/60", labelsStyle2);
            playerTable.add(this.ballsLabel).row();
            playerTable.pack();
            playerTable.left();

            //dataTable
            dataTable.add(runsTable).width(playerTable.getWidth()).height(runsTable.getHeight()).row();
            dataTable.add(playerTable).width(playerTable.getWidth()).height(playerTable.getHeight()).padTop(70);
            dataTable.pack();

            //secondTable
            secondTable.add(dataTable).width(dataTable.getWidth()).height(dataTable.getHeight()).padBottom(-30);
            secondTable.pack();

            //topTable
            topTable.add(secondTable).height(secondTable.getHeight()).width(secondTable.getWidth()).padLeft(-50);
            topTable.pack();
            topTable.setSize(topTable.getWidth(), topTable.getHeight());

        }
    }

    /**
     * Rebuilds tvTable as a title row above the reward amount and a diamond image, on a
     * transparent box background.
     */
    public void tvWidgets() {
        if (tvTable != null) {
            tvTable.clear();
        }

        TextureRegion tv = UIAssets.getInstance().findRegion("transparent_box");

        if(GamePreferences.getInstance().getUserLang().equals("pt")){
            UILabel.UILabelStyle labelStyle2 = FontAssets.gameLabelStyle(FontType.LIGHT, 62f, Color.valueOf("#ffffff"));
            // The same style is used in both branches; only the five leading spaces differ for
            // Portuguese.
            tvTitle = new UILabel("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSSR", "Next Reward"), labelStyle2);
        }else{
            UILabel.UILabelStyle labelStyle2 = FontAssets.gameLabelStyle(FontType.LIGHT, 62f, Color.valueOf("#ffffff"));
            tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSSR", "Next Reward"), labelStyle2);
        }


        tvTable.add(tvTitle).colspan(2).padBottom(10);
        tvTable.row();
        Table tvDiamondTable = new Table();

        UILabel.UILabelStyle labelStyle6 = FontAssets.gameLabelStyle(FontType.BOLD, 124f, Color.valueOf("#ffffff"));
        tvDiamond = new UILabel((tvDiamondValue + " "), labelStyle6);
        tvDiamondTable.add(tvDiamond);
        TextureRegion diamond = UIAssets.getInstance().findRegion("img_diamond");
        // The diamond is 1.2 times the font's cap height, with its width from
        // DrawableUtils.getWidth. With a cap height of 100 it is 120 high, pulled 20 to the left
        // toward the number, and the row is padded 20 on the left.
        float diamondHeight = labelStyle6.fontStyle.getCapHeight() * 1.2f;
        float diamondWidth = DrawableUtils.getWidth(diamond, diamondHeight);
        tvDiamondTable.add(new Image(diamond)).width(diamondWidth).height(diamondHeight).padLeft(-labelStyle6.fontStyle.getCapHeight() * 0.2f);
        tvTable.add(tvDiamondTable).padLeft(labelStyle6.fontStyle.getCapHeight() * 0.2f);
        tvTable.setBackground(new TextureRegionDrawable(tv));
    }

    /**
     * Rebuilds the title bar: a 15-high top spacer, 90-wide side spacers and a 20-high bottom
     * spacer around either a Congratulations label or the "Target:" caption with the shared
     * targetLabel.
     */
    public void WidgetTitle(boolean isWidgetTitleSet) {
        targetWidgetTitleTable.clear();
        targetWidgetTitleTable.setTransform(true);
        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));
        targetWidgetTitleTable.add().height(15).row();
        targetWidgetTitleTable.add().width(90);
        if (isWidgetTitleSet) {
            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 68f, Color.valueOf("#FFE200"));
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSSR", "Congratulations"), labelStyle)).padTop(-10);
        } else {
            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 68f, Color.valueOf("#ffffff"));
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSSR", "Target")+": ", labelStyle)).align(Align.left);
            // The same targetLabel instance is added again on each rebuild, so its text persists
            // between rebuilds.
            targetWidgetTitleTable.add(targetLabel).align(Align.right);
        }

        targetWidgetTitleTable.add().width(90).row();
        targetWidgetTitleTable.add().height(20);
        targetWidgetTitleTable.pack();
    }

    private class LeaderBoardStyle {
        private NinePatchDrawable headerBackground;
        private NinePatchDrawable myBackground;
        private NinePatchDrawable playerBackground;
        private float scoreHeight;
        private TextureRegion scoreTexture;
        private float scoreWidth;
        private UILabel.UILabelStyle headerStyle;
        private UILabel.UILabelStyle playerStyle;
        private UILabel.UILabelStyle myStyle;
        private UILabel.UILabelStyle myStrikeStyle;
        private UILabel.UILabelStyle playerStrikeStyle;
    }
}
