/*
 * Builds and drives the score board for the candy cash game: a framed board holding a title bar, a
 * reward panel with a diamond count, and a live score label, all laid out relative to the given
 * width. setScoreLabel updates the score and compares it with the contest's three targets. When a
 * target is crossed it stores the next target and reward, then calls changeTvState, which shows
 * confetti and plays a sound, writes the stored values to the labels after a delay, and asks the
 * API for a game-wise target. A global reward in that reply briefly swaps the data table for a
 * NewTargetWidget and then restores the board. Any target crossing reads contest targets up to
 * index 2.
 */
package com.pelrorex.big.games.candycash.widgets;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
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
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.candycash.screen.CandyGameScreen;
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

public class CandyCashScoreBoard extends Group {
    /**
     * Set once from the constructor; height is derived from the frame region's aspect ratio, and
     * boardHeightWithoutSupport is a fixed 0.359 of the width, used to centre the data table and
     * place the title bar.
     */
    float width;
    float height;
    float boardHeightWithoutSupport;
    Group topWidget;
    CandyGameScreen candyGameScreen;
    GameAssets gameAssets;
    UILabel scoreLabel;
    UILabel tvDiamond;
    UILabel tvTitle;
    Table tvTable;
    private Table dataTable;
    private Table globalTargetTable;
    Table targetWidgetTitleTable;
    Contest contest;
    NewTargetWidget newTargetWidget;
    GameTargetDTO gameTargetDTO;
    private int currentRuns;
    /**
     * One flag per target, cleared when that target is crossed, so each target fires changeTvState
     * at most once per board.
     */
    boolean shot1 = true;
    boolean shot2 = true;
    boolean shot3 = true;
    private UILabel targetLabel;
    /**
     * Pending display values: setScoreLabel updates them as soon as a target is crossed, but the
     * labels only show them when changeTvState's delayed runnable runs.
     */
    private int targetLabelValue = 0;
    private int tvDiamondValue = 0;

    private Sound winSound;

    /**
     * Reads gameAssets and contest from the screen, so both must be set before the board is built.
     */
    public CandyCashScoreBoard(CandyGameScreen candyGameScreen, float width) {
        this.setName("CandyCashScoreBoard");
        this.candyGameScreen = candyGameScreen;
        gameAssets = candyGameScreen.gameAssets;
        this.contest = candyGameScreen.contest;
        this.width = width;
        winSound = UIAssets.getInstance().findSound("targetWon");
        buildUi(candyGameScreen);
    }

    private void buildUi(CandyGameScreen candyGameScreen) {
        targetWidgetTitleTable = new Table();
        // Added before the frame image, so the frame draws above the title bar wherever they
        // overlap.
        addActor(targetWidgetTitleTable);

        TextureRegion textureRegion = candyGameScreen.gameAssets.findRegion("profile_region");
        // Keeps the frame's aspect ratio, e.g. width 400 with an 800x600 region gives height 300.
        height = width * textureRegion.getRegionHeight() / textureRegion.getRegionWidth();

        Image Frame = new Image(textureRegion);
        Frame.setSize(width, height);
        setSize(width, height);

        addActor(Frame);
        // The board starts by showing the first target's score and reward.
        targetLabelValue = (int) contest.getTargets().get(0).getScore();
        tvDiamondValue = (int) contest.getTargets().get(0).getReward();
        // For width 400 this is 143.6, the band in which the data table is centred and at 95% of
        // which the title bar sits.
        boardHeightWithoutSupport = width * (0.359f);


        tvTable = new Table();

        dataTable = new Table();
        dataTable.setTransform(true);

        globalTargetTable = new Table();
        globalTargetTable.setTransform(true);

        topWidget = new Group();
        topWidget.addActor(dataTable);
        topWidget.addActor(globalTargetTable);

        addActor(topWidget);
        UILabel.UILabelStyle targetLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 18, Color.valueOf("#FFE200"));
        // Must exist before createFirstFrame, because widgetTitle("target") places this label in
        // the title bar.
        targetLabel = new UILabel(targetLabelValue + "", targetLabelStyle);
        createFirstFrame();
    }


    /**
     * Clears and refills dataTable with the reward panel on the left and the score header on the
     * right, then centres it vertically within boardHeightWithoutSupport.
     */
    public void createFirstFrame() {
        dataTable.clear();
        // Also reassigns tvTitle and tvDiamond, which changeTvState and showNextRewardTitle write
        // to later.
        tvWidgets();
        widgetTitle("target");
        dataTable.add(tvTable)
                .padLeft(width * .06f)
                .width(width * 0.36f)
                .height(width * 0.275f);
        // Portuguese text gets a size two points smaller than other languages, and screens at
        // least 2000 high get four points more, e.g. "pt" on a 1920-high screen gives 14.
        float fontSize;
        String lang = GamePreferences.getInstance().getUserLang();
        if (lang.equals("pt")) {
            if (candyGameScreen.height < 2000)
                fontSize = 14;
            else
                fontSize = 18;
        } else {
            if (candyGameScreen.height < 2000)
                fontSize = 16;
            else
                fontSize = 20;
        }

        Color CommonScoreTextColor = Color.valueOf("#ffffff");
        UILabel.UILabelStyle commonScoreStyle = FontAssets.labelStyle(FontType.BOLD, fontSize, CommonScoreTextColor);
        commonScoreStyle.fontStyle.setShadow(0.5f, 0.5f);
        commonScoreStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
        final UILabel commonRunsLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorScore_GSCC", "Score"), commonScoreStyle);
        commonRunsLabel.setAlignment(Align.center);
        commonRunsLabel.setPosition(getWidth() * 0.500f, getWidth() * 0.180f);


        // Score digits are 24 below a screen height of 2000 and 28 from 2000 up.
        float scoreFontSize = candyGameScreen.height < 2000 ? 24 : 28;
        Color headerTextColor = Color.valueOf("#f0e922");
        UILabel.UILabelStyle headerTextLabelStyle = FontAssets.labelStyle(FontType.BOLD, scoreFontSize, headerTextColor);
        headerTextLabelStyle.fontStyle.setShadow(0.5f, 0.5f);
        headerTextLabelStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
        scoreLabel = new UILabel("0", headerTextLabelStyle);
        scoreLabel.setAlignment(Align.center);

        Table headerTextTable = new Table();
        headerTextTable.setTransform(true);

        headerTextTable.add(commonRunsLabel).row();
        headerTextTable.add(scoreLabel).row();


        dataTable.add(headerTextTable)
                .padLeft(width * 0.07f)
                .expandX()
                .align(1);

        // pack fixes the table's preferred height before its width is forced to 90% of the board.
        // With boardHeightWithoutSupport 143.6 and a packed height of 100, y = 21.8.
        dataTable.pack();
        dataTable.setWidth(width * .90f);
        float tableYPos = (boardHeightWithoutSupport - dataTable.getHeight()) / 2f;
        dataTable.setY(tableYPos);
    }

    /**
     * The else-if chain handles at most one target per call. With targets 100, 250 and 500 and a
     * jump from 0 to 300, the first call crosses only the first target and shows 250 as the next
     * target. The second target fires on a later call that still scores at least 250.
     */
    public void setScoreLabel(int currentRuns) {
        this.currentRuns = currentRuns;
        scoreLabel.setText(currentRuns);
        if (shot1 && this.currentRuns >= contest.getTargets().get(0).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(1).getScore();
            tvDiamondValue = (int) contest.getTargets().get(1).getReward();
            shot1 = false;
            changeTvState();
        } else if (shot2 && this.currentRuns >= contest.getTargets().get(1).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            shot2 = false;
            changeTvState();
        } else if (shot3 && this.currentRuns >= contest.getTargets().get(2).getScore()) {
            // There is no target past the third, so the stored values stay at the third target and
            // only the win effects run.
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            shot3 = false;
            changeTvState();
        }

    }

    /**
     * Sends the current score, game type and contest id. Only a successful reply flagged as a
     * global reward changes the board, 2.25 seconds after the reply arrives. The error and failure
     * callbacks do nothing, so the board keeps the state changeTvState left it in.
     */
    private void getTargetRequest() {
        APIController.instance(candyGameScreen.controller).getGameWiseTarget(currentRuns, candyGameScreen.property.getGameType(), contest.getContestId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                gameTargetDTO = new GameTargetDTO(response);
                if (gameTargetDTO.isGlobalReward())
                    candyGameScreen.stage.addAction(sequence(delay(2.25f), run(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the score and reward panel and switches the title to "You've
                            // Earned" while the reward widget plays.
                            dataTable.setVisible(false);
                            widgetTitle("animation");
                            globalTargetTable.clearChildren();
                            globalTargetTable.setVisible(true);
                            // The widget is built 1.5 times the board width. After its own
                            // animation it waits 2 more seconds, then shows dataTable again, hides
                            // the reward table and picks the final title.
                            newTargetWidget = new NewTargetWidget(gameTargetDTO, width * 1.5f, candyGameScreen.property.getGameType()) {
                                @Override
                                public void callAfterAnimation() {
                                    super.callAfterAnimation();
                                    candyGameScreen.stage.addAction(Actions.sequence(Actions.delay(2f,
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dataTable.setVisible(true);
                                                    globalTargetTable.setVisible(false);
                                                    checkIfAllTargetAchieveOrNot();
                                                }
                                            }))));
                                }
                            };
                            newTargetWidget.setTransform(true);
                            newTargetWidget.setScale(0.66f);
                            newTargetWidget.setPosition(0, 0);
                            globalTargetTable.addActor(newTargetWidget);
                            // Centres the widget scaled by 0.66 within a 0.99-width span. For
                            // width 400, a widget 300 wide gives x = 198 - 99 = 99. The vertical
                            // offset is centred on boardHeightWithoutSupport and then scaled by
                            // 0.66 as well.
                            globalTargetTable.setPosition(((width * 1.5f) * 0.66f) / 2f - ((newTargetWidget.getWidth() * 0.66f) / 2f), (boardHeightWithoutSupport / 2f - ((newTargetWidget.getHeight() * 0.66f) / 2f)) * 0.66f);
                        }
                    })
                    ));
            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Shows "Congratulations" once the score reaches the third target's score, and otherwise the
     * next-reward title with the target bar.
     */
    private void checkIfAllTargetAchieveOrNot() {
        if (currentRuns >= contest.getTargets().get(2).getScore()) {
            widgetTitle("congrats");
        } else {
            showNextRewardTitle();
        }
    }

    /**
     * The four-space prefix for Portuguese matches the title first built in tvWidgets, so the text
     * sits in the same place after an update.
     */
    private void showNextRewardTitle() {
        if (GamePreferences.getInstance().getUserLang().equals("pt"))
            tvTitle.setText("    " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSCC", "Next Reward"));
        else
            tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSCC", "Next Reward"));
        widgetTitle("target");
    }

    /**
     * Plays only when game sound is enabled in the preferences; otherwise the call does nothing.
     */
    public void playSound(Sound sound, float volume) {
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }

    /**
     * The title, confetti and sound happen at once. The new target and reward numbers appear 2.5
     * seconds later, from the values setScoreLabel stored. The API request is sent now rather than
     * after that delay, so the 2.25-second global-reward delay counts from the reply.
     */
    public void changeTvState() {
        tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSCC", "You Won"));
        widgetTitle("congrats");
        Confetti.ConfettiConfig confettiConfig = new Confetti.DefaultConfettiConfig();
        confettiConfig.minStart.set(0.5f, 0.5f);
        confettiConfig.maxStart.set(0.5f, 0.5f);
        confettiConfig.angle = 0;
        confettiConfig.cone = 360;
        // A single short burst (emitDuration 0.3, emitCount 1) from one start point, spread over
        // the full 360-degree cone and pulled down by gravity.
        confettiConfig.gravity.set(0, -2.0f);
        confettiConfig.particleMinVelocity = 1;
        confettiConfig.particleMaxVelocity = 2;
        confettiConfig.emitDuration = 0.3f;
        confettiConfig.particleMinWidth = 0.07f;
        confettiConfig.particleMaxWidth = 0.12f;
        confettiConfig.particleMinHeight = 0.03f;
        confettiConfig.particleMaxHeight = 0.17f;
        confettiConfig.emitCount = 1;
        ConfettiWidget confettiWidget = new ConfettiWidget(confettiConfig);
        // Placed at the centre of the reward panel's current size, so the panel must already have
        // been packed by tvWidgets.
        confettiWidget.setPosition(tvTable.getWidth() / 2f, tvTable.getHeight() / 2f);
        confettiWidget.setTransform(true);
        tvTable.addActor(confettiWidget);
        playSound(winSound, .7f);
        candyGameScreen.stage.addAction(delay(2.5f, sequence(run(() -> {
                    targetLabel.setText(targetLabelValue);
                    tvDiamond.setText(tvDiamondValue + " ");
                    // Rechecked when the delay ends, using currentRuns at that moment, so a score
                    // that reached the last target meanwhile still gets the "You Won" title.
                    if (currentRuns >= contest.getTargets().get(2).getScore()) {
                        tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSCC", "You Won"));
                    } else {
                        showNextRewardTitle();
                    }
                })
        )));
        getTargetRequest();
    }


    /**
     * Rebuilds the reward panel as a title row over a row holding the diamond count and icon, on
     * the tvBg background, using the stored tvDiamondValue.
     */
    public void tvWidgets() {
        if (tvTable != null) tvTable.clear();
        TextureRegion textureRegion = gameAssets.findRegion("tvBg");

        // Portuguese gets a 10-point title with a leading indent, and other languages a 12-point
        // title with none.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            Color borderColor = Color.valueOf("#ffffff");
            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 10, borderColor);
            tvTitle = new UILabel("    " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSCC", "Next Reward"), style);
        } else {
            Color borderColor = Color.valueOf("#ffffff");
            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 12, borderColor);
            tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSCC", "Next Reward"), style);
        }
        tvTable.add(tvTitle).padBottom(10f);
        tvTable.row();
        Table dmdTable = new Table();
        Color color = Color.valueOf("#ffffff");
        UILabel.UILabelStyle targetStyle = FontAssets.labelStyle(FontType.BOLD, 24, color);
        dmdTable.add(tvDiamond = new UILabel(tvDiamondValue + " ", targetStyle));
        final TextureRegion diamondIcon = UIAssets.getInstance().findRegion("img_diamond");
        // The icon is 1.2 times the digit cap height. DrawableUtils gives its width for that
        // height, so the icon scales with the font.
        float diamondIconHeight = targetStyle.fontStyle.getCapHeight() * 1.200f;
        float diamondIconWidth = DrawableUtils.getWidth(diamondIcon, diamondIconHeight);
        dmdTable.add(new Image(diamondIcon))
                .width(diamondIconWidth)
                .height(diamondIconHeight);
        tvTable.add(dmdTable).align(Align.center);
        tvTable.setBackground(new TextureRegionDrawable(textureRegion));
        tvTable.pack();
    }

    /**
     * Any string other than "congrats" or "animation" builds the target layout, which shows
     * targetLabel. Each layout puts a spacer row above and 60-wide spacer cells on both sides of
     * the text.
     */
    public void widgetTitle(String titleType) {
        targetWidgetTitleTable.clear();
        targetWidgetTitleTable.setTransform(true);
        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(gameAssets.findRegion("tvTitleBg")));
        if (titleType.equals("congrats")) {
            targetWidgetTitleTable.add().height(15).row();
            targetWidgetTitleTable.add().width(60);
            Color color = Color.valueOf("#FFE200");
            UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.MEDIUM, 16, color);
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSCC", "Congratulations"), titleStyle)).padTop(-10f);

        } else if (titleType.equals("animation")) {
            targetWidgetTitleTable.add().height(15).row();
            targetWidgetTitleTable.add().width(60);
            Color color = Color.valueOf("#FFE200");
            UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.REGULAR, 16, color);
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("youHaveEarned_TM", "You've Earned"), titleStyle)).padTop(-10f);
        } else {
            targetWidgetTitleTable.add().height(5).row();
            targetWidgetTitleTable.add().width(60);
            Color color = Color.valueOf("#ffffff");
            UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.LIGHT, 18, color);
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSCC", "Target") + ": ", titleStyle)).align(Align.left);
            targetWidgetTitleTable.add(targetLabel).align(Align.right);
        }
        targetWidgetTitleTable.add().width(60).row();
        targetWidgetTitleTable.add().height(20);
        targetWidgetTitleTable.pack();
        // The origin comes from the packed size, before setSize replaces the size with 0.55 by
        // 0.14 of the board width. Any scaling therefore pivots on the packed centre.
        targetWidgetTitleTable.setOrigin(targetWidgetTitleTable.getWidth() / 2, targetWidgetTitleTable.getHeight() / 2);
        targetWidgetTitleTable.setSize(0.55f * width, width * .14f);
        targetWidgetTitleTable.setY(boardHeightWithoutSupport * 0.95f);
        // Centres the bar horizontally on the board using its final 0.55-width size.
        targetWidgetTitleTable.setX(width / 2 - targetWidgetTitleTable.getWidth() / 2);
    }

}
