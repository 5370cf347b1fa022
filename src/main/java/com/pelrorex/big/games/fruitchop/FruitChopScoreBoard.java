/*
 * Builds the fruit chop score board: a background board, a "TV" panel that shows the diamond
 * reward for the next target, a title strip that shows either the target score or a
 * congratulations message, and the live score. The screen calls setScoreLabel with each new score.
 * When the score reaches one of the contest's three targets, the board moves its stored target and
 * reward values to the next target and calls changeTvState. changeTvState plays a short
 * celebration, writes the new values into the labels after a delay, and asks the server for a game
 * target. If the server reports a global reward, a NewTargetWidget temporarily takes the place of
 * the data table.
 */
package com.pelrorex.big.games.fruitchop;

import static com.badlogic.gdx.graphics.Color.valueOf;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.pelrorex.big.fonts.FontType.BOLD;
import static com.pelrorex.big.fonts.FontType.LIGHT;
import static com.pelrorex.big.fonts.FontType.MEDIUM;
import static com.pelrorex.big.fonts.FontType.REGULAR;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.widgets.NewTargetWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UILabel.UILabelStyle;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

/**
 * A Group whose width is 22% of the screen width and whose height follows the aspect ratio of the
 * board background.
 */
public class FruitChopScoreBoard extends Group {
    private UILabel targetLabel;
    NewTargetWidget newTargetWidget;
    Group topWidget;
    UILabel scoreLabel;
    float height;
    float width;
    Table targetWidgetTitleTable;
    private Table globalTargetTable;
    GameAssets gameAssets;
    GameTargetDTO gameTargetDTO;
    Table tvTable;
    private Table dataTable;
    Contest contest;
    NinjaScreen ninjaScreen;
    UILabel tvTitle;
    private int currentRuns;
    UILabel tvDiamond;
    private Sound winSound;
    /**
     * One flag per contest target. Each starts true and is cleared when its target is reached, so
     * each target triggers changeTvState at most once.
     */
    boolean shot1 = true;
    boolean shot2 = true;
    boolean shot3 = true;
    /**
     * Target score and diamond reward shown for the current goal. They start from the first
     * target, and changeTvState copies them into the labels after its delay.
     */
    private int targetLabelValue = 0;
    private int tvDiamondValue = 0;

    /**
     * The width must be set before buildUI runs, because every size and position in the layout is
     * derived from it.
     */
    public FruitChopScoreBoard(NinjaScreen ninjaScreen) {
        this.ninjaScreen = ninjaScreen;
        this.gameAssets = ninjaScreen.gameAssets;
        this.contest = ninjaScreen.contest;
        currentRuns=0;
        winSound = UIAssets.getInstance().findSound("targetWon");
        this.width = ninjaScreen.width * 0.22F;
        buildUI();
    }

    private void buildUI() {

        targetWidgetTitleTable = new Table();


        TextureRegion groundTR = new TextureRegion(gameAssets.findRegion("boardBg"));
        // The height keeps the background region's aspect ratio and is then reduced by 10%. For
        // example, a width of 400 and a 300x200 region give 400*200/300*0.9 = 240.
        this.height = width * groundTR.getRegionHeight() / groundTR.getRegionWidth() * .9f;
        setSize(width, height);

        Image tvSupport = new Image(gameAssets.findRegion("tvSupportFruitChop"));
        tvSupport.setSize(30, 60);
        // Centres the 30x60 support horizontally with its bottom at height-20, so 40 units of it
        // stand above the board's top edge.
        tvSupport.setPosition(getWidth() / 2 - tvSupport.getWidth() / 2, height - tvSupport.getHeight() / 3F);
        addActor(tvSupport);

        // The background is added after the support, so it draws over the support's lower part and
        // only the top shows.
        Image bgImage = new Image(groundTR);
        bgImage.setSize(width, height);

        setSize(width, height);
        addActor(bgImage);

        // At least one target must exist here; the initial target score and reward come from the
        // first one.
        targetLabelValue = (int) contest.getTargets().get(0).getScore();
        tvDiamondValue = (int) contest.getTargets().get(0).getReward();
        tvTable = new Table();
        dataTable = new Table();
        dataTable.setTransform(true);
        globalTargetTable = new Table();
        globalTargetTable.setTransform(true);
        // dataTable and globalTargetTable share one parent above the background. They take turns
        // on screen by toggling their visibility.
        topWidget = new Group();
        topWidget.addActor(dataTable);
        topWidget.addActor(globalTargetTable);
        addActor(topWidget);
        UILabelStyle targetLabelStyle = FontAssets.labelStyle(MEDIUM, 11, valueOf("#FFE200"));
        // targetLabel must exist before createFirstFrame, because WidgetTitle(false) places this
        // same label object in the title strip.
        targetLabel = new UILabel(targetLabelValue + "", targetLabelStyle);


        createFirstFrame();
    }

    /**
     * Rebuilds the title strip, the TV panel and the score row into dataTable, then centres
     * dataTable on the board. It resets scoreLabel to a new label showing "0".
     */
    public void createFirstFrame() {
        dataTable.clear();
        tvWidgets();
        WidgetTitle(false);
        Table row = new Table();
        // A screen height below 1080 selects a slightly larger TV cell, no gap under the title,
        // and a different vertical placement further down.
        if (ninjaScreen.height < 1080) {
            dataTable.add(targetWidgetTitleTable).colspan(2).center();
            dataTable.row();
            row.add(tvTable).width(width * .34F).height(width * .26F);
        } else {
            dataTable.add(targetWidgetTitleTable).colspan(2).padBottom(width * .02F).center();
            dataTable.row();
            row.add(tvTable).width(width * .324F).height(width * .25F);

        }

        float fontSize;

        // Portuguese text gets a font one size smaller, likely to fit longer words. For each
        // language, screens at least 2000 high get a font two sizes larger.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {

                if (ninjaScreen.height < 2000) {

                    fontSize = 10;
                } else {
                    fontSize = 12;
                }

        }else {
            if (ninjaScreen.height < 2000) {
                fontSize = 12;
            } else {
                fontSize = 14;
            }

        }

        UILabelStyle scoreTextStyle = FontAssets.labelStyle(LIGHT, fontSize, valueOf("#ffffff"));
        UILabel scoreText = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorScore_GSF", "Score") + " : ", scoreTextStyle);
        scoreText.setAlignment(Align.center);
        scoreText.setPosition(getWidth() * 0.5F, getWidth() * 0.18F);


        float scoreFontSize;
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            scoreFontSize = ninjaScreen.height < 2000 ? 11 : 13;
        } else {
            scoreFontSize = ninjaScreen.height < 2000 ? 12 : 14;
        }

        UILabelStyle scoreLabelStyle = FontAssets.labelStyle(BOLD, scoreFontSize, valueOf("#f0e922"));
        scoreLabel = new UILabel("0", scoreLabelStyle);
        scoreLabel.setAlignment(Align.center);


        Table scoreBoard = new Table();
        scoreBoard.setTransform(true);
        scoreBoard.add(scoreText);
        scoreBoard.add(scoreLabel).row();
        // Packing first fixes the score table's preferred size, which is then used as the exact
        // size of its cell in the row.
        scoreBoard.pack();
        row.add(scoreBoard).expandX().width(scoreBoard.getWidth()).height(scoreBoard.getHeight()).center();
        dataTable.add(row).width(width * .80f);
        dataTable.pack();
        dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
        if (ninjaScreen.height < 1080) {
            // Centres dataTable on a point at 52% of the width and 56% of the height. Larger
            // screens use 50% and 53%.
            dataTable.setPosition(width * .52F - dataTable.getWidth() / 2F, height * .56f - dataTable.getHeight() / 2F);
        } else {
            dataTable.setPosition(width / 2f - dataTable.getWidth() / 2f, height * .53f - dataTable.getHeight() / 2f);
        }
    }

    /**
     * Sends the current score, game type and contest id to the server. On success it parses the
     * target; when that target carries a global reward, it schedules a 2.25s delay, hides the data
     * table and shows a NewTargetWidget at 0.64 scale. After the widget's own animation ends and 2
     * more seconds pass, the data table returns. onError and onFail have empty bodies, so the
     * board stays unchanged in those cases.
     */
    private void getTargetRequest() {
        APIController.instance(ninjaScreen.controller).getGameWiseTarget(currentRuns, ninjaScreen.property.getGameType(), contest.getContestId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String responseData) {
                gameTargetDTO = new GameTargetDTO(responseData);
                if (gameTargetDTO.isGlobalReward()) {
                    ninjaScreen.stage.addAction(sequence(delay(2.25f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dataTable.setVisible(false);
                            globalTargetTable.clearChildren();
                            globalTargetTable.setVisible(true);
                            // The widget is built 1.5 times the board width wide and then scaled
                            // to 0.64, so it ends up about 0.96 of the board width.
                            newTargetWidget = new NewTargetWidget(gameTargetDTO, width*1.5f, ninjaScreen.property.getGameType()) {
                                @Override
                                public void callAfterAnimation() {
                                    super.callAfterAnimation();
                                    ninjaScreen.stage.addAction(sequence(Actions.delay(2, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            dataTable.setVisible(true);
                                            globalTargetTable.setVisible(false);
                                        }
                                    }))));
                                }
                            };
                            newTargetWidget.setTransform(true);
                            newTargetWidget.setScale(0.64f);
                            globalTargetTable.addActor(newTargetWidget);
                            // Horizontal placement: with a width of 400, 400*1.5*0.64*0.52 =
                            // 199.68, minus half the widget's scaled width. Vertically the widget
                            // is centred on the board.
                            globalTargetTable.setPosition(width*1.5f*0.64f *0.52f - newTargetWidget.getWidth()*0.64f / 2, height / 2 - newTargetWidget.getHeight()*0.64f / 2);
                        }
                    })));
                }
            }

            @Override
            public void onError(int errorMessage, String errorCode) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }


    /**
     * Shows the score, then checks the targets in order. Because of the else-if chain, one call
     * advances at most one target. For targets 50, 100 and 200, a first call with 120 clears only
     * shot1, and the next call with 120 clears shot2. Three targets must exist. Reaching the third
     * target leaves the values on the third target, because no later one exists.
     */
    public void setScoreLabel(int runs) {
        currentRuns = runs;
        scoreLabel.setText(runs);
        if (shot1 && currentRuns >= contest.getTargets().get(0).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(1).getScore();
            tvDiamondValue = (int) contest.getTargets().get(1).getReward();
            shot1 = false;
            changeTvState();
        } else if (shot2 && currentRuns >= contest.getTargets().get(1).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            shot2 = false;
            changeTvState();
        } else if (shot3 && currentRuns >= contest.getTargets().get(2).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            shot3 = false;
            changeTvState();

        }
    }


     /**
      * Plays the sound only when game sound is on in the user's preferences.
      */
     public void playSound(Sound sound, float volume) {
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }

    /**
     * Right away it shows "You Won" and the congratulations strip, starts a burst of confetti and
     * plays the win sound. After 2.5s it writes the new target and reward into the labels.
     * getTargetRequest is called at once, without waiting for that delay.
     */
    public void changeTvState() {
        tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSF", "You Won"));
        WidgetTitle(true);
        final Confetti.ConfettiConfig confetti = new Confetti.DefaultConfettiConfig();
        // Setting the same min and max start point makes all confetti come from one point, and the
        // 360 degree cone spreads it in every direction.
        confetti.minStart.set(0.5F, 0.5F);
        confetti.maxStart.set(0.5F, 0.5F);
        confetti.angle = 0f;
        confetti.cone = 360f;
        confetti.gravity.set(0.0f, -2.0f);
        confetti.particleMinVelocity = 1f;
        confetti.particleMaxVelocity = 2f;
        confetti.emitDuration = .5f;
        confetti.particleMinWidth = .07f;
        confetti.particleMaxWidth = .12f;
        confetti.particleMinHeight = .03f;
        confetti.particleMaxHeight = .17f;
        confetti.emitCount = 1;
        ConfettiWidget confettiWidget = new ConfettiWidget(confetti);
        // The confetti is positioned at the centre of tvTable, in tvTable's own coordinates.
        confettiWidget.setPosition(tvTable.getWidth() / 2, tvTable.getHeight() / 2);
        confettiWidget.setTransform(true);
        tvTable.addActor(confettiWidget);
        playSound(winSound, 0.7f);
        ninjaScreen.stage.addAction(delay(2.5F, sequence(Actions.run(() -> {
            targetLabel.setText(targetLabelValue);
            tvDiamond.setText(tvDiamondValue + " ");
            // currentRuns is read when the delay ends, not when it was scheduled. If the third
            // target has been reached by then, "You Won" stays; otherwise the title returns to
            // "Next Reward" and the target strip.
            if (currentRuns >= contest.getTargets().get(2).getScore()) {
                tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSF", "You Won"));
            } else {
                if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                    // The leading spaces push the Portuguese title to the right, the same way
                    // tvWidgets does for its first build.
                    tvTitle.setText("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSF", "Next Reward"));
                } else {
                    tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSF", "Next Reward"));
                }
                WidgetTitle(false);
            }
        }))));
        getTargetRequest();
    }


    /**
     * Fills tvTable with a title row spanning 24 columns over a row holding the diamond count and
     * a diamond image, on a transparent box background. It also stores new tvTitle and tvDiamond
     * labels, which changeTvState later updates.
     */
    public void tvWidgets() {
        if (tvTable != null) {
            tvTable.clear();
        }
        TextureRegion textureRegion = UIAssets.getInstance().findRegion("transparent_box");
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            UILabelStyle titleStyle = FontAssets.labelStyle(REGULAR, 7, valueOf("#ffffff"));
            tvTitle = new UILabel("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSF", "Next Reward"), titleStyle);
        } else {
            UILabelStyle titleStyle = FontAssets.labelStyle(REGULAR, 8, valueOf("#ffffff"));
            tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSF", "Next Reward"), titleStyle);
        }
        tvTable.add(tvTitle).colspan(24);
        tvTable.row();
        Table rewardTable = new Table();
        UILabelStyle rewardStyle = FontAssets.labelStyle(BOLD, 16, valueOf("#ffffff"));
        rewardTable.add(tvDiamond = new UILabel(tvDiamondValue + " ", rewardStyle));
        TextureRegion diamondTR = UIAssets.getInstance().findRegion("img_diamond");
        // The diamond is scaled to 1.2 times the reward font's cap height, with its width taken
        // from DrawableUtils.getWidth for that height. The negative left pad pulls the icon into
        // the trailing space of the count text.
        float diamondHeight = rewardStyle.fontStyle.getCapHeight() * 1.2f;
        float diamondWidth = DrawableUtils.getWidth(diamondTR, diamondHeight);
        rewardTable.add(new Image(diamondTR)).width(diamondWidth).height(diamondHeight).padLeft(-rewardStyle.fontStyle.getCapHeight() * 0.2F);
        tvTable.add(rewardTable).padLeft(rewardStyle.fontStyle.getCapHeight() * 0.2F);
        tvTable.setBackground(new TextureRegionDrawable(textureRegion));
        tvTable.pack();
    }

    /**
     * Rebuilds the title strip with empty cells as spacers. With isWon it shows "Congratulations"
     * between 40-wide spacers and a raised label. Otherwise it shows "Target: " and the shared
     * targetLabel between 50-wide spacers.
     */
    public void WidgetTitle(boolean isWon) {
        targetWidgetTitleTable.clear();
        targetWidgetTitleTable.setTransform(true);
        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));
        UILabelStyle captionStyle;
        UILabelStyle style;
        if (ninjaScreen.height < 1080) {
            style = FontAssets.labelStyle(MEDIUM, 14, valueOf("#FFE200"));
            captionStyle = FontAssets.labelStyle(LIGHT, 14, valueOf("#ffffff"));
        } else {
            style = FontAssets.labelStyle(MEDIUM, 11, valueOf("#FFE200"));
            captionStyle = FontAssets.labelStyle(LIGHT, 11, valueOf("#ffffff"));
        }
        if (isWon) {
            targetWidgetTitleTable.add().height(15).row();
            targetWidgetTitleTable.add().width(40);
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSF", "Congratulations"), style)).padTop(-10);
            targetWidgetTitleTable.add().width(40).row();
            targetWidgetTitleTable.add().height(10);
        } else {
            targetWidgetTitleTable.add().width(50);
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSF", "Target") + ": ", captionStyle)).align(Align.left);
            // clear() at the top removes targetLabel from its old cell, so the same label can be
            // added again on every rebuild.
            targetWidgetTitleTable.add(targetLabel).align(Align.right);
            targetWidgetTitleTable.add().width(50).row();
            targetWidgetTitleTable.add().height(10);
        }
        targetWidgetTitleTable.pack();
        // After packing, the strip is forced to 55% by 14% of the board width. The origin is set
        // at its centre so the 0.65 scale used on small screens shrinks it around the middle.
        targetWidgetTitleTable.setSize(width * 0.55F, width * 0.14f);
        targetWidgetTitleTable.setOrigin(targetWidgetTitleTable.getWidth() / 2, targetWidgetTitleTable.getHeight() / 2);
        if (ninjaScreen.height < 1080) {
            targetWidgetTitleTable.setScale(.65f);
        }


    }
}
