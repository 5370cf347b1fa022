/*
 * Runs one timed fruit-slicing round inside the shared game-screen framework: it loads textures,
 * sounds and music, builds the HUD, and delegates play, drawing and swipe input to a NinjaWorld.
 * The gate animation's finish starts both the countdown and the world, so nothing runs until it
 * ends. The countdown, pause handling and timer dialog share remainingTime and ninjaWorld.state to
 * decide when to pause, resume or end the round. When the round ends, onGameStopped waits one
 * second and then submits the total score, and setGameEndData adds the encrypted score and hit
 * values to the end-of-game payload.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.MainController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.AssetDimension;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.ui.dialogs.TimerDialog;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one round; the constructor only looks up assets, so buildUI must run before any
 * method that touches ninjaWorld, the labels, the buttons or gateAnimation.
 */
public class NinjaScreen extends UIGameScreen {
    private NinjaWorld ninjaWorld;

    private UILabel timerLabel;

    private FruitChopScoreBoard fruitChopScoreBoard;

    private FruitChopScoreBoardLotteryOnly scoreBoardLotteryOnly;

    private GateAnimation gateAnimation;

    private UILabel endLabel;

    public String     location;

    public TimeCounter timeCounter;
    /**
     * Milliseconds left in the round; buildUI may replace it from the contest rules, and each
     * countdown tick overwrites it so a later pause knows whether any time is left.
     */
    private long remainingTime = 180000; //3min

    /**
     * Chooses in buildUI which of the two score boards is created; updateProgressOffline reads it
     * to update the same board.
     */
    public boolean isGlobalTargetFeatureEnable = true;

    // Managed Assets...

    public boolean newComboPointEnabled;

    public Texture leftDoor, rightDoor, gate;

    public Texture gradient;

    public Sound chop1, chop2, knife, bomb, explode, combo1, combo2, over, hit, missed;

    private List<Music> musicList;
    /**
     * The three life markers in left-to-right order; setMissed marks them by index from the left.
     */
    private List<MissedLife> missedLives;

    /**
     * Play and pause icons scaled to the button size; playButton swaps between them to show what
     * the next click will do.
     */
    private TextureRegionDrawable pause, play;

    private Image playButton;

    public Button soundButton;

    Table timerTable;

    public Actor ninjaWorldActor;

    private TimerDialog timerDialog; // TimerDialog for TimeCounter

    /**
     * Sounds and music are resolved by name from gameAssets here, before buildUI, so NinjaWorld
     * can read these public fields when buildUI creates it.
     */
    public NinjaScreen(final MainController controller, final GameButtonProperty property, final Contest contest, final GameStartData gameStartData) {
        super(controller, 0, property, contest, gameStartData);

        setName("NinjaScreen");

        leftDoor = gameAssets.findTexture("left_door");

        rightDoor = gameAssets.findTexture("right_door");

        gate = gameAssets.findTexture("gate");

        gradient = gameAssets.findTexture("gradient");

        chop1 = gameAssets.findSound("chop1");
        chop2 = gameAssets.findSound("chop2");
        knife = gameAssets.findSound("knife");
        bomb = gameAssets.findSound("bomb");
        explode = gameAssets.findSound("explode");
        combo1 = gameAssets.findSound("combo1");
        combo2 = gameAssets.findSound("combo2");
        over = gameAssets.findSound("over");
        hit = gameAssets.findSound("hit");
        missed = gameAssets.findSound("missed");

        musicList = new ArrayList<Music>();

        musicList.add(gameAssets.findMusic("music1"));
        musicList.add(gameAssets.findMusic("music2"));
        musicList.add(gameAssets.findMusic("music3"));

    }

    /**
     * MathUtils.random(int, int) includes both bounds, so size() - 1 is the last index; with three
     * tracks the result is track 0, 1 or 2.
     */
    public Music getRandomMusic() {
        return musicList.get(MathUtils.random(0, musicList.size() - 1));
    }

    /**
     * Builds the expected asset dimensions from the server constants and the actual ones from the
     * loaded atlas regions, and returns whatever NinjaAssets.equals reports for the pair.
     */
    public boolean isValid() {
        NinjaAssets constantAsset = new NinjaAssets(gameStartData.getConstants());

        NinjaAssets currentAsset = new NinjaAssets();

        currentAsset.setApple(new AssetDimension(gameAssets.findRegion("apple")));
        currentAsset.setBanana(new AssetDimension(gameAssets.findRegion("banana")));
        currentAsset.setPineApple(new AssetDimension(gameAssets.findRegion("pineapple")));
        currentAsset.setOrange(new AssetDimension(gameAssets.findRegion("orange")));
        currentAsset.setLemon(new AssetDimension(gameAssets.findRegion("lemon")));
        currentAsset.setMelon(new AssetDimension(gameAssets.findRegion("melon")));
        currentAsset.setPear(new AssetDimension(gameAssets.findRegion("pear")));
        currentAsset.setMango(new AssetDimension(gameAssets.findRegion("mango")));
        currentAsset.setBomb(new AssetDimension(gameAssets.findRegion("bomb")));

        return constantAsset.equals(currentAsset);
    }

    @Override
    public void buildUI() {
        // Searches the contest rule entries for this contest's id; if several entries match, the
        // last one wins, and a missing gameRunningTime falls back to 180000. A value that is not a
        // number makes Long.parseLong throw NumberFormatException.
        if(UserProfile.getInstance().getFruitChopContestRuleData().size() > 0){
            for (JsonValue value : UserProfile.getInstance().getFruitChopContestRuleData()) {
                if(contest.getContestId().equals(value.getString("contestId"))){
                    remainingTime = Long.parseLong(value.getString("gameRunningTime","180000"));
                }
            }
        }
        ninjaWorld = new NinjaWorld(this);
        ninjaWorldActor = new Actor() {

            // Keeps the delta from act so that draw, which receives no delta, can pass the same
            // frame time to ninjaWorld.draw.
            float delta = 0.0f;

            @Override
            public void act(final float delta) {
                this.delta = delta;
                ninjaWorld.update(delta);
            }

            @Override
            public void draw(final Batch batch, final float parentAlpha) {
                // The stage's batch is ended before the world draws and begun again afterwards, so
                // the world renders outside the batch and the stage can keep drawing on an open
                // batch.
                batch.end();
                ninjaWorld.draw(delta);
                batch.begin();
            }
        };

        // The world actor ignores scene-graph touches; swipes reach the world through the
        // touchDown, touchUp and touchDragged overrides instead.
        ninjaWorldActor.setTouchable(Touchable.disabled);
        ninjaWorldActor.setSize(width, height);

        Table topTable = new Table();
        topTable.setBackground(new TextureRegionDrawable(gameAssets.findRegion("bg")));
        topTable.top();

        timerTable = new Table();
        final UILabel.UILabelStyle timerLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 16f, Color.GOLDENROD);

        final TextureRegion timerTextureRegion = gameAssets.findRegion("timer");
        final float timerHeight = timerLabelStyle.fontStyle.getLineHeight();
        // Keeps the timer icon's aspect ratio at the label's line height; for example, a 40x50
        // region with a 20-pixel line height gives a width of 40 * 20 / 50 = 16.
        final float timerWidth = timerTextureRegion.getRegionWidth() * timerHeight / timerTextureRegion.getRegionHeight();

        Image timerImage = new Image(timerTextureRegion);

        timerTable.add(timerImage).width(timerWidth).height(timerHeight).row();
        timerLabel = new UILabel("--M:--S", timerLabelStyle);
        timerTable.add(timerLabel);

        topTable.add(timerTable).top().align(Align.top).padLeft(contentPad / 4);
        isGlobalTargetFeatureEnable = UserProfile.getInstance().isGlobalTargetFunctionalityEnabled();
        if(isGlobalTargetFeatureEnable) {
            //Score...
            fruitChopScoreBoard = new FruitChopScoreBoard(this);
            topTable.add(fruitChopScoreBoard).padRight(contentPad).padTop(20).padRight(20).align(Align.right).expandX().fillX();
        }else{
            //Score...
           scoreBoardLotteryOnly = new FruitChopScoreBoardLotteryOnly(this);
           topTable.add(scoreBoardLotteryOnly).padRight(contentPad).padTop(20).padRight(20).align(Align.right).expandX().fillX();
        }

        TextureRegionDrawable crossTextureRegionDrawable = new TextureRegionDrawable(gameAssets.findRegion("cross"));
        TextureRegionDrawable lifeTextureRegionDrawable = new TextureRegionDrawable(gameAssets.findRegion("life_empty"));

        Table lifeTable = new Table();
        lifeTable.bottom().right().padRight(20);

        final TextureRegion lifeTextureRegion = gameAssets.findRegion("life_empty");
        // Lives are sized from screen height; at a height of 720 a life is 57.6 pixels tall, and
        // the three markers below are drawn at 80%, 90% and 100% of that size.
        final float lifeHeight = height * 0.08f;
        final float lifeWidth = lifeHeight * lifeTextureRegion.getRegionWidth() / lifeTextureRegion.getRegionHeight();

        missedLives = new ArrayList<MissedLife>();

        MissedLife missedLife = new MissedLife(lifeTextureRegionDrawable, crossTextureRegionDrawable, lifeWidth * 0.8f, lifeHeight * 0.8f);
        missedLives.add(missedLife);

        lifeTable.add(missedLife).width(lifeWidth * 0.8f).height(lifeHeight * 0.8f).padRight(density * 4);

        missedLife = new MissedLife(lifeTextureRegionDrawable, crossTextureRegionDrawable, lifeWidth * 0.9f, lifeHeight * 0.9f);
        missedLives.add(missedLife);

        lifeTable.add(missedLife).width(lifeWidth * 0.9f).height(lifeHeight * 0.9f).padRight(density * 4);

        missedLife = new MissedLife(lifeTextureRegionDrawable, crossTextureRegionDrawable, lifeWidth, lifeHeight);
        missedLives.add(missedLife);

        lifeTable.add(missedLife).width(lifeWidth).height(lifeHeight).padRight(density * 4);

        final TextureRegion pauseRegion = gameAssets.findRegion("btn_pause");
        final TextureRegion playRegion = gameAssets.findRegion("btn_play");
        final TextureRegion soundOffRegion = gameAssets.findRegion("btn_soundoff");
        final TextureRegion soundOnRegion = gameAssets.findRegion("btn_soundon");

        final TextureRegionDrawable soundOnRegionDrawable = new TextureRegionDrawable(soundOnRegion);
        final TextureRegionDrawable soundOffRegionDrawable = new TextureRegionDrawable(soundOffRegion);

        final float buttonHeight = height * 0.1f;
        final float buttonWidth = buttonHeight * pauseRegion.getRegionWidth() / pauseRegion.getRegionHeight();
        pause = DrawableUtils.getDrawable(pauseRegion, buttonWidth, buttonHeight);
        play = DrawableUtils.getDrawable(playRegion, buttonWidth, buttonHeight);

        Table buttonTable = new Table();
        buttonTable.bottom().left();

        // Starts with the pause icon because the round is expected to run once the gate opens.
        playButton = new Image(pauseRegion);
        playButton.setTouchable(Touchable.enabled);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                // state 2: running, state 1: paused
                if (ninjaWorld.state == 2) {
                    // Calls this screen's own pause(), which also forces the state to 1, swaps the
                    // icon and may open the timer dialog.
                    pause();
                } else if (ninjaWorld.state == 1) {
                    ninjaWorld.resumeGame();
                    playButton.setDrawable(pause);
                }
            }
        });

        buttonTable.add(playButton).width(buttonWidth).height(buttonHeight).pad(density * 8).row();

        // Up and down both use the sound-off image and the checked image is sound-on, so the
        // checked state shows that sound is enabled.
        soundButton = new Button(soundOffRegionDrawable, soundOffRegionDrawable, soundOnRegionDrawable);
        // The saved preference is applied before the listener is attached, so setting this first
        // value fires no ChangeEvent and does not call setMusic.
        soundButton.setChecked(preferences.isGameSoundEnabled());
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                if (soundButton.isChecked()) {
                    preferences.setGameSoundEnabled(true);
                } else {
                    preferences.setGameSoundEnabled(false);
                }
                // The preference is written first because setMusic runs after it and can read the
                // new value.
                ninjaWorld.setMusic();
            }
        });

        buttonTable.add(soundButton).width(buttonWidth).height(buttonHeight).pad(density * 8).row();

        addLayer(topTable);
        addLayer(buttonTable);
        addLayer(lifeTable);
        addLayer(ninjaWorldActor);

        final Table scoreTable = new Table();

        final UILabel.UILabelStyle scoreLabelStyle = FontAssets.labelStyle(FontType.BOLD, 40f);

        endLabel = new UILabel("", scoreLabelStyle);
        scoreTable.add(endLabel);

        addLayer(scoreTable);

        // The gate animation's finish starts the round. The world is started only when its state
        // is not 1, so a pause during the animation stays paused, although the countdown still
        // starts.
        gateAnimation = new GateAnimation(this, true) {

            @Override
            public void onAnimationFinished() {
                startTimerCounter();
                if (ninjaWorld.state != 1) {
                    ninjaWorld.startGame();
                }
            }
        };

        stage.addActor(gateAnimation);

    }

    /**
     * Resets alpha to zero at once and fades in over half a second, so every new message appears
     * the same way even if an earlier one is still visible.
     */
    public void showEndMessage(final String message) {
        endLabel.setText(message);
        endLabel.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.5f)));
    }

    /**
     * The label update is posted to the render thread, so callers on other threads never change
     * scene2d actors directly.
     */
    public void setScore(final int score) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                NinjaScreen.this.updateProgressOffline(score, ninjaWorld.getTotalComboCounts());
            }
        });
    }

    /**
     * Marks the first count lives as used, from the left; for example, a count of 2 marks indices
     * 0 and 1. Counts above 3 change nothing, and setUsed ignores lives already marked, so
     * repeated calls animate only new misses.
     */
    public void setMissed(final int count) {
        if (count <= 3) {
            for (int i = 0; i < count; i++) {
                missedLives.get(i).setUsed();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The gate animation is started after super.show() so it begins when the screen becomes
        // visible rather than when buildUI runs.
        gateAnimation.startAnimation();
    }

    private void startTimerCounter() {
        // Ticks once per second starting from the current remainingTime.
        this.timeCounter = platformController.getTimeCounter(remainingTime, 1000, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Written before the post so pause() sees the latest value even if the label
                // update has not run yet.
                remainingTime = millisUntilFinished;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Both the HUD label and an open timer dialog show the same formatted
                        // time, because the HUD timer is hidden while the dialog is open.
                        String time = GameUtils.formatTimeGame(millisUntilFinished, ":", false);
                        timerLabel.setText(time);
                        if (timerDialog != null) {
                            timerDialog.setTimerText(time);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // Running out of time ends the world with code 3, the same code pause() treats as
                // already ended.
                ninjaWorld.setGameOver(3);
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        ninjaWorld.dispose();
        // Cancelling stops further ticks from posting label updates or ending a world that has
        // already been disposed.
        if (timeCounter != null) {
            timeCounter.cancel();
        }
    }

    @Override
    public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
        // Raw touch input goes straight to the world's swipe handler, and its result tells the
        // input processor whether the event was consumed.
        return ninjaWorld.swipe.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
        return ninjaWorld.swipe.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        return ninjaWorld.swipe.touchDragged(screenX, screenY, pointer);
    }

    public void showGameEndAnimation(final GateAnimation animation) {
        stage.addActor(animation);
        // Adding the animation puts it on top of the stage, so an open quit dialog is raised again
        // to stay above it.
        if (gameQuitDialog != null) {
            gameQuitDialog.toFront();
        }
        animation.startAnimation();
    }

    public void onGameStopped() {
        // Waits one second on the libGDX Timer thread, then posts endContest to the render thread
        // so the end of the round is submitted from there.
        Timer.schedule(new Timer.Task() {

            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        endContest(ninjaWorld.getTotalScore(), true);
                    }
                });
            }
        }, 1);
    }

    /**
     * Only the board chosen in buildUI exists, so the flag picks which one gets the score; the
     * other field is null.
     */
    private void updateProgressOffline(final int score, final int combo) {
        if(isGlobalTargetFeatureEnable) {
            fruitChopScoreBoard.setScoreLabel(score);
        }else{
            scoreBoardLotteryOnly.setScoreLabel(score);
        }
    }

    @Override
    public void onBackKeyPressed() {
        playButton.setDrawable(play);
        ninjaWorld.pauseGame();
        super.onBackKeyPressed();
    }

    @Override
    public void onQuitPressed() {
        // Quitting ends the world with code 4, which showTimerDialog and pause() treat as final.
        ninjaWorld.setGameOver(4);
    }

    @Override
    public void onCancelPressed() {
        playButton.setDrawable(pause);
        ninjaWorld.resumeGame();
    }

    @Override
    public void gameResultDialogLoading() {
        hideTimerDialog(); //Hide the time Counter if it is showing
    }

    @Override
    public void setGameEndData(final long key, final JsonValue value) {
        // Score and combo count are turned into strings and encrypted with the supplied key before
        // being added to the outgoing JSON value.
        value.addChild("scoreEn", new JsonValue(encryptValue(ninjaWorld.getTotalScore() + "", key)));
        value.addChild("hitEn", new JsonValue(encryptValue(ninjaWorld.getTotalComboCounts() + "", key)));
        value.addChild("secureHitEn", new JsonValue(encryptValue(ninjaWorld.getSecureHit(), key)));
    }

    @Override
    public void pause() {
        super.pause();
        // Unless the game has ended (state 3 after a bomb, or 4), the state is forced to 1 before
        // pauseGame() so the play button handler treats the next click as a resume.
        if (ninjaWorld.state != 3 && ninjaWorld.state != 4) {
            ninjaWorld.state = 1;
        }
        // pauseGame runs even after the round has ended, but state 3 or 4 is left unchanged so an
        // ended round cannot be resumed from the play button.
        ninjaWorld.pauseGame();
        playButton.setDrawable(play);
        // A dialog opens only if none is open and some time remains, so repeated pauses never
        // stack dialogs.
        if (timerDialog == null) {
            if(remainingTime > 0){
                showTimerDialog();
            }
        }
    }

    private void showTimerDialog() {
        // After a quit (state 4) no dialog is shown, because there is nothing to resume.
        if (ninjaWorld.state == 4) {
            return;
        }
        // The HUD timer is hidden while the dialog shows the countdown; onResume shows it again.
        timerTable.setVisible(false);
        timerDialog = new TimerDialog(this, remainingTime) {
            @Override
            public void onResume() {
                timerTable.setVisible(true);
                hideTimerDialog();
                ninjaWorld.resumeGame();
                playButton.setDrawable(pause);
            }

            @Override
            public void onCancel() {
                // Cancel hides the dialog first, then quits through the same path as the quit
                // button.
                hideTimerDialog();
                onQuitPressed();
            }
        };
        timerDialog.show();
    }

    public void hideTimerDialog() {
        if (timerDialog != null) {
            timerDialog.hide();
        }
        // Clearing the field lets the next pause() open a fresh dialog and stops onTick from
        // updating a hidden one.
        timerDialog = null;
    }

    /**
     * A non-interactive life marker: unchecked shows the empty life and checked shows the cross.
     */
    private class MissedLife extends Button {
        public MissedLife(final TextureRegionDrawable lifeTextureRegionDrawable, final TextureRegionDrawable crossTextureRegionDrawable, final float width, final float height) {
            super(lifeTextureRegionDrawable, lifeTextureRegionDrawable, crossTextureRegionDrawable);
            setTouchable(Touchable.disabled);
            // Origin at the centre plus transform enabled make the scale action below pulse around
            // the middle instead of the lower-left corner.
            setOrigin(width / 2, height / 2);
            setTransform(true);
        }

        public void setUsed() {
            if (isChecked()) {
                return;
            }
            setChecked(true);
            // Jumps to 130% at once, then shrinks back to normal size over half a second with
            // circleIn easing.
            addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.0f), Actions.scaleTo(1, 1, 0.5f, Interpolation.circleIn)));
        }
    }

    @Override
    public String getGameEndDataKey() {
        return "fruitchopGameEndReqDto";
    }

    @Override
    public String getGameRulesKey() {
        return "fruitChopContestRuleData";
    }

    /**
     * Sizes and styles shared by every player row, computed once in NinjaLeaderBoard so all rows
     * line up.
     */
    private class NinjaPlayerStyle {
        public float tableWidth;
        public float tableHeight;
        public float detailWidth;
        public float detailHeight;
        public float rankWidth;
        public float rankHeight;
        public float scoreWidth;
        public float scoreHeight;
        public float playingSize;

        public TextureRegionDrawable myBackground;
        public TextureRegionDrawable myDetailBackground;
        public UILabel.UILabelStyle myRankStyle;
        public UILabel.UILabelStyle myScoreStyle;

        public TextureRegionDrawable playerBackground;
        public TextureRegionDrawable playerDetailBackground;
        public UILabel.UILabelStyle playerRankStyle;
        public UILabel.UILabelStyle playerScoreStyle;

        public UILabel.UILabelStyle nameStyle;
        public UILabel.UILabelStyle onlineStyle;
        public UILabel.UILabelStyle offlineStyle;
        public TextureRegion onlineTexture;
        public TextureRegion offlineTexture;
    }

    private class NinjaLeaderBoard extends Table {

        private NinjaPlayerTable myTable;

        private NinjaPlayerStyle playerStyle;

        private FontStyle rankFont;
        private FontStyle scoreFont;
        private FontStyle smallScoreFont;
        private FontStyle smallRankFont;

        public NinjaLeaderBoard() {
            FontStyle nameFont = FontAssets.fontStyle(FontType.REGULAR, 10f);
            scoreFont = FontAssets.fontStyle(FontType.REGULAR, 16f);
            smallScoreFont = FontAssets.fontStyle(FontType.REGULAR, 10f);
            rankFont = FontAssets.fontStyle(FontType.REGULAR, 20f);
            smallRankFont = FontAssets.fontStyle(FontType.REGULAR, 12f);
            FontStyle onlineFont = FontAssets.fontStyle(FontType.REGULAR, 8f);

            playerStyle = new NinjaPlayerStyle();

            playerStyle.playingSize = onlineFont.getLineHeight();

            TextureRegion tableRegion = gameAssets.findRegion("bg_ptable");
            playerStyle.tableWidth = width * 0.25f;
            // The row is a quarter of the screen width, and its height keeps the background's
            // aspect ratio; for example, a width of 1280 with a 200x80 region gives 320 by 128.
            playerStyle.tableHeight = playerStyle.tableWidth * tableRegion.getRegionHeight() / tableRegion.getRegionWidth();

            TextureRegion detailRegion = gameAssets.findRegion("bg_pdetail");
            // The detail panel is 10% taller than the row, and the rank badge below matches its
            // height; with a 128 row that is 140.8.
            playerStyle.detailHeight = playerStyle.tableHeight * 1.1f;
            playerStyle.detailWidth = playerStyle.detailHeight * detailRegion.getRegionWidth() / detailRegion.getRegionHeight();

            TextureRegion rankRegion = gameAssets.findRegion("bg_prank");
            playerStyle.rankHeight = playerStyle.detailHeight;
            playerStyle.rankWidth = playerStyle.rankHeight * rankRegion.getRegionWidth() / rankRegion.getRegionHeight();

            TextureRegion scoreRegion = gameAssets.findRegion("bg_pscore");
            // The score badge is only as tall as the 16-point score font's line, and its width
            // keeps the badge region's aspect ratio.
            playerStyle.scoreHeight = scoreFont.getLineHeight();
            playerStyle.scoreWidth = playerStyle.scoreHeight * scoreRegion.getRegionWidth() / scoreRegion.getRegionHeight();

            playerStyle.myBackground = DrawableUtils.getDrawable(gameAssets.findRegion("bg_mtable"), playerStyle.tableWidth, playerStyle.tableHeight);
            playerStyle.myDetailBackground = DrawableUtils.getDrawable(gameAssets.findRegion("bg_mdetail"), playerStyle.detailWidth, playerStyle.detailHeight);
            playerStyle.myRankStyle = new UILabel.UILabelStyle(rankFont, Color.valueOf("000000"));
            playerStyle.myRankStyle.background = DrawableUtils.getDrawable(gameAssets.findRegion("bg_mrank"), playerStyle.rankWidth, playerStyle.rankHeight);
            playerStyle.myScoreStyle = new UILabel.UILabelStyle(scoreFont, Color.valueOf("000000"));
            playerStyle.myScoreStyle.background = DrawableUtils.getDrawable(gameAssets.findRegion("bg_mscore"), playerStyle.scoreWidth, playerStyle.scoreHeight);

            playerStyle.playerBackground = DrawableUtils.getDrawable(gameAssets.findRegion("bg_ptable"), playerStyle.tableWidth, playerStyle.tableHeight);
            playerStyle.playerDetailBackground = DrawableUtils.getDrawable(gameAssets.findRegion("bg_pdetail"), playerStyle.detailWidth, playerStyle.detailHeight);
            playerStyle.playerRankStyle = new UILabel.UILabelStyle(rankFont, Color.valueOf("000000"));
            playerStyle.playerRankStyle.background = DrawableUtils.getDrawable(gameAssets.findRegion("bg_prank"), playerStyle.rankWidth, playerStyle.rankHeight);
            playerStyle.playerScoreStyle = new UILabel.UILabelStyle(scoreFont, Color.valueOf("000000"));
            playerStyle.playerScoreStyle.background = DrawableUtils.getDrawable(gameAssets.findRegion("bg_pscore"), playerStyle.scoreWidth, playerStyle.scoreHeight);

            playerStyle.nameStyle = new UILabel.UILabelStyle(nameFont, Color.valueOf("000000"));
            playerStyle.onlineStyle = new UILabel.UILabelStyle(onlineFont, Color.valueOf("00ff00"));
            playerStyle.offlineStyle = new UILabel.UILabelStyle(onlineFont, Color.valueOf("ff341c"));
            playerStyle.onlineTexture = gameAssets.findRegion("icon_online");
            playerStyle.offlineTexture = gameAssets.findRegion("icon_offline");

            myTable = new NinjaPlayerTable(playerStyle);
            add(myTable).expandX();
        }

        /**
         * Scores above 999 switch to the 10-point font so longer numbers fit the fixed-width
         * badge. This changes the label's style object in place, which is the shared myScoreStyle,
         * and setStyle is then called so the label picks up the new font.
         */
        public void updateScore(final int score) {
            if (myTable != null) {
                if (score > 999) {
                    myTable.scoreLabel.getStyle().fontStyle = smallScoreFont;
                    myTable.scoreLabel.setStyle(myTable.scoreLabel.getStyle());
                } else {
                    myTable.scoreLabel.getStyle().fontStyle = scoreFont;
                    myTable.scoreLabel.setStyle(myTable.scoreLabel.getStyle());
                }
                myTable.scoreLabel.setText(score);
            }
        }

    }

    /**
     * Stack overlays the plain row background and the rank-plus-detail table at the same size.
     */
    private class NinjaPlayerTable extends Stack {

        public UILabel rankLabel;
        public UILabel scoreLabel;

        public NinjaPlayerTable(final NinjaPlayerStyle style) {
            Table backTable = new Table();
            backTable.add(new Image(style.myBackground)).width(style.tableWidth).height(style.tableHeight);

            Table rankTable = new Table();
            rankLabel = new UILabel("", style.myRankStyle);
            rankLabel.setAlignment(Align.center);
            rankTable.add(rankLabel).width(style.rankWidth).height(style.rankHeight).expandX().align(Align.right);

            Table detailTable = new Table();
            detailTable.setBackground(style.myDetailBackground);
            detailTable.padLeft(style.detailWidth * 0.1f);
            detailTable.padRight(style.detailWidth * 0.1f);

            Table infoTable = new Table();

            UILabel nameLabel = new UILabel(UserProfile.getInstance().getName(), style.nameStyle);
            nameLabel.setAlignment(Align.center);
            nameLabel.setEllipsis(true);
            infoTable.add(nameLabel).width(style.detailWidth * 0.4f).row();

            Table statusTable = new Table();

            Image statusImage = new Image(style.onlineTexture);
            statusTable.add(statusImage).width(style.playingSize).height(style.playingSize).padRight(density * 4);
            statusImage.setOrigin(style.playingSize / 2, style.playingSize / 2);

            // A repeat count of -1 loops forever, fading the status icon to half alpha and back
            // once every second.
            statusImage.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 0.5f), Actions.alpha(1, 0.5f))));

            UILabel statusLabel = new UILabel(getLocalizedString("playing_GSF", "Playing"), style.onlineStyle);
            statusTable.add(statusLabel);

            infoTable.add(statusTable);

            detailTable.add(infoTable).expandX();

            scoreLabel = new UILabel("0", style.myScoreStyle);
            scoreLabel.setAlignment(Align.center);
            // The score label starts at "0" and is sized to the score badge; updateScore changes
            // its text and font later.
            detailTable.add(scoreLabel).width(style.scoreWidth).height(style.scoreHeight).expandX();

            rankTable.add(detailTable).width(style.detailWidth).height(style.detailHeight);

            add(backTable);
            add(rankTable);
        }
    }
}
