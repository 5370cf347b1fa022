/*
 * Shows a full-screen daily prize wheel and runs one spin per button press, from claiming the
 * prize to animating the win and rebuilding the wheel for its next state. spinType drives the
 * flow: a free spin calls the claim API directly, an ad spin first plays a rewarded video, and any
 * other value shows a come-back message and closes the dialog on press. A successful claim updates
 * the profile balance, stores the server's next wheel type and makes the wheel spin to the prize
 * named in the response; the wheel then reports the win through its callbacks. Coin and lottery
 * wins play their own animation, then flip the wheel and call spinUI, which clears and rebuilds
 * the content for the new spinType.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.animations.BonusAnimation;
import com.pelrorex.big.controllers.AdsController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.UserWalletDTO;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.DailyWheel;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.WalletTable;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class DailySpinnerDialog extends UIDialog {

    UIAssets uiAssets = UIAssets.getInstance();

    private UserProfile userProfile = UserProfile.getInstance();

    Table contentTable = new Table();
    TopBar topBar;
    DailyWheel dailyWheel;
    Table spinButton;
    /**
     * Holds the wheel state as a string compared case-insensitively against "freeSpin" and
     * "adSpin". It is read from the profile once in the constructor, then replaced by
     * nextWheelType after each successful claim, so the next spinUI call builds the button for
     * that state.
     */
    String spinType;
    /**
     * Taken from the top bar after addCoinWallet so the coin-win animation can fly coins to it and
     * raise its shown amount step by step.
     */
    private WalletTable coinWallet;

    /**
     * spinType must be set before buildUI runs, because buildUI ends in spinUI, which picks the
     * button label and click action from it.
     */
    public DailySpinnerDialog(UIScreen screen) {
        super(screen);
        spinType = userProfile.getSpinWheelType();
        uiAssets.findSound("spin_reward");
        buildUI();
    }

    @Override
    public void buildUI() {
        super.buildUI();
        setBackground(uiAssets.pixel.tint(new Color(0, 0, 0, 0.9f)));

        Table container = new Table();
        container.top();
        container.setSize(width, height);

        topBar = new TopBar(screen);
        topBar.addBackButton(new TopBar.Listener() {
            @Override
            public void onClicked() {
                hide();
            }
        }).addSpace().addCoinWallet(userProfile.getPlayingBalance()).addMoneyWallet(userProfile.getRedeemableBalance());
        // Read back here because addCoinWallet returns the bar for chaining, not the wallet
        // widget.
        coinWallet = topBar.getCoinWallet();
        container.add(topBar).width(width).height(topBar.getHeight());

        container.row();
        container.add(contentTable).expand().fill();

        addActor(container);

        // The container and top bar are built once; only contentTable is refilled, by this first
        // call and by every later flip.
        spinUI();
    }

    /**
     * Clears and rebuilds everything inside contentTable, including a new DailyWheel, so the
     * dailyWheel field always points at the most recent wheel. It also shows the back button
     * again, which claimApi hides while a claim is in progress.
     */
    private void spinUI() {
        contentTable.center();
        contentTable.clearChildren();
        topBar.getBackButton().setVisible(true);

        TextureRegion spinImg;
        // Portuguese users get a separate title image; every other language uses the default one.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            spinImg = uiAssets.findRegion("spin_win_pt");
        } else {
            spinImg = uiAssets.findRegion("spin_win");
        }
        float spinWidth = width * 0.5f;
        float spinHeight = DrawableUtils.getHeight(spinImg, spinWidth);
        Image spinImage = new Image(spinImg);

        UILabel.UILabelStyle style = new UILabel.UILabelStyle(FontAssets.labelStyle(FontType.MEDIUM, 15, Color.valueOf("FFFFFF")));
        UILabel title = new UILabel(getLocalizedString("spinEveryday_SW", "Spin Everyday and Get Mega Bonus"), style);
        title.setAlignment(Align.center);

        Table titleTable = new Table();
        titleTable.add(spinImage).width(spinWidth).height(spinHeight).row();
        titleTable.add(title).width(width * 0.9f).padTop(contentPad).row();
        contentTable.add(titleTable).width(width * 0.9f).padTop(sidePad * 3).row();

        Table wheelTable = new Table();
        wheelTable.top();

        // The wheel reports the prize through these overrides after it stops. Only the coin and
        // lottery handlers start an animation that ends in startFlipAnimation and a rebuilt wheel.
        dailyWheel = new DailyWheel(width * 0.85f) {
            @Override
            public void onCoinsWin(int coins) {
                Gdx.app.error("onCoinsWin > ", "" + coins);
                // Starting from (0, 0) and converting gives the wallet's bottom-left corner in
                // stage space; adding half its width and height moves the point to its center.
                Vector2 start = new Vector2();
                coinWallet.localToStageCoordinates(start);
                start.add(coinWallet.getWidth() / 2, coinWallet.getHeight() / 2);

                int steps = MathUtils.random(10, 16);

                // Each step adds coins / steps, floored, and never less than 1. For example, 250 coins
                // over 12 steps gives 20 per step, which is 240 in total. 5 coins over 10 steps gives
                // 0, which is raised to 1, so the steps add 10.
                int perStepCoin = coins / steps;
                perStepCoin = perStepCoin <= 0 ? 1 : perStepCoin;

                TextureRegion coinTexture = UIAssets.getInstance().findRegion("img_coin");

                final int finalPerStepCoin = perStepCoin;
                // Passes steps to show, and its listener gets one onStepCompleted per step plus a
                // final onCompleted.
                BonusAnimation bAnim = new BonusAnimation(DailySpinnerDialog.this.screen, coinTexture, "coinSound");
                bAnim.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {
                        // Wallet changes are posted to the render thread rather than made inside
                        // the animation callback.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                coinWallet.setAmount(finalPerStepCoin + coinWallet.getAmount());
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces the stepped total with the profile balance, which
                                // claimApi already refreshed from the server wallet, so the
                                // shortfall from flooring, such as 10 of 250 coins, is made up
                                // here.
                                coinWallet.setAmount(userProfile.getPlayingBalance());
                                // Waits one second after the last coin before flipping the wheel
                                // into its next state.
                                getStage().addAction(Actions.delay(1f, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        startFlipAnimation();
                                    }
                                })));
                            }
                        });
                    }
                });

                // The other point is the dialog's center raised by three side pads, near the
                // wheel.
                bAnim.show(steps, new Vector2(DailySpinnerDialog.this.width / 2,
                        (DailySpinnerDialog.this.height / 2) + DailySpinnerDialog.this.sidePad * 3), start);
            }

            // Plays the reward sound, then the ticket animation, which ends in the same flip as a
            // coin win.
            @Override
            public void onLotteryWin(int lotteryCount) {
                DailySpinnerDialog.this.uiAssets.playSound("spin_reward");
                startTicketAnimation();
                Gdx.app.error("onLotteryWin > ", "" + lotteryCount);
            }

            @Override
            public void onDiamondWin(int diamonds) {
                Gdx.app.error("onDiamondWin > ", "" + diamonds);
            }

            @Override
            public void onSubs(int subs) {

            }
        };
        wheelTable.add(dailyWheel).width(width * 0.9f).row();

        TextureRegion btnDr = uiAssets.findRegion("spinBtn");
        float targetSpinButtonWidth = width * 0.8f;
        float targetSpinButtonHeight = DrawableUtils.getHeight(btnDr, targetSpinButtonWidth);

        UITextButton.UITextButtonStyle spinButtonStyle = new UITextButton.UITextButtonStyle();

        TextureRegionDrawable spinBtn = DrawableUtils.getDrawable(btnDr, targetSpinButtonWidth, targetSpinButtonHeight);
        Drawable spinBtnDisabled = spinBtn.tint(Color.valueOf("BBBBBB"));

        spinButtonStyle.up = spinBtn;
        spinButtonStyle.disabled = spinBtnDisabled;
        spinButtonStyle.fontColor = Color.valueOf("FFFFFF");
        spinButtonStyle.disabledFontColor = Color.valueOf("BBBBBB");
        spinButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 20);

        spinButton = new Table();
        // A plain Table serves as the button, so it needs an explicit touchable setting to receive
        // clicks; the style built above is not applied to it.
        spinButton.setTouchable(Touchable.enabled);
        spinButton.setBackground(DrawableUtils.getDrawable(btnDr, targetSpinButtonWidth, targetSpinButtonHeight));
        spinButton.setTransform(true);

        UILabel.UILabelStyle adLabelStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("FFFFFF"));
        // The ad icon is sized to the label font's cap height and its width derived from that, so
        // it lines up with the capital letters of the text.
        float adButtonIconSize = adLabelStyle.fontStyle.getCapHeight();

        float adWidth = DrawableUtils.getWidth(uiAssets.findRegion("spin_ad_icon"), adButtonIconSize);
        final Image adIcon = new Image(DrawableUtils.getDrawable(uiAssets.findRegion("spin_ad_icon"), adWidth, adButtonIconSize));

        final UILabel spinLabel;
        // Free spins show only a label, ad spins add the ad icon after it, and any other state
        // covers the wheel with its overlay and shows the come-back text.
        if (spinType.equalsIgnoreCase("freeSpin")) {
            spinLabel = new UILabel(getLocalizedString("spin_SW", "SPIN"), adLabelStyle);
            spinButton.add(spinLabel);
        } else if (spinType.equalsIgnoreCase("adSpin")) {
            spinLabel = new UILabel(getLocalizedString("spinFor_SW", "SPIN FOR"), adLabelStyle);
            spinButton.add(spinLabel);
            spinButton.add(adIcon).padLeft(contentPad);
        } else {
            spinLabel = new UILabel(getLocalizedString("comeBack_SW", "COME BACK TOMORROW"), adLabelStyle);
            dailyWheel.setOverlay();
            spinButton.add(spinLabel);
        }

        // Packing sizes the table to its label and icon before the origin is centered, so the
        // press scale shrinks it about its middle.
        spinButton.pack();

        spinButton.setOrigin(Align.center);
        spinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Touch is turned off at once so a second tap cannot start another claim or ad; it
                // stays off until spinUI builds a new button.
                spinButton.setTouchable(Touchable.disabled);
                spinButton.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.96f, 0.96f, 0.05f, Interpolation.smooth)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Fades the label and icon to half opacity and swaps in the faded
                        // background to show the button is spent.
                        adIcon.getColor().a = 0.5f;
                        spinLabel.getColor().a = 0.5f;
                        spinButton.setBackground(DrawableUtils.getDrawable(uiAssets.findRegion("btnFaded"), targetSpinButtonWidth, targetSpinButtonHeight));

                        // The same spinType test as when the button was built, so the action
                        // always matches the label shown.
                        if (spinType.equalsIgnoreCase("freeSpin")) {
                            claimApi();
                        } else if (spinType.equalsIgnoreCase("adSpin")) {
                            showAd();
                        } else {
                            hide();
                        }
                    }
                })));
            }
        });

        wheelTable.add(spinButton).padTop(sidePad * 4).width(targetSpinButtonWidth).height(targetSpinButtonHeight);

        contentTable.add(wheelTable).expandY().padTop(sidePad * 3).top();
    }

    @Override
    public void hide() {
        super.hide();
        // Stops the wheel's sound as well, so closing during or after a spin leaves nothing
        // playing.
        dailyWheel.stopSound();
    }

    /**
     * On completion the reward is claimed like a free spin; on failure the dialog closes with a
     * toast. Both paths call loadVideoAd so another ad is being prepared for the next use.
     */
    private void showAd() {
        controller.adsController.showVideoAd(new AdsController.ShowListener() {
            @Override
            public void onFailed() {
                GameUtils.printLog("onFailed 89898");
                controller.adsController.loadVideoAd(null);
                screen.platformController.showShortToast("No ad available. Please try again later!");
                hide();
            }

            @Override
            public void onStarted() {
                GameUtils.printLog("onStarted 89898");
            }

            @Override
            public void onClicked() {
                GameUtils.printLog("onClicked 89898");
            }

            @Override
            public void onCompleted() {
                GameUtils.printLog("onCompleted 89898");
                controller.adsController.loadVideoAd(null);
                claimApi();
            }
        });
    }

    /**
     * Squeezes the wheel's width to zero over half a second and back over another half, about its
     * center, then rebuilds the content with the updated spinType.
     */
    public void startFlipAnimation() {
        dailyWheel.setTransform(true);
        dailyWheel.setOrigin(Align.center);
        dailyWheel.addAction(Actions.sequence(
                Actions.scaleTo(0, 1f, 0.5f, Interpolation.smooth),
                Actions.scaleTo(1, 1f, 0.5f, Interpolation.smooth),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        GameUtils.printLog("Flip Complete");
                        spinUI();
                    }
                })
        ));
    }

    private void claimApi() {
        // Without a network the dialog closes before any progress dialog is shown, and the back
        // button is left visible.
        if (!platformController.isNetworkConnected()) {
            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            hide();
            return;
        }
        // Hidden for the whole claim and spin; spinUI shows it again after the flip.
        topBar.getBackButton().setVisible(false);
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_SP", "Please wait"));
        processDialog.show();

        // Every outcome hides the progress dialog first; every outcome except a 407 error in
        // onError(int, String) and a non-empty success also closes this dialog.
        APIController.instance(controller).claimSpinRewards(new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                processDialog.hide();
                GameUtils.printLog("claimSpinRewards > ", data);
                // An empty body closes the dialog, and the wheel does not spin.
                if (!data.isEmpty()) {
                    JsonReader jsonReader = new JsonReader();
                    JsonValue jsonData = jsonReader.parse(data);

                    String prizeType = jsonData.getString("prizeType");
                    // Stored before the wheel spins so that the spinUI call made by the flip
                    // builds the button for the next state.
                    spinType = jsonData.getString("nextWheelType");
                    int prizeValue = jsonData.getInt("prizeValue");
                    UserWalletDTO wallet = new UserWalletDTO(jsonData.get("userWallet"));

                    UserProfile.getInstance().updateBalance(wallet);

                    screen.updateBalance();
                    // The target is set before the spin starts so the wheel lands on the prize the
                    // server already chose and credited.
                    dailyWheel.setTargetIndex(prizeType, prizeValue);
                    dailyWheel.onSpinButtonClick();
                } else {
                    hide();
                }
            }

            @Override
            public void onError(int status, String message) {
                processDialog.hide();
                // 407 is handled by onError(Response)
                if (status != 407) {
                    platformController.showShortToast(message);
                    hide();
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                // A 407 body is uncompressed and parsed as JSON, and its text is split on "@". The
                // first two parts become the two texts of a maintenance dialog, and closing that
                // dialog exits the app.
                if (response.getStatus() == 407) {

                    String binData = GameUtils.uncompress(response.getResponse());
                    if (!binData.isEmpty()) {

                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonData = jsonReader.parse(binData);
                        String[] subscriptionData = jsonData.toString().split("@");

                        MaintenanceDialog sessionExpiredDialog = new MaintenanceDialog(screen, subscriptionData[0], subscriptionData[1]) {
                            @Override
                            public void onCloseAndOkayClick() {
                                super.onCloseAndOkayClick();
                                // Exit is posted so it runs after the close handler has returned.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Gdx.app.exit();
                                    }
                                });
                            }
                        };
                        sessionExpiredDialog.show();
                    }
                }
            }

            // Network failures close both dialogs and show the error text as a toast.
            @Override
            public void onFail(String error) {
                processDialog.hide();
                hide();
                platformController.showShortToast(error);
            }
        });
    }

    /**
     * The empty body means the device back key does not close this dialog; the top bar back button
     * is the visible way out, and it is hidden while a claim runs.
     */
    @Override
    protected void onBackKeyPressed() {

    }


    /**
     * Builds a square of rotating rays with the lottery ticket inside it, grows both into view,
     * holds, shrinks them, then flips the wheel.
     */
    private void startTicketAnimation() {
        Group group = new Group();
        float ticketWidth = width;
        TextureRegion ticketRegion = UIAssets.getInstance().findRegion("lottery_result_ticket");
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            ticketRegion = UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
        }
        // The ticket is half the dialog width, and its height comes from the region for that
        // width.
        float ticketHeight = DrawableUtils.getHeight(ticketRegion, ticketWidth / 2);

        Image raysImg = new Image(UIAssets.getInstance().findRegion("img_rays"));
        raysImg.setSize(ticketWidth, ticketWidth);
        raysImg.setOrigin(ticketWidth / 2, ticketWidth / 2);
        group.addActor(raysImg);

        // A count of -1 repeats forever, so the rays keep turning 45 degrees every 1.5 seconds
        // while the group is shown.
        RepeatAction raysRotAction = Actions.repeat(-1, Actions.rotateBy(-45, 1.5f, Interpolation.linear));
        raysImg.addAction(raysRotAction);
        Image ticket = new Image(ticketRegion);
        // Placing the half-width ticket a quarter of the way in centers it horizontally in the
        // rays square; for a width of 400 the rays are 400 by 400 and the ticket, 200 wide, starts
        // at x = 100.
        ticket.setPosition(raysImg.getWidth() / 4, raysImg.getHeight() / 4);
        ticket.setSize(ticketWidth / 2, ticketHeight);
        ticket.setOrigin(ticket.getWidth() / 2, ticket.getHeight() / 2);
        group.addActor(ticket);
        raysImg.setScale(0f);
        raysImg.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 1.5f, Interpolation.smooth), Actions.delay(1.5f, Actions.scaleTo(0f, 0f, 0.5f, Interpolation.smooth))));
        ticket.setScale(0f);
        // Same timing as the rays, 1.5 seconds to grow, a 1.5 second hold and 0.5 seconds to
        // shrink, so the flip starts 3.5 seconds after the win.
        ticket.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 1.5f, Interpolation.smooth), Actions.delay(1.5f, Actions.scaleTo(0f, 0f, 0.5f, Interpolation.smooth)), Actions.run(new Runnable() {
            @Override
            public void run() {

                startFlipAnimation();
            }
        })));
        // Lowers the group by the ticket height from the dialog's vertical middle.
        group.setY(height / 2 - ticketHeight);
        addActor(group);
    }

}
