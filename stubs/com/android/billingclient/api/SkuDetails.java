// Stand-in for com.android.billingclient.api.SkuDetails (Play Billing): a product read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getOriginalPrice() {
        return json.optString("original_price", getPrice());
    }

    public String getIntroductoryPrice() {
        return json.optString("introductoryPrice");
    }
}
