/*
 * Press-animation callback for the remove-ads button: nothing happens at start, and at the end it
 * starts the ad-removal purchase and logs the call.
 */
package cc.seltavik.com.chefchili.activity;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import uploads.AnimationCallback;

class AdRemovalPurchaseCallback implements AnimationCallback {
    final PremiumActivity activity;

    AdRemovalPurchaseCallback(final PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // removeAdsSkuDetails is still null if product details have not arrived yet, and
        // startPurchase then never opens the Play purchase screen.
        activity.startPurchase(activity.removeAdsSkuDetails, "com.ma.chefchili.removeads", false);
        AnalyticsTracker.getInstance(activity.binding.removeAdsButton.getContext()).logEvent("Premium ad purchase called");
    }
}
