/*
 * A scene2d group beside seat 0 of the poker table that shows a square reward icon and, when
 * asked, a banner above it with target progress, a diamond win, a new daily target or a lottery
 * ticket burst. The constructor builds the icon and a hidden banner, then places the group for the
 * current orientation. showBanner fills the banner, and the progress widget's completion callback
 * chains the follow-up steps through runAnimationDiamondFirst, runAnimationLotteryFirst,
 * startTicketAnimation and hideBanner. Timed steps are queued as actions on iconTable, so
 * clearActions on it cancels them. setPokerTargetData must run before any path that reads
 * pokerTargetData without a null check.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.widgets.LudoTimerImage;
import com.pelrorex.big.games.pokerv2.PokerProgressWidget;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.games.pokerv2.holdem.PokerEntryContest;
import com.pelrorex.big.games.pokerv2.holdem.PokerTargetData;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.widgets.NewTargetWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;

/**
 * Implements ScreenOrientationListener so the world can move this group between its portrait and
 * landscape spots.
 */
public class PokerSliderWidget extends Group implements ScreenOrientationListener {

    /**
     * sidePad is 5% of the portrait viewport width and contentPad is half of that; both are used
     * as banner padding.
     */
    public float sidePad, contentPad;
    PokerSensorScreen screen;
    /**
     * side is the edge of the square icon. backgroundWidth is set only by showBanner and is read
     * by startTicketAnimation, so the ticket centres on the last banner width, or on 0 if no
     * banner was built yet.
     */
    float side, backgroundWidth;
    Table iconTable, bannerTable, ticketTable;
    Image rewardImage, highlighterImage;
    /**
     * Progress value reused when the icon is tapped; hideBanner refreshes it from pokerTargetData.
     */
    public float currentProgress=0;
    /**
     * Null until setPokerTargetData is called; hideBanner and showBanner's target-achieved step
     * check it, the other paths read it directly.
     */
    PokerTargetData pokerTargetData;
    LudoTimerImage timer;
    TimeCounter timeCounter;
    private TimeCounter dailyTargetTimeCounter;
    TargetProgressBar targetProgressBar;
    TimeCounterListener timeCountUpdater;
    private TimeCounterListener dailyTargetTimeCounterListener;
    /**
     * Built in showBanner whenever the global target is achieved, and kept from an earlier call
     * otherwise; the new-target branch needs it to be non-null.
     */
    DailyTargetDTO.DailyTarget dailyTarget;
    PokerEntryContest pokerEntryContest;
    private PokerWorld pokerWorld;
    UIAssets uiAssets;

    /**
     * Sizes come before buildUI because buildUI reads contentPad and getHeight, and
     * pokerEntryContest is read there to choose the icon.
     */
    public PokerSliderWidget(PokerWorld pokerWorld) {
        this.pokerWorld = pokerWorld;
        screen = pokerWorld.screen;

        // Worked example: portrait width 720 gives side 90, sidePad 36 and contentPad 18.
        side = screen.viewportWidth.portrait * 0.125f;

        pokerEntryContest = UserProfile.getInstance().getPokerEntryContest();

        sidePad = screen.viewportWidth.portrait * 0.05f;
        contentPad = sidePad / 2;

        uiAssets = UIAssets.getInstance();
        setSize(side, side);

        buildUI();
        if (isLandscape()) onLandscape();
        else onPortrait();
    }

    public void buildUI() {
        iconTable = new Table();
        ticketTable = new Table();
        bannerTable = new Table();
        bannerTable.setVisible(false);
        // Places the banner's corner on top of the icon, shifted left by contentPad.
        bannerTable.setPosition(-contentPad, getHeight());
        if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
            // Diamond icon when the lottery target is 0 or not below the diamond target; lottery
            // icon only when it is non-zero and smaller. Example: lottery 5, diamond 10 gives
            // lottery_faded; lottery 10, diamond 5 gives diamond_faded.
            if (pokerEntryContest.getLotteryTarget() == 0 || pokerEntryContest.getLotteryTarget() > pokerEntryContest.getDiamondTarget() || pokerEntryContest.getLotteryTarget() == pokerEntryContest.getDiamondTarget())
                addIcon("diamond_faded", false);
            else addIcon("lottery_faded", false);
        } else addIcon("lottery_faded", false);

        addActor(bannerTable);
    }

    /**
     * Replaces the banner content with exactly one of three views, tested in order: diamond win,
     * new target, then target progress. diamondFirst only matters for the progress view, and
     * lotteryWin only for the diamond-win view.
     */
    public void showBanner(boolean diamondFirst, boolean showNewTarget, boolean showDiamondWin, float progress, boolean lotteryWin) {
        // Re-read because hideBanner writes the latest counts and targets into this contest.
        pokerEntryContest = UserProfile.getInstance().getPokerEntryContest();
        currentProgress = progress;
        bannerTable.clear();
        bannerTable.clearChildren();
        bannerTable.setVisible(true);

        TextureRegion region = uiAssets.findRegion("pokerSliderBanner");
        backgroundWidth = screen.viewportWidth.portrait * 0.7f;
        // Height keeps the region's aspect, stretched by 1.02. Example: width 504 and a 400×200
        // region give 504 × 1.02 × 0.5 = 257.04.
        float pokerSliderBannerheight = backgroundWidth * 1.02f * region.getRegionHeight() / region.getRegionWidth();
        TextureRegionDrawable bg = DrawableUtils.getDrawable(region, backgroundWidth, pokerSliderBannerheight);

        bannerTable.setBackground(bg);
        bannerTable.setSize(backgroundWidth, pokerSliderBannerheight);
        // Builds a local daily target from the round data so the new-target view can show the
        // reward, with a fixed remaining time of 10000.
        if (pokerTargetData != null && pokerTargetData.isGlobalTargetAchieved()) {
            dailyTarget = new DailyTargetDTO.DailyTarget();
            dailyTarget.setTargetDiamonds(pokerTargetData.getTargetGlobalDiamond());
            dailyTarget.setAchieved(pokerTargetData.isGlobalTargetAchieved());
            dailyTarget.setAchievedDiamonds(pokerTargetData.getTargetGlobalDiamond());
            dailyTarget.setRemainingTime(10000);
            dailyTarget.setPrizeAmount(pokerTargetData.getTargetAmount());
        }
        // The diamond-win view holds for 1.5 seconds, then shows the ticket when both the caller
        // and the data report a lottery win, otherwise hides. startTicketAnimation gets false so
        // the ticket does not lead back to this view.
        if (showDiamondWin) { //diamondWin
            UILabel.UILabelStyle boldBlackStyle = FontAssets.labelStyle(FontType.BOLD, 24, Color.valueOf("#000000"));

            UILabel.UILabelStyle mediumBlackStyle = FontAssets.labelStyle(FontType.MEDIUM, 16, Color.valueOf("#000000"));

            TextureRegion targetDiamond = uiAssets.findRegion("img_diamond");
            float diamondIconHeight = boldBlackStyle.fontStyle.getCapHeight() * 1.2f;
            float diamondIconWidth = DrawableUtils.getWidth(targetDiamond, diamondIconHeight);

            Table wonTable = new Table();
            wonTable.center();
            wonTable.add(new UILabel(screen.getLocalizedString("youWon_GSPN", "You Won"), mediumBlackStyle)).colspan(2).center().top();
            wonTable.row();
            wonTable.add(new UILabel("" + pokerTargetData.getDiamondWinCount(), boldBlackStyle));
            wonTable.add(new Image(targetDiamond)).width(diamondIconWidth).height(diamondIconHeight).padLeft(diamondIconWidth * 0.3f);

            bannerTable.add(wonTable).padBottom(sidePad * 0.8f).center();
            iconTable.addAction(sequence(delay(1.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (lotteryWin && pokerTargetData.isLotteryWin())
                        startTicketAnimation(false);
                    else hideBanner();
                }
            })));
        } else if (showNewTarget) {
            // Without a daily target nothing is added, and the banner shows only its background.
            if (pokerTargetData != null && dailyTarget != null) {
                GameTargetDTO gamesTargetDto = new GameTargetDTO();
                gamesTargetDto.setDailyTarget(dailyTarget);
                gamesTargetDto.setGainDiamonds(pokerTargetData.getTargetGlobalDiamond());
                gamesTargetDto.setGlobalReward(pokerTargetData.isGlobalTargetAchieved());
                gamesTargetDto.setPrevStateDiamond(pokerTargetData.getAchievedPrevDiamonds());
                NewTargetWidget newTargetWidget = new NewTargetWidget(gamesTargetDto, backgroundWidth, "NL_HOLDEM") {
                    @Override
                    public void callAfterAnimation() {
                        super.callAfterAnimation();
                        // The flag is cleared before hideBanner, because hideBanner reopens this
                        // new-target view while the flag is still set.
                        iconTable.addAction(Actions.sequence(Actions.delay(2.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                pokerTargetData.setGlobalTargetAchieved(false);
                                hideBanner();
                            }
                        })));
                    }
                };
                newTargetWidget.setTransform(true);
                newTargetWidget.setScale(1f);
                bannerTable.add(newTargetWidget).padBottom(contentPad).padLeft(contentPad / 4);
                newTargetWidget.setPosition(backgroundWidth / 2 - (newTargetWidget.getWidth()*1) / 2,
                        (pokerSliderBannerheight / 2 - newTargetWidget.getHeight()*1 / 2)*1);
            }
        }else {
            // Progress bar spans 90% of the banner. When diamondFirst is false, as on a tap,
            // nothing is chained and the banner waits for the tap's delayed hide.
            PokerProgressWidget targetProgressBar = new PokerProgressWidget(screen, pokerEntryContest, backgroundWidth * 0.9f, progress) {
                @Override
                public void targetProgressAnimationComplete() {
                    super.targetProgressAnimationComplete();
                    if (diamondFirst) {
                        if (pokerTargetData.isLotteryWin()) {
                            // On a lottery win, diamonds go first when the lottery target is above
                            // the diamond target, otherwise the lottery goes first.
                            if (pokerEntryContest.getLotteryTarget() > pokerEntryContest.getDiamondTarget())
                                runAnimationDiamondFirst();
                            else runAnimationLotteryFirst();
                        } else
                            runAnimationDiamondFirst();
                    }
                }
            };
            bannerTable.add(targetProgressBar).padBottom(sidePad);
            bannerTable.row();
        }
    }

    /**
     * Shows the diamond win and passes on the lottery flag so the ticket follows. With no
     * diamonds, the ticket is shown; its true argument then finds zero diamonds and just hides
     * later.
     */
    private void runAnimationDiamondFirst() {
        if (pokerTargetData.getDiamondWinCount() > 0)
            showBanner(false, false, true, 0, pokerTargetData.isLotteryWin());
        else {
            if (pokerTargetData.isLotteryWin())
                startTicketAnimation(true);
            else
                iconTable.addAction(sequence(delay(1.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hideBanner();
                    }
                })));
        }
    }

    /**
     * Mirror of runAnimationDiamondFirst. The ticket is told to continue to the diamond view, and
     * the diamond view gets false so the ticket is not shown twice.
     */
    void runAnimationLotteryFirst() {
        if (pokerTargetData.isLotteryWin())
            startTicketAnimation(true);
        else {
            if (pokerTargetData.getDiamondWinCount() > 0)
                showBanner(false, false, true, 0, false);
            else
                iconTable.addAction(sequence(delay(1.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hideBanner();
                    }
                })));
        }
    }

    /**
     * The rays are half the portrait width and the ticket is half of that. Both grow for 1.5 s,
     * hold for 1.5 s and shrink for 0.5 s. The ticket's final run step decides what comes next,
     * while the rays keep spinning at -45° per 1.5 s.
     */
    public void startTicketAnimation(boolean showDiamondWin) {
        ticketTable.clear();
        ticketTable.clearChildren();
        float size = screen.viewportWidth.portrait / 2;
        TextureRegion ticket=UIAssets.getInstance().findRegion("lottery_result_ticket");
        // Portuguese users get a different ticket image; others get the default.
        if(GamePreferences.getInstance().getUserLang().equals("pt"))
            ticket=UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
        float ticketHeight= DrawableUtils.getHeight(ticket,size/2);
        Image rays = new Image(UIAssets.getInstance().findRegion("img_rays"));
        rays.setSize(size, size);
        rays.setOrigin(size / 2, size / 2);
        ticketTable.addActor(rays);
        rays.addAction(Actions.repeat(-1, Actions.rotateBy(-45f, 1.5f, Interpolation.linear)));
        Image image = new Image(ticket);
        // Quarter offsets centre the ticket across the rays horizontally. Example: rays 360 wide,
        // ticket 180 wide placed at x 90.
        image.setPosition(rays.getWidth() / 4, rays.getHeight() / 4);
        image.setSize(size / 2, ticketHeight);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        ticketTable.addActor(image);
        rays.setScale(0);
        // delay wrapping the shrink is the 1.5-second hold at full size.
        rays.addAction(sequence(Actions.scaleTo(1f, 1f, 1.5f, Interpolation.smooth), delay(1.5f, Actions.scaleTo(0f, 0f, 0.5f, Interpolation.smooth))));

        image.setScale(0);
        image.addAction(sequence(Actions.scaleTo(1f, 1f, 1.5f, Interpolation.smooth), delay(1.5f, Actions.scaleTo(0f, 0f, 0.5f, Interpolation.smooth)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (showDiamondWin && pokerTargetData.getDiamondWinCount() > 0)
                            showBanner(false, false, true, 0, false);
                        else
                            iconTable.addAction(sequence(delay(1.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    hideBanner();
                                }
                            })));
                    }
                })));

        // Centres the rays on the banner's midline. Example: backgroundWidth 504 and size 360 give
        // x = 252 − 180 = 72.
        ticketTable.setPosition(backgroundWidth / 2 - size / 2, getHeight() / 2);
        addActor(ticketTable);

    }

    /**
     * Rebuilds the whole icon each call: a background, and with showTimer also a progress sweep,
     * spinning rays and the progress update, then the reward image on top, plus a click listener.
     */
    public void addIcon(String iconDrawableName, boolean showTimer) {
        iconTable.clear();
        iconTable.clearChildren();
        iconTable.setTouchable(Touchable.enabled);
        TextureRegion region = uiAssets.findRegion("pokerButtonBgDefault");
        if (showTimer) {
            region = uiAssets.findRegion("pokerButtonBg");
        }
        // The drawable keeps the region's aspect, but the image is forced to a side × side square.
        TextureRegionDrawable bg = DrawableUtils.getDrawable(region, side, side * region.getRegionHeight() / region.getRegionWidth());
        Image back = new Image(bg);
        back.setSize(side, side);
        iconTable.addActor(back);

        if (showTimer) {
            TextureRegion timerRegion = uiAssets.findRegion("pokerButtonBgF");
            timer = new LudoTimerImage(timerRegion);
            timer.setVisible(showTimer);
            timer.setTransform(true);
            // Rotated 180° and flipped on x about its centre, which sets where the angle from
            // updateRoundProgress starts and which way it sweeps.
            timer.setRotation(180);
            timer.setSize(side, side);
            timer.setOrigin(side / 2, side / 2);
            timer.setScale(-1, 1);
            iconTable.addActor(timer);

            float raySize = side * 0.9f;
            highlighterImage = new Image(uiAssets.findRegion("img_rays_poker"));
            highlighterImage.setVisible(showTimer);
            highlighterImage.setSize(raySize, raySize);
            highlighterImage.setPosition(getWidth() / 2 - highlighterImage.getWidth() / 2, getHeight() / 2 - highlighterImage.getHeight() / 2);
            highlighterImage.setOrigin(highlighterImage.getWidth() / 2, highlighterImage.getHeight() / 2);
            highlighterImage.addAction(repeat(-1, Actions.rotateBy(-45f, 2f, Interpolation.linear)));
            iconTable.addActor(highlighterImage);

            // Progress is measured against the larger of the lottery and diamond targets.
            int target = (pokerEntryContest.getLotteryTarget() > pokerEntryContest.getDiamondTarget()) ? pokerEntryContest.getLotteryTarget() : pokerEntryContest.getDiamondTarget();
            updateRoundProgress(target, pokerTargetData.getCurrentProgressWinningCoins());
        }

        region = uiAssets.findRegion(iconDrawableName);
        float size = side * 0.6f;
        // Reward width is 60% of side and the height keeps the aspect. Example: side 90 and a
        // square region give 54 × 54, centred in the group.
        size = size * region.getRegionHeight() / region.getRegionWidth();
        bg = DrawableUtils.getDrawable(region, side * 0.6f, size);
        rewardImage = new Image(bg);
        rewardImage.setSize(side * 0.6f, size);
        rewardImage.setPosition(getWidth() / 2 - rewardImage.getWidth() / 2, getHeight() / 2 - rewardImage.getHeight() / 2);
        iconTable.addActor(rewardImage);
        addActor(iconTable);

        // A tap on an open banner cancels queued steps and hides it. A tap on a closed banner
        // shows progress only, with diamondFirst false so no win chain starts, and hides it after
        // 3 seconds.
        iconTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (bannerTable.isVisible()) {
                    iconTable.clearActions();
                    hideBanner();
                } else {
                    iconTable.clearActions();
                    hideBanner();
                    showBanner(false, false, false, currentProgress, false);
                    iconTable.addAction(sequence(delay(3f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            hideBanner();
                        }
                    })));
                }
            }
        });
    }

    /**
     * Runs a 4000-length counter with step 20 and moves the sweep only while the remaining time is
     * above the threshold, so the arc stops at current/target of a full turn. Example: target 10,
     * current 4 gives a threshold of 2400, and the angle stops at 360 × 1600 / 4000 = 144°.
     */
    public void updateRoundProgress(int target, int current) {
        highlighterImage.setVisible(true);
        // With target 0 the float division is infinite: current 0 gives NaN, cast to 0, so no
        // sweep; a positive current gives a hugely negative threshold, so the sweep runs the full
        // circle.
        long time = 4000 - (long) (4000 / (float) target * current);
        timeCountUpdater = new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > time) {
                    timer.setAngle(360f * (4000L - millisUntilFinished) / 4000L);
                }
            }

            @Override
            public void onFinish() {
                // Drops the counter once it ends so a finished counter is not kept.
                if (timeCounter != null) {
                    timeCounter.cancel();
                    timeCounter = null;
                }
            }
        };
        timeCounter = screen.platformController.getTimeCounter(4000L, 20, timeCountUpdater);
    }

    /**
     * Copies the round's counts and targets into the shared entry contest, rebuilds the icon with
     * the same rule as buildUI, then either opens the new-target view or empties the banner.
     */
    public void hideBanner() {
        if (pokerTargetData != null) {
            pokerTargetData.printJson("hideBanner");
            UserProfile.getInstance().getPokerEntryContest().setDiamondCount(pokerTargetData.getDiamondCount());
            UserProfile.getInstance().getPokerEntryContest().setDiamondTarget(pokerTargetData.getDiamondTarget());
            UserProfile.getInstance().getPokerEntryContest().setLotteryCount(pokerTargetData.getLotteryCount());
            UserProfile.getInstance().getPokerEntryContest().setLotteryTarget(pokerTargetData.getLotteryTarget());
            currentProgress = pokerTargetData.getCurrentProgressWinningCoins();

            if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
                if (pokerTargetData.getLotteryTarget() == 0 || pokerTargetData.getLotteryTarget() > pokerTargetData.getDiamondTarget() || pokerTargetData.getLotteryTarget() == pokerTargetData.getDiamondTarget())
                    addIcon("diamond_faded", false);
                else addIcon("lottery_faded", false);
            } else addIcon("lottery_faded", false);

            // The new-target view clears this flag after its animation, which stops the
            // hide-and-show cycle.
            if (pokerTargetData.isGlobalTargetAchieved()) {
                showBanner(false, true, false, 0, false);
            } else {
                clearBanner();
            }
        } else {
            clearBanner();
        }
    }

    /**
     * ticketTable is emptied but stays attached to the group.
     */
    void clearBanner() {
        bannerTable.clear();
        bannerTable.clearChildren();
        bannerTable.setVisible(false);
        ticketTable.clear();
        ticketTable.clearChildren();
    }

    public void setPokerTargetData(PokerTargetData pokerTargetData) {
        this.pokerTargetData = pokerTargetData;
    }

    @Override
    public boolean isLandscape() {
        return pokerWorld.isLandscape();
    }

    @Override
    public void onLandscape() {
        // Landscape: x is 3% of the landscape width and y sits 70% of the icon's height below seat
        // 0. Example: side 90 puts it 63 below the seat's y.
        Vector2 pos = new Vector2(screen.viewportWidth.landscape * 0.03f, pokerWorld.seatMap.getPosition(0).landscape.y - getHeight() * 0.7f);
        setPosition(pos.x, pos.y);
    }

    @Override
    public void onPortrait() {
        // Portrait uses 4% of the width and half the icon height. Example: side 90 puts it 45
        // below seat 0's y.
        Vector2 pos = new Vector2(screen.viewportWidth.portrait * 0.04f, pokerWorld.seatMap.getPosition(0).portrait.y - getHeight() * 0.5f);
        setPosition(pos.x, pos.y);
    }

}
