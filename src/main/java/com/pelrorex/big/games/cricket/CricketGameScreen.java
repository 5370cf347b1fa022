/*
 * Runs a timed cricket batting round as a scene2d screen. It builds a HUD with batsman images and
 * a ball counter, a hit button, pause and sound toggles, a countdown clock and a center banner
 * that pops in, then hands play to a CricketGameController that render steps while updateGame is
 * true. The controller calls back into public methods such as showWicket, updateBalls,
 * updateBatsman and setButtonDisabled, and most of them post widget work with
 * Gdx.app.postRunnable. When the platform time counter finishes, or the player cancels or quits,
 * the round stops, and stopGame copies the ball's totals into cricketData and ends the contest.
 */
package com.pelrorex.big.games.cricket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.MainController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.games.cricket.controllers.CricketGameController;
import com.pelrorex.big.games.cricket.paths.BallingPath;
import com.pelrorex.big.games.cricket.paths.ShotPath;
import com.pelrorex.big.games.cricket.paths.ThrowPath;
import com.pelrorex.big.models.AssetDimension;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.ui.dialogs.TimerDialog;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.ui.widgets.buttons.UIButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CricketGameScreen extends UIGameScreen {
    /**
     * Time left in milliseconds. It defaults to 10 minutes (600000) and the contest rules can
     * override it. Each timer tick overwrites it, so a later pause or timer dialog starts from the
     * time actually left.
     */
    private long remainingTime = 10 * 60 * 1000L;
    private Table centerTable;
    private CricketGameController gameController;
    /**
     * Shared pause switch. While it is false, render skips controller updates and touches and the
     * hit button do not call hit. It is cleared by the pause button, the back key and
     * showTimerDialog, and set again by resume, cancel and finish paths.
     */
    private boolean updateGame;
    /**
     * Set in buildUI. pause only opens the timer dialog while this is true.
     */
    private boolean isShowTimerDialog;
    private UILabel bigLabel, smallLabel, timerLabel;
    private TimerDialog timerDialog;
    private int retryCount = 0;
    private Sound gameOverSound;
    public ImageButton hitButton;
    public ImageButton pauseButton;
    public UIButton soundButton;
    private Table timerTable;
    private TimeCounter timeCounter;
    public float gameWidth;
    private Table scoreTable, batsmenTable;
    /**
     * Maps an atlas region name to its image in batsmenTable. updateBatsmenTable replaces it, and
     * removeBatman and updateBatsman look images up here.
     */
    private HashMap<String, Image> batsmanImageMap;
    private UILabel ballLabel;
    private float batsmanHeight;
    /**
     * Latches a screen press so a finger held down counts as one hit until touchUp clears it.
     */
    private boolean hit;
    private String matchId;
    /**
     * Makes stopGame run its body once, and makes showTimerDialog do nothing after the game has
     * stopped.
     */
    private boolean gameStopped;
    public String gameKey;
    public CricketData cricketData;
    public boolean megaContest;
    /**
     * Counts hit attempts from both the hit button and screen touches. It is reported as
     * noOfTryToHit and noOfTryToHitEn.
     */
    public int totalHits;

    public CricketGameScreen(MainController controller,
                             GameButtonProperty property,
                             Contest contest,
                             GameStartData data) {
        super(controller, property, contest, data);
        setName("CricketGameScreen");
        // Millisecond timestamp as text, taken once per screen.
        gameKey = TimeUtils.millis() + "";
        cricketData = new CricketData();
        // Max balls is stored in encrypted form as the product of two initial values, and the ball
        // label shows whatever getMaxBalls returns.
        cricketData.setMaxBalls(GameUtils.encrypt(initialValue.getFive() * initialValue.getTwelve() + "", "bsplaycricket@"));
        megaContest = false;
        cricketData.setMaxWicket(initialValue.getThree());
        // Every rule entry is checked and each match overwrites remainingTime, so the last entry
        // with this contest id wins. If an entry lacks gameRunningTime, it falls back to 600000
        // ms. A non-numeric value makes Long.parseLong throw NumberFormatException.
        if (UserProfile.getInstance().getCricketContestRuleData().size() > 0) {
            for (JsonValue data1 : UserProfile.getInstance().getCricketContestRuleData()) {
                if (contest.getContestId().equals(data1.getString("contestId"))) {
                    remainingTime = Long.parseLong(data1.getString("gameRunningTime", "600000"));
                }
            }
        }
    }

    /**
     * Builds one asset description from the server constants and one from the sizes of the loaded
     * atlas regions. The result is whatever CricketAssets.equals says about the pair.
     */
    public boolean isValid() {
        CricketAssets assets = new CricketAssets(gameStartData.getConstants());
        CricketAssets assets2 = new CricketAssets();
        assets2.setBat(new AssetDimension(gameAssets.findRegion("bat")));
        assets2.setWickets(new AssetDimension(gameAssets.findRegion("wickets")));
        assets2.setBall(new AssetDimension(gameAssets.findRegion("ball")));
        assets2.setBtBrown(new AssetDimension(gameAssets.findRegion("bm_brown")));
        assets2.setBtGreen(new AssetDimension(gameAssets.findRegion("bm_green")));
        assets2.setBtRed(new AssetDimension(gameAssets.findRegion("bm_red")));
        assets2.setGround(new AssetDimension(gameAssets.findRegion("ground")));
        assets2.setShadow(new AssetDimension(gameAssets.findRegion("shadow")));
        assets2.setPitch(new AssetDimension(gameAssets.findRegion("pitch")));
        assets2.setReadyBaller(new AssetDimension(gameAssets.findRegion("baller_ready")));
        assets2.setStandingBaller(new AssetDimension(gameAssets.findRegion("baller_standing")));
        assets2.setOffFielder(new AssetDimension(gameAssets.findRegion("off_fielder")));
        assets2.setOnFielder(new AssetDimension(gameAssets.findRegion("on_fielder")));
        assets2.setCatchFielder(new AssetDimension(gameAssets.findRegion("fielder_catch")));
        return assets.equals(assets2);
    }

    public float gameHeight;
    public float worldHeight;
    public float worldWidth;

    @Override
    public void buildStage(float width, float height) {
        // Game height is fixed at 80 units and width follows the screen aspect. For example,
        // 1920x1080 gives 80*1920/1080 ≈ 142.2. The world is a fixed 150x100. All of these are set
        // before the super call, so anything it runs sees them.
        gameHeight = 80;
        gameWidth = gameHeight * width / height;
        worldHeight = 100;
        worldWidth = 150;
        super.buildStage(width, height);
    }

    @Override
    public void buildUI() {
        isShowTimerDialog = true;
        hit = false;
        GamePreferences.getInstance().setGameKey(TimeUtils.millis() + "");
        // The path singletons are reset so a new round does not reuse path instances from an
        // earlier one.
        BallingPath.clearInstance();
        ShotPath.clearInstance();
        ThrowPath.clearInstance();
        updateGame = true;
        totalHits = 0;
        // The controller shares cricketData with this screen and is created after the path resets.
        gameController = new CricketGameController(this, cricketData);
        gameOverSound = gameAssets.findSound("game_over");
        TextureRegion hitUp = gameAssets.findRegion("btn_hit_up");
        TextureRegion hitDown = gameAssets.findRegion("btn_hit_down");
        TextureRegion btnPause = gameAssets.findRegion("btn_wpause");
        TextureRegion btnPlay = gameAssets.findRegion("btn_wplay");
        TextureRegion soundOff = gameAssets.findRegion("btn_soundoff");
        TextureRegion soundOn = gameAssets.findRegion("btn_soundon");
        // The button is 10% of screen height and its width keeps the hit image's aspect. A 1080 px
        // height gives 108 px, and a 200x100 region then gives 216 px.
        float buttonHeight = height * 0.1f;
        float buttonWidth = buttonHeight * hitUp.getRegionWidth() / hitUp.getRegionHeight();
        TextureRegionDrawable up = new TextureRegionDrawable(hitUp);
        up.setMinWidth(buttonWidth);
        up.setMinHeight(buttonHeight);
        TextureRegionDrawable down = new TextureRegionDrawable(hitDown);
        down.setMinWidth(buttonWidth);
        down.setMinHeight(buttonHeight);
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = up;
        style.down = down;
        // The disabled look reuses the pressed image, so setButtonDisabled(true) shows the button
        // held down.
        style.disabled = down;
        hitButton = new ImageButton(style);
        Table topTable = new Table();
        topTable.bottom();
        topTable.pad(9f * density, 6f * density, 3f * density, 6f * density);
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 20f, Color.valueOf("FFFFFF"));
        scoreTable = new Table();
        batsmenTable = new Table();
        // Batsman images are 1.2 font line heights tall, and updateBatsmenTable reads this value.
        batsmanHeight = 1.2f * labelStyle.fontStyle.getLineHeight();
        scoreTable.add(batsmenTable).uniformX().row();
        /**
         * Adding balls completed
         */

        TextureRegion ballIcon = gameAssets.findRegion("ball");
        float ballIconHeight = labelStyle.fontStyle.getCapHeight();
        float ballIconWidth = ballIconHeight;
        Table ballTable = new Table();
        ballTable.add(new Image(ballIcon)).width(ballIconWidth).height(ballIconHeight)
                .padRight(4f * density);
        ballTable.add(ballLabel = new UILabel("0/" + cricketData.getMaxBalls(), labelStyle));
        scoreTable.add(ballTable).uniformX().align(Align.left);

        topTable.add(scoreTable).padTop(3f * density).align(Align.left).uniformX();

        topTable.add(hitButton).width(1.1f * buttonWidth).height(1.1f * buttonHeight)
                .padTop(5f * density).expandX();
        // The hit fires on press rather than on release, so timing follows the moment of touch. It
        // is ignored while updateGame is false.
        hitButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (updateGame) {
                    gameController.hit();
                    totalHits += 1;
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Both drawables are square, with each side equal to buttonWidth.
        TextureRegionDrawable value1 = new TextureRegionDrawable(btnPause);
        value1.setMinWidth(buttonWidth);
        value1.setMinHeight(buttonWidth);
        TextureRegionDrawable value2 = new TextureRegionDrawable(btnPlay);
        value2.setMinWidth(buttonWidth);
        value2.setMinHeight(buttonWidth);

        // The third drawable is the checked image, so the play icon shows while the button is
        // checked. onBackKeyPressed checks it, and onResume and onCancelPressed uncheck it.
        pauseButton = new ImageButton(value1, value1, value2);
        pauseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                updateGame = false;
                showTimerDialog();
            }
        });
        Table pauseAndSound = new Table();

        // The pause and sound buttons are 0.8*0.95 = 0.76 of buttonWidth on each side.
        pauseAndSound.add(pauseButton)
                .width(buttonWidth * 0.8f * 0.95f).height(buttonWidth * 0.8f * 0.95f).row();
        // The checked image is the sound-on icon, so the checked state means sound is enabled.
        // playSound and playMusic read that state directly.
        soundButton = new UIButton(new TextureRegionDrawable(soundOff), new TextureRegionDrawable(soundOff), new TextureRegionDrawable(soundOn));
        soundButton.setChecked(preferences.isGameSoundEnabled());
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                // Turning sound off also stops sounds the controller is already playing, not just
                // future ones. The choice is saved to preferences.
                if (!soundButton.isChecked()) {
                    gameController.stopSounds();
                    preferences.setGameSoundEnabled(false);
                } else {
                    preferences.setGameSoundEnabled(true);
                }
            }
        });

        pauseAndSound.add(soundButton).width(buttonWidth * 0.8f * 0.95f).height(buttonWidth * 0.8f * 0.95f).row();
        topTable.add(pauseAndSound).uniformX().fillX().align(Align.right);
        addLayer(topTable);

        // The local table is only the centered layer. The field holds the banner that setLabels
        // clears and refills.
        Table centerTable = new Table();
        this.centerTable = new Table();
        TextureRegion bBackground = gameAssets.findRegion("circle");
        TextureRegionDrawable centerBackground = new TextureRegionDrawable(bBackground);
        centerBackground.setMinWidth(20);
        centerBackground.setMinHeight(20);
        this.centerTable.setBackground(centerBackground);
        // Transform must be on for the scale actions in centerAction to change how the banner is
        // drawn.
        this.centerTable.setTransform(true);
        UILabel.UILabelStyle bigStyle = FontAssets.labelStyle(FontType.REGULAR, 32f,
                Color.valueOf("ffffff"));
        UILabel.UILabelStyle smallStyle = FontAssets.labelStyle(FontType.REGULAR, 12f,
                Color.valueOf("ffffff"));
        bigLabel = new UILabel("", bigStyle);
        smallLabel = new UILabel("", smallStyle);
        centerTable.add(this.centerTable);
        addLayer(centerTable);
        // The banner starts fully transparent and stays hidden until the first setLabels call.
        this.centerTable.addAction(Actions.fadeOut(0f));

        timerTable = new Table();
        timerTable.bottom().left().padLeft(6f * density);
        // Screens narrower than 1080 px get less bottom padding on the timer row.
        if (width < 1080f) {
            timerTable.padBottom(10f * density);
        } else {
            timerTable.padBottom(16f * density);
        }
        UILabel.UILabelStyle timerStyle = FontAssets.labelStyle(FontType.MEDIUM, 14f,
                Color.valueOf("ffffff"));
        TextureRegion clockImage = gameAssets.findRegion("icon_timer");
        float clockHeight = timerStyle.fontStyle.getCapHeight();
        float clockWidth = clockHeight * clockImage.getRegionWidth() / clockImage.getRegionHeight();
        timerTable.add(new Image(clockImage)).width(clockWidth).height(clockHeight)
                .padRight(clockWidth * 0.5f);
        timerLabel = new UILabel(GameUtils.formatTime(remainingTime, ":", false), timerStyle);
        timerTable.add(timerLabel);
        addLayer(timerTable);
    }

    @Override
    public void pause() {
        super.pause();
        // A dialog opens only if none is showing, time remains and the flag set in buildUI is on.
        if (timerDialog == null && remainingTime > 0 && isShowTimerDialog) {
            showTimerDialog();
        }
    }

    @Override
    public void resume() {
        super.resume();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        platformController.systemAnimationSettings(false);
    }

    private void showTimerDialog() {
        // Does nothing unless the controller reports it is playing and the game has not been
        // stopped.
        if (!gameController.playing) {
            return;
        }
        if (gameStopped) {
            return;
        }
        updateGame = false;
        // The HUD clock is hidden while the dialog is open, because onTick pushes the same text
        // into the dialog.
        timerTable.setVisible(false);
        timerDialog = new TimerDialog(this, remainingTime) {
            @Override
            public void onResume() {
                timerTable.setVisible(true);
                pauseButton.setChecked(false);
                hideTimerDialog();
                updateGame = true;
            }

            @Override
            public void onCancel() {
                // Cancelling stops the countdown and asks the controller to stop the game.
                // updateGame is set back to true afterwards.
                hideTimerDialog();
                cancelTimeCounter();
                updateGame = true;
            }
        };
        timerDialog.show();
    }

    public void hideTimerDialog() {
        if (timerDialog != null) {
            timerDialog.hide();
        }
        // Clearing the reference lets pause open a fresh dialog later and stops onTick from
        // updating a hidden one.
        timerDialog = null;
    }

    @Override
    public void gameResultDialogLoading() {
        hideTimerDialog();
    }

    private void startTimerCounter() {
        // Counts down from the current remainingTime in 1000 ms steps. Restarting it therefore
        // resumes from the stored time rather than from the full length.
        timeCounter = platformController.getTimeCounter(remainingTime, 1000L, new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The time is stored right away on the callback thread, while the label updates
                // are posted to the render thread.
                remainingTime = millisUntilFinished;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String timerText = GameUtils.formatTime(millisUntilFinished, ":", false);
                        timerLabel.setText(timerText);
                        if (timerDialog != null) {
                            timerDialog.setTimerText(timerText);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // On expiry the dialog is closed and updates are re-enabled before the controller
                // is told to stop the game.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideTimerDialog();
                        updateGame = true;
                        gameController.stopGame();
                    }
                });
            }
        });
    }

    private void cancelTimeCounter() {
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        // Stops the game even when no counter was ever started.
        gameController.stopGame();
    }

    @Override
    public void show() {
        super.show();
        platformController.startKeepingScreenOn();
        // The batsmen row must be built from the controller's list before play starts, because
        // updateBatsman and removeBatman look images up in the map it fills.
        updateBatsmenTable(gameController.getBatsman().getBatsmanArray());
        startTimerCounter();
        // The opening banner shows 1 wicket for a mega contest and 3 otherwise.
        String text2 = megaContest ? "1" : "3";
        text2 = text2 + " " + getLocalizedString("wicketsRemaining_GSC", "Wickets Remaining");
        setLabels(getLocalizedString("play_GSC", "PLAY"), text2);
        // The first ball is thrown 3 seconds after show, using libGDX's Timer.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                gameController.throwBall();
            }
        }, 3);
        controller.platformController.setFilterOnObscured(22);
        controller.detectFraudulentApp();
        controller.platformController.systemAnimationSettings(true);
    }

    public void playSound(Sound sound, float volume) {
        // Sound plays only while the sound toggle is checked.
        if (soundButton.isChecked()) {
            sound.play(volume);
        }
    }

    public void playMusic(Music music) {
        if (soundButton.isChecked()) {
            music.play();
        }
    }

    /**
     * The change is posted so the controller can call this from outside the render thread.
     */
    public void setButtonDisabled(final boolean disabled) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hitButton.setDisabled(disabled);
            }
        });
    }

    public void showFieldingChanged() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setLabels(getLocalizedString("fielding_GSC", "FIELDING"), getLocalizedString("changed_GSC", "CHANGED"));
            }
        });
    }

    public void showWicket(boolean isBig, final int remainingWickets) {
        // The phone vibrates for 100 ms on a big wicket and 50 ms otherwise. The banner appears
        // only while wickets remain, with the singular text when exactly one is left, and nothing
        // is shown at zero.
        GameUtils.vibrate(isBig ? 100 : 50, 0);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (remainingWickets > 0) {
                    if (remainingWickets == 1) {
                        setLabels(getLocalizedString("out_GSC", "OUT"), "1 " + getLocalizedString("wicketRemaining_GSC", "Wicket Remaining"));
                    } else {
                        setLabels(getLocalizedString("out_GSC", "OUT"), remainingWickets + " " + getLocalizedString("wicketsRemaining_GSC", "Wickets Remaining"));
                    }
                }
            }
        });
    }

    public void showGameOver() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setLabels(getLocalizedString("game_GSC", "GAME"), getLocalizedString("over_GSC", "OVER"));
                // Keeping the screen on ends together with the game-over banner.
                platformController.stopKeepingScreenOn();
            }
        });
    }

    public void showTryAgain() {
        GameUtils.vibrate(100, 0);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setLabels(getLocalizedString("try_GSC", "TRY"), getLocalizedString("again_GSC", "AGAIN"));
            }
        });
    }

    /**
     * Refills the banner. The square background side is 1.4 times the wider label, but never less
     * than 40% of screen width. On a 1080 px wide screen the minimum is 432, giving 604.8; a 500
     * px wide label gives 700 instead.
     */
    private void setLabels(String big, String small) {
        centerTable.clear();
        bigLabel.setText(big);
        smallLabel.setText(small);
        bigLabel.pack();
        smallLabel.pack();
        float bigLabelWidth = bigLabel.getWidth();
        float smallLabelWidth = smallLabel.getWidth();
        float maxWidth = Math.max(bigLabelWidth, smallLabelWidth);
        if (maxWidth < width * 0.4f) {
            maxWidth = width * 0.4f;
        }
        centerTable.getBackground().setMinWidth(maxWidth * 1.4f);
        centerTable.getBackground().setMinHeight(maxWidth * 1.4f);
        centerTable.setWidth(maxWidth * 1.4f);
        centerTable.setHeight(maxWidth * 1.4f);
        centerTable.add(bigLabel).row();
        centerTable.add(smallLabel);
        centerTable.pack();
        // The origin is set to the center so the scale actions grow and shrink the banner about
        // its middle.
        centerTable.setOrigin(centerTable.getWidth() / 2f, centerTable.getHeight() / 2f);
        centerTable.addAction(centerAction());
    }

    private Action centerAction() {
        // The sequence runs for about 1.92 s in total: 0.01 fade in, 0.2 scale up, 1.5 hold, 0.2
        // scale down and 0.01 fade out. Each scaleTo starts from the current scale, so after one
        // banner has shrunk to 0 the next one grows from zero.
        return Actions.sequence(
                Actions.fadeIn(0.01f),
                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut),
                Actions.delay(1.5f),
                Actions.scaleTo(0f, 0f, 0.2f, Interpolation.swingIn),
                Actions.fadeOut(0.01f)
        );
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first press while updateGame is true counts as a hit. The latch is set even
        // while paused, and touchUp resets it.
        if (!hit && updateGame) {
            gameController.hit();
            totalHits += 1;
        }
        hit = true;
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        hit = false;
        return super.touchUp(screenX, screenY, pointer, button);
    }

    public void stopGame() {
        // The body runs once, since later calls return right away.
        if (gameStopped) {
            return;
        }
        gameStopped = true;
        updateGame = false;
        // Cancel timer
        if (timeCounter != null) {
            // The countdown is cancelled synchronously so no further tick or finish arrives. The
            // rest of the work is posted to the render thread.
            timeCounter.cancel();
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                playSound(gameOverSound, 1f);
                gameController.stopSounds();
                Ball ball = gameController.getBall();
                cricketData.setBallFaced(ball.getBallsFaced());
                cricketData.setSecureBall(ball.getSecureBalls());
                // No balls bowled yet: strike rate is zero instead of NaN/Infinity
                float currentSr = ball.getTotalBalls() > 0
                        ? ((float) (ball.getTotalRuns() * 100)) / ((float) ball.getTotalBalls())
                        : 0f;
                // Locale.US forces a dot as the decimal separator so Float.parseFloat accepts the
                // text. For example, 333.333 becomes "333.33" and then 333.33.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                currentSr = Float.parseFloat(df.format(currentSr));
                cricketData.setCurrentStrikeRate(currentSr);
                cricketData.setNoOfTryToHit(totalHits);
                cricketData.setCurrentScore(ball.getTotalScore());
                cricketData.setWicket(ball.getWickets());
                try {
                    // Max balls is stored again in encrypted form before the contest ends, and any
                    // exception from the encryption is ignored.
                    cricketData.setMaxBalls(GameUtils.encrypt("60", "bsplaycricket@"));
                } catch (Exception e) {
                }
                hitButton.setVisible(false);
                // The contest ends with total runs, after cricketData has been filled and the hit
                // button hidden.
                endContest(ball.getTotalRuns(), true);
            }
        });
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        gameController.resize(width, height);
    }

    public void pauseGame() {
        updateGame = false;
    }

    public void resumeGame() {
        updateGame = true;
    }

    @Override
    public void render(float delta) {
        // The controller always renders so the scene stays drawn while paused, but it only
        // advances while updateGame is true.
        if (updateGame) {
            gameController.update(delta);
        }
        gameController.render(delta);
        super.render(delta);
    }

    @Override
    public void dispose() {
        super.dispose();
        gameController.dispose();
    }

    public void updateBatsmenTable(final List<String> batsmen) {
        // The map is replaced right away, while the images are added later on the render thread,
        // so lookups made before then find nothing.
        batsmanImageMap = new HashMap<String, Image>();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // A mega contest shows only index 0. Otherwise indices 2 down to 0 are shown, so
                // the list needs at least three names or get throws IndexOutOfBoundsException.
                int size = (megaContest) ? 0 : 2;
                for (int i = size; i >= 0; i--) {
                    String batsman = batsmen.get(i);
                    TextureRegion batsmanImage = gameAssets.findRegion(batsman);
                    float batsmanHeight = CricketGameScreen.this.batsmanHeight;
                    float batsmanWidth = batsmanHeight * batsmanImage.getRegionWidth() / batsmanImage.getRegionHeight();
                    Image image = new Image(batsmanImage);
                    // With the origin at bottom center, the 0.9 scale for batsmen other than the
                    // first shrinks them toward their base.
                    image.setOrigin(batsmanWidth / 2f, 0f);
                    if (i > 0) {
                        image.addAction(Actions.scaleTo(0.9f, 0.9f));
                    }
                    batsmanImageMap.put(batsman, image);
                    Cell cell1 = batsmenTable.add(image).width(batsmanWidth).height(batsmanHeight);
                    cell1.padLeft(batsmanWidth * 0.03f).padRight(batsmanWidth * 0.03f);
                }
            }
        });
    }

    public void removeBatman(String batsman) {
        // The image is removed from the table, but the map entry stays. The name must be in the
        // map, or get returns null.
        batsmanImageMap.get(batsman).remove();
    }

    public void updateBatsman(String batsman) {
        // Unknown names are ignored. Otherwise pending actions are dropped and the image is
        // returned to full size.
        if (batsmanImageMap.get(batsman) == null) {
            return;
        }
        batsmanImageMap.get(batsman).clearActions();
        batsmanImageMap.get(batsman).addAction(Actions.scaleTo(1f, 1f));
    }

    public void updateBalls(final int totalBalls) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Shows balls bowled over max balls, for example "12/" followed by the getMaxBalls
                // text.
                ballLabel.setText(totalBalls + "/" + cricketData.getMaxBalls());
            }
        });
    }

    @Override
    public void onBackKeyPressed() {
        // Pauses updates and shows the play icon before the base class handles the key.
        updateGame = false;
        pauseButton.setChecked(true);
        super.onBackKeyPressed();

    }

    @Override
    public void onQuitPressed() {
        stopGame();
    }

    @Override
    public void onCancelPressed() {
        // Resumes updates and restores the pause icon.
        updateGame = true;
        pauseButton.setChecked(false);
    }

    @Override
    public void setGameEndData(long key, JsonValue data) {
        Ball ball = gameController.getBall();
        // Each value is encrypted with the supplied key and stored under an "En"-suffixed name.
        // warningDisplay is added as a plain false.
        data.addChild("scoreEn", new JsonValue(encryptValue(ball.getTotalRuns() + "", key)));
        data.addChild("noOfTryToHitEn", new JsonValue(encryptValue(totalHits + "", key)));
        data.addChild("ballFacedEn", new JsonValue(encryptValue(ball.getTotalBalls() + "", key)));
        data.addChild("contestIdEn", new JsonValue(encryptValue(contest.getContestId(), key)));
        data.addChild("secureBallEn", new JsonValue(encryptValue(ball.getSecureBalls(), key)));
        data.addChild("wicketEn", new JsonValue(encryptValue(ball.getTotalWickets() + "", key)));
        data.addChild("warningDisplay", new JsonValue(false));
    }

    @Override
    public String getGameEndDataKey() {
        return "cricketGameEndReqData";
    }

    @Override
    public String getGameRulesKey() {
        return "cricketContestRuleData";
    }
}
