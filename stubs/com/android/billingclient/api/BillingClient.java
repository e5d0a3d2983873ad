// Stand-in for Play Billing's BillingClient: an in-memory store, no Play Store; answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    // Owned, unconsumed purchases by token, kept for the whole process.
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean purchasesEnabled;
    private static int lastToken;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // Tests only: when on, a purchase is paid (PURCHASED); when off it answers USER_CANCELED.
    public static void setPurchasesEnabledForTest(boolean on) {
        purchasesEnabled = on;
    }

    // Tests only: forgets every owned purchase.
    public static void clearPurchasesForTest() {
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No check here, whereas Play Billing's build() throws when no listener was set or pending
         * purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener l) {
        connected = true;
        post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    // Answers not yet delivered are dropped; what was bought stays owned.
    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        // A detail is made for every id asked, while Play Billing returns details only for
        // products set up for the app.
        for (QueryProductDetailsParams.Product p : params.products) {
            list.add(new ProductDetails(p.id));
        }
        post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!purchasesEnabled) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            List<String> products = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams p : params.products) {
                products.add(p.details.getProductId());
            }
            Purchase bought = new Purchase("token-" + ++lastToken, products);
            owned.put(bought.getPurchaseToken(), bought);
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(bought)));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        int code = owned.remove(params.token) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> l.onConsumeResponse(new BillingResult(code), params.token));
    }

    // Only in-app products exist here, so every owned purchase is listed.
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>(owned.values());
        post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    private void post(Runnable answer) {
        main.post(() -> {
            // A call made before startConnection or after endConnection is never answered here,
            // where Play Billing answers it with SERVICE_DISCONNECTED.
            if (connected) answer.run();
        });
    }
}
