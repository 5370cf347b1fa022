/*
 * Shows a circular reward meter with a ticket icon that, when tapped, toggles a side panel
 * reporting the ticket count, progress toward a coin target and the target amount.
 * updateSliderData is the entry point for new results: it stores the counts, then either plays the
 * ticket-win sequence or recomputes the sweep goal. updateAngle then animates the timer's arc one
 * degree per scheduled step until it reaches targetAngle. previousWonCoins and targetWonCoins are
 * shared between this sweep and addSlider, which reads them to set the progress bar each time the
 * panel opens. The panel is rebuilt on every open and torn down by removeSlider, which also runs
 * when the two-second auto-hide fires.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.CircularProgressWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class RocketSliderWidget extends WidgetGroup {


    float sliderWidth, sliderHeight;

    float diamondHeight, coinHeight, coinWidth;
    TextureRegion verticalDash, coinRegion;

    UILabel.UILabelStyle diamondStyle, playTextStyle;
    public float circularWidgetSize;
    CircularProgressWidget timer;
    float ticketHeight, ticketWidth;
    TargetProgressBar targetProgressBarBig;
    UILabel targetCoinsLabel;
    Table onTheTopOfBar, onTheBottomOfBar;
    /**
     * previousAngle is the arc currently shown on timer, in degrees, and targetAngle is where
     * updateAngle is heading; 360 marks a full circle, and reaching it makes updateAngle wrap back
     * to 0.
     */
    int lotteryCount, wonCoinCount, previousAngle, targetAngle;
    Stack stack;
    SkyGameScreen screen;
    float width, height, sidePad, contentPad;
    UIAssets uiAssets;
    Image lotteryImage;
    Table sliderTable, highLighterTable, notificationtable;
    LotteryWinPopUp lotteryWinPopUp;
    /**
     * Coins credited so far and the coin goal; their ratio times 100 is the progress-bar
     * percentage set in addSlider.
     */
    float targetWonCoins, previousWonCoins;


    /**
     * sidePad is 5% of the shorter screen side. sliderTable has to exist before buildUI, which
     * adds it as a child, and it starts hidden so the first tap opens it.
     */
    public RocketSliderWidget(SkyGameScreen screen, float targetCoins, int tickets) {
        this.lotteryCount = tickets;
        this.screen = screen;
        width = screen.width;
        height = screen.height;
        sidePad = Math.min(width, height) * 0.05f;
        contentPad = sidePad / 2;
        uiAssets = UIAssets.getInstance();
        sliderTable = new Table();
        sliderTable.setVisible(false);
        targetWonCoins = targetCoins;
        previousWonCoins = 0;
        buildUI();


    }

    private void buildUI() {


        verticalDash = ((UIAssets.getInstance()).findRegion("verticalDash"));
        diamondStyle = FontAssets.labelStyle(FontType.BOLD, 15f, Color.valueOf("#ffffff"));
        diamondHeight = diamondStyle.fontStyle.getCapHeight() * 1.2f;

        coinRegion = uiAssets.findRegion("img_coin");
        // The coin icon height follows the font's line height so it sits level with the label
        // text; its width keeps the region's aspect ratio.
        coinHeight = diamondStyle.fontStyle.getLineHeight() * 0.8f;
        coinWidth = DrawableUtils.getWidth(coinRegion, coinHeight);

        // The panel takes 60% of the screen width, and its height comes from the rocketSliderBg
        // region's aspect ratio.
        sliderWidth = width * 0.6f;
        sliderHeight = DrawableUtils.getHeight(screen.skyAssets.findRegion("rocketSliderBg"), sliderWidth);
        circularWidgetSize = width * 0.13f;
        timer = new CircularProgressWidget(uiAssets.findRegion("hollowCircle"));
        timer.setTransform(true);
        // A half turn followed by mirroring on x about the same centre amounts to a vertical flip
        // of the arc.
        timer.setRotation(180);
        timer.setSize(circularWidgetSize, circularWidgetSize);
        // The origin has to be set after setSize, since it is computed from the current size.
        timer.setOrigin(timer.getWidth() / 2, timer.getHeight() / 2);
        timer.setScale(-1, 1);
        timer.setTimerColor(Color.valueOf("ffffff"));
        timer.setAngle(previousAngle);
        Image progressBg = new Image(DrawableUtils.getDrawable(screen.skyAssets.findRegion("progressBg"), circularWidgetSize, circularWidgetSize));
        progressBg.setSize(circularWidgetSize, circularWidgetSize);
        Table tickeTable = new Table();


        ticketWidth = circularWidgetSize * 0.55f;
        ticketHeight = DrawableUtils.getHeight(uiAssets.findRegion("lottery_faded"), ticketWidth);
        lotteryImage = new Image(DrawableUtils.getDrawable(uiAssets.findRegion("lottery_faded"), ticketWidth, ticketHeight));
        lotteryImage.setSize(ticketWidth, ticketHeight);

        tickeTable.add(lotteryImage).width(ticketWidth).height(ticketHeight);
        highLighterTable = new Table();
        highLighterTable.setVisible(false);
        float highLighterWidth = circularWidgetSize * 0.8f;
        Image highLighter = new Image(DrawableUtils.getDrawable(uiAssets.findRegion("img_rays_poker"), highLighterWidth, highLighterWidth));
        highLighter.setVisible(true);
        highLighter.setSize(highLighterWidth, highLighterWidth);
        highLighter.setOrigin(Align.center);


        // Turning -45 degrees every 2 seconds, forever, gives a steady clockwise spin of 22.5
        // degrees per second; the rays only show while highLighterTable is visible after a ticket
        // win.
        RepeatAction rotatingRepeat = Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(-45, 2f, Interpolation.linear));
        highLighter.addAction(rotatingRepeat);
        highLighterTable.add(highLighter).width(highLighterWidth).height(highLighterWidth);

        // Stack draws its children back to front: background ring, the arc, the rays, then the
        // ticket image on top.
        stack = new Stack();
        stack.add(progressBg);
        stack.add(timer);
        stack.add(highLighterTable);
        stack.add(tickeTable);
        stack.setSize(circularWidgetSize, circularWidgetSize);
        addActor(stack);
        // With both angles at 0 this returns at once, so the arc starts empty.
        updateAngle();
        lotteryWinPopUp = new LotteryWinPopUp(screen);
        addActor(lotteryWinPopUp);

        notificationtable = new Table();
        addActor(notificationtable);


        stack.setTouchable(Touchable.enabled);

        // Tapping the circle toggles the panel, so a tap while it is open closes it without
        // waiting for the auto-hide.
        stack.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (sliderTable.isVisible()) {
                    removeSlider();
                } else {
                    addSlider();
                }
            }
        });

        addActor(sliderTable);


    }

    /**
     * Restores the pop-up's alpha, which addSlider sets to 0, then centres it horizontally
     * (shifted left by sidePad) and vertically on the circle.
     */
    public void showLotteryWinPopUp() {
        lotteryWinPopUp.getColor().a = 1;
        lotteryWinPopUp.showMessage(screen.getLocalizedString("youWonTicket_GSRS", "You Won Ticket"));
        lotteryWinPopUp.setPosition((width - lotteryWinPopUp.getWidth()) / 2 - sidePad, circularWidgetSize / 2 - lotteryWinPopUp.getHeight() / 2);
    }

    /**
     * Rebuilds the badge from the stored win count on each call, so repeated calls replace the
     * label rather than add another. The badge sits near the circle's top-right corner, at 68% and
     * 65% of its size.
     */
    private void buildNotificationWidget() {
        notificationtable.clear();
        notificationtable.clearChildren();
        notificationtable.center();
        notificationtable.setBackground(DrawableUtils.getDrawable(uiAssets.findRegion("notification_dot_blue"), circularWidgetSize * 0.4f, circularWidgetSize * 0.4f));
        UILabel.UILabelStyle badgeTextStyle = FontAssets.labelStyle(FontType.BOLD, 11, Color.valueOf("#ffffff"));
        notificationtable.add(new UILabel("" + GamePreferences.getInstance().getRocketLotteryWinCount(), badgeTextStyle)).padBottom(badgeTextStyle.fontStyle.getCapHeight() * 0.15f).center();
        notificationtable.pack();
        notificationtable.setPosition(circularWidgetSize * 0.68f, circularWidgetSize * 0.65f);
    }

    /**
     * clearActions also cancels a pending auto-hide from addSlider, so an old timer cannot close a
     * panel opened later.
     */
    public void removeSlider() {
        sliderTable.setVisible(false);
        sliderTable.clear();
        sliderTable.clearChildren();
        sliderTable.clearActions();

    }

    /**
     * Starts with removeSlider so a second open never stacks two panels or two auto-hide timers,
     * and hides the win pop-up while the panel is shown.
     */
    public void addSlider() {
        removeSlider();
        sliderTable.setVisible(true);
        lotteryWinPopUp.getColor().a = 0;

        Table sliderInnerTable = new Table();
        sliderInnerTable.setBackground(DrawableUtils.getDrawable(screen.skyAssets.findRegion("rocketSliderBg"), sliderWidth, sliderHeight));
        sliderInnerTable.padLeft(sidePad).padRight(contentPad);
        UILabel.UILabelStyle targetRewardTextStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("#ffffff"));
        sliderInnerTable.add(new UILabel(screen.getLocalizedString("yourReward_GSRS", "Your Reward"), targetRewardTextStyle))
                .padBottom(-targetRewardTextStyle.fontStyle.getCapHeight() * 1.25f);

        sliderInnerTable.row();

        // onTheTopOfBar must be created before addTicketAndImage, which adds into it; the same
        // order holds for onTheBottomOfBar and addTicketPoints.
        onTheTopOfBar = new Table();
        sliderInnerTable.add(onTheTopOfBar).expandX().fillX();
        sliderInnerTable.row();
        addTicketAndImage();
        // Example: 30 coins credited against a target of 120 gives 25, so the bar opens a quarter
        // full.
        float percentWonTillPrevious = (previousWonCoins / targetWonCoins) * 100;
        targetProgressBarBig = new TargetProgressBar(100, sliderWidth * 0.8f, FontType.BOLD, 10, true);
        targetProgressBarBig.setTargetStep(1);
        targetProgressBarBig.setAchievedTarget(percentWonTillPrevious);
        // None of these callbacks act; the panel's lifetime depends only on the auto-hide below
        // and removeSlider.
        targetProgressBarBig.setListener(new TargetProgressBar.TargetCompleteListener() {
            @Override
            public void currentProgress(float progress) {

            }

            @Override
            public void onStepCompleted(float currentTarget, float totalTargets) {

            }

            @Override
            public void onCompleted() {

            }


        });

        sliderInnerTable.add(targetProgressBarBig).width(targetProgressBarBig.getWidth()).height(targetProgressBarBig.getHeight() * 0.15f);
        sliderInnerTable.row();
        onTheBottomOfBar = new Table();
        addTicketPoints();
        sliderInnerTable.add(onTheBottomOfBar).expandX().fillX();
        sliderInnerTable.row();
        sliderInnerTable.pack();
        sliderInnerTable.setSize(sliderInnerTable.getWidth(), sliderInnerTable.getHeight());
        // Placed just right of the circle (x equals its diameter) and centred vertically on it.
        sliderInnerTable.setPosition(circularWidgetSize, circularWidgetSize / 2 - sliderHeight / 2);
        sliderTable.addActor(sliderInnerTable);

        // The panel closes itself two seconds after opening unless removeSlider runs first and
        // cancels this action.
        sliderTable.addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                removeSlider();
            }
        })));

    }

    /**
     * Builds the top row: the current ticket count followed by the ticket icon, right-aligned. The
     * orange dash beneath them is laid out but kept hidden.
     */
    void addTicketAndImage() {

        TextureRegion ticketRegion = (UIAssets.getInstance()).findRegion("ic_lottery");
        float diamondWidth = DrawableUtils.getWidth(ticketRegion, diamondHeight);


        Table ticketImageCountTable = new Table();
        ticketImageCountTable.right();
        ticketImageCountTable.add(new UILabel("" + lotteryCount, diamondStyle));
        ticketImageCountTable.add(new Image(new TextureRegion(ticketRegion))).width(diamondWidth).height(diamondHeight).padLeft(coinWidth * 0.3f);
        ticketImageCountTable.row();
        Image dash = new Image(new TextureRegion(verticalDash));
        dash.setVisible(false);
        dash.setColor(Color.valueOf("#FF6400"));
        ticketImageCountTable.add(dash).colspan(2).width(diamondStyle.fontStyle.getCapHeight() * 0.2f).height(diamondStyle.fontStyle.getCapHeight() * 0.5f).center();

        onTheTopOfBar.add(ticketImageCountTable).expandX().fillX();

    }

    /**
     * The bottom row shows the coin target truncated to an int (150.7 shows as 150) next to the
     * coin icon; targetCoinsLabel keeps a reference to that label.
     */
    void addTicketPoints() {

        Table ticketImageCountTable = new Table();
        ticketImageCountTable.right();

        Table diamondRegionTable = new Table();
        diamondRegionTable.add(targetCoinsLabel = new UILabel("" + (int) targetWonCoins, diamondStyle));
        diamondRegionTable.add(new Image(coinRegion)).width(coinWidth).height(coinHeight).padLeft(coinWidth * 0.3f);

        ticketImageCountTable.add(diamondRegionTable).padTop(diamondStyle.fontStyle.getCapHeight() * 0.5f);


        onTheBottomOfBar.add(ticketImageCountTable).padBottom(contentPad * 0.25f).expandX().fillX();
    }

    /**
     * The counts are stored before removeSlider, so the next open reflects them; an open panel is
     * closed rather than updated in place.
     */
    public void updateSliderData(int previousWonCount, int wonCoins, float targetCoins, boolean isLotteryWon, int ticketsCount) {
        GameUtils.printLog(" logs > ", "previousWonCount : " + previousWonCount + "|| wonCoinCount : " + wonCoins + "|| targetCoins : " + targetCoins + "|| isLotteryWin : " + isLotteryWon);
        wonCoinCount = wonCoins;
        lotteryCount = ticketsCount;
        removeSlider();
        // A ticket win fills the arc to 360 and marks full progress. A delayed action then
        // restores the faded icon, hides the rays, zeroes both angles and the credited coins, and
        // takes targetCoins as the next goal.
        if (isLotteryWon) {
            showLotteryWinPopUp();
            // This local holds the persisted win count and shadows the ticket-count field of the
            // same name.
            int lotteryCount = GamePreferences.getInstance().getRocketLotteryWinCount() + 1;
            GamePreferences.getInstance().setRocketLotteryWinCount(lotteryCount);

            lotteryImage.setDrawable(DrawableUtils.getDrawable(uiAssets.findRegion("ic_lottery"), ticketWidth, ticketHeight));
            highLighterTable.setVisible(true);
            previousWonCoins = targetWonCoins;
            targetAngle = 360;

            buildNotificationWidget();


            // The reset waits 7 seconds on screens under 1600 pixels tall and 5 seconds otherwise,
            // and it uses this call's targetCoins.
            addAction(Actions.delay(screen.height < 1600 ? 7 : 5, Actions.run(new Runnable() {
                @Override
                public void run() {
                    removeSlider();
                    lotteryImage.setDrawable(DrawableUtils.getDrawable(uiAssets.findRegion("lottery_faded"), ticketWidth, ticketHeight));
                    highLighterTable.setVisible(false);


                    previousWonCoins = 0;
                    previousAngle = 0;
                    targetAngle = 0;
                    timer.setAngle(0);
                    targetWonCoins = targetCoins;
                }
            })));
            // Starts the sweep toward 360; returning here skips the coin-based angle update below.
            updateAngle();

            return;

        }
        targetWonCoins = targetCoins;

        // Credited coins add this reward to the earlier count and are held at 0 when a negative
        // reward would take them below it.
        previousWonCoins = previousWonCount + wonCoinCount;
        if (previousWonCoins < 0) {
            previousWonCoins = 0;


        }
        // Degrees for this reward are its share of the target in percent times 3.6; for example,
        // 25 coins of a 100 target gives 25 × 3.6 = 90. The int product is divided by the float
        // target, so fractions are kept until the final cast truncates.
        int anglePerOneItem = (int) ((wonCoinCount * 100 / targetCoins) * 3.6f);
        // Relative to the pending target, so successive rewards accumulate.
        targetAngle = (targetAngle >= 360 ? previousAngle : targetAngle) + anglePerOneItem;
        updateAngle();

        // The badge is only built once a ticket has been won; otherwise notificationtable stays
        // empty.
        if (GamePreferences.getInstance().getRocketLotteryWinCount() > 0) {
            buildNotificationWidget();
        }


    }


    /**
     * Moves the arc one degree per call toward targetAngle and reschedules itself on the timer
     * after 0.008 seconds, so it advances at most one step per frame. Clearing the timer's actions
     * before scheduling keeps a single step chain alive when updateSliderData restarts it
     * mid-sweep.
     */
    public void updateAngle() {

        // Reaching 360 ends the sweep and wraps previousAngle to 0 for the next round, without
        // redrawing the arc.
        if (previousAngle >= 360) {
            previousAngle = 0;
            return;
        } else if (previousAngle < 0) {
            previousWonCoins = 0;
            previousAngle = 0;
            targetAngle = 0;
            return;

        } else if (previousAngle == targetAngle) {
            return;
        }

        // The arc is drawn at the angle held before this step's change.
        timer.setAngle(previousAngle);

        // The direction comes from the sign of the latest reward, not from comparing previousAngle
        // with targetAngle.
        if (wonCoinCount >= 0) {
            previousAngle++;
        } else {
            previousAngle--;
        }
        timer.clearActions();
        timer.addAction(Actions.delay(0.008f, Actions.run(new Runnable() {
            @Override
            public void run() {
                updateAngle();
            }
        })));
    }
}
