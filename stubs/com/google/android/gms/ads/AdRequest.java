// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads): a request no network serves.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        /**
         * Drops the extras; the real builder attaches them to the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
