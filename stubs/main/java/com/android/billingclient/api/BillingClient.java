// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library). The
// stand-in store sells nothing and this user owns nothing: the connection comes up (answered on the
// main looper, never synchronously), product queries find no products, purchase queries find no
// purchases, and a billing flow ends without a purchase (ITEM_UNAVAILABLE, also reported to the
// PurchasesUpdatedListener). Products and the flow's outcome come from `store`, whose only
// implementation here is that unpaid one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    /** What the store sells and what a billing flow ends with (null: no purchase). */
    public interface Store {
        List<ProductDetails> products(QueryProductDetailsParams params);

        List<Purchase> buy(BillingFlowParams params);
    }

    static Store store = new Store() {
        public List<ProductDetails> products(QueryProductDetailsParams params) {
            return Collections.emptyList();
        }

        public List<Purchase> buy(BillingFlowParams params) {
            return null;
        }
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored, so a null one is accepted here; the library's builder rejects a
     * missing context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        final List<ProductDetails> products = ready ? store.products(params) : Collections.emptyList();
        main.post(() -> listener.onProductDetailsResponse(result, products));
    }

    public void queryPurchasesAsync(String productType, final PurchasesResponseListener listener) {
        final BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        main.post(() -> listener.onQueryPurchasesResponse(result, Collections.emptyList()));
    }

    /**
     * Readiness is not checked here; the library's client answers SERVICE_DISCONNECTED when not
     * connected.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = store.buy(params);
        final BillingResult result = bought != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "The item is not available for purchase.");
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, bought));
        return result;
    }

    /**
     * The answer is the same for any token and connection state; the library's client checks both.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        main.post(() -> listener.onAcknowledgePurchaseResponse(
                new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.")));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchasesEnabled) throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            return new BillingClient(listener);
        }
    }
}
