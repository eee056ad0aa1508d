/*
 * Reacts to a login flow started from the recipe screen. On success it logs an analytics event,
 * then waits 3.5 seconds before refreshing the review section with true. The start, progress and
 * failure events are ignored.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Handler;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import uploads.ActivityFlowCallback;

class EdubankLoginCallback implements ActivityFlowCallback {
    final RecipeDetailActivity this$0;

    EdubankLoginCallback(RecipeDetailActivity this$0) {
        this.this$0 = this$0;
    }

    private void enableEditingIfUser() {
        // The check runs after the delay, so the refresh is skipped if the activity reference has
        // been cleared by then.
        if (this.this$0.activityRef != null) {
            this.this$0.refreshReview(true);
        }
    }

    @Override // uploads.ActivityFlowCallback
    public void start() {
    }

    @Override // uploads.ActivityFlowCallback
    public void onProgress(final int n, final int n2) {
    }

    @Override // uploads.ActivityFlowCallback
    public void onSuccess() {
        AnalyticsTracker.getInstance(this.this$0.activityRef).logEvent("login_behaviour", "Firebase login", "from edubank");
        new Handler().postDelayed(() -> this.enableEditingIfUser(), 3500L);
    }

    @Override // uploads.ActivityFlowCallback
    public void onFailure() {
    }
}
