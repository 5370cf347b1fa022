/*
 * Draws a TV-style scoreboard for the egg toss game, with the contest's lottery reward on the left
 * panel and its lottery target score on the right, and switches it to a win state once a reported
 * score reaches that target. The constructor sizes the group from the TV image and builds both
 * panels through createFirstFrame, which calls tvWidgets and widgetTitle and then lays their
 * tables out in one row. Scores then arrive through setScoreLabel, and the first one at or above
 * the target calls changeTvState, which relabels both panels, adds confetti and plays the win
 * sound. changeTvState needs the tvTitleLabel that tvWidgets creates, so createFirstFrame must
 * have run first.
 */
package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

public class EggTossScoreBoardLotteryOnly extends Group {

    private Table dataTable;
    private Group topWidget;
    private Sound winSound;
    private UILabel targetLabel;
    /**
     * Target score shown beside the target heading, read from the contest's lottery score when the
     * UI is built.
     */
    private int targetLabelValue = 0;
    Contest contest;
    GameAssets gameAssets;
    float width, height, boardHeightWithoutSupport;
    Table targetWidgetTitleTable;
    Table tvTable;
    private int currentRuns;
    UILabel tvTitleLabel;
    /**
     * Reward amount shown on the TV panel, read from the contest's lottery reward.
     */
    private int tvTicketValue = 0;
    UILabel tvDiamond;
    /**
     * One-shot guard so the win state is triggered at most once; nothing in this class sets it
     * back to true.
     */
    boolean shot1 = true;
    EggTossScreen eggTossScreen;


    public EggTossScoreBoardLotteryOnly(EggTossScreen eggTossScreen, float width) {
        this.eggTossScreen = eggTossScreen;
        contest = eggTossScreen.contest;
        this.gameAssets = eggTossScreen.gameAssets;
        this.width = width;
        winSound = UIAssets.getInstance().findSound("targetWon");
        buildUI();
    }

    private void buildUI() {
        TextureRegion tvRegion = gameAssets.findRegion("eggToss_tv_display");
        // keep the TV image's aspect ratio
        height = width * tvRegion.getRegionHeight() / tvRegion.getRegionWidth();

        Image tvImage = new Image(tvRegion);
        tvImage.setSize(width, height);
        setSize(width, height);
        addActor(tvImage);

        UILabel.UILabelStyle customStyle;


        targetLabelValue = contest.getLotteryScore();

        tvTicketValue = contest.getLotteryReward();

        boardHeightWithoutSupport = width * 0.359f;

        targetWidgetTitleTable = new Table();

        tvTable = new Table();

        dataTable = new Table();
        dataTable.setTransform(true);

        topWidget = new Group();
        topWidget.addActor(dataTable);


        addActor(topWidget);

        customStyle = FontAssets.labelStyle(FontType.MEDIUM, 9, Color.valueOf("#FFE200"));

        // Built before createFirstFrame because widgetTitle puts this same label into the target
        // row, and it is re-added each time the target heading is rebuilt.
        targetLabel = new UILabel("" + targetLabelValue, customStyle);
        createFirstFrame();
    }

    public void createFirstFrame() {

        // Clearing first lets this method be called again to rebuild the row without stacking
        // duplicate cells.
        dataTable.clear();

        tvWidgets();

        widgetTitle("target");

        // Cell sizes scale with the board width; for width 300 the TV panel gets a left pad of 42,
        // is 102 wide and about 74 high, and the title cell is 135 wide.
        dataTable.add(tvTable).padLeft(width * 0.14f).width(width * 0.34f).height(width * 0.247f);
        dataTable.add(targetWidgetTitleTable).width(width * 0.45f);

        dataTable.pack();
        // Centers the packed row vertically on the TV image: with height 150 and a packed row of
        // 74, the row sits at y 38.
        float remaining = height - dataTable.getHeight();
        remaining = remaining / 2;

        dataTable.setY(remaining);
    }

    public void setScoreLabel(int currentScore) {
        this.currentRuns = currentScore;
        // Uses the contest value directly rather than targetLabelValue, so reaching the score
        // exactly counts as a win.
        if (shot1 && currentScore >= contest.getLotteryScore()) {
            shot1 = false;
            changeTvState();
        }
    }

    public void playSound(Sound sound, float volume) {
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }

    public void changeTvState() {
        // Replaces the reward heading text set in tvWidgets, including the leading spaces that
        // were added for Portuguese.
        tvTitleLabel.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSE", "You Won"));
        widgetTitle("congrats");


        Confetti.ConfettiConfig confettiConfig = new Confetti.DefaultConfettiConfig();
        confettiConfig.minStart.set(0.5f, 0.5f);
        confettiConfig.maxStart.set(0.5f, 0.5f);
        confettiConfig.angle = 0;
        confettiConfig.cone = 360;
        confettiConfig.gravity.set(0, -2);
        confettiConfig.particleMinVelocity = 1f;
        confettiConfig.particleMaxVelocity = 2f;
        confettiConfig.emitDuration = 0.3f;
        confettiConfig.particleMinWidth = 0.07f;
        confettiConfig.particleMaxWidth = 0.12f;
        confettiConfig.particleMinHeight = 0.03f;
        confettiConfig.particleMaxHeight = 0.17f;
        confettiConfig.emitCount = 1;

        ConfettiWidget confettiWidget = new ConfettiWidget(confettiConfig);

        // Positioned from tvTable's current size, so it relies on tvTable having been packed and
        // laid out before the win.
        confettiWidget.setPosition(tvTable.getWidth() / 2, tvTable.getHeight() / 2);
        confettiWidget.setTransform(true);

        tvTable.addActor(confettiWidget);
        playSound(winSound, 0.7f);
    }

    public void tvWidgets() {
        UILabel.UILabelStyle customStyle;

        if (tvTable != null) {
            tvTable.clear();
        }
        TextureRegion transparentBox = UIAssets.getInstance().findRegion("transparent_box");
        // Portuguese gets a smaller font size and four leading spaces on the heading; every other
        // language uses size 7 with no padding.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {

            customStyle = FontAssets.labelStyle(FontType.REGULAR, 6, Color.valueOf("#ffffff"));

            tvTitleLabel = new UILabel("    " + TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSE", "Reward"), customStyle);
        } else {

            customStyle = FontAssets.labelStyle(FontType.REGULAR, 7, Color.valueOf("#ffffff"));

            tvTitleLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSE", "Reward"), customStyle);
        }

        tvTable.add(tvTitleLabel);
        tvTable.row();

        Table diamondTable = new Table();

        customStyle = FontAssets.labelStyle(FontType.BOLD, 15, Color.valueOf("#ffffff"));
        diamondTable.add(tvDiamond = new UILabel(tvTicketValue + " ", customStyle));



        TextureRegion ticketRegion = UIAssets.getInstance().findRegion("ic_lottery");
        // The ticket icon is sized from the bold font's cap height: a cap height of 10 gives an
        // icon 12 high, pulled 2 left toward the number, while the whole value row is pushed 2
        // right.
        float iconHeight = customStyle.fontStyle.getCapHeight() * 1.2f;
        float iconWidth = DrawableUtils.getWidth(ticketRegion, iconHeight);


        diamondTable.add(new Image(ticketRegion)).width(iconWidth).height(iconHeight).padLeft(-customStyle.fontStyle.getCapHeight()*0.2f);

        tvTable.add(diamondTable).padLeft(customStyle.fontStyle.getCapHeight()*0.2f);

        tvTable.setBackground(new TextureRegionDrawable(transparentBox));
        tvTable.pack();
    }

    public void widgetTitle(String title) {
        targetWidgetTitleTable.clear();
        UILabel.UILabelStyle customStyle;

        // Only the exact string congrats shows the congratulations heading; any other value falls
        // through to the target heading with its score.
        if (title.equals("congrats")) {
            customStyle = FontAssets.labelStyle(FontType.MEDIUM, 8, Color.valueOf("#FFE200"));
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSE", "Congratulations"), customStyle)).padLeft(-width * 0.02f);
        } else {

            customStyle = FontAssets.labelStyle(FontType.LIGHT, 9, Color.valueOf("#ffffff"));


            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSE", "Target") + ": ", customStyle));

            targetWidgetTitleTable.add(targetLabel).align(Align.right);
        }
    }
}
