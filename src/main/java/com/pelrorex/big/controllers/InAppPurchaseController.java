/*
 * Contract for initializing in-app purchases and for restoring or buying a subscription by
 * campaign id. Restore and purchase both report a token through TokenListener.
 */
package com.pelrorex.big.controllers;

public interface InAppPurchaseController {

    interface InitializationListener {
        void onInitializationComplete();
    }

    interface TokenListener {
        void onTokenReceived(String token);
    }

    void initialize(InitializationListener listener);

    void restorePurchase(TokenListener listener);

    void purchaseSubscription(String campaignId, TokenListener listener);

}
