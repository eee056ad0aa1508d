// Stand-in for com.android.billingclient.api.AcknowledgePurchaseParams (Play Billing): the token to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * There is no token check here, unlike Play Billing, whose build throws when no purchase
         * token was set.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
