/*
 * Builds a white rounded card with a progress bar toward a contest score, reward markers above the
 * bar and score labels below it. The constructor copies layout metrics from the screen and takes
 * the contest's first target. buildUI then picks one of four layouts by comparing the contest's
 * lottery score with that target's score, and the smaller threshold is centered.
 * getProgressbarPercent maps the user's score so that the centered threshold falls at the bar's
 * halfway mark. The bar's listener calls two empty hooks that subclasses can override.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.network.responses.GameEndData;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class GameEntryExitProgressWidget extends Table {
    UIScreen screen;
    float userScore;
    float sidePad;
    float width;
    float contentPad;
    float density;
    UIAssets uiAssets;
    float diamondCount;
    float diamondHeight;
    float diamondWidth;
    UILabel.UILabelStyle pointTextStyle;
    UILabel.UILabelStyle pointValueStyle;
    UILabel.UILabelStyle playTextStyle;
    Table onTheBottomOfBar;
    Table onTheTopOfBar;
    Image diamondImageOnWinCase;
    GameEndData gameEndData;
    boolean isEntryDialog;
    TextureRegion verticalDash;
    UILabel.UILabelStyle diamondStyle;
    Contest contest;
    /**
     * Its score is the threshold shown by the diamond marker and the bottom-row point labels.
     */
    Contest.Target target;
    int targetStep;

    public GameEntryExitProgressWidget(UIScreen screen, Contest contest, GameEndData gameEndData, float userScore, int targetStep, boolean isEntryDialog, float diamondCount) {
        this.diamondCount = diamondCount;
        this.screen = screen;
        this.gameEndData = gameEndData;
        this.isEntryDialog = isEntryDialog;
        this.targetStep = targetStep;
        this.userScore = userScore;
        this.contest = contest;
        // Only the first target is read, so the contest needs at least one target before this
        // widget is built.
        target = contest.getTargets().get(0);
        this.sidePad = screen.sidePad;
        this.contentPad = screen.contentPad;
        this.density = screen.density;
        this.width = screen.width;
        uiAssets = UIAssets.getInstance();
        // buildUI reads every field assigned above, so it has to run last.
        buildUI();
    }


    /**
     * Assigned in every branch of buildUI, which later sizes the bar's cell from it.
     */
    TargetProgressBar targetProgressBarBig;


    private void buildUI() {
        diamondStyle = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("#1E1E1E"));
        pointValueStyle = FontAssets.labelStyle(FontType.BOLD, 12f, Color.valueOf("#F09C67"));
        pointTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.5f, Color.valueOf("#F09C67"));
        diamondRegion = uiAssets.findRegion("img_diamond");
        // Icons are sized from the bold 14 style's cap height so they line up with the count
        // labels beside them; every top-row icon uses this height.
        diamondHeight = diamondStyle.fontStyle.getCapHeight() * 1.2f;
        diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);
        Table table = new Table();
        table.padLeft(sidePad).padRight(sidePad);
        table.padTop(sidePad);
        table.padBottom(contentPad * 1.5f);
        // The card has side padding on the left, right and top, and more at the bottom, over a
        // white box whose corner radius scales with density.
        table.setBackground(new BoxDrawable().radius(density * 12f).fillSolid(Color.valueOf("#ffffff")));

        onTheTopOfBar = new Table();
        // Loaded before playTag and the marker builders, which all place this dash image under
        // their labels to point down at the bar.
        verticalDash = UIAssets.getInstance().findRegion("verticalDash");
        // playTag must run first: it sets playTextStyle, whose cap height sizes the dash in every
        // marker method, and it adds the leftmost cell of the top row.
        playTag();
        // Cells are added left to right after the tag. A marker built with center true sits
        // mid-row above the bar's halfway point, and a right-aligned one sits at the far end.
        // Example: lottery 300 and target 1000 reach the last branch, so the ticket is centered
        // and the diamond is at the right.
        if (contest.getLotteryScore() == 0) {
            addDiamondAndImage(false);

        } else if (contest.getLotteryScore() == (int) target.getScore()) {
            addDiamondAndTicket();
        } else if (contest.getLotteryScore() > target.getScore()) {
            addDiamondAndImage(true);
            addTicketAndImage(false);
        } else {
            addTicketAndImage(true);
            addDiamondAndImage(false);
        }
        table.add(onTheTopOfBar).expandX().fillX();
        table.row();
        Group group = new Group();
        // On the entry dialog no score is applied: the bar gets a small fixed starting progress
        // and a single step.
        if (isEntryDialog) {
            targetProgressBarBig = new TargetProgressBar(100, width * 0.635f, FontType.BOLD, 12, true);
            targetProgressBarBig.setCurrentProgress(0.04f, 0, 0);
            targetProgressBarBig.setTargetStep(1);
            // The listener forwards progress updates and completion to the overridable hooks at
            // the end of this class.
            targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
                @Override
                public void onCompleted() {
                    targetProgressAnimationComplete();
                }

                @Override
                public void onStepCompleted(float prevState, float percentage) {
                }

                @Override
                public void currentProgress(float percentage) {
                    targetCurrentProgress(percentage);
                }
            });
            group.addActor(targetProgressBarBig);
        } else {
            // The percent is computed against the larger threshold. When the lottery score exceeds
            // the target, the two are swapped in the call, so the lottery score becomes the
            // far end and the target becomes the midpoint.
            if (contest.getLotteryScore() == 0 || contest.getLotteryScore() == target.getScore()) {
                // A lottery score of 0, or one equal to the target, gives no separate midpoint, so
                // getProgressbarPercent falls back to a plain score / target ratio.
                float progressbarPercent = (getProgressbarPercent(userScore, target.getScore(), contest.getLotteryScore()));
                targetProgressBarBig = new TargetProgressBar(100, width * 0.635f, FontType.BOLD, 12, true);
                // The bar is built with 100 as its total, so the 0..100 value from
                // getProgressbarPercent is passed directly as the achieved amount.
                targetProgressBarBig.setAchievedTarget(progressbarPercent);
                targetProgressBarBig.setTargetStep(targetStep);

                targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
                    @Override
                    public void onCompleted() {
                        targetProgressAnimationComplete();
                    }

                    @Override
                    public void onStepCompleted(float prevState, float percentage) {
                    }

                    @Override
                    public void currentProgress(float percentage) {
                        targetCurrentProgress(percentage);
                    }
                });
                group.addActor(targetProgressBarBig);


            } else if (contest.getLotteryScore() > target.getScore()) {
                float progressbarPercent = (getProgressbarPercent(userScore, contest.getLotteryScore(), target.getScore()));
                targetProgressBarBig = new TargetProgressBar(100, width * 0.635f, FontType.BOLD, 12, true);
                targetProgressBarBig.setAchievedTarget(progressbarPercent);
                targetProgressBarBig.setTargetStep(targetStep);

                targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
                    @Override
                    public void onCompleted() {
                        targetProgressAnimationComplete();
                    }

                    @Override
                    public void onStepCompleted(float prevState, float percentage) {
                    }

                    @Override
                    public void currentProgress(float percentage) {
                        targetCurrentProgress(percentage);
                    }
                });
                group.addActor(targetProgressBarBig);

            } else {
                float progressbarPercent = (getProgressbarPercent(userScore, target.getScore(), contest.getLotteryScore()));
                targetProgressBarBig = new TargetProgressBar(100, width * 0.635f, FontType.BOLD, 12, true);
                targetProgressBarBig.setAchievedTarget(progressbarPercent);
                targetProgressBarBig.setTargetStep(targetStep);

                targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
                    @Override
                    public void onCompleted() {
                        targetProgressAnimationComplete();
                    }

                    @Override
                    public void onStepCompleted(float prevState, float percentage) {
                    }

                    @Override
                    public void currentProgress(float percentage) {
                        targetCurrentProgress(percentage);
                    }
                });
                group.addActor(targetProgressBarBig);

            }
        }
        // A Group has no preferred size of its own, so the cell is given the bar's width and 30%
        // of its height explicitly.
        table.add(group).width(targetProgressBarBig.getWidth()).height(targetProgressBarBig.getHeight() * 0.3f);
        table.row();
//        bottomOfProgress
        onTheBottomOfBar = new Table();
        Table pointTable = new Table();
        pointTable.left();

        // Fully transparent but still laid out: this cell fills the left end of the bottom row
        // under the play tag, so the visible point labels fall under their markers above.
        pointTable.getColor().a = 0f;

        UILabel pointValueLabel = new UILabel(GameUtils.getValueString(target.getScore()), pointValueStyle);
        pointTable.add(pointValueLabel);
        pointTable.row();
        pointTable.add(new UILabel(screen.getLocalizedString("points_GRS", "Points"), pointTextStyle)).center().top();
        onTheBottomOfBar.add(pointTable).expandX().fillX();
        table.add(onTheBottomOfBar).padTop(contentPad / 2).expandX().fillX();
        table.row();
        // Mirrors the top row's branch choice so each points label sits under its marker; the
        // combined ticket-and-diamond case shows only one label, the target score.
        if (contest.getLotteryScore() == 0) {
            addDiamondPoints(false);
        } else if (contest.getLotteryScore() == (int) target.getScore()) {
            addDiamondPoints(false);
        } else if (contest.getLotteryScore() > target.getScore()) {
            addDiamondPoints(true);
            addTicketPoints(false);
        } else {
            addTicketPoints(true);
            addDiamondPoints(false);
        }
        // The card is 80% of the screen width.
        add(table).width(width * 0.8f);
    }

    /**
     * Builds the PLAY tag at the left of the top row: a label on a background image with a dash
     * under it, 5.5 by 3.8 times the tag font's cap height. Example: a cap height of 10 gives a 55
     * by 38 cell.
     */
    void playTag() {
        playTextStyle = FontAssets.labelStyle(FontType.BOLD, 7.5f, Color.valueOf("#ffffff"));
        Table playTable = new Table();
        playTable.center();
        playTable.padLeft(contentPad).padRight(contentPad);
        playTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("play_background")));
        playTable.add(new UILabel(screen.getLocalizedString("play_GRS", "PLAY"), playTextStyle)).center();
        Table tagTable = new Table();
        tagTable.left();
        float tagWidth = playTextStyle.fontStyle.getCapHeight() * 5.5f;
        float tagHeight = playTextStyle.fontStyle.getCapHeight() * 3.8f;
        tagTable.add(playTable).width(tagWidth).center().row();
        // The dash is 0.4 by 0.9 cap heights, and the marker methods use the same size, so all
        // dashes match.
        tagTable.add(new Image(new TextureRegion(verticalDash))).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).padTop(playTextStyle.fontStyle.getCapHeight() * 0.35f).center();
        onTheTopOfBar.add(tagTable).height(tagHeight).width(tagWidth).left().expandX().fillX();

    }

    /**
     * Adds the ticket marker: the contest's lottery reward beside the ticket icon, scaled to
     * diamondHeight, with a dash spanning both columns. center places it mid-row; otherwise it is
     * pushed right.
     */
    void addTicketAndImage(boolean center) {
        TextureRegion region = UIAssets.getInstance().findRegion("ic_lottery");
        float width = DrawableUtils.getWidth(region, diamondHeight);
        Table table = new Table();
        if (center) {
            table.center();
        } else {
            table.right();
        }
        table.add(new UILabel(contest.getLotteryReward() + " ", diamondStyle));
        table.add(new Image(new TextureRegion(region))).width(width).height(diamondHeight);
        table.row();
        table.add(new Image(new TextureRegion(verticalDash))).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).center();
        onTheTopOfBar.add(table).expandX().fillX();
    }

    /**
     * Used when the lottery score equals the target: both rewards sit side by side at the right
     * end, with half a diamond width between them.
     */
    void addDiamondAndTicket() {
        TextureRegion region = UIAssets.getInstance().findRegion("ic_lottery");
        float width = DrawableUtils.getWidth(region, diamondHeight);
        Table table = new Table();
        table.right();
        Table ticketTable = new Table();
        ticketTable.add(new UILabel(contest.getLotteryReward() + " ", diamondStyle));
        ticketTable.add(new Image(new TextureRegion(region))).width(width).height(diamondHeight);
        ticketTable.row();
        Image image = new Image(new TextureRegion(verticalDash));
        // Hidden but kept in the layout, so the ticket group is as tall as the diamond group and
        // their labels stay on one line; only the diamond's dash points at the bar.
        image.setVisible(false);
        ticketTable.add(image).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).center();
        Table diamondTable = new Table();
        diamondTable.add(new UILabel(GameUtils.getValueString(diamondCount) + " ", diamondStyle));
        // Also records the diamond icon for diamondImageAccess.
        diamondTable.add(diamondImageOnWinCase = new Image(new TextureRegion(diamondRegion))).width(diamondWidth).height(diamondHeight);
        diamondTable.row();
        diamondTable.add(new Image(new TextureRegion(verticalDash))).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).center();
        table.add(ticketTable).padRight(diamondWidth / 2);
        table.add(diamondTable);
        onTheTopOfBar.add(table).expandX().fillX();
    }

    /**
     * Adds the diamond count and icon with a dash below, and records the icon for
     * diamondImageAccess.
     */
    void addDiamondAndImage(boolean center) {
        Table table = new Table();
        if (center) {
            table.center();
        } else {
            table.right();
        }
        table.add(new UILabel(GameUtils.getValueString(diamondCount) + " ", diamondStyle));
        table.add(diamondImageOnWinCase = new Image(new TextureRegion(diamondRegion))).width(diamondWidth).height(diamondHeight);
        table.row();
        table.add(new Image(new TextureRegion(verticalDash))).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).center();
        onTheTopOfBar.add(table).expandX().fillX();

    }


    TextureRegion diamondRegion;


    // For adding ticket point and diamond points
    void addTicketPoints(boolean center) {
        Table ticketPointTable = new Table();
        if (center) {
            ticketPointTable.center();
        } else {
            ticketPointTable.right();
        }
        // Shows the contest's lottery score, not the user's score, as the point value under the
        // ticket marker.
        ticketPointTable.add(new UILabel(contest.getLotteryScore() + "", pointValueStyle));
        ticketPointTable.row();
        ticketPointTable.add(new UILabel(screen.getLocalizedString("points_GRS", "Points"), pointTextStyle));
        onTheBottomOfBar.add(ticketPointTable).expandX().fillX();
    }

    /**
     * Adds the points label under the diamond marker, showing the target score formatted by
     * GameUtils.
     */
    void addDiamondPoints(boolean center) {
        Table diaPointTable = new Table();
        if (center) {
            diaPointTable.center();
        } else {
            diaPointTable.right();
        }
        UILabel pointValueLabel = new UILabel(GameUtils.getValueString(target.getScore()), pointValueStyle);
        diaPointTable.add(pointValueLabel);
        diaPointTable.row();
        UILabel pointTextLabel = new UILabel(screen.getLocalizedString("points_GRS", "Points"), pointTextStyle);
        diaPointTable.add(pointTextLabel).center().top();
        onTheBottomOfBar.add(diaPointTable).expandX().fillX();
    }


    /**
     * Each of the four layouts in buildUI sets this icon exactly once, so it is non-null after
     * construction.
     */
    public Image diamondImageAccess() {
        return diamondImageOnWinCase;
    }

    /**
     * Maps a score to 0..100 for the bar. target is the far threshold and lotteryScore the
     * midpoint; callers pass the larger of the two as target. With a midpoint between 0 and
     * target, the lower half of the bar covers 0..midpoint and the upper half grows by (score -
     * midpoint) / (target - midpoint). Example with target 1000 and midpoint 400: score 200 gives
     * 25, 700 gives 75, 999 gives about 99.9, and 1000 gives 100. With no usable midpoint it is a
     * plain score / target ratio.
     */
    public float getProgressbarPercent(float score, float target, float lotteryScore) {
        // Reaching the far threshold fills the bar, and score equal to target returns here before
        // any division by target - lotteryScore.
        if (score >= target) {
            return 100.0f;
        }
        // A midpoint is used only when it is positive and differs from target; otherwise the plain
        // ratio below applies.
        if (lotteryScore > 0 && lotteryScore != target) {
            if (score > lotteryScore) {
                float progressPercentage = ((score - lotteryScore) / (target - lotteryScore)) * 100;
                float percentage = progressPercentage / 2 + 50;
                if (percentage > 100) {
                    return 100.0f;
                }
                return percentage;
            } else if (score <= lotteryScore) {
                float progressPercentage = (score / lotteryScore) * 100;
                float percentage = progressPercentage / 2;
                return percentage;
            } else {
                return 0.0f;
            }
        } else {
            // Example: score 125 with target 500 and lottery score 0 gives 25.
            float downProgress = (score / target);
            return downProgress * 100;
        }
    }

    /**
     * Empty hook called with each progress update from the bar's listener; override it to react
     * while the bar animates.
     */
    public void targetCurrentProgress(float currentProgress) {

    }

    /**
     * Empty hook called when the bar's listener reports completion.
     */
    public void targetProgressAnimationComplete() {

    }
}
