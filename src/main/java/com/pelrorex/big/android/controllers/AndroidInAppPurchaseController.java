/*
 * Connects the game's subscription purchases to the Google Play Billing client. Construction
 * builds the client and connects it; once setup succeeds, it fetches details for the single
 * subscription product named by GamePreferences. purchaseSubscription later searches those cached
 * details for the requested base plan and launches the store purchase screen. New purchases arrive
 * in onPurchasesUpdated, and restorePurchase looks up an existing one. Both go through
 * handlePurchase, which acknowledges any unacknowledged purchase and gives the purchase token to
 * the TokenListener stored by the latest purchase or restore call.
 */
package com.pelrorex.big.android.controllers;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.pelrorex.big.android.AndroidLauncher;
import com.pelrorex.big.controllers.InAppPurchaseController;
import com.pelrorex.big.utils.GamePreferences;

import java.util.List;

public class AndroidInAppPurchaseController implements InAppPurchaseController, PurchasesUpdatedListener {
    private AndroidLauncher launcher;
    private BillingClient billingClient;
    /**
     * Set by purchaseSubscription or restorePurchase. handlePurchase calls it directly, so one of
     * them must have run before any purchase is handled.
     */
    private TokenListener listener;
    private InitializationListener initializationListener;
    /**
     * Null until the product query succeeds; until then, purchaseSubscription only logs.
     */
    private List<ProductDetails> productDetailsList;
    /**
     * Overwritten for each product in the query loop, so it ends up holding the offers of the last
     * product listed; only that loop reads it.
     */
    List<ProductDetails.SubscriptionOfferDetails> offerDetailsList;
    private String basePlanId;
    public AndroidInAppPurchaseController(AndroidLauncher launcher) {
        this.launcher = launcher;
        // Passes an empty listener, so the connection starts as soon as the controller is built,
        // with nothing waiting on it.
        initialize(new InAppPurchaseController.InitializationListener() {
            @Override
            public void onInitializationComplete() {

            }
        });
    }

    @Override
    public void initialize(InitializationListener initializationListener) {
        this.initializationListener = initializationListener;
        // setListener(this) routes the store's purchase results to onPurchasesUpdated on this
        // object.
        billingClient = BillingClient.newBuilder(launcher)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        startConnection(initializationListener);
    }

    @Override
    public void purchaseSubscription(String basePlanId, TokenListener listener) {
        this.listener = listener;
        System.out.println("Attempting to purchase subscription with base plan ID:3333 " + basePlanId);
        if (productDetailsList != null) {
            for (ProductDetails productDetails : productDetailsList) {
                if (productDetails.getProductId().equals(GamePreferences.getInstance().getProductId())) {
                    for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
                        System.out.println("Found Base Plan ID: " + offerDetails.getBasePlanId());
                        if (offerDetails.getBasePlanId().equals(basePlanId)) {
                            System.out.println("Launching billing flow for base plan ID: " + basePlanId);
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(
                                            ImmutableList.of(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            .setProductDetails(productDetails)
                                                            .setOfferToken(offerDetails.getOfferToken())
                                                            .build()
                                            )
                                    )
                                    .build();
                            billingClient.launchBillingFlow(launcher, billingFlowParams);
                            return;
                        }
                    }
                }
            }
        }
        // Reached when details are not cached yet, no product matches, or no offer has this base
        // plan; the listener is not called in any of these cases.
        System.out.println("Base plan ID not found or other issue encountered.");
    }

    private void startConnection(InitializationListener listener) {
        // Each disconnect schedules a new attempt with the same listener 3000 ms later. A setup
        // that finishes with a non-OK code is only logged and is not retried.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Retry after a delay
                new Handler().postDelayed(() -> startConnection(listener), 3000);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The product query is async, so the details may not be cached yet when the
                    // listener hears that setup is complete.
                    queryProductDetails();
                    listener.onInitializationComplete();
                } else {
                    Log.e("BillingSetup", "Error code: " + billingResult.getResponseCode());
                }
            }
        });
    }

    private void queryProductDetails() {
        // Asks for one product only, the ID from GamePreferences, typed as a subscription.
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(GamePreferences.getInstance().getProductId())
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()))
                .build();


        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                // On a non-OK response, the previous list is kept, which is null on the first
                // query.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    System.out.println("productDetailsList.size-------------- "+list.size());
                    productDetailsList = list;

                    for (ProductDetails productDetails : list) {
                        System.out.println("Product ID: " + productDetails.getProductId());
                        System.out.println("Product Description: " + productDetails.getDescription());

                        offerDetailsList = productDetails.getSubscriptionOfferDetails();
                        if (offerDetailsList != null && !offerDetailsList.isEmpty()) {
                            for (ProductDetails.SubscriptionOfferDetails offerDetails : offerDetailsList) {
                                System.out.println("  - Base Plan ID: " + offerDetails.getBasePlanId());
                                System.out.println("  - Offer Token: " + offerDetails.getOfferToken());
                            }
                        } else {
                            System.out.println("No Subscription Offer Details available for this product.");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void restorePurchase(TokenListener listener) {
        // The listener is replaced even if the client is not ready. In that case nothing is
        // queried and the listener is never called.
        this.listener = listener;
        if (billingClient != null && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(
                    BillingClient.ProductType.SUBS,
                    (billingResult, list) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            String productId = GamePreferences.getInstance().getProductId();
                            for (Purchase purchase : list) {
                                // Only the first owned purchase whose SKUs include the configured
                                // product is handled; pending purchases are skipped.
                                if (purchase.getSkus().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    handlePurchase(purchase);
                                    break;
                                }
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        // Cancelled or failed responses are ignored. Every purchase in the PURCHASED state marks
        // the subscription as bought in GamePreferences and is handled; pending ones are left
        // alone.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    GamePreferences.getInstance().setUserPurchasedSubscription(true);
                    handlePurchase(purchase);
                }
            }
        }
    }

    /**
     * Logs the purchase fields, starts acknowledgement if it is needed, and passes the token on
     * without waiting for the acknowledgement result.
     */
    private void handlePurchase(Purchase purchase) {
        System.out.println("Handling Purchase:");
        System.out.println("Purchase State:3333 " + purchase.getPurchaseState());
        System.out.println("Purchased Product IDs:3333 " + purchase.getProducts());
        System.out.println("Is Acknowledged:3333 " + purchase.isAcknowledged());
        System.out.println("Developer Payload:3333 " + purchase.getDeveloperPayload());
        System.out.println("Order ID:3333 " + purchase.getOrderId());
        System.out.println("Obfuscated Account ID:3333 " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
        System.out.println("Obfuscated Profile ID:3333 " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
        System.out.println("Package Name:3333 " + purchase.getPackageName());
        System.out.println("Purchase Time:3333 " + purchase.getPurchaseTime());
        System.out.println("Quantity:3333 " + purchase.getQuantity());
        System.out.println("Signature:3333 " + purchase.getSignature());
        System.out.println("Is Auto-Renewing:3333 " + purchase.isAutoRenewing());
        System.out.println("SKUs:3333 " + purchase.getSkus());

        // Acknowledge the purchase
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // Acknowledgement runs asynchronously, and its result is only logged; the token has
            // already been handed on by the time it arrives.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    System.out.println("Purchase acknowledged successfully.");
                } else {
                    System.out.println("Failed to acknowledge purchase. Response Code: " + billingResult.getResponseCode());
                }
            });
        }

        // Hand the purchase token to the game's token listener
        sendPurchaseDetailsToServer(purchase.getPurchaseToken());
    }

    private void sendPurchaseDetailsToServer(String purchaseToken) {
        // The token is handed to whichever listener the latest purchaseSubscription or
        // restorePurchase call stored.
        listener.onTokenReceived(purchaseToken);
    }
}
