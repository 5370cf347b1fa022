/*
 * Builds the bottom control panel of the sky game screen. It holds a bet selector (minus, plus,
 * tap-to-edit amount, and preset "+N" buttons), a stack of three action buttons (green play,
 * orange cash-out, grey wait), a network signal widget and a message popup. The chosen bet lives
 * in currentAmount, and each change to it rebuilds the green button through createPayButton, which
 * also refreshes the amount label. The screen picks the visible button by calling the show
 * methods, and four of the five return early while its daily-limit flag is set. Click handlers
 * read the screen's state, moneyIn and moneyOut flags before calling cashIn or cashOut on it.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.pokerv2.common.widgets.NetworkWidget;
import com.pelrorex.big.games.rocketskill.contests.SkyRushContest;
import com.pelrorex.big.games.rocketskill.models.SkyAssets;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.games.rocketskill.styles.SkyBottomStyle;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;

import java.util.ArrayList;

/**
 * The panel, network widget and popup are added with addActor rather than as table cells, so each
 * gets an explicit size or position instead of being laid out by this table.
 */
public class SkyBottomLayer extends Table {

    protected SkyBottomStyle style;
    /**
     * Overwritten in the constructor from the contest bet rules and the player's balance.
     */
    public int currentAmount = 1;
    public Table buttonTable;
    public Table greyButtonTable;
    public SkyGameScreen skyGameScreen;
    UILabel balanceLabel;
    public UILabel incrementAmountLabel;
    public Image plusImg, minusImg;

    protected NetworkWidget networkWidget;
    /**
     * Height of the panel, set in init to five button sizes; the network widget and popup are
     * placed just above it.
     */
    public float uiHeight;
    public Table greenButtonTable, orangeButtonTable, winningTable;
    UILabel greyButtonLabel;
    /**
     * Assigned in init as 80% of the portrait width and passed as the width when building the
     * button backgrounds.
     */
    float buttonWidthSize;
    float pad;
    UserProfile userProfile;
    SkyRushContest contest;
    public SkyAssets skyAssets;
    Table backgroundButtonsTable;
    /**
     * One table per preset amount, filled by sideAmountsButtons so setGreyButtonText can disable
     * them all.
     */
    ArrayList<Table> sideButtonList;
    public MessagePopUp messagePopUp;
    /**
     * Step used by the plus and minus buttons, taken from the contest hop interval.
     */
    int hopValue;

    public SkyBottomLayer(SkyGameScreen skyGameScreen) {
        setName("SkyBottomLayer");
        this.skyGameScreen = skyGameScreen;
        userProfile = UserProfile.getInstance();
        this.contest = skyGameScreen.contest;
        skyAssets = skyGameScreen.skyAssets;
        pad = skyGameScreen.width * 0.05f;
        hopValue = contest.getHopInterval();
        // Uses the whole balance as the bet only when it covers the minimum but not the default;
        // the int cast drops any fractional part. Example: min 10, default 50, balance 30 gives
        // 30, while a balance of 5 or 100 gives 50.
        if (userProfile.getPlayingBalance() >= contest.getMinBet() && userProfile.getPlayingBalance() < contest.getDefaultBet()) {
            currentAmount = (int) userProfile.getPlayingBalance();
        } else {
            currentAmount = contest.getDefaultBet();
        }
        // Created before init because init positions it and the network callback shows messages
        // through it.
        messagePopUp = new MessagePopUp(skyGameScreen);
        init();
    }

    /**
     * Besides relabelling the wait button, disables plus, minus and every preset button; no method
     * here sets them back to enabled.
     */
    public void setGreyButtonText(String text) {
        greyButtonLabel.setText(text);
        plusImg.setTouchable(Touchable.disabled);
        minusImg.setTouchable(Touchable.disabled);
        for (int i = 0; i < sideButtonList.size(); i++) {
            sideButtonList.get(i).setTouchable(Touchable.disabled);
        }
    }

    protected void init() {
        // The style must exist first, since every widget built below reads sizes and fonts from
        // it, and the amount label must exist before incrementButtons places it.
        style = new SkyBottomStyle(skyGameScreen);
        incrementAmountLabel = new UILabel(currentAmount + "", style.incrementlabelStyle);

        backgroundButtonsTable = new Table();
        backgroundButtonsTable.setTransform(true);

        Table incrementButtons = incrementButtons();
        incrementButtons.pack();
        // The negative left pad shifts the selector left by 1% of the screen width.
        backgroundButtonsTable.add(incrementButtons).width(incrementButtons.getWidth()).height(incrementButtons.getHeight()).padLeft(-skyGameScreen.width * 0.01f);
        backgroundButtonsTable.add(sideAmountsButtons()).width(style.bottomTableWidth.portrait * 0.40f).height(style.buttonSize * 0.3f);

        // The three button tables share one slot in this stack; visibility alone decides which one
        // is seen.
        Stack customStack = new Stack();

        greenButtonTable = new Table();
        // Built with the starting bet; a bet of 0 here would take the disabled branch of
        // createPayButton.
        createPayButton(skyGameScreen.getLocalizedString("play_GSRS", "Play") + " ", currentAmount);
        customStack.add(greenButtonTable);
        greenButtonTable.setVisible(false);

        orangeButtonTable = new Table();
        createOrangeButton();
        customStack.add(orangeButtonTable);
        orangeButtonTable.setVisible(false);

        greyButtonTable = new Table();
        createGreyButton();
        customStack.add(greyButtonTable);
        greyButtonTable.setVisible(false);

        // Example: a button size of 100 gives a stack 175 high and 80% of the portrait width wide.
        float buttonHeightSize = style.buttonSize * 1.75f;
        customStack.setSize(buttonWidthSize = style.bottomTableWidth.portrait * 0.80f, buttonHeightSize);

        // The override reacts to the reported signal level: 0 sends a recover request and shows
        // "No Internet"; up to 0.25 sends a recover request and shows "Low Network"; above 0.25 up
        // to 0.75 only shows "Low Network"; above 0.75 shows nothing.
        networkWidget = new NetworkWidget(style.toolTipStyle, 1.5f, 500, 3000) {
            @Override
            public void setSignalStrengthRocketCash(float value) {
                super.setSignalStrengthRocketCash(value);
                if (value == 0) {
                    skyGameScreen.sendRecoverRequestFromNetwork();
                    messagePopUp.showMessage(skyGameScreen.getLocalizedString("noInternet_GSPN", "No Internet"));
                } else if (value <= 0.25f) {
                    skyGameScreen.sendRecoverRequestFromNetwork();
                    messagePopUp.showMessage(skyGameScreen.getLocalizedString("lowNetwork_GSRS", "Low Network"));
                } else if (value <= 0.75f) {
                    messagePopUp.showMessage(skyGameScreen.getLocalizedString("lowNetwork_GSRS", "Low Network"));
                }
            }
        };
        networkWidget.setRocketSkillWidget(true);

        uiHeight = style.buttonSize * 5f;
        networkWidget.setSize(style.bottomTableWidth.portrait * 0.055f, style.buttonSize * 0.7f);
        networkWidget.invalidate();
        // Sits at 87% of the width, 0.7 pad above the panel's top edge, at the same height the
        // popup gets below.
        networkWidget.setPosition(style.bottomTableWidth.portrait * 0.87f, uiHeight + pad * 0.7f);

        buttonTable = new Table();
        buttonTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(style.bottomTablebg, uiHeight));
        buttonTable.add(backgroundButtonsTable).padBottom(pad * 0.9f).row();
        buttonTable.add(customStack).width(buttonWidthSize).height(buttonHeightSize).padBottom(pad * 0.5f);
        // Sized by hand because addActor bypasses this table's cell layout.
        buttonTable.setSize(style.bottomTableWidth.portrait, uiHeight);

        addActor(buttonTable);
        addActor(networkWidget);
        messagePopUp.setY(uiHeight + pad * 0.7f);
        addActor(messagePopUp);
        // The panel starts in the wait state with the play and cash-out buttons hidden.
        showWaitButton();
    }

    /**
     * Restores the selector to full opacity, resets a zero bet to the contest default, then
     * rebuilds the green button so its label and click amount match currentAmount.
     */
    public void showPayButton() {
        if (skyGameScreen.isDailyLimitReach)
            return;
        backgroundButtonsTable.getColor().a = 1f;
        greenButtonTable.setVisible(true);
        orangeButtonTable.setVisible(false);
        greyButtonTable.setVisible(false);
        if (currentAmount == 0)
            currentAmount = contest.getDefaultBet();
        createPayButton(skyGameScreen.getLocalizedString("play_GSRS", "Play") + " ", currentAmount);
    }

    /**
     * Passing 0 makes createPayButton dim and disable the green button and show "Accepted" with
     * the bet, e.g. "Accepted 50", so it cannot be clicked again; the selector is dimmed to 0.6.
     */
    public void showPayAcceptedButton() {
        if (skyGameScreen.isDailyLimitReach)
            return;

        backgroundButtonsTable.getColor().a = 0.6f;
        greenButtonTable.setVisible(true);
        orangeButtonTable.setVisible(false);
        greyButtonTable.setVisible(false);
        createPayButton(skyGameScreen.getLocalizedString("accepted_GSRS", "Accepted") + " " + currentAmount, 0);
    }


    /**
     * Resets the alpha that a cash-out click lowers to 0.5 and puts back the orange background
     * that showOrangeButtonCashOutDone swaps for grey.
     */
    public void showOrangeButton() {
        if (skyGameScreen.isDailyLimitReach)
            return;

        backgroundButtonsTable.getColor().a = 0.6f;
        orangeButtonTable.getColor().a = 1f;
        orangeButtonTable.setVisible(true);
        orangeButtonTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(style.orangeButtonbg, buttonWidthSize));
        greenButtonTable.setVisible(false);
        greyButtonTable.setVisible(false);
    }

    /**
     * Keeps the same orange table visible but gives it the grey background; its touchability is
     * left as it was.
     */
    public void showOrangeButtonCashOutDone() {
        if (skyGameScreen.isDailyLimitReach)
            return;

        backgroundButtonsTable.getColor().a = 0.6f;
        orangeButtonTable.getColor().a = 1f;
        orangeButtonTable.setVisible(true);
        orangeButtonTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(style.greyButtonbg, buttonWidthSize));
        greenButtonTable.setVisible(false);
        greyButtonTable.setVisible(false);
    }

    /**
     * Unlike the other show methods it does not return under the daily limit; it only dims the
     * selector to 0.6 instead of 1.
     */
    public void showWaitButton() {
        if (skyGameScreen.isDailyLimitReach)
            backgroundButtonsTable.getColor().a = 0.6f;
        else
            backgroundButtonsTable.getColor().a = 1f;
        greenButtonTable.setVisible(false);
        orangeButtonTable.setVisible(false);
        greyButtonTable.setVisible(true);
    }

    /**
     * Rebuilds the green button from scratch each time the amount changes. An amount of 0 dims and
     * disables it and shows amountText alone. Any other amount enables it, appends the amount to
     * the label and mirrors it in the selector's amount label.
     */
    public void createPayButton(String amountText, int amount) {
        // Empties the table before adding new content, since this runs on every bet change and
        // content would otherwise pile up.
        greenButtonTable.clear();
        greenButtonTable.clearChildren();
        greenButtonTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(style.greenButtonbg, buttonWidthSize));
        greenButtonTable.setTransform(true);
        if (amount == 0) {
            greenButtonTable.getColor().a = 0.6f;
            greenButtonTable.setTouchable(Touchable.disabled);

            greenButtonTable.add(new UILabel(amountText, style.playStyle)).padTop(pad).padBottom(pad);
        } else {
            greenButtonTable.getColor().a = 1f;
            greenButtonTable.setTouchable(Touchable.enabled);
            greenButtonTable.add(new UILabel(amountText + amount, style.playStyle)).padTop(pad).padBottom(pad);
            incrementAmountLabel.setText(amount);
        }
        // The currency icon is sized from the font's cap height times 1.7, with its width derived
        // from the region for that height, so it scales with the text.
        float height = style.playStyle.fontStyle.getCapHeight() * 1.7f;
        float width = DrawableUtils.getWidth(skyGameScreen.skyAssets.findRegion("rupee_icon"), height);
        greenButtonTable.add(new Image(DrawableUtils.getDrawable(skyGameScreen.skyAssets.findRegion("rupee_icon"), width, height))).width(width).height(height).padLeft(height / 8f);

        // The click briefly disables the button for 0.2 seconds to absorb repeat taps. It then
        // stops with the low-balance dialog if the balance is below currentAmount, and cashes in
        // only during GAME_DEDUCT before any money is in. cashIn receives the amount this button
        // was built with, which matches currentAmount because every change rebuilds the button.
        greenButtonTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                greenButtonTable.setTouchable(Touchable.disabled);
                greenButtonTable.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        greenButtonTable.setTouchable(Touchable.enabled);
                    }
                })));
                if (userProfile.getPlayingBalance() < currentAmount) {
                    skyGameScreen.showLowBalanceDialog();
                    return;
                }
                if (skyGameScreen.state == SkyGameScreen.GAME_DEDUCT && !skyGameScreen.moneyIn) {
                    skyGameScreen.cashIn(amount);
                    // Stops the idle pulse and resets its partial scale so the press animation
                    // starts from full size.
                    greenButtonTable.clearActions();
                    greenButtonTable.setScale(1f, 1f);
                    greenButtonTable.addAction(Actions.sequence(Actions.scaleTo(0.92f, 0.92f, 0.1f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)));
                }
            }
        });

        greenButtonTable.pack();
        // Scaling pivots on the centre, which needs the size set by pack first.
        greenButtonTable.setOrigin(Align.center);
        payButtonAnimation();
    }

    /**
     * Loops forever (repeat -1) between 95% and 100% scale, one second per cycle, and is not
     * started once money is in.
     */
    public void payButtonAnimation() {
        if (!skyGameScreen.moneyIn)
            greenButtonTable.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.5f, Interpolation.smooth), Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.smooth))));
    }

    /**
     * The label exists only after createOrangeButton has run, and it stops updating after cash-out
     * so it keeps the cashed value.
     */
    public void updateLiveBalance(String balanceText) {
        if (balanceLabel != null && !skyGameScreen.moneyOut)
            balanceLabel.setText(balanceText);
    }

    /**
     * Built once from init, after the green table exists, so it can first stop the green pulse.
     * The amount label starts at "1.0" until updateLiveBalance writes to it.
     */
    private void createOrangeButton() {
        greenButtonTable.clearActions();
        greenButtonTable.setScale(1f, 1f);
        orangeButtonTable.clear();
        orangeButtonTable.clearChildren();
        orangeButtonTable.setTransform(true);
        orangeButtonTable.setTouchable(Touchable.enabled);
        orangeButtonTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(style.orangeButtonbg, buttonWidthSize));
        orangeButtonTable.add(new UILabel(skyGameScreen.getLocalizedString("coinsButton_GSRS", "Coins Out") + " ", style.playStyle)).padTop(pad).padBottom(pad);
        balanceLabel = new UILabel("1.0", style.cashOutAmountStyle);
        orangeButtonTable.add(balanceLabel).padTop(pad).padBottom(pad);
        float height = style.cashOutAmountStyle.fontStyle.getCapHeight() * 1.7f;
        float width = DrawableUtils.getWidth(skyGameScreen.skyAssets.findRegion("rupee_icon"), height);
        orangeButtonTable.add(new Image(DrawableUtils.getDrawable(skyGameScreen.skyAssets.findRegion("rupee_icon"), width, height))).width(width).height(height).padLeft(height / 8f);

        orangeButtonTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                orangeButtonTable.setTouchable(Touchable.disabled);
                orangeButtonTable.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        orangeButtonTable.setTouchable(Touchable.enabled);
                    }
                })));
                // Cashes out only while the round runs and before a cash-out. It dims the button
                // to 0.5, and after the roughly 0.2 second press animation switches it to the grey
                // cash-out-done look.
                if (skyGameScreen.state == SkyGameScreen.GAME_RUNNING && !skyGameScreen.moneyOut) {
                    orangeButtonTable.getColor().a = 0.5f;
                    skyGameScreen.cashOut();
                    orangeButtonTable.addAction(Actions.sequence(Actions.scaleTo(0.92f, 0.92f, 0.1f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            showOrangeButtonCashOutDone();
                        }
                    })));
                }
            }
        });
        orangeButtonTable.padTop(pad);
        orangeButtonTable.padBottom(pad);
        orangeButtonTable.pack();
        orangeButtonTable.setOrigin(Align.center);
    }

    /**
     * Holds the wait label whose text setGreyButtonText replaces later.
     */
    private void createGreyButton() {
        greenButtonTable.clearActions();
        greenButtonTable.setScale(1f, 1f);
        greyButtonTable.clear();
        greyButtonTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(style.greyButtonbg, buttonWidthSize));
        greyButtonLabel = new UILabel(skyGameScreen.getLocalizedString("waitfor_GSRS", "Wait for next round"), style.playStyle);
        greyButtonTable.add(greyButtonLabel).padTop(pad).padBottom(pad);
        greyButtonTable.padTop(pad);
        greyButtonTable.padBottom(pad);
        greyButtonTable.pack();
    }


    //Increment buttons stuff

    private Table incrementButtons() {
        plusImg = new Image(style.plusImgbg);
        minusImg = new Image(style.minusImgbg);
        minusImg.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Minus does nothing at or below one step. Example with step 10 and minimum 5: 30
                // becomes 20, 12 becomes max(2, 5) = 5, and 10 is left unchanged.
                if (currentAmount <= hopValue) {
                    return;
                }
                if (!skyGameScreen.moneyIn) {
                    if (currentAmount > skyGameScreen.minAmountIn) {
                        currentAmount = Math.max(currentAmount - hopValue, skyGameScreen.minAmountIn);
                        createPayButton(skyGameScreen.getLocalizedString("play_GSRS", "Play") + " ", currentAmount);
                        minusImg.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)));
                    }
                }
            }
        });
        minusImg.pack();
        minusImg.setOrigin(Align.center);

        plusImg.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!skyGameScreen.moneyIn) {
                    // Adds one step if the result stays within the screen's maximum, otherwise
                    // clamps to it and shows the contest's max bet. Example: max 100, step 10
                    // takes 95 to 100 with the message.
                    if (currentAmount + hopValue <= skyGameScreen.maxAmountIn) {
                        currentAmount = currentAmount + hopValue;
                        createPayButton(skyGameScreen.getLocalizedString("play_GSRS", "Play") + " ", currentAmount);
                        plusImg.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)));
                    } else {
                        // Adding the difference sets currentAmount to exactly maxAmountIn.
                        currentAmount += (skyGameScreen.maxAmountIn - currentAmount);
                        createPayButton(skyGameScreen.getLocalizedString("play_GSRS", "Play") + " ", currentAmount);
                        plusImg.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)));
                        messagePopUp.showMessage(skyGameScreen.getLocalizedString("maxLimit_GSRS", "Max limit") + " " + (int) contest.getMaxBet());
                    }
                }
            }
        });
        plusImg.pack();
        plusImg.setOrigin(Align.center);
        Table incrementTable = new Table();

        incrementTable.padTop(skyGameScreen.width * 0.015f);
        incrementTable.padBottom(skyGameScreen.width * 0.015f);
        incrementTable.padLeft(skyGameScreen.width * 0.018f);
        incrementTable.padRight(skyGameScreen.width * 0.018f);
        Table amountTable = new Table();

        amountTable.add(incrementAmountLabel);
        amountTable.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                showKeyboard();
            }
        });
        float height = style.incrementlabelStyle.fontStyle.getCapHeight() * 1.7f;
        float width = DrawableUtils.getWidth(skyGameScreen.skyAssets.findRegion("rupee_icon"), height);
        amountTable.add(new Image(DrawableUtils.getDrawable(skyGameScreen.skyAssets.findRegion("rupee_icon"), width, height))).width(width).height(height).padLeft(height / 8f);

        incrementTable.add(minusImg).width(style.buttonSize * 0.95f).height(style.buttonSize * 0.95f).padRight(style.buttonMargin * 2.2f);
        // The amount cell is fixed at 2.5% of the screen width, whatever the label's length.
        incrementTable.add(amountTable).width(skyGameScreen.width * 0.025f);
        incrementTable.add(plusImg).width(style.buttonSize * 0.95f).height(style.buttonSize * 0.95f).padLeft(style.buttonMargin * 2.2f);
        incrementTable.pack();
        incrementTable.setSize(incrementTable.getWidth(), incrementTable.getHeight());
        // The background takes the packed size, so pack must run before it.
        incrementTable.setBackground(DrawableUtils.getDrawable(skyAssets.findRegion("amount_background"), incrementTable.getWidth(), incrementTable.getHeight()));
        return incrementTable;
    }

    /**
     * Builds one right-aligned "+N" button per contest default bet amount. Each amount string is
     * parsed with Integer.parseInt, so a non-numeric entry throws NumberFormatException here.
     */
    private Table sideAmountsButtons() {
        sideButtonList = new ArrayList<Table>();
        Table buttonsTable = new Table();
        for (int i = 0; i < contest.getDefaultBetAmounts().length; i++) {
            Table sideAmountTable = new Table();
            sideAmountTable.setTransform(true);
            sideAmountTable.setTouchable(Touchable.enabled);
            sideAmountTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(style.amountBoxbg, style.bottomTableWidth.portrait * 0.115f));
            // Final so the click listener below can capture each button's own amount.
            final int amountToBeShown = Integer.parseInt(contest.getDefaultBetAmounts()[i]);
            sideAmountTable.add(new UILabel("+" + amountToBeShown, style.amountStyle));
            buttonsTable.add(sideAmountTable).width(style.bottomTableWidth.portrait * 0.115f).height(style.buttonSize * 0.8f).padLeft(style.buttonMargin * 0.6f).align(Align.right);
            sideAmountTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Presets are ignored once money is in; otherwise they add their amount and
                    // clamp to maxAmountIn exactly as the plus button does, e.g. 90 plus "+25"
                    // with max 100 gives 100 and the max-limit message.
                    if (skyGameScreen.moneyIn)
                        return;
                    if (currentAmount + amountToBeShown <= skyGameScreen.maxAmountIn) {
                        currentAmount += amountToBeShown;
                        createPayButton(skyGameScreen.getLocalizedString("play_GSRS", "Play") + " ", currentAmount);
                        sideAmountTable.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)));
                    } else {
                        currentAmount += (skyGameScreen.maxAmountIn - currentAmount);
                        createPayButton(skyGameScreen.getLocalizedString("play_GSRS", "Play") + " ", currentAmount);
                        sideAmountTable.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)));
                        messagePopUp.showMessage(skyGameScreen.getLocalizedString("maxLimit_GSRS", "Max limit") + " " + (int) contest.getMaxBet());
                    }
                }
            });
            sideAmountTable.pack();
            sideAmountTable.setOrigin(Align.center);
            sideButtonList.add(sideAmountTable);
        }
        return buttonsTable;
    }

    public void showKeyboard() {

    }
}
