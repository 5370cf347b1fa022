/*
 * Runs the egg-toss game screen: an EggTossWorld layer keeps score and item counts, and this class
 * lays HUD layers over it, drives a countdown and reports results. The constructor picks the run
 * time from the contest's rules, buildUI creates the world before the counters that read it, and
 * show starts the countdown and the world's game. The timer finishing, used lives reaching the
 * limit and the quit action each call the world's stopGame. onGameStopped cancels the countdown
 * and ends the contest with the world's score, and setGameEndData adds encrypted counters to the
 * end request. Stage changes made from callbacks are queued with Gdx.app.postRunnable so they run
 * on the render thread.
 */
package com.pelrorex.big.games.eggtoss;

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
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.MainController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.AssetDimension;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.ArrayList;
import java.util.List;

public class EggTossScreen extends UIGameScreen {
    private TextureRegionDrawable onDrawable;
    private TextureRegionDrawable offDrawable;
    private TextureRegionDrawable playDrawable;
    private TextureRegionDrawable pauseDrawable;
    private Image soundButton;
    private Image playButton;
    private UILabel timerLabel;

    public Table basketIconTable;
    public Table diamondIconTable;
    public Table gemIconTable;

    public UILabel basketCountLabel;
    public UILabel diamondCountLabel;
    public UILabel gemCountLabel;

    /**
     * False until startTimer sets it. After that the play button flips it only when the world's
     * pause or resume returns true, so it matches what the world accepted, and the button shows
     * the pause icon while it is true.
     */
    public boolean playing;
    public LifeTable lifeTable;

    /**
     * Seeded from stored preferences in buildUI and flipped by the sound button, which also writes
     * the new value back through setGameSoundEnabled.
     */
    public boolean soundOn;

    //leaderboardTable
    private LeaderboardTable leaderboardTable;

    private EggTossWorld eggTossWorld;

    private TimeCounter timeCounter;

    /**
     * Replaced in the constructor by the contest's gameRunningTime when a matching rule exists. It
     * is read once when the countdown starts and is not decremented by ticks.
     */
    private long remainingTime = 180 * 1000; //in milliseconds

    EggTossScoreBoard eggTossScoreBoard;
    EggTossScoreBoardLotteryOnly eggTossScoreBoardLotteryOnly;

    public EggTossScreen(MainController mainController, GameButtonProperty gameButtonProperty, Contest contest, GameStartData gameStartData) {
        super(mainController, gameButtonProperty, contest, gameStartData);
        setName("EggTossScreen");
        pointsStyle = FontAssets.fontStyle(FontType.REGULAR, 20);

        // Every rule entry is scanned, so when several share this contestId the last one wins. A
        // missing gameRunningTime falls back to 180000 ms, but a non-numeric one makes
        // Long.parseLong throw NumberFormatException and aborts construction.
        if(UserProfile.getInstance().getEggTossContestRuleData().size() > 0) {
            for (JsonValue value : UserProfile.getInstance().getEggTossContestRuleData()) {
                if (contest.getContestId().equals(value.getString("contestId"))) {
                    remainingTime = Long.parseLong(value.getString("gameRunningTime", "180000"));
                }
            }
        }
    }

    @Override
    public void buildUI() {
        // At most one score board is added: the global-target board when that feature is on,
        // otherwise the lottery-only board, and that one only for a positive lottery score. Either
        // board is 41% of screen width at x = width - 0.425*width, a 1.5% right margin; a 1000 px
        // screen gives x = 575. Both are pinned to the top edge.
        if(userProfile.isGlobalTargetFunctionalityEnabled()) {
            eggTossScoreBoard = new EggTossScoreBoard(this, width * 0.41f);
            eggTossScoreBoard.setPosition(width - (width * 0.425f), height - eggTossScoreBoard.height);
            stage.addActor(eggTossScoreBoard);
        } else {
            if(contest.getLotteryScore() > 0) {
                eggTossScoreBoardLotteryOnly = new EggTossScoreBoardLotteryOnly(this, width * 0.41f);
                eggTossScoreBoardLotteryOnly.setPosition(width - (width * 0.425f), height - eggTossScoreBoardLotteryOnly.height);
                stage.addActor(eggTossScoreBoardLotteryOnly);
            }
        }

        // The world must exist before the score stacks below, because they read its basket,
        // diamond and gem counts for their first text.
        eggTossWorld = new EggTossWorld(this);
        addLayer(eggTossWorld);

        Table basketCountTable = new Table();
        basketCountTable.left().bottom();

        ScoreStack scoreStack = new ScoreStack(gameAssets.findRegion("basket"), FontAssets.fontStyle(FontType.BOLD, 17), 1.3f);
        basketCountLabel = scoreStack.label;
        basketCountLabel.setText(eggTossWorld.getBasketCount());
        basketIconTable = scoreStack.iconTable;

        // The diamond counter uses the goldstar region and the gem counter uses silverstar, the
        // same pairing isValid checks.
        ScoreStack diamondStack = new ScoreStack(gameAssets.findRegion("goldstar"), FontAssets.fontStyle(FontType.BOLD, 16), 1.8f);
        diamondCountLabel = diamondStack.label;
        diamondIconTable = diamondStack.iconTable;
        diamondCountLabel.setText(eggTossWorld.getDiamondCount());

        ScoreStack gemStack = new ScoreStack(gameAssets.findRegion("silverstar"), FontAssets.fontStyle(FontType.BOLD, 16), 1.8f);
        gemCountLabel = gemStack.label;
        gemIconTable = gemStack.iconTable;
        gemCountLabel.setText(eggTossWorld.getGemCount());

        basketCountTable.add(scoreStack).row();
        basketCountTable.add(diamondStack).row();
        basketCountTable.add(gemStack).row();

        addLayer(basketCountTable);

        //add time counter
        Table stopWatchTable = new Table();
        stopWatchTable.right().bottom();

        Table timeTable = new Table();
        TextureRegion bg = gameAssets.findRegion("bg_box");
        UILabel.UILabelStyle uiLabelStyle = FontAssets.labelStyle(FontType.BOLD, 16, Color.valueOf("ffffff"));
        TextureRegion regionStopWatch = gameAssets.findRegion("icon_timer");

        // These locals shadow the screen's width and height fields for the rest of buildUI, which
        // is why buttonSize below uses this.width. The timer icon takes the label's cap height and
        // keeps its aspect; a cap of 12 on a 40x50 region gives a width of 9.6.
        float height = uiLabelStyle.fontStyle.getCapHeight();
        float width = regionStopWatch.getRegionWidth() * height / regionStopWatch.getRegionHeight();

        timeTable.add(new Image(regionStopWatch)).width(width).height(height).padRight(width * .5f);
        timeTable.add(timerLabel = new UILabel(GameUtils.formatTime(remainingTime, ":", false), uiLabelStyle));

        // The box is 1.2 cap heights tall, with its width taken from the bg_box aspect. The
        // nine-patch keeps 12 px left and right and 10 px top and bottom unstretched, and the min
        // sizes stop the box shrinking below this size.
        height = height * 1.2f;
        width = bg.getRegionWidth() * height / bg.getRegionHeight();
        NinePatchDrawable drawable = new NinePatchDrawable(new NinePatch(bg, 12, 12, 10, 10));
        drawable.setMinWidth(width);
        drawable.setMinHeight(height);
        timeTable.setBackground(drawable);

        stopWatchTable.add(timeTable).colspan(2).row();

        lifeTable = new LifeTable();
        stopWatchTable.add(lifeTable).colspan(2).row();


        playing = false;
        soundOn = GamePreferences.getInstance().isGameSoundEnabled();

        // Square buttons, each 10% of the real screen width, with a tenth of that as the gap on
        // each inner side.
        float buttonSize = this.width * 0.1f;

        playDrawable = DrawableUtils.getDrawable(gameAssets.findRegion("btn_play"), buttonSize, buttonSize);
        pauseDrawable = DrawableUtils.getDrawable(gameAssets.findRegion("btn_pause"), buttonSize, buttonSize);
        offDrawable = DrawableUtils.getDrawable(gameAssets.findRegion("btn_soundoff"), buttonSize, buttonSize);
        onDrawable = DrawableUtils.getDrawable(gameAssets.findRegion("btn_soundon"), buttonSize, buttonSize);

        playButton = new Image(playing ? pauseDrawable : playDrawable);
        soundButton = new Image(soundOn ? onDrawable : offDrawable);

        playButton.setTouchable(Touchable.enabled);
        soundButton.setTouchable(Touchable.enabled);

        stopWatchTable.add(playButton).width(buttonSize).padRight(buttonSize * .1f);
        stopWatchTable.add(soundButton).width(buttonSize).padLeft(buttonSize * .1f);

        // The flag and icon change only if the world reports that the pause or resume took effect.
        // A false return leaves both as they were.
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(playing) {
                    if (eggTossWorld.pause()) {
                        playing = !playing;
                        playButton.setDrawable(playing ? pauseDrawable : playDrawable);
                    }
                } else {
                    if (eggTossWorld.resume()) {
                        playing = !playing;
                        playButton.setDrawable(playing ? pauseDrawable : playDrawable);
                    }
                }
            }
        });

        // Sound state flips on every click. The world's music is started or paused to match, and
        // the choice is stored in preferences.
        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundOn = !soundOn;

                soundButton.setDrawable(soundOn ? onDrawable : offDrawable);
                if(soundOn) {
                    eggTossWorld.playMusic();
                    preferences.setGameSoundEnabled(true);
                } else {
                    eggTossWorld.pauseMusic();
                    preferences.setGameSoundEnabled(false);
                }
            }
        });

        addLayer(stopWatchTable);

        //leaderboard
        leaderboardTable = new LeaderboardTable();

        addLayer(leaderboardTable);
    }

    /**
     * Work is queued with postRunnable so the stage is touched on the render thread, whatever
     * thread calls this. color is a hex string for Color.valueOf. The label is centred on x, rises
     * 5% of the screen height over 0.5 s, then runs a 0.1 s fade-in and removes itself.
     */
    public void showPointsAnimation(String points, String color, float x, float y) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                UILabel.UILabelStyle uiLabelStyle = new UILabel.UILabelStyle(pointsStyle, Color.valueOf(color));
                UILabel scoreLabel = new UILabel(points, uiLabelStyle);
                scoreLabel.pack();
                scoreLabel.setPosition(x - scoreLabel.getWidth() / 2f, y);
                stage.addActor(scoreLabel);
                scoreLabel.addAction(Actions.sequence(
                        Actions.moveBy(0f, height * .05f, .5f),
                        Actions.fadeIn(.1f),
                        Actions.removeActor()
                ));
            }
        });
    }

    public void showTryAgain() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Table table;
                // For Portuguese the text gets six leading spaces, and the box is placed at 40%
                // rather than 50% of the free horizontal space. A 1000 px screen and a 400 px box
                // give x = 240 instead of 300.
                if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                    table = getMessageTable("      " + getLocalizedString("tryAgain_GSE", "Try Again!"));

                } else {
                    table = getMessageTable(getLocalizedString("tryAgain_GSE", "Try Again!"));
                }
                table.pack();
                float width = table.getWidth();
                float height = table.getHeight();
                // The centred origin makes the scale actions grow and shrink the box about its
                // middle. getMessageTable turns transform on so that scale is drawn.
                table.setOrigin(width / 2f, height / 2f);

                table.setPosition((GamePreferences.getInstance().getUserLang().equals("pt"))?(EggTossScreen.this.width - width) * .4f : (EggTossScreen.this.width - width) * .5f, (EggTossScreen.this.height - height) * .5f);
                stage.addActor(table);
                // Pops in over 0.2 s, holds for 0.5 s, shrinks over 0.2 s and then removes itself,
                // about 0.9 s in all.
                table.addAction(Actions.sequence(
                        Actions.scaleTo(0, 0),
                        Actions.scaleTo(1, 1, 0.2f, Interpolation.circleOut),
                        Actions.delay(.5f),
                        Actions.scaleTo(0, 0, 0.2f, Interpolation.circleIn),
                        Actions.removeActor()
                ));
            }
        });
    }

    public void showGameOver(final String message) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Table table = getMessageTable(message);
                table.pack();
                float width = table.getWidth();
                float height = table.getHeight();
                table.setOrigin(width / 2f, height / 2f);
                table.setPosition((EggTossScreen.this.width - width) * .5f, (EggTossScreen.this.height - height) * .5f);
                stage.addActor(table);
                // There is no removeActor here, unlike showTryAgain, so the game-over box stays on
                // the stage after its 1 s elastic pop-in.
                table.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 1f, Interpolation.elasticOut)));
            }
        });
    }

    /**
     * lives is the number of used lives. The egg icons update on the render thread, but the limit
     * check runs at once on the calling thread, so stopGame is called before the icons change.
     * Reaching or passing initialValue.getThree() ends the game.
     */
    public void updateUsedLives(final int lives) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                lifeTable.updateLife(lives);
            }
        });

        if(lives >= initialValue.getThree()) {
            eggTossWorld.stopGame(getLocalizedString("gameover_GSE", "Game Over"));
        }
    }

    /**
     * Needs buildUI to have run first, since it uses timerLabel, playButton and eggTossWorld. The
     * counter starts from remainingTime and ticks every 1000 ms, and both callbacks post their
     * work to the render thread. On finish the label is forced to zero and the game is stopped
     * with the game-over text.
     */
    public void startTimer() {
        timeCounter = platformController.getTimeCounter(remainingTime, 1000, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        timerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":", false));
                    }
                });
            }

            @Override
            public void onFinish() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        timerLabel.setText("00M:00S");
                        eggTossWorld.stopGame(getLocalizedString("gameover_GSE", "Game Over"));
                    }
                });
            }
        });
        // The screen is marked as playing before the world starts, so the next press of the play
        // button pauses.
        playing = true;
        eggTossWorld.startGame();
        playButton.setDrawable(pauseDrawable);
    }

    @Override
    public void show() {
        super.show();
        platformController.startKeepingScreenOn();
        // Each call to show builds a new time counter from remainingTime and starts the world's
        // game again.
        startTimer();
        platformController.setFilterOnObscured(22);
        platformController.systemAnimationSettings(true);
    }

    @Override
    public void pause() {
        super.pause();
        // Backgrounding pauses the world's music, and resume below starts it again.
        eggTossWorld.pauseMusic();
    }

    @Override
    public void resume() {
        super.resume();
        eggTossWorld.playMusic();
        platformController.systemAnimationSettings(false);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    /**
     * Compares the asset constants sent with the game start against dimensions measured from the
     * local atlas regions for both basket halves, the gem, the diamond and the egg. Returns true
     * only when EggAssets.equals accepts the pair.
     */
    private boolean isValid() {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        EggAssets constants = new EggAssets(gameStartData.getConstants());
        EggAssets eggTossConstants = new EggAssets();
        eggTossConstants.setFrontBasket(new AssetDimension(gameAssets.findRegion("basket_front")));
        eggTossConstants.setBackBasket(new AssetDimension(gameAssets.findRegion("basket_back")));
        eggTossConstants.setGem(new AssetDimension(gameAssets.findRegion("silverstar")));
        eggTossConstants.setDiamond(new AssetDimension(gameAssets.findRegion("goldstar")));
        eggTossConstants.setEgg(new AssetDimension(gameAssets.findRegion("egg_fill")));

        return constants.equals(eggTossConstants);
    }

    @Override
    public void onCancelPressed() {

    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Any touch goes to the world, and its result tells the input system whether the event was
        // handled.
        return eggTossWorld.touchDown();
    }

    public void onGameStopped() {
        // timeCounter is only set by startTimer, so this must not run before show. The countdown
        // is cancelled at once, while ending the contest with the world's score waits for the
        // render thread.
        timeCounter.cancel();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                endContest(eggTossWorld.getScore(), true);
            }
        });
    }

    private Table getMessageTable(String text) {
        TextureRegion region = gameAssets.findRegion("bg_life");
        // The box is 40% of screen width, with its height kept to the bg_life aspect. A 1000 px
        // screen and a 300x100 region give a 400 x 133.3 box. Transform is on so that scale
        // actions from callers are drawn.
        float width_ = width * 0.4f;
        float height_ = region.getRegionHeight() * width_ / region.getRegionWidth();
        TextureRegionDrawable drawable = DrawableUtils.getDrawable(region, width_, height_);

        Table messageTable = new Table();
        messageTable.setTransform(true);
        messageTable.setBackground(drawable);
        UILabel.UILabelStyle uiLabelStyle = null;
        // Portuguese text uses a size 17 font instead of 18.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            uiLabelStyle = FontAssets.labelStyle(FontType.BOLD, 17, Color.valueOf("ffffff"));
        } else {
            uiLabelStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("ffffff"));
        }
        messageTable.add(new UILabel(text, uiLabelStyle));
        return messageTable;
    }

    @Override
    public void gameResultDialogLoading() {

    }

    @Override
    public void dispose() {
        // The world is disposed after the superclass teardown.
        super.dispose();
        eggTossWorld.dispose();
    }

    @Override
    public void onQuitPressed() {
        // Quitting ends the run the same way as the timer and the life limit do, through the
        // world's stopGame with the game-over text.
        eggTossWorld.stopGame(getLocalizedString("gameover_GSE", "Game Over"));
    }

    private FontStyle pointsStyle;

    @Override
    public String getGameEndDataKey() {
        return "eggtossGameEndReqDto";
    }

    @Override
    public String getGameRulesKey() {
        return "eggTossContestRuleData";
    }

    @Override
    public void setGameEndData(long randomNumber, JsonValue jsonValue) {
        // Every value is a world counter's decimal string, encrypted with the same randomNumber:
        // score, gem count under jamesEn, diamond count, used lives under wicketEn, and the
        // secure-hit count.
        jsonValue.addChild("scoreEn", new JsonValue(encryptValue(eggTossWorld.getScore()+"", randomNumber)));
        jsonValue.addChild("jamesEn", new JsonValue(encryptValue(eggTossWorld.getGemCount()+"", randomNumber)));
        jsonValue.addChild("diamondEn", new JsonValue(encryptValue(eggTossWorld.getDiamondCount()+"", randomNumber)));
        jsonValue.addChild("wicketEn", new JsonValue(encryptValue(eggTossWorld.getUsedLifeCount()+"", randomNumber)));
        jsonValue.addChild("secureHitEn", new JsonValue(encryptValue(eggTossWorld.getSecureHit()+"", randomNumber)));
    }

    /**
     * An icon in a circle that overlaps the left end of a counter box. The public label and
     * iconTable let the screen update the count and reach the icon.
     */
    private class ScoreStack extends Stack {
        public UILabel label;
        public Table iconTable;
        public ScoreStack(TextureRegion textureRegion, FontStyle fontStyle, float iconScale) {
            Table textTable, iconRootTable;
            TextureRegionDrawable iconDrawable, bgDrawable;
            // lheight is 1.2 line heights and w is the icon's width at that height; the circle is
            // iconScale times the larger of the two. A line height of 20 gives lheight 24, and a
            // 50x40 region gives w 30, so the basket circle is 1.3 * 30 = 39.
            float lheight = fontStyle.getLineHeight();
            lheight = lheight * 1.2f;
            float w = textureRegion.getRegionWidth() * lheight / textureRegion.getRegionHeight();
            float wh = 0;
            if(w > lheight) {
                wh = iconScale * w;
            } else {
                wh = iconScale * lheight;
            }

            UILabel.UILabelStyle uiLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 8);
            uiLabelStyle.fontStyle.setOutlineDistance(.5f);
            uiLabelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));
            uiLabelStyle.fontStyle.setShadow(.5f, .5f);
            uiLabelStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            label = new UILabel("0", uiLabelStyle);
            TextureRegion bgCircle = gameAssets.findRegion("bg_circle");
            TextureRegion bgRegion = gameAssets.findRegion("bg_box");
            // The counter box is 1.2 * lheight tall, with its width taken from the bg_box aspect.
            float h = lheight * 1.2f;
            float bgWidth = bgRegion.getRegionWidth() * h / bgRegion.getRegionHeight();

            bgDrawable = DrawableUtils.getDrawable(bgRegion, bgWidth, h);

            iconDrawable = DrawableUtils.getDrawable(bgCircle, wh, wh);

            textTable = new Table();
            textTable.right();

            Table labelBG = new Table();
            labelBG.setBackground(bgDrawable);
            // Half the circle's diameter is padded twice, inside the box and in front of it, so
            // the digits start clear of the circle the stack draws on top.
            labelBG.padLeft(wh * .5f);
            labelBG.add(label);
            textTable.add(labelBG).padLeft(wh * .5f);

            iconRootTable = new Table();
            iconRootTable.left();

            // Transform together with a centred origin lets scale or rotation actions on iconTable
            // pivot around the circle's centre.
            iconTable = new Table();
            iconTable.setTransform(true);
            iconTable.setBackground(iconDrawable);

            iconTable.add(new Image(textureRegion)).width(w).height(lheight);

            iconTable.setOrigin(wh / 2f, wh / 2f);

            iconRootTable.add(iconTable).width(wh).height(wh);

            // Stack draws its children in the order they were added, so the icon circle sits above
            // the counter box.
            add(textTable);
            add(iconRootTable);
        }
    }

    /**
     * Three egg icons on a bg_life strip that show how many lives are used.
     */
    private class LifeTable extends Table {
        private TextureRegionDrawable blankDrawable, fillDrawable;
        private List<Image> imageList;

        public LifeTable() {
            TextureRegion lifeBG = gameAssets.findRegion("bg_life");
            // The strip is 30% of screen width, and the side padding is 15% of that; on a 1000 px
            // screen the strip is 300 and the padding and egg width are 45.
            float w = width * 0.3f;

            TextureRegionDrawable drawable = DrawableUtils.getDrawable(lifeBG, w, lifeBG.getRegionHeight() * w / lifeBG.getRegionWidth());
            setBackground(drawable);

            float ppad = w * 0.15f;
            this.padLeft(ppad);
            this.padRight(ppad);

            TextureRegion fill = gameAssets.findRegion("egg_fill");
            TextureRegion blank = gameAssets.findRegion("egg_blank");
            // each egg is as wide as the side padding
            float h = fill.getRegionHeight() * ppad / fill.getRegionWidth();

            blankDrawable = DrawableUtils.getDrawable(blank, ppad, h);
            fillDrawable = DrawableUtils.getDrawable(fill, ppad, h);

            imageList = new ArrayList<>();

            for(int i = 0; i < 3; i++) {
                Image image = new Image(fillDrawable);
                // Centred origins make the pulse in updateLife scale each egg about its middle.
                image.setOrigin(ppad / 2f, h / 2f);
                imageList.add(image);
                add(image).width(ppad).height(h).expandX();
            }
        }

        /**
         * Eggs 0 to usedLifeCount-1 turn blank, and only the newest one pulses to 1.2x and back
         * over 0.3 s; a count of 2 blanks eggs 0 and 1 and pulses egg 1. Zero or a negative count
         * changes nothing, counts above 3 blank all eggs with no pulse, and eggs are never
         * refilled.
         */
        public void updateLife(int usedLifeCount) {
            for (int i = 0; i < 3; i++) {
                if (i < usedLifeCount) {
                    if (i == usedLifeCount - 1) {
                        imageList.get(i).addAction(Actions.sequence(
                                Actions.scaleTo(1.2f, 1.2f, .2f, Interpolation.circleOut),
                                Actions.scaleTo(1.0f, 1.0f, .1f, Interpolation.circleIn)
                                )
                        );
                    }
                    imageList.get(i).setDrawable(blankDrawable);
                }
            }
        }
    }

    private class LeaderboardTable extends Table {
        private PlayerStyle playerStyle;

        public LeaderboardTable() {
            this.top();

            playerStyle = new PlayerStyle();

            TextureRegion lefB = gameAssets.findRegion("bg_leaderboard");
            // The right-hand background is a horizontally flipped copy, so the flip leaves the
            // atlas region used for the left side as it is.
            TextureRegion rigB = new TextureRegion(lefB);
            rigB.flip(true, false);
            // Rows are 45% of screen width, with the height kept to the bg_leaderboard aspect.
            playerStyle.width = width * .45f;
            playerStyle.height = playerStyle.width * lefB.getRegionHeight() / lefB.getRegionWidth();
            DrawableUtils.getDrawable(lefB, playerStyle.width, playerStyle.height);
            DrawableUtils.getDrawable(rigB, playerStyle.width, playerStyle.height);
            playerStyle.playingIcon = gameAssets.findRegion("icon_online");
            playerStyle.notPlayingIcon = gameAssets.findRegion("icon_offline");

            playerStyle.bigRankStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("000000"));
            playerStyle.smallRankStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("000000"));
            playerStyle.nameStyle = FontAssets.labelStyle(FontType.BOLD, 10, Color.valueOf("000000"));
            playerStyle.playingStyle = FontAssets.labelStyle(FontType.BOLD, 10, Color.valueOf("00FF00"));
            playerStyle.notPlayingStyle = FontAssets.labelStyle(FontType.BOLD, 10, Color.valueOf("FF341C"));
            playerStyle.scoreStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("FFFFFF"));
            // Score labels draw on a nine-patch of bg_items with fixed 8 px borders on every side.
            playerStyle.scoreStyle.background = new NinePatchDrawable(new NinePatch(gameAssets.findRegion("bg_items"), 8, 8, 8, 8));
        }
    }

    private class PlayerTable extends Table {
        private UILabel nameLabel, scoreLabel, playingLabel;
        private Image playingImage;

        /**
         * Shows the current user's name above a pulsing online icon and a Playing label. The
         * expanding content cell pushes the score label to the right edge.
         */
        public PlayerTable(PlayerStyle playerStyle) {
            Table content = new Table();

            nameLabel = new UILabel(UserProfile.getInstance().getName(), playerStyle.nameStyle);
            content.add(nameLabel).colspan(2).row();

            playingLabel = new UILabel(getLocalizedString("playing_GSE", "Playing"), playerStyle.playingStyle);
            playingImage = new Image(playerStyle.playingIcon);
            // repeat(-1, ...) loops forever: alpha drops to 0.5 and returns to 1, each half taking
            // 0.5 s.
            playingImage.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(.5f, .5f), Actions.alpha(1f, .5f))));
            playingLabel.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(.5f, .5f), Actions.alpha(1f, .5f))));
            // The icon is a square as tall as the playing font's cap height, with 30% of that as
            // the gap before the label.
            float ht = playerStyle.playingStyle.fontStyle.getCapHeight();
            content.add(playingImage).width(ht).height(ht).padRight(ht * .3f);
            content.add(playingLabel);

            this.add(content).expandX();

            scoreLabel = new UILabel("0", playerStyle.scoreStyle);
            this.add(scoreLabel);
        }
    }

    /**
     * Plain holder for the row size, status icons and label styles used by leaderboard rows.
     */
    private class PlayerStyle {
        private float width, height;
        private UILabel.UILabelStyle bigRankStyle, smallRankStyle, nameStyle, playingStyle, notPlayingStyle, scoreStyle;
        private TextureRegion playingIcon, notPlayingIcon;
    }
}
