/*
 * Keeps the premium button on the tips screen disabled while its press animation runs. When the
 * animation ends, it re-enables the button and opens the premium screen from the button's context.
 */
package cc.seltavik.com.chefchili.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import uploads.AnimationCallback;

class PremiumButtonListener implements AnimationCallback {
    final TipsActivity tipsActivity;

    PremiumButtonListener(TipsActivity tipsActivity) {
        this.tipsActivity = tipsActivity;
    }

    @Override
    public void onAnimationStart() {
        tipsActivity.binding.premiumButton.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        tipsActivity.binding.premiumButton.setEnabled(true);
        AppUtils.startPremiumActivity(tipsActivity.binding.premiumButton.getContext(), "com.ma.chefchili.premium");
    }
}
