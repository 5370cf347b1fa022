/*
 * Builds a white rounded card holding a progress bar, with reward markers above the bar and value
 * columns below it for the contest's diamond and lottery targets. The constructor copies spacing
 * and width from the screen and then calls buildUI once. buildUI reads the PokerEntryContest and
 * picks one of four layouts by comparing lotteryTarget with diamondTarget. The top and bottom rows
 * are filled by paired helper methods in the same order, so their columns line up. Progress events
 * from the bar are passed to two public hooks that have empty bodies here.
 */
package com.pelrorex.big.games.pokerv2.holdem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

 public class GameEntryPokerProgressWidget extends Table {
    UIScreen screen;
    PokerEntryContest pokerEntryContest;
    /**
     * Screen metrics copied in the constructor; every size and padding below is derived from them.
     */
    float density, sidePad, contentPad, width;
    TargetProgressBar targetProgressBarBig;
    TextureRegion coinRegion, diamondRegion, verticalDash;
    /**
     * Set in buildUI and playTag, then read by the helper methods for labels and dash sizes.
     */
    UILabel.UILabelStyle pointValueStyle, pointTextStyle, playTextStyle, diamondStyle;
     /**
      * Rows above and below the bar; each helper appends one cell to one of them.
      */
     Table onTheTopOfBar, onTheBottomOfBar;
    /**
     * Icon sizes tied to font metrics, so the icons scale with the text next to them.
     */
    float coinWidth, coinHeight, diamondWidth, diamondHeight;
    UIAssets uiAssets;
    /**
     * Assigned by whichever top-row diamond helper runs; every branch in buildUI calls one, so it
     * is set once construction ends.
     */
    Image diamondImageOnWinCase;
     /**
      * The screen values must be copied before buildUI runs, because buildUI and its helpers read
      * them.
      */
     public GameEntryPokerProgressWidget(UIScreen screen, PokerEntryContest pokerEntryContest) {
        this.screen = screen;
        this.pokerEntryContest = pokerEntryContest;
        this.sidePad = screen.sidePad;
        this.contentPad = screen.contentPad;
        this.density = screen.density;
        this.width = screen.width;
        uiAssets = UIAssets.getInstance();
        buildUI();
    }
     private void buildUI() {
        diamondStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#1E1E1E"));
        pointValueStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("#F09C67"));
        pointTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.5f, Color.valueOf("#F09C67"));
        diamondRegion = uiAssets.findRegion("img_diamond");
        // The diamond is as tall as 1.2 times the cap height of its label; the ticket icon reuses
        // this height so both markers match.
        diamondHeight = diamondStyle.fontStyle.getCapHeight() * 1.2f;
        diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);
        coinRegion = UIAssets.getInstance().findRegion("img_coin");
        // The coin is 80% of the point label's line height; its width comes from
        // DrawableUtils.getWidth for that height.
        coinHeight = pointValueStyle.fontStyle.getLineHeight() * 0.80f;
        coinWidth = DrawableUtils.getWidth(coinRegion, coinHeight);
        Table outerTable = new Table();
        outerTable.padLeft(sidePad).padRight(sidePad);
        outerTable.padTop(sidePad);
        outerTable.padBottom(contentPad * 1.5f);
        BoxDrawable backgroundWidget = new BoxDrawable().radius(density *12).fillSolid(Color.valueOf("#ffffff"));
        outerTable.setBackground(backgroundWidget);
        // onTheTopOfBar and verticalDash must exist before playTag adds its cell. playTag also
        // sets playTextStyle, which every helper reads for dash sizes, so it must run before them.
        onTheTopOfBar = new Table();
        verticalDash = UIAssets.getInstance().findRegion("verticalDash");
        playTag();
        // The first top cell is always the PLAY tag. For example, with lotteryTarget 500 and
        // diamondTarget 200, the diamond is centred and the ticket is placed on the right. With
        // lotteryTarget 100 and diamondTarget 200, the ticket is centred and the diamond is on the
        // right.
        if (pokerEntryContest.getLotteryTarget() == 0) {
            addDiamondAndImage(false);
        } else if (pokerEntryContest.getLotteryTarget() == pokerEntryContest.getDiamondTarget()) {
            addDiamondAndTicket();
        } else if (pokerEntryContest.getLotteryTarget() > pokerEntryContest.getDiamondTarget()) {
            addDiamondAndImage(true);
            addTicketAndImage(false);
        } else {
            addTicketAndImage(true);
            addDiamondAndImage(false);
        }
        outerTable.add(onTheTopOfBar).expandX().fillX();
        outerTable.row();
        Group progressBarGroup = new Group();
        // The bar is 63.5% of the screen width, inside a card that is 80% of the screen width.
        targetProgressBarBig = new TargetProgressBar(100, width * 0.635f, FontType.BOLD, 12, true);
        targetProgressBarBig.setCurrentProgress(0.04f, 0, 0);
        targetProgressBarBig.setTargetStep(1);
        // Only currentProgress and onCompleted are passed on; step completion is ignored.
        targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
            @Override
            public void onStepCompleted(float currentValue, float targetValue) {
            }
             @Override
            public void currentProgress(float progress) {
                targetCurrentProgress(progress);
            }
             @Override
            public void onCompleted() {
                targetProgressAnimationComplete();
            }
        });
        progressBarGroup.addActor(targetProgressBarBig);
        // The group cell takes the bar's full width but only 30% of its height, which keeps the
        // bar and the bottom row close together.
        outerTable.add(progressBarGroup).width(targetProgressBarBig.getWidth()).height(targetProgressBarBig.getHeight() * 0.3f);
        outerTable.row();
        onTheBottomOfBar = new Table();
        Table pointsTable = new Table();
        pointsTable.left();
        // Alpha 0 hides this table and its children while it still takes up layout space, so it
        // fills the column under the PLAY tag and the bottom columns line up with the top ones.
        pointsTable.getColor().a = 0f;
        UILabel labelPointsText = new UILabel(GameUtils.getValueString(pokerEntryContest.getDiamondTarget()), pointValueStyle);
        pointsTable.add(labelPointsText);
        pointsTable.row();
        UILabel textPointsText = new UILabel(screen.getLocalizedString("points_GRS", "Points"), pointTextStyle);
        pointsTable.add(textPointsText).center().top();
        onTheBottomOfBar.add(pointsTable).expandX().fillX();
        outerTable.add(onTheBottomOfBar).padTop(contentPad / 2f).expandX().fillX();
        outerTable.row();
        // Mirrors the top branch so each point column sits under its marker. In the equal case
        // only a diamond column is added, because the top row puts both markers in one cell.
        if (pokerEntryContest.getLotteryTarget() == 0) {
            addDiamondPoints(false);
        } else if (pokerEntryContest.getLotteryTarget() == pokerEntryContest.getDiamondTarget()) {
            addDiamondPoints(false);
        } else if (pokerEntryContest.getLotteryTarget() > pokerEntryContest.getDiamondTarget()) {
            addDiamondPoints(true);
            addTicketPoints(false);
        } else {
            addTicketPoints(true);
            addDiamondPoints(false);
        }
        add(outerTable).width(width * 0.80f);
    }
     /**
      * Sizes are multiples of the tag's cap height. For example, a cap height of 10 gives a tag 55
      * wide and 38 high, and a dash 4 wide and 9 high.
      */
     void playTag() {
        playTextStyle = FontAssets.labelStyle(FontType.BOLD, 7.5f, Color.valueOf("#ffffff"));
        Table headerTagTable = new Table();
        headerTagTable.center();
        headerTagTable.padLeft(contentPad).padRight(contentPad);
        headerTagTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("play_background")));
        UILabel playLabel = new UILabel(screen.getLocalizedString("play_GRS", "PLAY"), playTextStyle);
        headerTagTable.add(playLabel).center();
        Table headerLabelTable = new Table();
        headerLabelTable.left();
        float tagWidth = playTextStyle.fontStyle.getCapHeight() * 5.5f;
        float tagHeight = playTextStyle.fontStyle.getCapHeight() * 3.8f;
        float dashHeight = playTextStyle.fontStyle.getCapHeight() * 0.9f;
        float dashWidth = playTextStyle.fontStyle.getCapHeight() * 0.4f;
        headerLabelTable.add(headerTagTable).width(tagWidth).center().row();
        Image imageDash = new Image(new TextureRegion(verticalDash));
        // The dash under the tag points down toward the bar, like the dashes under the reward
        // markers.
        headerLabelTable.add(imageDash).width(dashWidth).height(dashHeight).padTop(playTextStyle.fontStyle.getCapHeight() * 0.35f).center();
        onTheTopOfBar.add(headerLabelTable).height(tagHeight).width(tagWidth).left().expandX().fillX();
    }
     /**
      * toCenter is true when the lottery target is the nearer of the two targets, so its marker
      * sits in the middle. Otherwise it sits at the right end.
      */
     void addTicketAndImage(boolean toCenter) {
        TextureRegion ticketRegion = UIAssets.getInstance().findRegion("ic_lottery");
        float ticketWidth = DrawableUtils.getWidth(ticketRegion, diamondHeight);
        Table ticketTable = new Table();
        // A hidden table still keeps its cell, so the column layout does not shift.
        if (pokerEntryContest.getLotteryTarget() == 0)
            ticketTable.setVisible(false);
        if (toCenter)
            ticketTable.center();
        else
            ticketTable.right();
        // The count is shown as a raw int followed by a space, unlike the diamond count, which
        // goes through GameUtils.getValueString.
        ticketTable.add(new UILabel(pokerEntryContest.getLotteryCount() + " ", diamondStyle));
        ticketTable.add(new Image(new TextureRegion(ticketRegion))).width(ticketWidth).height(diamondHeight);
        ticketTable.row();
        Image imageDash = new Image(new TextureRegion(verticalDash));
        ticketTable.add(imageDash).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).center();
        onTheTopOfBar.add(ticketTable).expandX().fillX();
    }
     /**
      * Used when both targets are equal. The ticket and diamond share one right-aligned cell,
      * split by half a diamond width.
      */
     void addDiamondAndTicket() {
        TextureRegion ticketRegion = UIAssets.getInstance().findRegion("ic_lottery");
        float ticketWidth = DrawableUtils.getWidth(ticketRegion, diamondHeight);
        Table diamondAlignTable = new Table();
        diamondAlignTable.right();
        Table ticketTable = new Table();
        if (pokerEntryContest.getLotteryTarget() == 0)
            ticketTable.setVisible(false);
        UILabel labelValueTicket = new UILabel(pokerEntryContest.getLotteryCount() + " ", diamondStyle);
        ticketTable.add(labelValueTicket);
        Image imageTicket = new Image(new TextureRegion(ticketRegion));
        ticketTable.add(imageTicket).width(ticketWidth).height(diamondHeight);
        ticketTable.row();
        Image imageDash = new Image(new TextureRegion(verticalDash));
        // Only the diamond's dash stays visible, so a single tick marks the shared target.
        imageDash.setVisible(false);
        ticketTable.add(imageDash).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).center();
        Table diamondCountTable = new Table();
        UILabel labelValueDiamond = new UILabel(GameUtils.getValueString(pokerEntryContest.getDiamondCount()) + " ", diamondStyle);
        diamondCountTable.add(labelValueDiamond);
        diamondImageOnWinCase = new Image(new TextureRegion(diamondRegion));
        diamondCountTable.add(diamondImageOnWinCase).width(diamondWidth).height(diamondHeight);
        diamondCountTable.row();
        Image imageDashDiamond = new Image(new TextureRegion(verticalDash));
        diamondCountTable.add(imageDashDiamond).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).center();
        diamondAlignTable.add(ticketTable).padRight(diamondWidth / 2);
        diamondAlignTable.add(diamondCountTable);
        onTheTopOfBar.add(diamondAlignTable).expandX().fillX();
    }
     /**
      * The diamond marker, centred or right-aligned as decided by buildUI; it is hidden but keeps
      * its cell when diamondTarget is 0.
      */
     void addDiamondAndImage(boolean toCenter) {
        Table onlyDiamondTable = new Table();
        if (pokerEntryContest.getDiamondTarget() == 0)
            onlyDiamondTable.setVisible(false);
        if (toCenter)
            onlyDiamondTable.center();
        else
            onlyDiamondTable.right();
        UILabel labelValueDiamond = new UILabel(GameUtils.getValueString(pokerEntryContest.getDiamondCount()) + " ", diamondStyle);
        onlyDiamondTable.add(labelValueDiamond);
        diamondImageOnWinCase = new Image(new TextureRegion(diamondRegion));
        onlyDiamondTable.add(diamondImageOnWinCase).width(diamondWidth).height(diamondHeight);
        onlyDiamondTable.row();
        Image imageDash = new Image(new TextureRegion(verticalDash));
        onlyDiamondTable.add(imageDash).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).center();
        onTheTopOfBar.add(onlyDiamondTable).expandX().fillX();
    }
     /**
      * The bottom column under the ticket marker: the lottery target with a coin icon, then the
      * localized "Won" text.
      */
     void addTicketPoints(boolean toCenter) {
        Table ticketPointsTable = new Table();
        if (pokerEntryContest.getLotteryTarget() == 0)
            ticketPointsTable.setVisible(false);
        if (toCenter)
            ticketPointsTable.center();
        else
            ticketPointsTable.right();
        Table pointsTable = new Table();
        UILabel labelPointsText = new UILabel(pokerEntryContest.getLotteryTarget() + "", pointValueStyle);
        pointsTable.add(labelPointsText);
        Image imageCoin = new Image(coinRegion);
        pointsTable.add(imageCoin).width(coinWidth).height(coinHeight).padLeft(coinWidth * 0.3f);
        // A top pad of half a cap height gives the value some space below the bar.
        ticketPointsTable.add(pointsTable).padTop(pointValueStyle.fontStyle.getCapHeight() * 0.5f);
        ticketPointsTable.row();
        UILabel textPointsText = new UILabel(screen.getLocalizedString("wonSmall_GSPN", "Won"), pointTextStyle);
        ticketPointsTable.add(textPointsText);
        onTheBottomOfBar.add(ticketPointsTable).expandX().fillX();
    }
     /**
      * The bottom column under the diamond marker, showing diamondTarget formatted by
      * GameUtils.getValueString.
      */
     void addDiamondPoints(boolean toCenter) {
        Table onlyDiamondTable = new Table();
        if (pokerEntryContest.getDiamondTarget() == 0)
            onlyDiamondTable.setVisible(false);
        if (toCenter)
            onlyDiamondTable.center();
        else
            onlyDiamondTable.right();
        Table pointsTable = new Table();
        UILabel labelPointsText = new UILabel(GameUtils.getValueString(pokerEntryContest.getDiamondTarget()), pointValueStyle);
        pointsTable.add(labelPointsText);
        Image imageCoin = new Image(coinRegion);
        pointsTable.add(imageCoin).width(coinWidth).height(coinHeight).padLeft(coinWidth * 0.3f);
        onlyDiamondTable.add(pointsTable).padTop(pointValueStyle.fontStyle.getCapHeight() * 0.5f);
        onlyDiamondTable.row();
        UILabel textPointsText = new UILabel(screen.getLocalizedString("wonSmall_GSPN", "Won"), pointTextStyle);
        onlyDiamondTable.add(textPointsText).center().top();
        onTheBottomOfBar.add(onlyDiamondTable).expandX().fillX();
    }
     /**
      * Gives callers the diamond icon from the top row, for example to find its position on
      * screen.
      */
     public Image diamondImageAccess() {
        return diamondImageOnWinCase;
    }
     /**
      * Maps point onto 0–100 in two halves: 0 to halfPoint fills the first 50, and halfPoint to
      * startingPoint fills the rest. A point at or above startingPoint gives 100.
      */
     public float getProgressbarPercent(float point, float startingPoint, float halfPoint) {
        if (point >= startingPoint) {
            return 100;
        } else if (halfPoint <= 0 || halfPoint == startingPoint) {
            return 100 * (point / startingPoint);
        } else {
            // For example, startingPoint 200, halfPoint 100 and point 150 give 50 + (50 / 100) *
            // 50 = 75. The result is capped at 100.
            if (point > halfPoint) {
                float percentStep1, percentStep2, percent;
                percentStep1 = 100 / 2.0f;
                float cPoint = point - halfPoint;
                percentStep2 = (cPoint / (startingPoint - halfPoint)) * percentStep1;
                percent = 50 + percentStep2;
                if (percent > 100)
                    percent = 100;
                return percent;
            } else {
                // For example, halfPoint 100 and point 60 give (0.6 × 100) / 2 = 30.
                if (point <= halfPoint) {
                    float actualPer = point / halfPoint;
                    actualPer = (actualPer * 100) / 2;
                    return actualPer;
                } else {
                    return 0;
                }
            }
        }
    }
     /**
      * Called by the bar's listener when the bar completes; the body is empty here, and a subclass
      * may override it.
      */
     public void targetProgressAnimationComplete() {
    }
     /**
      * Receives each progress value from the bar's listener; the body is empty here.
      */
     public void targetCurrentProgress(float cProgress) {}
}
