/*
 * Shows a lottery scoreboard: a background image scaled to a fixed width, a title strip, and a
 * data table holding the score. When the contest has a positive lottery score, the table first
 * shows a reward panel beside the score under a "target" title. Otherwise it shows only the score
 * under a "scoreboard" title. setScoreLabel updates the score. The first time it reaches the
 * lottery score, changeTvState swaps the table to a ticket image with confetti and a sound. After
 * 2.5 seconds, an action on the stage rebuilds the table as a congratulations view. Every builder
 * clears and refills the shared dataTable, and widgetTitle rebuilds the title strip.
 */
package com.pelrorex.big.games.candycash.widgets;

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
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

public class CandyCashScoreBoardLotteryOnly extends Group {
    /**
     * One-shot latch, true until the target is reached. setScoreLabel clears it, so the ticket
     * animation runs at most once per board instance.
     */
    boolean shot1 = true;
    float height;
    float width;
    /**
     * Fixed at 0.359 of the width. The data table is centred vertically within this height, and
     * the title strip sits at 95% of it.
     */
    float boardHeightWithoutSupport;
    UILabel scoreLabel;
    Table targetWidgetTitleTable;
    private Table dataTable;
    /**
     * Last score passed to setScoreLabel. Both builders render it, so a rebuilt view keeps the
     * current score.
     */
    private int currentRuns = 0;
    private UILabel targetLabel;
    /**
     * Lottery score captured when the UI is built; it is shown in the target title and restored
     * after the win.
     */
    private int targetLabelValue = 0;
    /**
     * Lottery reward captured at build time and shown in the reward panel.
     */
    private int tvDiamondValue = 0;
    CandyGameScreen candyGameScreen;

    Table tvTable;
    UILabel tvTitle;
    UILabel tvDiamond;

    Contest contest;
    Group topWidget;
    private Sound winSound;

    GameAssets gameAssets;

    /**
     * Width is fixed by the caller and height is derived in buildUi. The win sound is looked up
     * before buildUi, so it is ready before any score update.
     */
    public CandyCashScoreBoardLotteryOnly(CandyGameScreen screen, float width) {

        setName("CandyCashScoreBoardLotteryOnly");
        this.candyGameScreen = screen;
        gameAssets = screen.gameAssets;
        contest = screen.contest;
        this.width = width;
        winSound = UIAssets.getInstance().findSound("targetWon");
        buildUi(candyGameScreen);
    }

    /**
     * Children draw in add order: the title strip first, then the background image, then topWidget
     * holding dataTable.
     */
    private void buildUi(CandyGameScreen screen) {
        targetWidgetTitleTable = new Table();
        addActor(targetWidgetTitleTable);
        TextureRegion bgRegion = screen.gameAssets.findRegion("profile_region");
        // Keeps the region's aspect ratio. For example, a 400x300 region at width 200 gives height
        // 150.
        height = (bgRegion.getRegionHeight() * width) / bgRegion.getRegionWidth();
        Image image = new Image(bgRegion);
        image.setSize(width, height);
        this.setSize(width, height);
        addActor(image);
        targetLabelValue = contest.getLotteryScore();
        tvDiamondValue = contest.getLotteryReward();
        boardHeightWithoutSupport = width * 0.359f;
        tvTable = new Table();
        dataTable = new Table();
        dataTable.setTransform(true);
        topWidget = new Group();
        topWidget.addActor(dataTable);
        addActor(topWidget);
        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.MEDIUM, 18, Color.valueOf("#FFE200"));
        // Built here, before createUi, because widgetTitle("target") adds this label to the title
        // strip.
        targetLabel = new UILabel(targetLabelValue + "", style);
        // A positive lottery score gives the target view. Zero or below gives the plain
        // scoreboard, and setScoreLabel then never triggers the ticket.
        if (contest.getLotteryScore() > 0) createUi();
        else updateUi(true);

    }

    /**
     * show=true builds the plain scoreboard title, and show=false builds the congratulations title
     * shown after a win. The score column is built exactly as in createUi, but without the reward
     * panel.
     */
    private void updateUi(boolean show) {
        dataTable.clear();
        dataTable.setPosition(0, 0);
        if (show) widgetTitle("scoreboard");
        else widgetTitle("congrats");
        float tableFont = 0;
        // Title font size depends on language and screen height: "pt" uses 14 or 18, and every
        // other language uses 16 or 20, with the larger size once the screen height reaches 2000.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            if (candyGameScreen.height < 2000) tableFont = 14f;
            else tableFont = 18f;
        } else {
            if (candyGameScreen.height < 2000) tableFont = 16f;
            else tableFont = 20f;
        }
        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.BOLD, tableFont, Color.valueOf("#ffffff"));
        style.fontStyle.setShadow(0.5f, 0.5f);
        style.fontStyle.setShadowColor(Color.valueOf("000000"));
        UILabel scoreTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorScore_GSCC", "Score"), style);
        scoreTitle.setAlignment(1);
        scoreTitle.setPosition(this.getWidth() * 0.5f, this.getWidth() * 0.18f);
        // The score value uses a larger font of 24 or 28 on the same height threshold.
        tableFont = (candyGameScreen.height < 2000) ? 24f : 28f;
        style = FontAssets.labelStyle(FontType.BOLD, tableFont, Color.valueOf("#f0e922"));
        style.fontStyle.setShadow(0.5f, 0.5f);
        style.fontStyle.setShadowColor(Color.valueOf("000000"));
        scoreLabel = new UILabel(currentRuns + "", style);
        scoreLabel.setAlignment(1);
        Table scoreTable = new Table();
        scoreTable.setTransform(true);
        scoreTable.add(scoreTitle).row();
        scoreTable.add(scoreLabel).row();
        // expandX with centre alignment places the score column in the middle of the remaining
        // width, after the left padding.
        dataTable.add(scoreTable).padLeft(width * 0.07f).expandX().align(1);
        dataTable.pack();
        // Width is forced to 90% of the board after packing. Height is then centred in
        // boardHeightWithoutSupport; for example, width 500 gives a board height of 179.5, and a
        // table 80 high gets y 49.75.
        dataTable.setWidth(width * 0.90f);
        float yDiff = (boardHeightWithoutSupport - dataTable.getHeight()) / 2;
        dataTable.setY(yDiff);
    }

    /**
     * Target view: the reward panel from tvWidgets goes in the left cell at a fixed 36% by 27.5%
     * of the width, and the score column follows to its right.
     */
    public void createUi() {
        dataTable.clear();
        tvWidgets();
        widgetTitle("target");
        dataTable.add(tvTable).padLeft(width * 0.06f).width(width * 0.36f).height(width * 0.275f);

        float tableFont = 0;
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            if (candyGameScreen.height < 2000) tableFont = 14f;
            else tableFont = 18f;
        } else {
            if (candyGameScreen.height < 2000) tableFont = 16f;
            else tableFont = 20f;
        }
        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.BOLD, tableFont, Color.valueOf("#ffffff"));
        style.fontStyle.setShadow(0.5f, 0.5f);
        style.fontStyle.setShadowColor(Color.valueOf("000000"));
        UILabel scoreTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorScore_GSCC", "Score"), style);
        scoreTitle.setAlignment(1);
        scoreTitle.setPosition(this.getWidth() * 0.5f, this.getWidth() * 0.18f);
        tableFont = (candyGameScreen.height < 2000) ? 24f : 28f;
        style = FontAssets.labelStyle(FontType.BOLD, tableFont, Color.valueOf("#f0e922"));
        style.fontStyle.setShadow(0.5f, 0.5f);
        style.fontStyle.setShadowColor(Color.valueOf("000000"));
        scoreLabel = new UILabel(currentRuns + "", style);
        scoreLabel.setAlignment(1);
        Table scoreTable = new Table();
        scoreTable.setTransform(true);
        scoreTable.add(scoreTitle).row();
        scoreTable.add(scoreLabel).row();
        dataTable.add(scoreTable).padLeft(width * 0.07f).expandX().align(1);
        dataTable.pack();
        dataTable.setWidth(width * 0.90f);
        float yDiff = (boardHeightWithoutSupport - dataTable.getHeight()) / 2;
        dataTable.setY(yDiff);
    }

    /**
     * scoreLabel is always built by the constructor, through either branch. The target check uses
     * >=, so reaching the lottery score exactly triggers the ticket. A lottery score of zero or
     * below never triggers it.
     */
    public void setScoreLabel(int runs) {
        currentRuns = runs;
        scoreLabel.setText(currentRuns);
        // shot1 is cleared before changeTvState, so later scores, including those during the 2.5
        // second delay, do not start the animation again.
        if (shot1 && contest.getLotteryScore() > 0 && currentRuns >= contest.getLotteryScore()) {
            shot1 = false;
            changeTvState();
        }
    }

    public void playSound(Sound sound, float volume) {
        // Reads the sound preference on every call, so a change takes effect on the next sound.
        if (GamePreferences.getInstance().isGameSoundEnabled()) sound.play(volume);
    }

    public void changeTvState() {
        showTicket();
        // Confetti is emitted from the centre point in every direction (a 360 degree cone, angle
        // 0) for 0.3 seconds, with light downward gravity.
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle = 0;
        config.cone = 360;
        config.gravity.set(0, -2);
        config.particleMinVelocity = 1;
        config.particleMaxVelocity = 2;
        config.emitDuration = 0.3f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;
        config.emitCount = 1;
        // Packed after showTicket so the confetti bounds follow the ticket layout. For example, a
        // table 160 wide gives confettiSize 192.
        dataTable.pack();
        float confettiSize = dataTable.getWidth() * 1.2f;
        ConfettiWidget confettiWidget = new ConfettiWidget(config, confettiSize);
        confettiWidget.ppm *= 1.5f;
        confettiWidget.setWidth(confettiSize);
        // Placed above the table at 1.2 times its height and added as a child of dataTable, so the
        // next clear of dataTable removes it.
        confettiWidget.setPosition(0, dataTable.getHeight() * 1.2f);
        confettiWidget.setTransform(true);
        dataTable.addActor(confettiWidget);
        playSound(winSound, 0.7f);
        // The action is added to the stage, not to this group. Its run step restores the target
        // text, then calls updateUi(false), which clears the ticket and confetti and shows the
        // congratulations title.
        candyGameScreen.stage.addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(() ->
        {
            targetLabel.setText(targetLabelValue);
            updateUi(false);
        }))));
    }

    /**
     * Replaces the table contents with one ticket image. The image region name is suffixed with
     * the user language, and it is 40% of the board width, with height taken from
     * DrawableUtils.getHeight for that width.
     */
    private void showTicket() {
        dataTable.clear();
        dataTable.center();
        Table subTable = new Table();
        TextureRegion ticketRegion = new TextureRegion(UIAssets.getInstance().findRegion("ticket_won_" + GamePreferences.getInstance().getUserLang()));
        float ticketW = width * 0.4f;
        float ticketH = DrawableUtils.getHeight(ticketRegion, ticketW);
        Image ticketImage = new Image(ticketRegion);
        subTable.add(ticketImage).width(ticketW).height(ticketH);
        subTable.pack();
        // The cell is sized to the packed sub-table and offset left by 30 and up by 40 padding.
        dataTable.add(subTable).height(subTable.getHeight()).width(subTable.getWidth()).padLeft(-30).padBottom(40);
        dataTable.pack();
        dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
        // Centres the packed table horizontally on the board at y 0; for example, width 500 and a
        // table 200 wide give x 150.
        dataTable.setPosition(width / 2f - dataTable.getWidth() / 2f, 0);
    }

    /**
     * Refills the reward panel each call: a title row, then a row with the reward number and the
     * lottery icon over the tvBg background. "pt" uses a smaller title font of 10 with leading
     * spaces, and other languages use 12.
     */
    public void tvWidgets() {
        if (tvTable != null) tvTable.clear();
        TextureRegion tvRegion = gameAssets.findRegion("tvBg");
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 10, Color.valueOf("#ffffff"));
            tvTitle = new UILabel("    " + TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSCC", "Reward"), style);
        } else {
            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("#ffffff"));
            tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSCC", "Reward"), style);

        }
        tvTable.add(tvTitle).padBottom(10);
        tvTable.row();
        Table valueRow = new Table();
        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.BOLD, 24, Color.valueOf("#ffffff"));
        valueRow.add(tvDiamond = new UILabel(tvDiamondValue + " ", style));
        TextureRegion diamondRegion = UIAssets.getInstance().findRegion("ic_lottery");
        // Icon height follows the value font's cap height; a cap height of 20 gives an icon 22
        // high, with the width derived from the region.
        float h = style.fontStyle.getCapHeight() * 1.1f;
        float w = DrawableUtils.getWidth(diamondRegion, h);
        Image diamondImage = new Image(diamondRegion);
        valueRow.add(diamondImage).width(w).height(h);
        tvTable.add(valueRow).align(1);
        tvTable.setBackground(new TextureRegionDrawable(tvRegion));
        tvTable.pack();

    }

    /**
     * "congrats" and "scoreboard" show one centred text, and any other value shows the "Target:"
     * text plus targetLabel. Each layout has 60-wide spacer cells on both sides and spacer rows
     * above and below.
     */
    public void widgetTitle(String level) {
        targetWidgetTitleTable.clear();
        targetWidgetTitleTable.setTransform(true);
        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(gameAssets.findRegion("tvTitleBg")));
        if (level.equals("congrats")) {
            targetWidgetTitleTable.add().height(15).row();
            targetWidgetTitleTable.add().width(60);
            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.MEDIUM, 16, Color.valueOf("#FFE200"));
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSCC", "Congratulations"),
                    style)).padTop(-10);
        } else if (level.equals("scoreboard")) {
            targetWidgetTitleTable.add().height(15).row();
            targetWidgetTitleTable.add().width(60);
            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 18, Color.valueOf("#ffffff"));
            targetWidgetTitleTable.add(new
                    UILabel(TextDataPool.getInstance().getLocalizedString("scoreboardGameMonitor_TM", "Scoreboard"),
                    style)).padTop(-10);
        } else {
            targetWidgetTitleTable.add().height(5).row();
            targetWidgetTitleTable.add().width(60);
            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.LIGHT, 18, Color.valueOf("#ffffff"));
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSCC", "Target") + ": ", style)).align(Align.left);
            targetWidgetTitleTable.add(targetLabel).align(Align.right);
        }
        targetWidgetTitleTable.add().width(60).row();
        targetWidgetTitleTable.add().height(20);
        targetWidgetTitleTable.pack();
        // The origin comes from the packed size, before the table is resized to 55% by 14% of the
        // width. For example, width 500 gives 275x70, placed at x 112.5 and y 95% of the board
        // height.
        targetWidgetTitleTable.setOrigin(targetWidgetTitleTable.getWidth() / 2, targetWidgetTitleTable.getHeight() / 2);
        targetWidgetTitleTable.setSize(width * 0.55f, width * 0.14f);
        targetWidgetTitleTable.setY(boardHeightWithoutSupport * 0.95f);
        targetWidgetTitleTable.setX(width / 2 - targetWidgetTitleTable.getWidth() / 2);
    }
}
