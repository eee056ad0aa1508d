// Stand-in for com.android.billingclient.api.BillingClient (Play Billing): a store where nothing is paid.
// It connects at once, offers every product asked for (no price), owns no purchases and every purchase
// flow ends USER_CANCELED.
// Only a test may give it purchases, through setPurchasesForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static List<Purchase> testPurchases = Collections.emptyList();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook, never called by the app: the purchases the store reports as owned. */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        testPurchases = new ArrayList<>(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> offered = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            try {
                offered.add(new SkuDetails(new org.json.JSONObject().put("productId", sku).put("type", params.getSkuType()).toString()));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(OK, ""), offered));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        // skuType is ignored: every test purchase is reported for either type, while Play Billing
        // reports only purchases of the type asked for.
        List<Purchase> owned = new ArrayList<>(testPurchases);
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(OK, ""), owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED, "User canceled."), null));
        return new BillingResult(OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(OK, "")));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * There are no checks here, while Play Billing's build throws when no listener was set or
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
