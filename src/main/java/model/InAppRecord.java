/*
 * Carries the same purchase fields as InAppDetail apart from the purchase token, as a plain holder
 * with no map conversion. Every value passes through the constructor and setters unchanged.
 */
package model;

/**
 * A purchase of the user.
 */
public class InAppRecord {

    private String orderId;
    private String packageName;
    private String productId;
    private String purchaseTime;
    private String developerPayload;
    /**
     * Defaults to false when the no-argument constructor is used.
     */
    private boolean autoRenewing;

    public InAppRecord() {
    }

    /**
     * Parameter order differs from InAppDetail: purchaseTime comes before developerPayload here,
     * and since both are strings a swapped call still compiles.
     */
    public InAppRecord(String orderId, String packageName, String productId, String purchaseTime, String developerPayload, boolean autoRenewing) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.autoRenewing = autoRenewing;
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

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
}
