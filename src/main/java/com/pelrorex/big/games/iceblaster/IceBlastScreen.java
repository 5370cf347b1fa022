/*
 * Runs one timed round of an ice-shooting game on top of the shared game-screen base. buildUI
 * stacks the background, a score board, the IceWorld game layer, a timer row and pause/sound
 * buttons. show() then starts a platform countdown whose callbacks update the timer label and
 * finally stop the world. Pointer-0 touches are forwarded to IceWorld. Score, message and result
 * updates are posted to the render thread. The `playing` flag and the play button icon change only
 * when IceWorld reports that a pause or resume took effect. Once the round ends, the total score
 * goes to endContest, and setGameEndData attaches the encrypted totals.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.MainController;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.AssetDimension;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.ui.widgets.GameNewTargetWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;

/**
 * Screen that owns the IceWorld and is called back by it for score changes, try-again and
 * game-over messages.
 */
public class IceBlastScreen extends UIGameScreen {

    /**
     * Button icons, built once in buildUI at one shared size so swapping them never changes the
     * button layout.
     */
    private TextureRegionDrawable pauseDrawable;
    private TextureRegionDrawable playDrawable;
    private TextureRegionDrawable onDrawable;
    private TextureRegionDrawable offDrawable;

    private IceWorld iceWorld;
    /**
     * Only one of these two boards is created, chosen by isGlobalTargetFeatureEnable in buildUI;
     * the other stays null.
     */
    private IceBlasterScoreBoardLotteryOnly scoreBoardLotteryOnly;
    private LeaderBoardTable leaderBoardTable;

    public Image soundButton;
    public Image playButton;
    /**
     * Overwritten from UserProfile in buildUI before either board exists; updateScore reads it to
     * pick the board to update.
     */
    public boolean isGlobalTargetFeatureEnable = true;
    /**
     * True while the round runs; the play button shows the pause icon when true and the play icon
     * when false.
     */
    public boolean playing;
    public boolean soundOn;
    public Table timerTable;
    private UILabel timerLabel;
    private TimeCounter timeCounter;

    /**
     * Milliseconds left in the round, 3 * 60 * 1000 = 180000 by default; each countdown tick
     * writes the latest value here, and pause() reads it to decide whether to show the timer
     * dialog.
     */
    public long remainingTime = 3 * 60 * 1000;



    /**
     * Looks for a contest rule whose contestId equals this contest's id and takes its
     * gameRunningTime as the round length. If several rules match, the last one wins. A matching
     * rule without that key yields 180000. A non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    public IceBlastScreen(MainController controller, GameButtonProperty gameProperty, Contest contest, GameStartData gameStartData) {
        super(controller, gameProperty, contest, gameStartData);
        setName("IceBlastScreen");
        if (UserProfile.getInstance().getIceBlasterContestRuleData().size() > 0) {
            for (JsonValue rule : UserProfile.getInstance().getIceBlasterContestRuleData()) {
                if (contest.getContestId().equals(rule.getString("contestId"))) {
                    remainingTime = Long.parseLong(rule.getString("gameRunningTime", "180000"));
                }
            }
        }
    }

    /**
     * Starts the round as soon as the screen is shown. startGame uses iceWorld, playButton and
     * timerLabel, so buildUI must already have created them.
     */
    @Override
    public void show() {
        super.show();
        // Keeps the display awake for the whole round.
        platformController.startKeepingScreenOn();
        startGame();
        platformController.setFilterOnObscured(22);
        platformController.systemAnimationSettings(true);

    }

    private boolean isValid() {
        new Json().setIgnoreUnknownFields(true);
        IceAssets assets = new IceAssets(gameStartData.getConstants());
        IceAssets assets2 = new IceAssets();
        assets2.setCube(new AssetDimension(gameAssets.findRegion("ball_bg")));
        assets2.setBrokeCube(new AssetDimension(gameAssets.findRegion("ball_break_bg")));
        assets2.setBullet(new AssetDimension(gameAssets.findRegion("bullet")));
        assets2.setGun(new AssetDimension(gameAssets.findRegion("tank")));
        assets2.setShield(new AssetDimension(gameAssets.findRegion("shield")));
        assets2.setGem(new AssetDimension(gameAssets.findRegion("blue_gem")));
        assets2.setDiamond(new AssetDimension(gameAssets.findRegion("pink_gem")));

        return assets.equals(assets2);
    }

    /**
     * Builds the layers in add order: full-screen background, score board, game world, timer row,
     * then the button column.
     */
    @Override
    public void buildUI() {
        Table table = new Table();
        table.add(new Image(gameAssets.findRegion("ice_bg"))).width(width).height(height);
        addLayer(table);

        // Created before the score board, but added as a layer only after it.
        iceWorld = new IceWorld(this);

        Table scoreTable = new Table();
        scoreTable.top();
        isGlobalTargetFeatureEnable = UserProfile.getInstance().isGlobalTargetFunctionalityEnabled();
        if (isGlobalTargetFeatureEnable) {
            leaderBoardTable = new LeaderBoardTable();
            scoreTable.add(leaderBoardTable).width(leaderBoardTable.width).height(leaderBoardTable.height);
        } else {
            scoreBoardLotteryOnly =   new IceBlasterScoreBoardLotteryOnly(this, contest, gameAssets);
            scoreTable.add(scoreBoardLotteryOnly).width(scoreBoardLotteryOnly.width).height(scoreBoardLotteryOnly.height);

        }
        addLayer(scoreTable);

        addLayer(iceWorld);

        Table buttonsTable = new Table();

        buttonsTable.bottom().right();

        final TextureRegion pauseRegion = gameAssets.findRegion("btn_pause");
        final TextureRegion playRegion = gameAssets.findRegion("btn_play");
        final TextureRegion offRegion = gameAssets.findRegion("btn_soundoff");
        final TextureRegion onRegion = gameAssets.findRegion("btn_soundon");

        // Buttons are 10% of the screen width, with height kept to the pause icon's aspect ratio.
        // For example, a 720-wide screen and a 100x120 region give 72 x 86.4.
        float buttonWidth = 0.1f * width;
        float buttonHeight = buttonWidth * pauseRegion.getRegionHeight() / pauseRegion.getRegionWidth();

        pauseDrawable = DrawableUtils.getDrawable(pauseRegion, buttonWidth, buttonHeight);
        playDrawable = DrawableUtils.getDrawable(playRegion, buttonWidth, buttonHeight);
        offDrawable = DrawableUtils.getDrawable(offRegion, buttonWidth, buttonHeight);
        onDrawable = DrawableUtils.getDrawable(onRegion, buttonWidth, buttonHeight);

        // Starts false, so the button first shows the pause icon (the false branch); startGame
        // later sets playing to true and sets the same icon again.
        playing = false;
        soundOn = GamePreferences.getInstance().isGameSoundEnabled();

        playButton = new Image(playing ? playDrawable : pauseDrawable);
        soundButton = new Image(soundOn ? onDrawable : offDrawable);
        playButton.setTouchable(Touchable.enabled);
        soundButton.setTouchable(Touchable.enabled);
        // Only marks the event handled; the toggling is done by the second listener below.
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
            }
        });
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Pausing goes through the screen's pause(), so it also shows the timer dialog;
                // resuming goes through changePauseStateToResume.
                if (playing)
                    pause();
                else
                    changePauseStateToResume();
            }
        });
        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Flips the sound state, swaps the icon, starts or pauses the world's music, and
                // saves the choice to preferences so the next round starts with it.
                soundOn = !soundOn;
                soundButton.setDrawable(soundOn ? onDrawable : offDrawable);
                if (soundOn) {
                    iceWorld.playMusic();
                    preferences.setGameSoundEnabled(true);
                } else {
                    iceWorld.pauseMusic();
                    preferences.setGameSoundEnabled(false);
                }

            }
        });



        buttonsTable.add(playButton).width(buttonWidth).height(buttonHeight).padBottom(density * 4).row();
        buttonsTable.add(soundButton).width(buttonWidth).height(buttonHeight).padBottom(density * 4).row();


        timerTable = new Table();
        timerTable.top().left();
        timerTable.pad(density * 4);

        // The timer icon's height equals the cap height of this 13-point bold font, and its width
        // keeps the icon's aspect ratio; these locals shadow the screen's width and height fields.
        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.BOLD, 13.0f, Color.valueOf("FFFFFF"));
        TextureRegion timerTex = gameAssets.findRegion("icon_timer");
        float height = style.fontStyle.getCapHeight();
        float width = timerTex.getRegionWidth() * height / timerTex.getRegionHeight();

        timerTable.add(new Image(timerTex)).width(width).height(height).padRight(density * 2);
        // Shows the starting remainingTime before the first tick arrives.
        timerTable.add(timerLabel = new UILabel(GameUtils.formatTime(remainingTime, ":", false), style));
        timerTable.padTop(density * 5).padLeft(density * 5);

        addLayer(timerTable);
        addLayer(buttonsTable);
    }

    /**
     * May be called off the render thread, so the board update is posted there. The leaderboard
     * takes (score, gems, diamonds), which is a different order from this method's parameters.
     */
    public void updateScore(int gemsCount, int score, int spareCount, int diamondCount) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (isGlobalTargetFeatureEnable) {
                    leaderBoardTable.updateScore(score, gemsCount, diamondCount);
                } else {
                    scoreBoardLotteryOnly.updateScore(score,gemsCount, diamondCount);
                }
            }
        });
    }


    /**
     * Creates the countdown from the current remainingTime with a 1000 ms step, then marks the
     * round as playing and starts the world.
     */
    private void startGame() {

        TimeCounterListener timeCounterListener = new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stored on the callback thread; the label and dialog text are changed only inside
                // the posted runnable on the render thread.
                remainingTime = millisUntilFinished;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        final String formattedTime = GameUtils.formatTime(millisUntilFinished, ":", false);
                        timerLabel.setText(formattedTime);
                        // While the pause/timer dialog is open, it shows the same countdown text
                        // as the label.
                        if (iceWorld.timerDialog != null) {
                            iceWorld.timerDialog.setTimerText(formattedTime);
                        }

                    }
                });
            }

            @Override
            public void onFinish() {
                // Clearing the reference first makes a later cancelTimer() do nothing for the
                // finished counter.
                timeCounter = null;
                iceWorld.stopGame(true);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Forces the final text, because no tick is guaranteed to report exactly
                        // zero.
                        timerLabel.setText("00M:00S");
                    }
                });
            }
        };
        timeCounter = platformController.getTimeCounter(remainingTime, 1000, timeCounterListener);

        playing = true;
        iceWorld.startGame();
        playButton.setDrawable(pauseDrawable);
    }
    /**
     * Stops the countdown if one is running; it is safe to call after the timer has finished,
     * because onFinish clears the reference.
     */
    public void cancelTimer(){
        if (timeCounter != null)
            timeCounter.cancel();
    }

    /**
     * Pauses the world before the base back-key handling runs. The flag and icon are flipped only
     * when IceWorld confirms that the pause happened.
     */
    @Override
    public void onBackKeyPressed() {
        if (iceWorld.pause()) {
            playing = !playing;
            playButton.setDrawable(playing ? pauseDrawable : playDrawable);
        }
        super.onBackKeyPressed();
    }


    /**
     * Resumes through IceWorld and flips the flag and icon only if IceWorld confirms it; used by
     * the play button and by cancelling the quit dialog.
     */
    public void changePauseStateToResume() {
        if (iceWorld.resume()) {
            playing = !playing;
            playButton.setDrawable(playing ? pauseDrawable : playDrawable);
        }
    }

    /**
     * Pauses the round when the app loses focus or the pause button is pressed. It then opens the
     * timer dialog unless one is already open or no time is left.
     */
    @Override
    public void pause() {
        super.pause();
        if (iceWorld.pause()) {
            playing = !playing;
            playButton.setDrawable(playing ? pauseDrawable : playDrawable);
        }
        if (iceWorld.timerDialog == null && remainingTime > 0) {
            iceWorld.showTimerDialog();
        }
    }

    /**
     * Only hides the quit dialog; the round stays paused until the player resumes it through the
     * play button or by cancelling.
     */
    @Override
    public void resume() {
        super.resume();

        if (gameQuitDialog != null) {
            gameQuitDialog.hide();
        }
    }

    /**
     * Only the first finger (pointer 0) aims. Returning false leaves the event unhandled for any
     * other input processors.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            iceWorld.touchDown(screenX, screenY);
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Dragging reuses touchDown, so the aim follows the finger while it moves.
        if (pointer == 0) {
            iceWorld.touchDown(screenX, screenY);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            iceWorld.touchUp();
        }
        return false;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public void dispose() {
        iceWorld.dispose();
        super.dispose();
    }



    /**
     * Shows a centred "TRY AGAIN" banner after a failed attempt: it pops from scale 0 to 1 over
     * 0.2 s, waits 0.5 s, resets the world, then removes itself.
     */
    public void showTryAgain() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                MessageTable messageTable = new MessageTable();
                messageTable.bigLabel.setText(getLocalizedString("try_GSIB", "TRY"));
                messageTable.smallLabel.setText(getLocalizedString("again_GSIB", "AGAIN"));

                messageTable.pack();
                messageTable.setX((width - messageTable.getWidth()) / 2);
                messageTable.setY((height - messageTable.getHeight()) / 2);
                // The origin is set to the centre so the scale animation grows from the middle and
                // not from the bottom-left corner.
                messageTable.setOrigin(messageTable.getWidth() / 2, messageTable.getHeight() / 2);
                stage.addActor(messageTable);

                messageTable.addAction(Actions.sequence(
                        Actions.scaleTo(0, 0),
                        Actions.scaleTo(1, 1, 0.2f, Interpolation.elasticOut),
                        Actions.delay(0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                iceWorld.reset();
                            }
                        }),
                        Actions.removeActor()
                ));
            }
        });
    }
    /**
     * Shows a "GAME OVER" banner: it stays invisible for 1 s, grows over 0.5 s, stays 1 s, then
     * ends the contest. The banner is not removed afterwards.
     */
    public void showGameOver(){
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                MessageTable messageTable = new MessageTable();
                messageTable.bigLabel.setText(getLocalizedString("game_GSIB", "GAME"));
                messageTable.smallLabel.setText(getLocalizedString("over_GSIB", "OVER"));

                messageTable.pack();
                messageTable.setX((width - messageTable.getWidth()) / 2);
                messageTable.setY((height - messageTable.getHeight()) / 2);
                messageTable.setOrigin(messageTable.getWidth() / 2, messageTable.getHeight() / 2);
                stage.addActor(messageTable);

                messageTable.addAction(Actions.sequence(
                        Actions.scaleTo(0, 0),
                        Actions.delay(1f),
                        Actions.scaleTo(1, 1, 0.5f, Interpolation.elasticOut),
                        Actions.delay(1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                onGameStopped();
                            }
                        })
                ));
            }
        });
    }

    /**
     * Reports the world's total score to endContest on the render thread.
     */
    public void onGameStopped() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                endContest(iceWorld.getTotalScore(), true);
            }
        });
    }

    /**
     * Quitting from the quit dialog stops the world through the same stopGame(true) path that the
     * timer's end uses.
     */
    @Override
    public void onQuitPressed() {
        iceWorld.stopGame(true);
    }

    /**
     * Cancelling the quit dialog continues the paused round.
     */
    @Override
    public void onCancelPressed() {
       changePauseStateToResume();
    }

    /**
     * Hides the timer dialog before the result dialog takes over.
     */
    @Override
    public void gameResultDialogLoading() {
       iceWorld.hideTimerDialog();
    }

    /**
     * Adds one encrypted field each for score, diamonds, gems and secure hits. Each value is
     * turned into a string and encrypted with the given time. The wicket field always carries an
     * encrypted "0".
     */
    @Override
    public void setGameEndData(long time, JsonValue json) {
        json.addChild("scoreEn", new JsonValue(encryptValue(iceWorld.getTotalScore() + "", time)));
        json.addChild("diamondEn", new JsonValue(encryptValue(iceWorld.getTotalDiamonds() + "", time)));
        json.addChild("jamesEn", new JsonValue(encryptValue(iceWorld.getTotalGems() + "", time)));
        json.addChild("wicketEn", new JsonValue(encryptValue("0", time)));
        json.addChild("secureHitEn", new JsonValue(encryptValue(iceWorld.getSecureHit(), time)));
    }

    @Override
    public String getGameEndDataKey() {
        return "iceBlasterGameEndReqDto";
    }

    @Override
    public String getGameRulesKey() {
        return "iceBlasterContestRuleData";
    }


    /**
     * Score board used when the global-target feature is on. It shows the current target and its
     * reward, plus the score, gems and diamonds. It reads contest targets at indexes 0 to 2, so
     * the contest needs at least three targets.
     */
    private class LeaderBoardTable extends Table {

        /**
         * The next target score and its reward, shown in the target label and the reward box.
         * After a threshold is passed they hold the next target, and the labels pick them up 2.5 s
         * later.
         */
        private int targetLabelValue = 0;
        private int tvDiamondValue=0;
        private float width, height,tvHeight,tvWidth;
        private Table backgroundTable;
        UILabel tvTitle,tvDiamond;
        boolean fireAnimation = false;
        private int currentScore;

        Table targetWidgetTitleTable, tvTable;
        Table targetTable;
        private Stack stack;

        private UILabel scoreLabel, diamondLabel, gemLabel, targetLabel;
         /**
          * One flag per target threshold; each is cleared when its threshold is first reached, so
          * each celebration runs at most once.
          */
         private boolean shot1 =true;
         private boolean shot2 =true;
         private boolean shot3 =true;

        /**
         * Starts with target 0 and its reward. The board is half the screen wide, with height from
         * the frame's aspect ratio.
         */
        public LeaderBoardTable() {
            targetLabelValue = ((int) contest.getTargets().get(0).getScore());
            tvDiamondValue=((int) contest.getTargets().get(0).getReward());

            UILabel.UILabelStyle targetStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.5f, Color.valueOf("#FFE200"));
            targetLabel = new UILabel("" +targetLabelValue,targetStyle);
            targetWidgetTitleTable = new Table();
            tvTable = new Table();

            final TextureRegion backgroundTex = gameAssets.findRegion("frame");
            width = IceBlastScreen.this.width * 0.5f;
            height = width * backgroundTex.getRegionHeight() / backgroundTex.getRegionWidth();
            setBackground(DrawableUtils.getDrawable(backgroundTex, width, height));

            backgroundTable = new Table();
            backgroundTable.top();

            targetTable = new Table();

            // backgroundTable (normal board) and targetTable (new-target announcement) overlap in
            // one Stack; updateNewTarget switches their visibility.
            stack = new Stack();
            stack.add(backgroundTable);
            stack.add(targetTable);

            add(stack).expand().fill();

            WidgetTitle(false);
            tvWidgets();
            backgroundTable.add(targetWidgetTitleTable).colspan(2).padTop(height * 0.03f).padLeft(width * 0.1f).padRight(width * 0.1f);
            backgroundTable.row();
            backgroundTable.add(tvTable).width(tvWidth).height(tvHeight).padLeft(width * 0.12f).padRight(width * 0.03f).expandY().padBottom(tvHeight * 0.2f);

            Table scoreTable = new Table();
            scoreTable.left();
            Table scoreTitleTable = new Table();
            final UILabel.UILabelStyle labelStyle ;
            final UILabel.UILabelStyle scoreStyle ;
            // Portuguese text gets smaller fonts, likely so the longer labels fit the frame.
            if(GamePreferences.getInstance().getUserLang().equals("pt")){
                labelStyle = FontAssets.labelStyle(FontType.LIGHT, 11f, Color.valueOf("ffffff"));
                scoreStyle = FontAssets.labelStyle(FontType.BOLD, 12f, Color.valueOf("FFE200"));


            }else{
                labelStyle = FontAssets.labelStyle(FontType.LIGHT, 14f, Color.valueOf("ffffff"));
                scoreStyle = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("FFE200"));

            }
            scoreTitleTable.add(new UILabel(getLocalizedString("scoreMonitorScore_GSIB", "Score") + " : ", labelStyle));
            scoreLabel = new UILabel("0", scoreStyle);
            scoreTitleTable.add(scoreLabel);
            scoreTable.add(scoreTitleTable).padLeft(width * 0.01f).expandX().align(Align.left).row();

            Table gemsAndDiamondTable = new Table();

            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 16, Color.valueOf("#FFFFFF"));

            final TextureRegion gemTex = gameAssets.findRegion("blue_gem");
            final TextureRegion diamondTex = gameAssets.findRegion("pink_gem");

            // Gem and diamond icons are as tall as one line of the 16-point count font, with
            // widths from their aspect ratios.
            final float gemTexHeight = style.fontStyle.getLineHeight();
            final float gemTexWidth = DrawableUtils.getWidth(gemTex, gemTexHeight);
            final float diamondTexHeight = style.fontStyle.getLineHeight();
            final float diamondTexWidth = DrawableUtils.getWidth(diamondTex, diamondTexHeight);

            Table diamondTable = new Table();
            diamondTable.add(new Image(diamondTex)).width(diamondTexWidth).height(diamondTexHeight);
            diamondLabel = new UILabel("0", style);
            diamondTable.add(diamondLabel);

            Table gemTable = new Table();
            gemTable.add(new Image(gemTex)).width(gemTexWidth).height(gemTexHeight).padRight(gemTexWidth * 0.01f);
            gemLabel = new UILabel("0", style);
            gemTable.add(gemLabel);

            gemsAndDiamondTable.add(diamondTable);
            gemsAndDiamondTable.add(gemTable);

            scoreTable.add(gemsAndDiamondTable).padTop(width * 0.01f).expandX().align(Align.left);

            backgroundTable.add(scoreTable).width(tvWidth*1.5f).height(tvHeight).expand().align(Align.left).padBottom(tvHeight*0.17f);

        }

        /**
         * Rebuilds the reward box ("Next Reward", reward value and diamond icon) in place. It sets
         * tvWidth and tvHeight, which the constructor uses to size the box and the score column,
         * so it must run before those cells are added.
         */
        public void tvWidgets(){
            if (tvTable !=null)
                tvTable.clear();
            final TextureRegion backgroundTex = UIAssets.getInstance().findRegion("transparent_box");
            // The box is 30% of the board width, with height from the transparent_box aspect
            // ratio.
            tvWidth = width*0.3f;
            tvHeight = DrawableUtils.getHeight(backgroundTex,tvWidth);

            if(GamePreferences.getInstance().getUserLang().equals("pt")){
                final UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 8f, Color.valueOf("#ffffff"));
                tvTitle =  new UILabel("     "+TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSIB", "Next Reward"), labelStyle);
            }else{
                final UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 8f, Color.valueOf("#ffffff"));
                tvTitle =  new UILabel(getLocalizedString("scoreMonitorNextReward_GSIB", "Next Reward"), labelStyle);
            }
            tvTable.add(tvTitle).colspan(2).padBottom(tvHeight * 0.02f);
            tvTable.row();

            Table diamondTable = new Table();
            final UILabel.UILabelStyle diamondTextStyle = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("#ffffff"));

            diamondTable.add(tvDiamond = new UILabel(tvDiamondValue+" ", diamondTextStyle));

            final TextureRegion diamonTex = UIAssets.getInstance().findRegion("img_diamond");
            // The diamond icon is 1.2 times the cap height of the reward text. The negative left
            // pad pulls it toward the number, and the whole table is shifted right by the same
            // amount.
            final float texHeight = (diamondTextStyle.fontStyle.getCapHeight() * 1.2f);
            final float texWidth = DrawableUtils.getWidth(diamonTex, texHeight);

            diamondTable.add(new Image(diamonTex)).width(texWidth).height(texHeight).padLeft(- diamondTextStyle.fontStyle.getCapHeight()*0.2f);
            tvTable.add(diamondTable).padLeft(diamondTextStyle.fontStyle.getCapHeight()*0.2f);
            tvTable.setBackground(DrawableUtils.getDrawable(backgroundTex, tvWidth, tvHeight));
        }

        /**
         * Fills the title row either with a congratulation (fromShot true) or with "Target:
         * value". The congratulation row takes the target label's line height so the row keeps the
         * same height when the content swaps.
         */
        public void WidgetTitle(boolean fromShot){
            targetWidgetTitleTable.clear();
            if(fromShot){
                final UILabel.UILabelStyle styletarget = FontAssets.labelStyle(FontType.MEDIUM, 9f, Color.valueOf("#FFE200"));
                 UILabel shot = new UILabel(getLocalizedString("scoreMonitorCongratulations_GSIB", "Congratulations"), styletarget);
                  shot.setAlignment(Align.center);
                  targetWidgetTitleTable.add(shot).height(targetLabel.getStyle().fontStyle.getLineHeight()).padTop( styletarget.fontStyle.getLineHeight() * 0.05f);
            }else{
                final UILabel.UILabelStyle styletarget = FontAssets.labelStyle(FontType.REGULAR, 9.5f, Color.valueOf("#ffffff"));
                targetWidgetTitleTable.add(new UILabel(getLocalizedString("scoreMonitorTarget_GSIB", "Target")+ ": ", styletarget)).align(Align.left);
                 targetWidgetTitleTable.add(targetLabel).align(Align.right);
             }
        }

        /**
         * Checks thresholds in order, and only the first one not yet reached fires per call. For
         * example, with targets 100/200/300 and a jump to 250, the first call fires target 0 and
         * sets the next target to 200; the following call fires target 1 and sets it to 300. Past
         * the last threshold, the values stay at target 2. The counts are written on every call.
         */
        public void updateScore(int score, int credits, int diamond) {
            // Stored before changeTvState runs, because that method and its delayed action read
            // currentScore.
            this.currentScore=score;

            if(shot1 && score >=contest.getTargets().get(0).getScore()){
                targetLabelValue =(int) contest.getTargets().get(1).getScore();
                tvDiamondValue=(int) contest.getTargets().get(1).getReward();
                fireAnimation =true;
                shot1=false;
                changeTvState();
            }else if (shot2 && score >=contest.getTargets().get(1).getScore()){
                targetLabelValue =(int) contest.getTargets().get(2).getScore();
                tvDiamondValue=(int) contest.getTargets().get(2).getReward();
                fireAnimation =true;
                shot2=false;

                changeTvState();
            }else if(shot3 && score >=contest.getTargets().get(2).getScore()){
                targetLabelValue =(int) contest.getTargets().get(2).getScore();
                tvDiamondValue= (int) contest.getTargets().get(2).getReward();
                fireAnimation =true;
                shot3=false;

                changeTvState();
            }
            diamondLabel.setText(diamond + "");
            gemLabel.setText(credits + "");
            scoreLabel.setText("" + score);
        }

        /**
         * Celebrates a reached target with a confetti burst from the centre of the reward box and
         * a "You Won" and congratulation title. After 2.5 s it shows the new target and reward. It
         * also asks the server for a global target based on the current score.
         */
        private void changeTvState(){
            Confetti.ConfettiConfig confettiConfig = new Confetti.DefaultConfettiConfig();
            confettiConfig.minStart.set(0.5f, 0.5f);
            confettiConfig.maxStart.set(0.5f, 0.5f);
            confettiConfig.angle = 0f;
            // A 360-degree cone with slight downward gravity spreads the burst in every direction
            // before it falls.
            confettiConfig.cone = 360f;
            confettiConfig.gravity.set(0f, -2f);
            confettiConfig.particleMinVelocity = 2f;
            confettiConfig.particleMaxVelocity = 5f;
            confettiConfig.emitDuration = 0.3f;
            confettiConfig.particleMinWidth = 0.07f;
            confettiConfig.particleMaxWidth = 0.12f;
            confettiConfig.particleMinHeight = 0.03f;
            confettiConfig.particleMaxHeight = 0.17f;
            confettiConfig.emitCount =1;
            ConfettiWidget confettiWidget = new ConfettiWidget(confettiConfig);
            confettiWidget.setPosition(tvTable.getWidth() / 2, tvTable.getHeight() / 2);
            confettiWidget.setTransform(true);
            tvTable.addActor(confettiWidget);

            tvTitle.setText(getLocalizedString("scoreMonitorYouWon_GSIB", "You Won"));

            WidgetTitle(true);

            addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(()->{
                targetLabel.setText(targetLabelValue);
                tvDiamond.setText(tvDiamondValue+" ");
                // Once the score reaches the last target, "You Won" and the congratulation stay;
                // otherwise the normal "Next Reward" and "Target" titles come back.
                if(currentScore >= contest.getTargets().get(2).getScore()){
                    tvTitle.setText(getLocalizedString("scoreMonitorYouWon_GSIB", "You Won"));
                }else{
                    if(GamePreferences.getInstance().getUserLang().equals("pt")){
                        tvTitle.setText("     "+getLocalizedString("scoreMonitorNextReward_GSIB", "Next Reward"));
                    }else{
                        tvTitle.setText(getLocalizedString("scoreMonitorNextReward_GSIB", "Next Reward"));
                    }
                    WidgetTitle(false);
                }
            }))));

            getTargetRequest(currentScore);
        }

        /**
         * Sends the score, game type and contest id. On success, a global reward is shown 2.5 s
         * later. Error and failure responses are ignored, so the board simply keeps its normal
         * content.
         */
        private void getTargetRequest(int score){
            APIController.instance(controller).getGameWiseTarget(score, property.getGameType(),contest.getContestId(), new ApiListener<String>() {
                @Override
                public void onSuccess(String response) {
                    GameTargetDTO gameTargetDTO = new GameTargetDTO(response);

                    if (gameTargetDTO.isGlobalReward()) {
                        stage.addAction(Actions.sequence(Actions.delay(2.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                updateNewTarget(gameTargetDTO);
                            }
                        })));
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                }

                @Override
                public void onFail(String reason) {
                }
            });
        }

        /**
         * Hides the normal board and shows the new-target widget in targetTable. When the widget's
         * own animation ends, it waits 2.5 s, then shows the board again and hides the
         * announcement.
         */
        public void updateNewTarget(GameTargetDTO gameTargetDTO) {

            targetTable.clear();
            backgroundTable.setVisible(false);

            final GameNewTargetWidget targetTitle = new GameNewTargetWidget(IceBlastScreen.this, gameTargetDTO, width * 2, property.getGameType()) {
                    @Override
                    public void callAfterAnimation() {
                        super.callAfterAnimation();
                        addAction(Actions.sequence(
                                    Actions.delay(2.5f, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            backgroundTable.setVisible(true);
                                            targetTable.setVisible(false);

                                        }
                                    }))));

                        }
                    };
            // The widget is built at twice the board width and drawn at 0.45 scale. A scaled
            // transform does not change the widget's layout size, so the cell size is multiplied
            // by 0.45 by hand.
            targetTitle.setTransform(true);
            targetTitle.setScale(0.45f);
            final UILabel.UILabelStyle titleTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 9f, Color.valueOf("#FFE200"));
            final UILabel idleTextLabel = new UILabel(getLocalizedString("youHaveEarned_TM","You've Earned"), titleTextStyle);
            idleTextLabel.setAlignment(Align.center);
            targetTable.add(idleTextLabel).height(targetLabel.getStyle().fontStyle.getLineHeight()).padTop( titleTextStyle.fontStyle.getLineHeight() * 0.05f).padTop(height * 0.03f);
            targetTable.row();
            targetTable.add(targetTitle).width(targetTitle.getWidth() * 0.45f).height(targetTitle.getHeight() * 0.45f).expandY().padBottom(tvHeight * 0.1f).padLeft(tvHeight * 0.05f);
            targetTable.setVisible(true);

        }

    }

    /**
     * Centred banner with a large and a small line, used by showTryAgain and showGameOver; callers
     * fill both labels after building it.
     */
    private class MessageTable extends Table {
        private UILabel bigLabel, smallLabel;
        private float width, height;

        public MessageTable() {
            // Transform must be on so the scaleTo actions in the callers actually scale what is
            // drawn.
            setTransform(true);

            final TextureRegion backgroundTex = gameAssets.findRegion("frame_message");

            // The banner is 40% of the screen width, with height from the frame_message aspect
            // ratio; setSize below fixes the table at that size.
            width = 0.4f * IceBlastScreen.this.width;
            height = width * backgroundTex.getRegionHeight() / backgroundTex.getRegionWidth();

            NinePatch patch = new NinePatch(gameAssets.findRegion("screen"), 4, 4, 4, 4);
            NinePatchDrawable messageDrawable = new NinePatchDrawable(patch);

            Table messageTable = new Table();
            Table labelTable = new Table();

            UILabel.UILabelStyle smallStyle = FontAssets.labelStyle(FontType.BOLD, 12);
            UILabel.UILabelStyle bigStyle = FontAssets.labelStyle(FontType.BOLD, 18);

            bigLabel = new UILabel("", bigStyle);
            labelTable.add(bigLabel).row();

            smallLabel = new UILabel("", smallStyle);
            labelTable.add(smallLabel).row();

            labelTable.setBackground(DrawableUtils.getDrawable(backgroundTex, width, height));

            messageTable.add(labelTable).pad(0.02f * width).expand().fill();

            Stack stack = new Stack();
            stack.add(messageTable);

            add(stack).width(width).height(height);

            setSize(width, height);
        }
    }

}
