/*
 * Press-animation callback for the premium button: nothing happens at start, and at the end it
 * starts the premium purchase and logs the call.
 */
package cc.seltavik.com.chefchili.activity;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import uploads.AnimationCallback;

class PremiumPurchaseCallback implements AnimationCallback {
    final PremiumActivity activity;

    PremiumPurchaseCallback(final PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // premiumSkuDetails is still null until product details arrive, and startPurchase then
        // does not open the Play purchase screen.
        activity.startPurchase(activity.premiumSkuDetails, "com.ma.chefchili.premium", false);
        AnalyticsTracker.getInstance(activity.binding.removeAdsButton.getContext()).logEvent("Premium full purchase called");
    }
}
