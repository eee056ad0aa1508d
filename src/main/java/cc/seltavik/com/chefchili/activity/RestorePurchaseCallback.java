/*
 * Press-animation callback for the restore button. The button, link and text are all disabled
 * while the animation plays and re-enabled when it ends. Guests then get the login dialog. Others
 * start a restore through startPurchase with a null product ID.
 */
package cc.seltavik.com.chefchili.activity;

import android.view.View;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.ChefApi;

import uploads.AnimationCallback;

class RestorePurchaseCallback implements AnimationCallback {
    final PremiumActivity activity;
    final View view;

    RestorePurchaseCallback(final PremiumActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart() {
        this.view.setEnabled(false);
        activity.binding.restoreLink.setEnabled(false);
        activity.binding.restoreText.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        this.view.setEnabled(true);
        activity.binding.restoreLink.setEnabled(true);
        activity.binding.restoreText.setEnabled(true);
        if (ChefApi.isGuestUser()) {
            activity.showGuestLoginDialog();
        } else {
            // A null product ID makes startPurchase check both products against ChefApi and, if
            // none match, fall back to appPurchaseRestore instead of the Play flow.
            activity.startPurchase(activity.premiumSkuDetails, null, true);
            AnalyticsTracker.getInstance(activity.binding.restoreButton.getContext()).logEvent("Restore purchase called");
        }
    }
}
