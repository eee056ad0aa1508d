/*
 * ActivityFlowCallback that reacts only to success. It logs a "Firebase login" event tagged "from
 * navigation", using the context of the activity's userNameView. start, onProgress and onFailure
 * are intentionally empty.
 */
package app.ads;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import uploads.ActivityFlowCallback;

class NavigationLoginListener implements ActivityFlowCallback {
    final MainNavActivity activity;

    NavigationLoginListener(MainNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress, int max) {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
        AnalyticsTracker.getInstance(
                activity.userNameView.getContext()).logEvent("login_behaviour", "Firebase login", "from navigation");
    }

    @Override
    public void start() {
    }
}
