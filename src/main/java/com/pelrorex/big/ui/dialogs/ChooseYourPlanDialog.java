/*
 * Lists subscription plans as tappable rows and drives the purchase flow for the one tapped. A tap
 * starts an in-app purchase through the controller. When the store returns a token, the token is
 * sent to the backend, and on success the subscription status is read from the user profile.
 * Status 429 shows a progress dialog once and retries every 6 seconds up to MAX_RETRY_COUNT times
 * before switching to the pending dialog; 428 opens the premium congratulation dialog; any other
 * status opens the failed dialog. The flags and counter in the fields are shared by these
 * callbacks and keep their values for the life of the instance.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.controllers.InAppPurchaseController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.SubscriptionPlanDetails;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class ChooseYourPlanDialog extends UIDialog {

    UIAssets uiAssets;
    private String basePlanId3Month = "";
    private String basePlanId6Month = "";
    GamePreferences preferences;
    private InAppPurchaseController inAppPurchaseController;
    private List<SubscriptionPlanDetails> subscriptionPlanDetailsList;
    /**
     * Number of rescheduled status checks allowed while the status stays 429.
     */
    private final int MAX_RETRY_COUNT = 10;
    private int retryCount = 0;
    /**
     * Lets only the first purchase token this instance receives reach the backend.
     */
    private boolean isClickHandled = false;
    /**
     * Keeps the progress dialog from being shown again on each retry.
     */
    private boolean subscriptionProgressDialogShown = false;
    private String subscriptionIdName = "";

    /**
     * These follow-up dialogs are created once with this dialog, after the superclass constructor
     * has run. Every status check reuses them.
     */
    SubscriptionProgressDialog subscriptionProgressDialog = new SubscriptionProgressDialog(screen);
    SubscriptionPendingDialog subscriptionPendingDialog = new SubscriptionPendingDialog(screen);
    SubscriptionFailedDialog subscriptionFailedDialog = new SubscriptionFailedDialog(screen);

    public ChooseYourPlanDialog(UIScreen screen, ArrayList<SubscriptionPlanDetails> subscriptionPlanDetails) {
        super(screen);
        setName("ChooseYourPlanDialog");
        preferences = GamePreferences.getInstance();
        uiAssets = UIAssets.getInstance();
        // Initializes the purchase controller with an empty completion callback. The plan list is
        // stored before buildUI because buildUI reads its size.
        controller.inAppPurchaseController.initialize(() -> {
        });
        this.subscriptionPlanDetailsList = subscriptionPlanDetails;
        this.inAppPurchaseController = controller.inAppPurchaseController;
        buildUI();
    }

    @Override
    public void buildUI() {
        // Removes any earlier actors so a rebuild does not stack a second popup.
        clear();
        clearChildren();
        preferences = GamePreferences.getInstance();
        Table table = new Table();
        TextureRegion popUpTextureRegion;
        // The plan list must be non-null here because size() is read first. More than two plans
        // select the taller popup background.
        if (subscriptionPlanDetailsList.size() > 2) {
            popUpTextureRegion = uiAssets.findRegion("congrats_popup_bg");
        } else {
            popUpTextureRegion = uiAssets.findRegion("small_popup_bg");
        }

        // This local width shadows the field. The popup is 75% of the dialog width, for example
        // 810 for 1080, with its height taken from the region's aspect ratio.
        float width = this.width * 0.75f;
        table.setBackground(DrawableUtils.getDrawable(popUpTextureRegion, width, DrawableUtils.getHeight(popUpTextureRegion, width)));
        table.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);

        TextureRegion congratsMainIconTextureRegion = uiAssets.findRegion("congrats_main_icon");
        float congratsMainIconWidth = this.width * 0.7f;
        float congratsMainIconHeight = DrawableUtils.getHeight(congratsMainIconTextureRegion, congratsMainIconWidth);
        // Negative top padding of 27% of the icon height lifts the icon so it overhangs the
        // popup's top edge.
        table.add(new Image(congratsMainIconTextureRegion)).width(congratsMainIconWidth).height(congratsMainIconHeight).padTop(-congratsMainIconHeight * 0.27f);

        table.row();
        // An empty table that serves only as a spacer of contentPad height.
        table.add(new Table()).padBottom(contentPad).row();


        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 18f, Color.valueOf("000000"));
        UILabel makePayment = new UILabel(getLocalizedString("choosePlan_PM","Choose your plan"), style);

        table.add(makePayment).row();
        if (subscriptionPlanDetailsList != null) {
            for (int i = 0; i < subscriptionPlanDetailsList.size(); i++) {
                SubscriptionPlanDetails planDetails = subscriptionPlanDetailsList.get(i);
                // planDetails is a fresh local in each iteration, so each row's listener purchases
                // its own plan.
                Actor subscriptionPlan = subscriptionPlanDesign(planDetails);
                subscriptionPlan.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        handleSubscriptionPlanClick(planDetails);
                    }
                });

                // Add the core subscription plan to the table (or UI container)
                table.add(subscriptionPlan).padTop(contentPad * 1.2f).row();

            }
        }


        Table goAdFreePremiumTable = new Table();
        UILabel.UILabelStyle goPremium = FontAssets.labelStyle(FontType.REGULAR, (float) 12.0, Color.valueOf("000000"));
        UILabel.UILabelStyle adBlock = FontAssets.labelStyle(FontType.BOLD, (float) 12.0, Color.valueOf("000000"));
        // In Portuguese the two phrases go on separate rows with the first centered; other
        // languages keep them on one row.
        if (preferences.getUserLang().equals("pt")) {
            goAdFreePremiumTable.add(new UILabel(getLocalizedString("goPremium_PM","Go premium with our"), goPremium)).expandX().align(Align.center).padBottom(contentPad / 2);
            goAdFreePremiumTable.row();
            goAdFreePremiumTable.add(new UILabel(getLocalizedString("adBlock_PM","Ad-Block Subscription."), adBlock)).padLeft(contentPad / 2f).padBottom(contentPad).expandX().align(Align.left);
        } else {
            goAdFreePremiumTable.add(new UILabel(getLocalizedString("goPremium_PM","Go premium with our"), goPremium)).expandX().align(Align.left).padBottom(contentPad);
            goAdFreePremiumTable.add(new UILabel(getLocalizedString("adBlock_PM","Ad-Block Subscription."), adBlock)).padLeft(contentPad / 2f).padBottom(contentPad).expandX().align(Align.left);
        }

        table.add(goAdFreePremiumTable).padTop(sidePad * 1.3f).row();


        // pack sizes the table to its content so it can then be centered in the dialog.
        table.pack();
        table.setSize(table.getWidth(), table.getHeight());
        table.setX((this.width - table.getWidth()) / 2);
        table.setY((this.height - table.getHeight()) / 2);
        addActor(table);

        CloseButton closeButton = new CloseButton(screen, Color.valueOf("00000030"));
        // The close button sits inset by 1.2 times its size from the popup's top-right corner.
        closeButton.setX(table.getX() + table.getWidth() - closeButton.getWidth() * 1.2f);
        closeButton.setY(table.getY() + table.getHeight() - closeButton.getHeight() * 1.2f);
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });

    }

    private void handleSubscriptionPlanClick(SubscriptionPlanDetails planDetails) {
        // A null plan id becomes an empty string. It is stored in the field and passed to the
        // purchase call, and later to callApi.
        subscriptionIdName = (planDetails.getSubscriptionIdName() != null) ? planDetails.getSubscriptionIdName() : "";
        controller.inAppPurchaseController.purchaseSubscription(subscriptionIdName, new InAppPurchaseController.TokenListener() {
            @Override
            public void onTokenReceived(String purchaseToken) {
                System.out.println("calledFromhandleSubscriptionPlanClick");
                // Ensure onTokenReceived is called only once
                if (!isClickHandled) {
                    isClickHandled = true;
                    callApi(purchaseToken, subscriptionIdName);
                    // This dialog hides right after the token is sent, while the API callbacks
                    // below keep running on this instance.
                    hide();
                }
            }
        });
    }

    /**
     * Posts the token together with the plan id. Only a successful post leads on to status
     * polling; errors and failures show the server message as a short toast.
     */
    public void callApi(String purchaseToken, String subscriptionIdName) {

        APIController.instance(controller).sendPurchaseToken(purchaseToken, subscriptionIdName, new ApiListener<String>() {

            @Override
            public void onSuccess(String data) {
                // Handle successful response
                checkSubscriptionStatus(purchaseToken);
            }

            @Override
            public void onError(int errorCode, String message) {
                // Handle API error
                screen.platformController.showShortToast(message);
            }

            @Override
            public void onFail(String message) {
                // Handle failure
                // Show a toast with the failure message
                screen.platformController.showShortToast(message);
            }

        });
    }

    /**
     * The decision uses the status held in UserProfile rather than the response body, which is
     * only printed.
     */
    private void checkSubscriptionStatus(String purchaseToken) {
        APIController.instance(controller).checkSubscriptionStatus(purchaseToken, new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                System.out.println("checkSubscriptionStatus--1212" + data);

                switch (UserProfile.getInstance().isSubscriptionStatus()) {
                    case 429:
                        // Check if the subscription progress dialogue is not already shown
                        if (!subscriptionProgressDialogShown) {
                            subscriptionProgressDialog.show();
                            hide();
                            subscriptionProgressDialogShown = true;
                        }
                        // Trace: retryCount starts at 0, so ten 429 results each schedule another
                        // check and raise the count to 10. The eleventh 429 hides the progress
                        // dialog and shows the pending one, after about ten 6-second waits.
                        if (retryCount < MAX_RETRY_COUNT) {
                            // Schedule next retry after 6 seconds
                            Timer.Task retryTask = new Timer.Task() {
                                @Override
                                public void run() {
                                    // Retry checkSubscriptionStatus
                                    checkSubscriptionStatus(purchaseToken);
                                }
                            };
                            // libGDX Timer delays are in seconds. The task calls this method again
                            // with the same token.
                            Timer.schedule(retryTask, 6);
                            retryCount++;
                        } else {
                            // Hide progress dialog subscriptionProgressDialog
                            if (subscriptionProgressDialog != null) {
                                subscriptionProgressDialog.hide();
                            }
                            // Show subscription pending dialogue
                            subscriptionPendingDialog.show();
                        }
                        break;
                    case 428:
                        // A new congratulation dialog is created on each 428 result.
                        new PremiumMembershipCongratulationDialog(screen).show();
                        hide();
                        break;
                    default:
                        // Any other status shows the failed dialog, including a status that
                        // follows earlier 429 results.
                        subscriptionFailedDialog.show();
                        break;
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }

            @Override
            public void onFail(String message) {
                // Show a toast with the failure message
                screen.platformController.showShortToast(message);

            }
        });
    }

    /**
     * Builds one plan row in four columns: the price and localized plan name, an orange divider,
     * the ad-free benefit, and an arrow. Touchable.enabled lets the whole row, background
     * included, receive the click listener that buildUI adds, since a plain Table passes touches
     * only to its children.
     */
    private Actor subscriptionPlanDesign(SubscriptionPlanDetails subscriptionPlanDetails) {
        Table subPlanDesigns = new Table();
        subPlanDesigns.setTouchable(Touchable.enabled);
        TextureRegion selectionBoxTextureRegion = uiAssets.findRegion("selection_box_offer");
        float width = this.width * 0.72f;
        subPlanDesigns.setBackground(DrawableUtils.getDrawable(selectionBoxTextureRegion, width, DrawableUtils.getHeight(selectionBoxTextureRegion, width)));

        Table priceNameTable = new Table();
        UILabel.UILabelStyle priceTextStyle = FontAssets.labelStyle(FontType.BOLD, (float) 24.0, Color.valueOf("#EE523A"));
        UILabel.UILabelStyle planNameTextStyle = FontAssets.labelStyle(FontType.REGULAR, (float) 10.66, Color.valueOf("#000000"));
        // The amount is cast to int, which drops any fraction, so 4.99 shows as "$4".
        UILabel price = new UILabel("$" + (int) subscriptionPlanDetails.getSubscriptionAmount(), priceTextStyle);
        price.setAlignment(Align.center);
        priceNameTable.add(price).row();
        // The plan name is itself the localization key, with an empty default if no entry exists.
        UILabel planName = new UILabel(getLocalizedString(subscriptionPlanDetails.getSubscriptionPlanName(),""), planNameTextStyle);
        planName.setAlignment(Align.center);
        priceNameTable.add(planName).row();

        Table verticalLineTable = new Table();
        TextureRegion verticalLineTextureRegion = uiAssets.findRegion("line_divide_orange");
        float verticalLineWidth = this.width * 0.0000001f;
        float verticalLineHeight = DrawableUtils.getHeight(verticalLineTextureRegion, verticalLineWidth);
        verticalLineTable.add(new Image(verticalLineTextureRegion)).width(verticalLineWidth).height(verticalLineHeight * 1.4f).padLeft(contentPad).padRight(contentPad / 2);

        Table benefitsTable = new Table();
        Table adFreeGameplayTable = new Table();
        UILabel.UILabelStyle adFreeGameplayStyle = FontAssets.labelStyle(FontType.MEDIUM, (float) 11.0, Color.valueOf("000000"));
        TextureRegion tickTextureRegion = uiAssets.findRegion("tick_icon");
        TextureRegion coinTextRegion = uiAssets.findRegion("img_coin");

        TextureRegion arrowTextureRegion = uiAssets.findRegion("arrow_icon_orange");

        float tickIconWidth = this.width * 0.021f;
        float tickIconHeight = DrawableUtils.getHeight(tickTextureRegion, tickIconWidth);

        float coinIconWidth = this.width * 0.037f;
        float coinIconHeight = DrawableUtils.getHeight(coinTextRegion, coinIconWidth);

        float arrowIconWidth = this.width * 0.015f;
        float arrowIconHeight = DrawableUtils.getHeight(arrowTextureRegion, arrowIconWidth);
        // Portuguese adds bottom padding under the tick icon.
        if (preferences.getUserLang().equals("pt")) {
            adFreeGameplayTable.add(new Image(tickTextureRegion)).width(tickIconWidth).height(tickIconHeight).padLeft(contentPad).padRight(contentPad / 2).padBottom(contentPad * 1.3f);
        } else {
            adFreeGameplayTable.add(new Image(tickTextureRegion)).width(tickIconWidth).height(tickIconHeight).padLeft(contentPad).padRight(contentPad / 2);
        }

        adFreeGameplayTable.add(new UILabel(getLocalizedString("adFree_PM","Ad Free Gameplay"), adFreeGameplayStyle)).expandX().align(Align.left);


        String subscriptionPlanName = subscriptionPlanDetails.getSubscriptionPlanName();

        benefitsTable.add(adFreeGameplayTable).padLeft(contentPad / 2).row();

        Table arrowTable = new Table();
        arrowTable.add(new Image(arrowTextureRegion)).width(arrowIconWidth).height(arrowIconHeight).padLeft(contentPad / 2).padRight(contentPad / 2).padBottom(contentPad);


        // Plans whose name contains "six_PM" get 1.5 times the usual left padding before the
        // price.
        if (subscriptionPlanName.contains("six_PM")) {
            subPlanDesigns.add(priceNameTable).expandX().align(Align.center).padLeft(sidePad * 1.5f);
        } else {
            subPlanDesigns.add(priceNameTable).expandX().align(Align.center).padLeft(sidePad);
        }
        subPlanDesigns.add(verticalLineTable).expandX().align(Align.left);
        subPlanDesigns.add(benefitsTable).padRight(sidePad).expandX().align(Align.left);
        subPlanDesigns.add(arrowTable).padTop(contentPad * 0.6f).padRight(contentPad);
        return subPlanDesigns;
    }
}
