/*
 * Builds a half-screen-wide scoreboard panel for a lottery contest, drawn on a frame image,
 * showing a score and two gem counts and, while a lottery target is set, the target and its
 * reward. The constructor picks one of two layouts from the contest's lottery score, and
 * updateScore then feeds in live values. The first time the score reaches a positive target, the
 * panel is cleared to show a won-ticket image with a confetti burst. After a 2.5 second delay it
 * is rebuilt as a congratulations panel. Every layout is built by clearing and refilling
 * dataTable, and the label fields are reassigned each time to the labels of the newest layout.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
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

public class IceBlasterScoreBoardLotteryOnly extends Table {
    UILabel tvDiamond;
    /**
     * Reward amount shown in the reward box, read from the contest once at construction.
     */
    private int tvDiamondValue = 0;
    float tvHeight, tvWidth;
    IceBlastScreen screen;
    Contest contest;
    private UILabel targetLabel;
    Table targetWidgetTitleTable;
    Table tvTable;
    UILabel tvTitle;
    private Table dataTable;
    public float width, height;
    /**
     * Lottery target shown in the title row, read from the same contest value that updateScore
     * compares the score against.
     */
    private int targetLabelValue = 0;
    boolean fireAnimation = false;
    /**
     * Stays true until the ticket celebration has run, so the celebration happens at most once per
     * panel.
     */
    private boolean shot1 = true;
    private UILabel scoreLabel, diamondLabel, gemLabel;
    /**
     * Latest values passed to updateScore, kept so updateUi can rebuild its labels with current
     * numbers instead of zeros.
     */
    private int currentScore, diamonds, gems;
    GameAssets gameAssets;

    public IceBlasterScoreBoardLotteryOnly(IceBlastScreen screen, Contest contest, GameAssets gameAssets) {
        this.contest = contest;
        this.screen = screen;
        this.gameAssets = gameAssets;
        targetLabelValue = contest.getLotteryScore();
        tvDiamondValue = contest.getLotteryReward();
        UILabel.UILabelStyle targetLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.5f, Color.valueOf("#FFE200"));
        targetLabel = new UILabel(targetLabelValue + "", targetLabelStyle);
        targetWidgetTitleTable = new Table();
        tvTable = new Table();
        TextureRegion frame = gameAssets.findRegion("frame");
        // Height keeps the frame's aspect ratio: with a screen width of 800, width is 400, and a
        // 600 by 300 frame gives a height of 200.
        width = screen.width * 0.5f;
        height = width * frame.getRegionHeight() / frame.getRegionWidth();
        this.setBackground(DrawableUtils.getDrawable(frame, width, height));
        dataTable = new Table();
        dataTable.top().center();
        add(dataTable).expand().fill();
        // A positive lottery score gets the target-and-reward layout. Zero or less gets the plain
        // scoreboard layout, and for such a contest updateScore never triggers the ticket.
        if (contest.getLotteryScore() > 0) {
            createUi();
        } else updateUi(true);


    }

    /**
     * Rebuilds the panel without the reward box, with the score and gem rows centered. Passing
     * true gives the "Scoreboard" title and false the congratulations title, because the flags are
     * remapped before WidgetTitle is called.
     */
    private void updateUi(boolean isTicket) {
        dataTable.clear();
        dataTable.center();
        if (isTicket) WidgetTitle(false, true);
        else WidgetTitle(true, false);
        dataTable.add(targetWidgetTitleTable).colspan(2).padTop(height * 0.03f).padLeft(width * 0.1f).padRight(width * 0.1f);
        dataTable.row();
        // Empty zero-width cell that reserves a row of tvHeight. tvHeight is only assigned in
        // tvWidgets, so on the construction path without a target it is still 0.
        dataTable.add().width(0).height(tvHeight);
        Table infoTable = new Table();
        infoTable.center();
        Table scoreTable = new Table();
        UILabel.UILabelStyle captionStyle;
        UILabel.UILabelStyle scoreStyle;
        // Portuguese text gets smaller caption and score fonts, 11 and 12 instead of 14.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            captionStyle = FontAssets.labelStyle(FontType.LIGHT, 11f, Color.valueOf("ffffff"));
            scoreStyle = FontAssets.labelStyle(FontType.BOLD, 12f, Color.valueOf("FFE200"));
        } else {
            captionStyle = FontAssets.labelStyle(FontType.LIGHT, 14f, Color.valueOf("ffffff"));
            scoreStyle = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("FFE200"));
        }
        scoreTable.add(new UILabel(screen.getLocalizedString("scoreMonitorScore_GSIB", "Score") + " : ", captionStyle));
        scoreTable.add(scoreLabel = new UILabel(currentScore + "", scoreStyle));
        infoTable.add(scoreTable).row();
        Table pointsTable = new Table();
        UILabel.UILabelStyle countStyle = FontAssets.labelStyle(FontType.REGULAR, 16f, Color.valueOf("#FFFFFF"));
        TextureRegion blueGem = gameAssets.findRegion("blue_gem");
        TextureRegion pinkGem = gameAssets.findRegion("pink_gem");
        // Both gem icons are sized to the count font's line height, with widths scaled from each
        // region's aspect ratio, so the icons match the numbers beside them.
        float blueHeight = countStyle.fontStyle.getLineHeight();
        float blueWidth = DrawableUtils.getWidth(blueGem, blueHeight);
        float pinkHeight = countStyle.fontStyle.getLineHeight();
        float pinkWidth = DrawableUtils.getWidth(pinkGem, pinkHeight);
        Table diamondTable = new Table();
        diamondTable.add(new Image(pinkGem)).width(pinkWidth).height(pinkHeight);
        diamondTable.add(diamondLabel = new UILabel(diamonds + "", countStyle));
        Table gemTable = new Table();
        gemTable.add(new Image(blueGem)).width(blueWidth).height(blueHeight).padRight(blueWidth * 0.01f);
        gemTable.add(gemLabel = new UILabel(gems + "", countStyle));
        pointsTable.add(diamondTable);
        pointsTable.add(gemTable);
        infoTable.add(pointsTable).padTop(width * 0.01f);
        dataTable.add(infoTable).width(tvWidth * 1.5f).height(tvHeight).expand().center().padBottom(tvHeight * 0.17f);
        dataTable.pack();
        dataTable.setWidth(dataTable.getWidth());
        // Centers dataTable horizontally inside the frame after packing: with a panel width of 400
        // and a packed width of 300, x becomes 50.
        dataTable.setX(width / 2 - dataTable.getWidth() / 2);
    }

    /**
     * Builds the layout used while a target is set: a title row with the target, then the reward
     * box on the left and the score and gem rows on the right, all starting at zero. tvWidgets
     * must run before the cells are added, since it sets the tvWidth and tvHeight used to size
     * them.
     */
    private void createUi() {
        dataTable.clear();
        dataTable.center();
        WidgetTitle(false, false);
        tvWidgets();
        dataTable.add(targetWidgetTitleTable).colspan(2).padTop(height * 0.03f).padLeft(width * 0.1f).padRight(width * 0.1f);
        dataTable.row();
        // Reward box is tvWidth by tvHeight and is padded 12% of the panel width from the frame's
        // left edge.
        dataTable.add(tvTable).width(tvWidth).height(tvHeight).padLeft(width * 0.12f).padRight(width * 0.03f).expandY().padBottom(tvHeight * 0.2f);
        Table infoTable = new Table();
        infoTable.left();
        Table scoreTable = new Table();
        UILabel.UILabelStyle captionStyle;
        UILabel.UILabelStyle scoreStyle;
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            captionStyle = FontAssets.labelStyle(FontType.LIGHT, 11f, Color.valueOf("ffffff"));
            scoreStyle = FontAssets.labelStyle(FontType.BOLD, 12f, Color.valueOf("FFE200"));
        } else {
            captionStyle = FontAssets.labelStyle(FontType.LIGHT, 14f, Color.valueOf("ffffff"));
            scoreStyle = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("FFE200"));
        }
        scoreTable.add(new UILabel(screen.getLocalizedString("scoreMonitorScore_GSIB", "Score") + " : ", captionStyle));
        scoreTable.add(scoreLabel = new UILabel(0 + "", scoreStyle));
        infoTable.add(scoreTable).padLeft(width * 0.01f).expandX().align(Align.left).row();
        Table pointsTable = new Table();
        UILabel.UILabelStyle countStyle = FontAssets.labelStyle(FontType.REGULAR, 16f, Color.valueOf("#FFFFFF"));
        TextureRegion blueGem = gameAssets.findRegion("blue_gem");
        TextureRegion pinkGem = gameAssets.findRegion("pink_gem");
        float blueHeight = countStyle.fontStyle.getLineHeight();
        float blueWidth = DrawableUtils.getWidth(blueGem, blueHeight);
        float pinkHeight = countStyle.fontStyle.getLineHeight();
        float pinkWidth = DrawableUtils.getWidth(pinkGem, pinkHeight);
        Table diamondTable = new Table();
        diamondTable.add(new Image(pinkGem)).width(pinkWidth).height(pinkHeight);
        diamondTable.add(diamondLabel = new UILabel(0 + "", countStyle));
        Table gemTable = new Table();
        gemTable.add(new Image(blueGem)).width(blueWidth).height(blueHeight).padRight(blueWidth * 0.01f);
        gemTable.add(gemLabel = new UILabel(0 + "", countStyle));
        pointsTable.add(diamondTable);
        pointsTable.add(gemTable);
        infoTable.add(pointsTable).padTop(width * 0.01f).expandX().align(Align.left);
        dataTable.add(infoTable).width(tvWidth * 1.5f).height(tvHeight).expand().align(Align.left).padBottom(tvHeight * 0.17f);
    }

    /**
     * Fills tvTable with a "Reward" caption above the reward amount and lottery icon, on a
     * transparent box background. tvWidth is 30% of the panel width, e.g. 120 for a 400-wide
     * panel, and tvHeight follows the box image's aspect ratio.
     */
    public void tvWidgets() {
        if (tvTable != null) tvTable.clear();
        TextureRegion tvBox = UIAssets.getInstance().findRegion("transparent_box");
        tvWidth = width * 0.3f;
        tvHeight = DrawableUtils.getHeight(tvBox, tvWidth);
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            UILabel.UILabelStyle tvTitleStyle = FontAssets.labelStyle(FontType.LIGHT, 8f, Color.valueOf("#ffffff"));
            // In Portuguese the caption is prefixed with five spaces and read from TextDataPool
            // rather than from the screen.
            tvTitle = new UILabel("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSIB", "Reward"), tvTitleStyle);
        } else {
            UILabel.UILabelStyle tvTitleStyle = FontAssets.labelStyle(FontType.LIGHT, 8f, Color.valueOf("#ffffff"));
            tvTitle = new UILabel(screen.getLocalizedString("scoreMonitorReward_GSIB", "Reward"), tvTitleStyle);
        }
        tvTable.add(tvTitle).colspan(2).padBottom(tvHeight * .02f);
        tvTable.row();
        Table diamondTable = new Table();
        UILabel.UILabelStyle tvDiamondStyle = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("#ffffff"));
        diamondTable.add(tvDiamond = new UILabel(tvDiamondValue + " ", tvDiamondStyle));
        TextureRegion dimondTextureRegion = UIAssets.getInstance().findRegion("ic_lottery");
        // Icon height is 1.1 times the bold font's cap height so it matches the digits. The
        // negative left pad of 20% of the cap height pulls the icon over the trailing space after
        // the amount.
        float diamondWidgetHeight = tvDiamondStyle.fontStyle.getCapHeight() * 1.1f;
        float diamondWidgetWidth = DrawableUtils.getWidth(dimondTextureRegion, diamondWidgetHeight);
        diamondTable.add(new Image(dimondTextureRegion)).width(diamondWidgetWidth).height(diamondWidgetHeight).padLeft(-tvDiamondStyle.fontStyle.getCapHeight() * .2f);
        tvTable.add(diamondTable).padLeft(tvDiamondStyle.fontStyle.getCapHeight() * 0.1f);
        tvTable.setBackground(DrawableUtils.getDrawable(tvBox, tvWidth, tvHeight));
    }

    /**
     * Refills the title row in one of three forms. isTicket gives a centered congratulations line;
     * otherwise isScore gives a "Scoreboard" caption, and with both false the row shows a
     * "Target:" caption followed by targetLabel. isTicket wins when both flags are true.
     */
    public void WidgetTitle(boolean isTicket, boolean isScore) {
        targetWidgetTitleTable.clear();
        if (isTicket) {
            UILabel.UILabelStyle congratsStyle = FontAssets.labelStyle(FontType.MEDIUM, 9f, Color.valueOf("#FFE200"));
            UILabel title = new UILabel(screen.getLocalizedString("scoreMonitorCongratulations_GSIB", "Congratulations"), congratsStyle);
            title.setAlignment(Align.center);
            // The congratulations row takes targetLabel's line height, so it sits at the same
            // height as the target row it replaces.
            targetWidgetTitleTable.add(title).height(targetLabel.getStyle().fontStyle.getLineHeight()).padTop(congratsStyle.fontStyle.getLineHeight() * .05f);
        } else {
            UILabel.UILabelStyle targetLabelTitleStyle = FontAssets.labelStyle(FontType.REGULAR, 9.5f, Color.valueOf("#ffffff"));
            if (isScore) {
                targetWidgetTitleTable.add(new UILabel(screen.getLocalizedString("scoreboardGameMonitor_TM", "Scoreboard"), targetLabelTitleStyle)).align(Align.left);
            } else {
                targetWidgetTitleTable.add(new UILabel(screen.getLocalizedString("scoreMonitorTarget_GSIB", "Target") + ": ", targetLabelTitleStyle)).align(Align.left);
                targetWidgetTitleTable.add(targetLabel).align(Align.right);
            }
        }
    }

    /**
     * Stores the new values, may start the ticket celebration, then refreshes the labels. After
     * showTicket clears the table these labels are no longer shown, but setText still updates
     * them. The delayed updateUi later builds fresh labels from the stored values.
     */
    public void updateScore(int score, int gems, int diamonds) {

        this.currentScore = score;
        this.diamonds = diamonds;
        this.gems = gems;
        // Fires only once and only for a positive target. With a target of 500, a score of 520
        // fires it, and a later 600 does not because shot1 is already false.
        if (shot1 && score >= contest.getLotteryScore() && contest.getLotteryScore() > 0) {
            fireAnimation = true;
            shot1 = false;
            changeTvState();
        }
        diamondLabel.setText(diamonds + "");
        gemLabel.setText(gems + "");
        scoreLabel.setText(score + "");
    }

    /**
     * Replaces the panel's contents with the won-ticket image for the user's language, 36% of the
     * panel width wide and keeping the image's aspect ratio.
     */
    public void showTicket() {
        dataTable.clear();
        dataTable.center();
        Table ticketTable = new Table();
        // Region name is built from the language code, e.g. "ticket_won_pt", so each language in
        // use needs its own region in the UI atlas.
        TextureRegion ticketWonRegion = new TextureRegion(UIAssets.getInstance().findRegion("ticket_won_" + GamePreferences.getInstance().getUserLang()));
        float ticketWidth = width * .36f;
        float ticketHeight = DrawableUtils.getHeight(ticketWonRegion, ticketWidth);
        ticketTable.add(new Image(ticketWonRegion)).width(ticketWidth).height(ticketHeight);
        ticketTable.pack();
        dataTable.add(ticketTable).height(ticketTable.getHeight()).width(ticketTable.getWidth()).center();
        dataTable.pack();
    }

    /**
     * Shows the ticket, lays a confetti widget over it, then schedules the switch to the
     * congratulations layout.
     */
    private void changeTvState() {
        showTicket();
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        // All particles start at the center and spray in every direction, since the cone spans 360
        // degrees. They fall under downward gravity, and emission lasts 0.3 seconds.
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle = 0;
        config.cone = 360f;
        config.gravity.set(0, -2);
        config.particleMinVelocity = 2;
        config.particleMaxVelocity = 5;
        config.emitDuration = 0.3f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;
        config.emitCount = 1;
        // Packing first gives dataTable its ticket size, from which the confetti width and
        // position are derived.
        dataTable.pack();
        // The confetti area is 20% wider than the ticket. This local width shadows the panel's
        // width field.
        float width = dataTable.getWidth() * 1.2f;
        ConfettiWidget confettiWidget = new ConfettiWidget(config, width);
        confettiWidget.ppm *= 1.5f;
        confettiWidget.setWidth(width);
        confettiWidget.setPosition(0, dataTable.getHeight() * 1.2f);
        confettiWidget.setTransform(true);
        dataTable.addActor(confettiWidget);
        // The action is added to the panel itself, not to dataTable, so clearing dataTable does
        // not remove it. After 2.5 seconds it refreshes targetLabel and rebuilds with the
        // congratulations title, and that rebuild's clear also drops the confetti widget.
        addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(() -> {
            targetLabel.setText(targetLabelValue);
            updateUi(false);
        }))));
    }
}
