/*
 * Holds one purchase record as plain fields and turns it into a string-keyed map through toMap, so
 * it can be written as a cloud database document. Both constructors and all setters store values
 * as given, with no checks, so any field may be null except the boolean.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A purchase of the user, as saved in the cloud database.
 */
public class InAppDetail {

    /**
     * Stored as given; nothing here checks its format or that it is unique.
     */
    private String purchaseToken;
    private String orderId;
    private String packageName;
    private String productId;
    private String developerPayload;
    /**
     * Kept as a string, not a number, so toMap writes it to the map as text.
     */
    private String purchaseTime;
    private boolean autoRenewing;

    public InAppDetail() {
    }

    public InAppDetail(String purchaseToken, String orderId, String packageName, String productId, String developerPayload, String purchaseTime, boolean autoRenewing) {
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    /**
     * Builds a new HashMap on every call with snake_case keys, for example productId under
     * "product_id". Null strings are stored as null values, not left out, and autoRenewing is
     * boxed to a Boolean. Changing the returned map does not touch this object.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("purchase_token", purchaseToken);
        map.put("order_id", orderId);
        map.put("package_name", packageName);
        map.put("product_id", productId);
        map.put("developer_payload", developerPayload);
        map.put("purchase_time", purchaseTime);
        map.put("auto_renewing", autoRenewing);
        return map;
    }
}
