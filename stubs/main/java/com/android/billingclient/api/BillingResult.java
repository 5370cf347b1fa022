// Stand-in for com.android.billingclient.api.BillingResult (Google Play Billing Library).
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    /**
     * Unlike the library, there is no getDebugMessage() accessor.
     */
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
