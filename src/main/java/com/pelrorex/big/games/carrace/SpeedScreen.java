/*
 * Runs a two-lane car race as a screen: touches on either half of the screen steer a GameWorld,
 * while a platform countdown limits the session length. buildUI must run before show, since show
 * immediately enables the pause button, starts the countdown and plays the "GAME START" banner,
 * whose end callback readies the world. The world state is read throughout: 0 waits for a first
 * touch, 1 is running and 2 is paused. The world reports back through the score pop-ups, the
 * try-again and game-over banners and onGameStopped, which ends the contest with the world's
 * score.
 */
package com.pelrorex.big.games.carrace;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.MainController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.carrace.objects.Gem;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.ui.dialogs.TimerDialog;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class SpeedScreen extends UIGameScreen {
    private Table tutorialTable;
    private GameWorld gameWorld;
    private UILabel bigLabel, smallLabel, timerLabel;
    private Table centerTable, timerTable;

    private TimeCounter timeCounter;
    private TimerDialog timerDialog;
    private ImageButton pauseButton;

    private UILabel.UILabelStyle silverStarLabelStyle, goldStarLabelStyle;

    /**
     * Set to zero in buildUI; it is not read anywhere in this class.
     */
    public int targetScore;

    /**
     * Session length in milliseconds, so 300000 is five minutes. Each countdown tick overwrites
     * it, which lets a pause dialog or a restarted counter continue from the time left.
     */
    private long remainingTime = 300000; // by default

    public SpeedScreen(MainController controller, GameButtonProperty gameButtonProperty, Contest contest, GameStartData gameStartData) {
        super(controller, gameButtonProperty, contest, gameStartData);
        setName("SpeedScreen");
    }

    @Override
    public void buildUI() {
        // Takes the running time from the contest rules entry whose contestId matches this
        // contest. If several entries match, the last one wins. A missing field falls back to
        // "300000", while a non-numeric value makes Long.parseLong throw.
        if(UserProfile.getInstance().getCarRaceContestRuleDtoData().size()>0){
            for (JsonValue jsonValue : UserProfile.getInstance().getCarRaceContestRuleDtoData()) {
                if(contest.getContestId().equals(jsonValue.getString("contestId")))
                    remainingTime = Long.parseLong(jsonValue.getString("gameRunningTime","300000"));
            }
        }
        targetScore = 0;
        // The world is sized in whole screen pixels, and getStageX and getStageY convert its
        // coordinates back to stage coordinates.
        gameWorld = new GameWorld(this, (int) width, (int) height);

        tutorialTable = new Table();
        tutorialTable.bottom();
        tutorialTable.padBottom(height * 0.1f);
        // One blinking hand hint sits on each half of the screen, matching the steering zones in
        // onTouchDown. The table is removed on the first touch.
        tutorialTable.add(getHandStack(true)).expandX();
        tutorialTable.add(getHandStack(false)).expandX();
        addLayer(tutorialTable);

        Table controlTable = new Table();
        controlTable.bottom();
        controlTable.pad(contentPad);

        float buttonSize = width * 0.1f;

        TextureRegion pauseRegion = gameAssets.findRegion("btn_pause");
        TextureRegion resumeRegion = gameAssets.findRegion("btn_play");
        Drawable pauseDrawable = new TextureRegionDrawable(pauseRegion);
        pauseDrawable.setMinWidth(buttonSize);
        pauseDrawable.setMinHeight(buttonSize);

        Drawable resumeDrawable = new TextureRegionDrawable(resumeRegion);
        resumeDrawable.setMinWidth(buttonSize);
        resumeDrawable.setMinHeight(buttonSize);

        // The checked image is the play icon, so a checked button shows that the game is paused.
        pauseButton = new ImageButton(pauseDrawable, pauseDrawable, resumeDrawable);
        // Clicks are ignored until showStartGame enables the button, and showGameOver disables it
        // again.
        pauseButton.setTouchable(Touchable.disabled);

        pauseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click toggles the checked state. When the game is not running, it is reset
                // to unchecked, because showTimerDialog then does nothing and no pause happens.
                if (gameWorld.state != 1) pauseButton.setChecked(false);
                showTimerDialog();
            }
        });

        // Timer Table
        timerTable = new Table();
        UILabel.UILabelStyle timerLabelStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("FFFFFF"));
        TextureRegion timerIcon = gameAssets.findRegion("icon_timer");
        float iconHeight = timerLabelStyle.fontStyle.getCapHeight();
        // Scales the icon to the font's cap height while keeping its aspect ratio. With a cap
        // height of 20 and a 64x32 region, the icon is 40 wide with 20 of padding after it.
        float iconWidth = (iconHeight * timerIcon.getRegionWidth()) / timerIcon.getRegionHeight();
        timerTable.add(new Image(timerIcon)).width(iconWidth).height(iconHeight).padRight(iconWidth * 0.5f);
        timerLabel = new UILabel(GameUtils.formatTime(remainingTime, ":", false), timerLabelStyle);
        timerTable.add(timerLabel);

        controlTable.add(timerTable).expandX().align(Align.left);
        controlTable.add(pauseButton).width(buttonSize).height(buttonSize).expandX().align(Align.right);

        addLayer(controlTable);

        Table centerLayer = new Table();
        centerTable = new Table();
        TextureRegion bg_region = gameAssets.findRegion("circle_2");
        Drawable bg_drawable = new TextureRegionDrawable(bg_region);
        bg_drawable.setMinWidth(20);
        bg_drawable.setMinHeight(20);
        centerTable.setBackground(bg_drawable);
        // Transform is enabled so the scale actions in centerAction can grow and shrink the banner
        // about the origin set in setLabels.
        centerTable.setTransform(true);

        UILabel.UILabelStyle labelStyle0 = FontAssets.labelStyle(FontType.BOLD, 32, Color.valueOf("FFFFFF"));
        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("FFFFFF"));
        bigLabel = new UILabel("", labelStyle0);
        smallLabel = new UILabel("", labelStyle1);

        centerLayer.add(centerTable);
        addLayer(centerLayer);

        // The banner starts invisible and only appears through the fade-in at the start of
        // centerAction.
        centerTable.addAction(Actions.fadeOut(0));

        silverStarLabelStyle = FontAssets.gameLabelStyle(FontType.BLACK, 32f, Color.valueOf("af8aff"));
        goldStarLabelStyle = FontAssets.gameLabelStyle(FontType.BLACK, 32f, Color.valueOf("ff69ca"));
    }

    /**
     * Builds one hint as a blinking circle stacked over a hand image. Both are sized from 15% of
     * the screen width: a width of 1000 gives a 150 square blink and, for a 100x200 hand region, a
     * 150x300 hand padded by 60 toward the centre.
     */
    private Stack getHandStack(boolean isRight) {
        TextureRegion blinkRegion = gameAssets.findRegion("img_blink");
        TextureRegion handRegion = gameAssets.findRegion("img_hand");

        float dw = width * 0.15f;
        float dh = dw * handRegion.getRegionHeight() / handRegion.getRegionWidth();

        Stack stack = new Stack();
        Table imageTable = new Table();
        Table handTable = new Table();
        imageTable.top();

        Image blinkImage = new Image(blinkRegion);
        blinkImage.setOrigin(dw / 2f, dw / 2f);
        imageTable.add(blinkImage).width(dw).height(dw);
        // Each 0.35 s cycle fades in, resets to full size, shrinks to 80% and fades out, repeating
        // until the actor is removed.
        blinkImage.addAction(
            Actions.repeat(RepeatAction.FOREVER,
                Actions.sequence(Actions.fadeIn(0.1f),
                    Actions.scaleTo(1.0f, 1.0f),
                    Actions.scaleTo(0.8f, 0.8f, 0.2f, Interpolation.fade),
                    Actions.fadeOut(0.05f)
                )
            )
        );

        if (isRight) {
            TextureRegion region = new TextureRegion(handRegion);
            // The right-hand hint uses a horizontally mirrored copy, so the shared atlas region is
            // not flipped.
            region.flip(true, false);
            handTable.add(new Image(region)).width(dw).height(dh).padRight(dw / 2.5f);
        } else handTable.add(new Image(handRegion)).width(dw).height(dh).padLeft(dw / 2.5f);

        stack.add(imageTable);
        stack.add(handTable);

        return stack;
    }

    private void showTimerDialog() {
        // Only a running game can be paused. In any other state the call does nothing, including
        // calls from the pause button, the platform pause and onBackKeyPressed.
        if (gameWorld.state == 1) { // running: pause
            timerTable.setVisible(false);
            // The dialog starts from the current remaining time, and onTick keeps its text in sync
            // while it is open.
            timerDialog = new TimerDialog(this, remainingTime) {
                @Override
                public void onResume() {
                    timerTable.setVisible(true);
                    pauseButton.setChecked(false);
                    // Resuming restarts the world, restores the timer row and unchecks the button
                    // before music starts again.
                    gameWorld.startGame();
                    hideTimerDialog();
                    gameWorld.startMusic();
                }

                @Override
                public void onCancel() {
                    hideTimerDialog();
                    // Cancelling cancels the countdown and also stops the world through
                    // cancelTimeCounter.
                    cancelTimeCounter();
                }
            };

            timerDialog.show();
            // The dialog is shown before the world is paused.
            gameWorld.pauseGame();
        }
    }
    @Override
    public void gameResultDialogLoading() {
        hideTimerDialog();
    }
    /**
     * The field is cleared so that pause() and onTick treat the dialog as gone.
     */
    public void hideTimerDialog() {
        if (timerDialog != null) timerDialog.hide();
        timerDialog = null;
    }

    /**
     * Called from world code. The label is built on the render thread via postRunnable, and then
     * showLabelAnimation posts again, so the label reaches the stage one queued runnable later.
     */
    public void showSilverStarScore(final Gem gem, final boolean isPlane) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                UILabel silverStarScoreLabel = new UILabel("+" + gem.getScore(), silverStarLabelStyle);
                silverStarScoreLabel.pack();
                // Centres the "+score" label horizontally on the gem and places it at the gem's
                // bottom edge, converted from world to stage coordinates.
                silverStarScoreLabel.setX(getStageX(gem.bounds.x + gem.bounds.width / 2) - silverStarScoreLabel.getWidth() / 2);
                silverStarScoreLabel.setY(getStageY(gem.bounds.y));
                showLabelAnimation(silverStarScoreLabel, isPlane);
            }
        });
    }

    public void showGoldStarScore(final Gem gem, final boolean isAdd) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                UILabel goldStarScoreLabel = new UILabel("+" + gem.getScore(), goldStarLabelStyle);
                goldStarScoreLabel.pack();
                goldStarScoreLabel.setX(getStageX(gem.bounds.x + gem.bounds.width / 2) - goldStarScoreLabel.getWidth() / 2);
                goldStarScoreLabel.setY(getStageY(gem.bounds.y));
                showLabelAnimation(goldStarScoreLabel, isAdd);
            }
        });
    }

    private void showLabelAnimation(final UILabel label, final boolean isAdd) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Large pop-ups are scaled 1.5 about their bottom centre and drift for 2 s instead
                // of 1. Both kinds rise by a quarter of the screen height and then remove
                // themselves from the stage.
                if (isAdd) {
                    label.setOrigin(label.getWidth() / 2, 0);
                    label.setScale(1.5f);
                } else label.setScale(1);

                stage.addActor(label);
                label.addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveBy(0, height * 0.25f, (isAdd) ? 2 : 1), Actions.removeActor()));
            }
        });
    }

    private float getStageX(float x) {
        // Converts a world coordinate to a stage coordinate in proportion to the sizes. With a
        // world 480 wide and a screen 1080 wide, x 240 maps to 540.
        return x * width / gameWorld.width;
    }

    private float getStageY(float y) {
        return y * height / gameWorld.height;
    }

    private void startTimerCounter() {
        // Counts down from remainingTime with a tick every 1000 ms. Because it starts from the
        // stored value, a new counter resumes where the last tick left off.
        timeCounter = platformController.getTimeCounter(remainingTime, 1000, new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is stored on the calling thread, but the label changes are
                // posted so that scene2d widgets are only touched on the render thread.
                remainingTime = millisUntilFinished;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String labelString = GameUtils.formatTime(millisUntilFinished, ":", false);
                        timerLabel.setText(labelString);
                        if (timerDialog != null) timerDialog.setTimerText(labelString);
                    }
                });
            }

            @Override
            public void onFinish() {
                // When time runs out, the world is stopped.
                gameWorld.stopGame();
            }
        });
    }

    private void cancelTimeCounter() {
        if (timeCounter != null) timeCounter.cancel();
        gameWorld.stopGame();
    }

    @Override
    public void render(float delta) {
        // The world is drawn before super.render, so whatever super.render draws is painted over
        // the game.
        gameWorld.draw(delta);
        super.render(delta);
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        // first touch while waiting to start begins the game
        if (gameWorld.state == 0) {
            gameWorld.startGame();
            tutorialTable.remove();
        }

        // The screen is split at its midpoint. A touch exactly on the centre line steers neither
        // way, and onTouchUp stops any movement.
        if (x > width / 2) gameWorld.moveRight();
        else if (x < width / 2) gameWorld.moveLeft();

        return super.onTouchDown(x, y);
    }

    @Override
    public boolean onTouchUp(float x, float y) {
        gameWorld.stopMoving();
        return super.onTouchUp(x, y);
    }

    @Override
    public void show() {
        super.show();
        // The countdown therefore starts as soon as the screen is shown, not at the first touch.
        showStartGame();
    }

    public void showStartGame() {
        pauseButton.setTouchable(Touchable.enabled);
        startTimerCounter();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setLabels(getLocalizedString("games_GSCR", "GAME"), getLocalizedString("start_GSCR","START"), new Runnable() {
                    @Override
                    public void run() {
                        // The world is readied only after the start banner has finished its
                        // animation.
                        gameWorld.readyGame();
                    }
                });
            }
        });
    }

    public void showTryAgain() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The banner's end callback comes from the road, which decides what happens after
                // a retry.
                setLabels(getLocalizedString("try_GSCR","TRY"), getLocalizedString("again_GSCR","AGAIN"), gameWorld.road.getResumeRunnable());
            }
        });
    }

    public void showGameOver(final boolean isFinished) {
        pauseButton.setTouchable(Touchable.disabled);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The second word depends on isFinished, and the road's finish runnable for the
                // same flag runs after the banner closes.
                setLabels(getLocalizedString("game_GSCR", "GAME"), isFinished ? getLocalizedString("finished_GSCR", "FINISHED") : getLocalizedString("over_GSCR", "OVER"), gameWorld.road.getFinishRunnable(isFinished));
            }
        });
    }

    private void setLabels(String bigText, String smallText, Runnable runnable) {
        // Rebuilds the banner each time: the labels are detached, re-texted and re-added so the
        // table lays out for the new text.
        centerTable.clear();

        bigLabel.setText(bigText);
        smallLabel.setText(smallText);

        bigLabel.pack();
        smallLabel.pack();

        float dw = Math.max(bigLabel.getWidth(), smallLabel.getWidth());

        // The banner is a circle 1.4 times the wider label, with a floor of 35% of the screen
        // width. On a screen 1000 wide, labels of 200 and 150 raise the base to 350, giving a 490
        // square.
        if (dw < width * 0.35f) dw = width * 0.35f;

        centerTable.getBackground().setMinWidth(dw * 1.4f);
        centerTable.getBackground().setMinHeight(dw * 1.4f);

        centerTable.setWidth(dw * 1.4f);
        centerTable.setHeight(dw * 1.4f);
        centerTable.add(bigLabel).row();
        centerTable.add(smallLabel);
        centerTable.pack();
        // The origin is centred so the scale actions grow and shrink the banner about its middle.
        centerTable.setOrigin(centerTable.getWidth() / 2f, centerTable.getHeight() / 2f);

        centerTable.addAction(centerAction(runnable));
    }

    /**
     * Pops the banner in over 0.2 s, holds it for 1.5 s, then collapses and hides it. The
     * runnable, when given, runs only after the banner is hidden.
     */
    private Action centerAction(Runnable runnable) {
        if (runnable == null) {
            return sequence(
                fadeIn(0.01f),
                scaleTo(1, 1, 0.2f, Interpolation.swingOut),
                delay(1.5f), scaleTo(0, 0, 0.2f, Interpolation.swingIn),
                fadeOut(0.01f));
        } else {
            return sequence(
                fadeIn(0.01f),
                scaleTo(1, 1, 0.2f, Interpolation.swingOut),
                delay(1.5f),
                scaleTo(0, 0, 0.2f, Interpolation.swingIn),
                fadeOut(0.01f),
                run(runnable));
        }
    }

    public void onGameStopped(boolean isTooSlow) {
        // The countdown is cancelled here so that onFinish cannot stop the world a second time
        // after it has already stopped.
        if (timeCounter != null) timeCounter.cancel();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The contest is ended on the render thread with the world's score; the isTooSlow
                // flag is not used.
                endContest(gameWorld.getScore(), true);
            }
        });
    }

    public void playSound(Sound sound, float volume) {
        // Every sound and music request goes through these methods, so the game-sound preference
        // silences both.
        if (GamePreferences.getInstance().isGameSoundEnabled()) sound.play(volume);
    }

    public void playMusic(Music music) {
        if (GamePreferences.getInstance().isGameSoundEnabled()) music.play();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The world's own resources are released after the screen's.
        gameWorld.dispose();
    }

    @Override
    public void onBackKeyPressed() {
        if (gameWorld.state == 1) { // running
            // A running game is paused before the default back handling runs.
            gameWorld.pauseGame();
        }
        super.onBackKeyPressed();
    }

    @Override
    public void onQuitPressed() {
        gameWorld.stopGame();
    }

    @Override
    public void onCancelPressed() {
        // Resumes only from state 2 (paused), so cancelling has no effect while the game is
        // waiting or stopped.
        if (gameWorld.state == 2) gameWorld.startGame(); // paused
    }

    @Override
    public void pause() {
        super.pause();
        // When the app loses focus mid-game, the pause dialog opens unless one is already open or
        // the time has run out. showTimerDialog still acts only in the running state.
        if (timerDialog == null && remainingTime > 0) showTimerDialog();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void setGameEndData(long key, JsonValue gameEndData) {
        // Each result field is turned into a string and passed through encryptValue with the key
        // supplied by the caller, under the field names read by the other end.
        gameEndData.addChild("scoreEn", new JsonValue(encryptValue(gameWorld.getScore() + "", key)));
        gameEndData.addChild("diamondEn", new JsonValue(encryptValue(gameWorld.getDiamond() + "", key)));
        gameEndData.addChild("jamesEn", new JsonValue(encryptValue(gameWorld.getGems() + "", key)));
        gameEndData.addChild("idEn", new JsonValue(encryptValue("", key)));
        gameEndData.addChild("contestIdEn", new JsonValue(encryptValue(contest.getContestId(), key)));
    }

    @Override
    public String getGameEndDataKey() {
        // Names the game-end data object for this game; setGameEndData fills its fields.
        return "carraceGameEndReqDto";
    }

    @Override
    public String getGameRulesKey() {
        // Names where this game's contest rules are found; buildUI reads its running time from the
        // same rule data.
        return "carRaceContestRuleDtoData";
    }
}
