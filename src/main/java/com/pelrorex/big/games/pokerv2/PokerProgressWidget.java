/*
 * Builds a reward progress panel for a poker contest entry: a header, a row of reward markers
 * above a progress bar, and a row of target values below it. The constructor stores the contest,
 * width and current progress, then calls buildUI once. The layout branches on how the lottery
 * target compares with the diamond target. When the two targets differ and both are set, the
 * marker for the smaller one is centered in its cell and the larger one sits at the right edge.
 * getProgressbarPercent fills the bar to match, either linearly up to one target or in two halves
 * that meet at the smaller target. Bar callbacks are forwarded to two empty hook methods, and
 * diamondImageAccess exposes the diamond icon from the top row.
 */
package com.pelrorex.big.games.pokerv2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.holdem.PokerEntryContest;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class PokerProgressWidget extends Table {

    UIScreen screen;
    PokerEntryContest pokerEntryContest;

    /**
     * Set to 5% of the portrait viewport width even in landscape; contentPad is half of it and
     * pads both the content and the PLAY badge.
     */
    float sidePad;
    float contentPad;
    /**
     * Width supplied by the caller; the bar gets 85% of it and the content 98%.
     */
    float width;
    float diamondWidth;
    float diamondHeight;
    float density;
    float coinWidth;
    float coinHeight;

    /**
     * Below-bar row. Cells are added to it in the same branch order as the row above, so each
     * value lines up under its marker.
     */
    Table onTheBottomOfBar;
    Table onTheTopOfBar;
    TargetProgressBar targetProgressBarBig;

    UILabel.UILabelStyle diamondStyle;
    UILabel.UILabelStyle playTextStyle;
    UILabel.UILabelStyle pointValueStyle;
    UILabel.UILabelStyle pointTextStyle;
    TextureRegion diamondRegion;
    TextureRegion coinRegion;
    /**
     * Set by addDiamondAndImage or addDiamondAndTicket. Every branch of buildUI calls one of them,
     * so the field holds an icon once construction ends.
     */
    Image diamondImageOnWinCase;
    TextureRegion verticalDash;
    UIAssets uiAssets;
    /**
     * Raw progress value used both for the bar fill and for the step count.
     */
    float currentProgress;

    public PokerProgressWidget(PokerSensorScreen screen, PokerEntryContest pokerEntryContest, float width, float currentProgress) {
        this.screen = screen;
        this.pokerEntryContest = pokerEntryContest;
        this.currentProgress = currentProgress;

        sidePad = screen.viewportWidth.portrait.floatValue() * 0.05f;
        contentPad = sidePad / 2;
        this.density = screen.density;
        this.width = width;
        uiAssets = UIAssets.getInstance();
        // buildUI is private and called only here, so the widget is built once and not refreshed
        // afterwards.
        buildUI();
    }

    private void buildUI() {
        // playTag replaces this style with a 7.5 size, and every dash built after that sizes
        // itself from the replaced style.
        playTextStyle = FontAssets.labelStyle(FontType.BOLD, 8.5f, Color.valueOf("#ffffff"));
        diamondStyle = FontAssets.labelStyle(FontType.BOLD, 12f, Color.valueOf("#000000"));
        pointValueStyle = FontAssets.labelStyle(FontType.BOLD, 11f, Color.valueOf("#000000"));
        pointTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 9f, Color.valueOf("#000000"));

        diamondRegion = uiAssets.findRegion("img_diamond");
        // The diamond icon is 1.2 times the cap height of its 12-point label so it matches the
        // text, and its width keeps the region's proportions; ticket icons reuse this height.
        diamondHeight = diamondStyle.fontStyle.getCapHeight() * 1.2f;
        diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);

        coinRegion = UIAssets.getInstance().findRegion("img_coin");
        // The coin is 80% of the value label's line height, with its width taken from the region's
        // proportions.
        coinHeight = pointValueStyle.fontStyle.getLineHeight() * 0.8f;
        coinWidth = DrawableUtils.getWidth(coinRegion, coinHeight);

        Table contentParent = new Table();
        contentParent.padLeft(contentPad).padRight(contentPad);

        UILabel.UILabelStyle yourRewardStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("#000000"));
        contentParent.add(new UILabel(screen.getLocalizedString("yourReward_GSPN", "Your Reward"), yourRewardStyle));
        contentParent.row();

        onTheTopOfBar = new Table();
        // playTag and the add methods read both verticalDash and onTheTopOfBar, so these must be
        // set before they run.
        verticalDash = UIAssets.getInstance().findRegion("verticalDash");

        // With no lottery target only the diamond marker shows, right-aligned. Equal targets share
        // one right-aligned container. Otherwise the smaller target's marker is centered and the
        // larger is right-aligned, matching the two halves of the bar fill.
        playTag();
        if (pokerEntryContest.getLotteryTarget() == 0) {
            addDiamondAndImage(false);
        } else {
            if (pokerEntryContest.getLotteryTarget() == pokerEntryContest.getDiamondTarget()) {
                addDiamondAndTicket();
            } else {
                if (pokerEntryContest.getLotteryTarget() > pokerEntryContest.getDiamondTarget()) {
                    addDiamondAndImage(true);
                    addTicketAndImage(false);
                } else {
                    addTicketAndImage(true);
                    addDiamondAndImage(false);
                }
            }
        }
        contentParent.add(onTheTopOfBar).expandX().fillX();
        contentParent.row();

        Group progressBarParent = new Group();
        // The int cast applies to currentProgress before the division, so 250.7 becomes 250 and
        // then step 2; any value under 200 ends up as step 1.
        int targetStep = (int) currentProgress / 100;
        if(targetStep < 1) {
            targetStep = 1;
        }
        float pWidth = width * 0.85f;
        // All four branches build an identical bar and differ only in the arguments to
        // getProgressbarPercent. The first target argument is the full-bar target and the second
        // is the midpoint, so a zero lottery target makes the fill linear up to the diamond
        // target.
        if (pokerEntryContest.getLotteryTarget() == 0) {
            float progress = getProgressbarPercent(currentProgress, pokerEntryContest.getDiamondTarget(), pokerEntryContest.getLotteryTarget());
            targetProgressBarBig = new TargetProgressBar(100, pWidth, FontType.BOLD, 12f, true);
            targetProgressBarBig.setAchievedTarget(progress);
            targetProgressBarBig.setTargetStep(targetStep);
            // Progress and completion are forwarded to the hook methods, and step completion is
            // ignored.
            targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
                @Override
                public void currentProgress(float p) {
                    targetCurrentProgress(p);
                }

                @Override
                public void onCompleted() {
                    targetProgressAnimationComplete();
                }

                @Override
                public void onStepCompleted(float startedTarget, float newTarget) {

                }
            });
            progressBarParent.addActor(targetProgressBarBig);
        } else {
            // With equal targets the second argument matches the first, so getProgressbarPercent
            // fills linearly.
            if (pokerEntryContest.getLotteryTarget() == pokerEntryContest.getDiamondTarget()) {
                float progress = getProgressbarPercent(currentProgress, pokerEntryContest.getDiamondTarget(), pokerEntryContest.getLotteryTarget());
                targetProgressBarBig = new TargetProgressBar(100, pWidth, FontType.BOLD, 12f, true);
                targetProgressBarBig.setAchievedTarget(progress);
                targetProgressBarBig.setTargetStep(targetStep);
                targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
                    @Override
                    public void currentProgress(float p) {
                        targetCurrentProgress(p);
                    }

                    @Override
                    public void onCompleted() {
                        targetProgressAnimationComplete();
                    }

                    @Override
                    public void onStepCompleted(float startedTarget, float newTarget) {

                    }
                });
                progressBarParent.addActor(targetProgressBarBig);
            } else {
                if (pokerEntryContest.getLotteryTarget() > pokerEntryContest.getDiamondTarget()) {

                    // The lottery target is the larger here, so it fills the whole bar and the
                    // diamond target marks the midpoint.
                    float progress = getProgressbarPercent(currentProgress, pokerEntryContest.getLotteryTarget(), pokerEntryContest.getDiamondTarget());
                    targetProgressBarBig = new TargetProgressBar(100, pWidth, FontType.BOLD, 12f, true);
                    targetProgressBarBig.setAchievedTarget(progress);
                    targetProgressBarBig.setTargetStep(targetStep);
                    targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
                        @Override
                        public void currentProgress(float p) {
                            targetCurrentProgress(p);
                        }

                        @Override
                        public void onCompleted() {
                            targetProgressAnimationComplete();
                        }

                        @Override
                        public void onStepCompleted(float startedTarget, float newTarget) {

                        }
                    });
                    progressBarParent.addActor(targetProgressBarBig);
                } else {
                    // The diamond target is the larger here, so it fills the whole bar and the
                    // lottery target marks the midpoint.
                    float progress = getProgressbarPercent(currentProgress, pokerEntryContest.getDiamondTarget(), pokerEntryContest.getLotteryTarget());
                    targetProgressBarBig = new TargetProgressBar(100, pWidth, FontType.BOLD, 12f, true);
                    targetProgressBarBig.setAchievedTarget(progress);
                    targetProgressBarBig.setTargetStep(targetStep);
                    targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
                        @Override
                        public void currentProgress(float p) {
                            targetCurrentProgress(p);
                        }

                        @Override
                        public void onCompleted() {
                            targetProgressAnimationComplete();
                        }

                        @Override
                        public void onStepCompleted(float startedTarget, float newTarget) {

                        }
                    });
                    progressBarParent.addActor(targetProgressBarBig);
                }
            }
        }
        // A plain Group does not lay out its children, so the bar keeps its own size while this
        // row reserves only 15% of the bar's height in the table.
        contentParent.add(progressBarParent).width(targetProgressBarBig.getWidth()).height(targetProgressBarBig.getHeight() * 0.15f);

        contentParent.row();

        onTheBottomOfBar = new Table();
        Table placeholderPoints = new Table();
        placeholderPoints.left();
        // Transparent but still sized, this first cell mirrors the hidden PLAY cell on the top row
        // so the value cells start after a matching lead cell.
        placeholderPoints.getColor().a = 0;
        placeholderPoints.add(new UILabel(GameUtils.getValueString(pokerEntryContest.getDiamondTarget()), pointValueStyle));
        placeholderPoints.row();
        placeholderPoints.add(new UILabel(screen.getLocalizedString("points_GRS", "Points"), pointTextStyle)).center().top();

        onTheBottomOfBar.add(placeholderPoints).expandX().fillX();
        contentParent.add(onTheBottomOfBar).expandX().fillX();
        contentParent.row();


        // Same branching as the top row, so each value sits under its marker. Equal targets show
        // only the diamond value, placed under the combined marker.
        if (pokerEntryContest.getLotteryTarget() == 0) {
            addDiamondPoints(false);

        } else {
            if (pokerEntryContest.getLotteryTarget() == pokerEntryContest.getDiamondTarget()) {
                addDiamondPoints(false);

            } else {
                if (pokerEntryContest.getLotteryTarget() > pokerEntryContest.getDiamondTarget()) {
                    addDiamondPoints(true);
                    addTicketPoints(false);
                } else {
                    addTicketPoints(true);
                    addDiamondPoints(false);
                }
            }
        }

        // Content takes 98% of the given width, which leaves room beyond the 85% bar for the
        // right-edge markers.
        add(contentParent).width(width * 0.98f);
    }

    /**
     * Builds the first top-row cell: a PLAY badge with a dash under it. Both the badge and its
     * container are hidden but still take layout space.
     */
    void playTag() {
        playTextStyle = FontAssets.labelStyle(FontType.BOLD, 7.5f, Color.valueOf("#ffffff"));

        Table play = new Table();
        play.setVisible(false);
        play.center();
        play.padLeft(contentPad).padRight(contentPad);
        play.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("play_background")));
        play.add(new UILabel(screen.getLocalizedString("play_GRS", "PLAY"), playTextStyle)).center();

        Table container = new Table();
        container.setVisible(false);
        container.left();

        // Sizes scale with the cap height of the replaced 7.5 style, so the cell is 5.5 cap
        // heights wide and 3.8 tall.
        float playWidth = playTextStyle.fontStyle.getCapHeight() * 5.5f;
        float containerHeight = playTextStyle.fontStyle.getCapHeight() * 3.8f;

        container.add(play).width(playWidth).center().row();
        Image dash = new Image(new TextureRegion(verticalDash));
        dash.setColor(Color.valueOf("#FF6400"));
        container.add(dash).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 1.0f).padTop(playTextStyle.fontStyle.getCapHeight() * 0.35f).center().padBottom(playTextStyle.fontStyle.getCapHeight() * 0.8f);

        onTheTopOfBar.add(container).height(containerHeight).width(playWidth).left().expandX().fillX();
    }

    /**
     * Adds a ticket count with its icon and an orange dash below. With center true it sits in the
     * middle of its cell; otherwise it hugs the right edge.
     */
    void addTicketAndImage(boolean center) {
        TextureRegion ticketRegion = UIAssets.getInstance().findRegion("ic_lottery");
        // Reuses diamondHeight so ticket and diamond icons are equally tall, with the width
        // following the ticket region's proportions.
        float ticketWidth = DrawableUtils.getWidth(ticketRegion, diamondHeight);


        Table ticketContainer = new Table();
        // Hidden when there is no lottery target, though the cell still takes its space.
        if(pokerEntryContest.getLotteryTarget() == 0){
            ticketContainer.setVisible(false);
        }
        if (center)
            ticketContainer.center();
        else
            ticketContainer.right();

        // The lottery count is shown as a plain number, whereas diamond counts go through
        // GameUtils.getValueString.
        ticketContainer.add(new UILabel(pokerEntryContest.getLotteryCount() + " ", diamondStyle));
        Image ticket = new Image(new TextureRegion(ticketRegion));
        ticketContainer.add(ticket).width(ticketWidth).height(diamondHeight);
        ticketContainer.row();

        Image dash = new Image(new TextureRegion(verticalDash));
        dash.setColor(Color.valueOf("#FF6400"));
        // Spans both columns so the dash centers under the count and icon together.
        ticketContainer.add(dash).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 1.0f).center().padBottom(playTextStyle.fontStyle.getCapHeight() * 0.8f);

        onTheTopOfBar.add(ticketContainer).expandX().fillX();
    }

    /**
     * Diamond counterpart of addTicketAndImage. It also stores the icon for diamondImageAccess,
     * and its cell gets an extra top pad of half the value style's cap height.
     */
    void addDiamondAndImage(boolean center) {
        Table diamondContainer = new Table();
        if(pokerEntryContest.getDiamondTarget() == 0){
            diamondContainer.setVisible(false);
        }
        if (center)
            diamondContainer.center();
        else
            diamondContainer.right();

        diamondContainer.add(new UILabel(GameUtils.getValueString(pokerEntryContest.getDiamondCount()) + " ", diamondStyle));
        diamondImageOnWinCase = new Image(new TextureRegion(diamondRegion));
        diamondContainer.add(diamondImageOnWinCase).width(diamondWidth).height(diamondHeight);
        diamondContainer.row();

        Image dash = new Image(new TextureRegion(verticalDash));
        dash.setColor(Color.valueOf("#FF6400"));
        diamondContainer.add(dash).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.90f).center().padBottom(playTextStyle.fontStyle.getCapHeight() * 0.8f);

        onTheTopOfBar.add(diamondContainer).expandX().fillX().padTop(pointValueStyle.fontStyle.getCapHeight() * 0.5f);
    }

    /**
     * Used when both targets are equal. It puts the ticket and diamond markers side by side in one
     * right-aligned container, separated by half a diamond width.
     */
    void addDiamondAndTicket() {
        TextureRegion ticketRegion = UIAssets.getInstance().findRegion("ic_lottery");
        float ticketWidth = DrawableUtils.getWidth(ticketRegion, diamondHeight);

        Table totalContainer = new Table();
        totalContainer.right();

        Table ticketContainer = new Table();
        if(pokerEntryContest.getLotteryTarget() == 0){
            ticketContainer.setVisible(false);
        }

        ticketContainer.add(new UILabel(pokerEntryContest.getLotteryCount() + " ", diamondStyle));
        Image ticket = new Image(new TextureRegion(ticketRegion));
        ticketContainer.add(ticket).width(ticketWidth).height(diamondHeight);
        ticketContainer.row();

        Image dash = new Image(new TextureRegion(verticalDash));
        // The ticket's dash is hidden but keeps its space, so the single visible dash under the
        // diamond marks the shared target.
        dash.setVisible(false);
        ticketContainer.add(dash).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 1.0f).center();

        Table diamondContainer = new Table();
        if(pokerEntryContest.getDiamondTarget() == 0){
            diamondContainer.setVisible(false);
        }
        diamondContainer.add(new UILabel(GameUtils.getValueString(pokerEntryContest.getDiamondCount()) + " ", diamondStyle));
        diamondImageOnWinCase = new Image(new TextureRegion(diamondRegion));
        diamondContainer.add(diamondImageOnWinCase).width(diamondWidth).height(diamondHeight);
        diamondContainer.row();

        Image diamondDash = new Image(new TextureRegion(verticalDash));
        diamondDash.setColor(Color.valueOf("#FF6400"));
        diamondContainer.add(diamondDash).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 1.0f).center().padBottom(playTextStyle.fontStyle.getCapHeight() * 0.8f);


        totalContainer.add(ticketContainer).padRight(diamondWidth / 2);
        totalContainer.add(diamondContainer);

        onTheTopOfBar.add(totalContainer).expandX().fillX();
    }

    /**
     * Shows the lottery target with a coin icon above a localized "Won" caption, hidden when the
     * lottery target is 0.
     */
    void addTicketPoints(boolean center) {
        Table pointsTable = new Table();
        if(pokerEntryContest.getLotteryTarget() == 0){
            pointsTable.setVisible(false);
        }
        if (center)
            pointsTable.center();
        else
            pointsTable.right();

        Table valueRow = new Table();
        // Plain number, unlike the diamond target, which is formatted by GameUtils.getValueString.
        valueRow.add(new UILabel(pokerEntryContest.getLotteryTarget() + "", pointValueStyle));
        Image coinImage = new Image(coinRegion);
        valueRow.add(coinImage).width(coinWidth).height(coinHeight).padLeft(coinWidth * 0.3f);

        pointsTable.add(valueRow).padTop(pointValueStyle.fontStyle.getCapHeight() * 0.5f);
        pointsTable.row();
        pointsTable.add(new UILabel(screen.getLocalizedString("wonSmall_GSPN", "Won"), pointTextStyle));
        onTheBottomOfBar.add(pointsTable).expandX().fillX();
    }

    /**
     * Shows the formatted diamond target with a coin icon above the "Won" caption, hidden when the
     * diamond target is 0.
     */
    void addDiamondPoints(boolean center) {
        Table pointsTable = new Table();
        if(pokerEntryContest.getDiamondTarget() == 0){
            pointsTable.setVisible(false);
        }
        if (center) {
            pointsTable.center();
        } else
            pointsTable.right();

        Table valueRow = new Table();
        valueRow.add(new UILabel(GameUtils.getValueString(pokerEntryContest.getDiamondTarget()), pointValueStyle));
        Image coinImage = new Image(coinRegion);
        valueRow.add(coinImage).width(coinWidth).height(coinHeight).padLeft(coinWidth * 0.3f);

        pointsTable.add(valueRow).padTop(pointValueStyle.fontStyle.getCapHeight() * 0.5f);
        pointsTable.row();
        pointsTable.add(new UILabel(screen.getLocalizedString("wonSmall_GSPN", "Won"), pointTextStyle)).center().top();

        onTheBottomOfBar.add(pointsTable).expandX().fillX();
    }

    /**
     * Returns the diamond icon built for the top row.
     */
    public Image diamondImageAccess() {
        return diamondImageOnWinCase;
    }

    /**
     * Empty hook that the bar listener calls with the bar's current progress; a subclass can
     * override it to react.
     */
    public void targetCurrentProgress(float progress) {

    }

    /**
     * Empty hook that the bar listener calls when the bar reports completion.
     */
    public void targetProgressAnimationComplete() {

    }

    /**
     * Maps winning to a fill between 0 and 100. ticketsTarget is the full-bar value; when
     * mainTarget is unset or equal to it the fill is linear, and otherwise mainTarget sits at 50%.
     */
    public float getProgressbarPercent(float winning, float ticketsTarget, float mainTarget) {
        float percent = 100.0f;
        // Returns before any division, so a zero ticketsTarget with non-negative winning yields
        // 100.
        if (winning >= ticketsTarget) {
            return percent;
        }
        if (mainTarget <= 0 || mainTarget == ticketsTarget) {
            // Linear case: winning 30 with ticketsTarget 120 gives 25.
            float pt = winning / ticketsTarget;
            percent = 100.0f * pt;
        } else {
            // mainTarget is positive in this branch, and winning lies between mainTarget and
            // ticketsTarget, so the gap used as a divisor is positive.
            if (winning > mainTarget) {
                float extraPercent = winning - mainTarget;
                float extraTotalPercent = ticketsTarget - mainTarget;
                // The excess is divided by the gap between the targets. Example: mainTarget 100,
                // ticketsTarget 300, winning 200 gives (100/200)*50+50 = 75.
                percent = (extraPercent / extraTotalPercent) * 100.0f / 2.0f + 50.0f;
                if (percent > 100.0f) {
                    percent = 100.0f;
                }
            } else if (winning <= mainTarget) {
                // Lower half: winning 50 with mainTarget 100 gives 25, and winning equal to
                // mainTarget gives exactly 50.
                float p = winning / mainTarget;
                p = p * 100.0f / 2.0f;
                percent = p;
            } else {
                percent = 0.0f;
            }
        }
        return percent;
    }
}
