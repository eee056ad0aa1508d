/*
 * Runs after a successful login started from the review section. It logs an analytics event and
 * shows a loading dialog. After 2.5 s it refreshes the review section and closes the dialog, and
 * 150 ms later it reopens reviews with false. The start, progress and failure events do nothing.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import com.seltavik.cc.desserts.R;

import uploads.ActivityFlowCallback;

class ReviewLoginCallback implements ActivityFlowCallback {
    final View view;
    final RecipeDetailActivity this$0;

    ReviewLoginCallback(RecipeDetailActivity this$0, final View view) {
        this.this$0 = this$0;
        this.view = view;
    }

    private void refreshAfterLogin() {
        this.this$0.openReviews(false);
    }

    @Override // uploads.ActivityFlowCallback
    public void start() {
    }

    @Override // uploads.ActivityFlowCallback
    public void onProgress(final int n, final int n2) {
    }

    @Override // uploads.ActivityFlowCallback
    public void onSuccess() {
        AnalyticsTracker.getInstance(this.this$0.activityRef).logEvent("login_behaviour", "Firebase login", "from recipe review");
        final ProgressDialog progressDialog = new ProgressDialog(this.view.getContext());
        progressDialog.setMessage(this.this$0.getString(R.string.loading_data));
        progressDialog.show();
        // openReviews runs about 2650 ms after login succeeds: 2500 ms until the refresh, then a
        // nested 150 ms delay.
        new Handler().postDelayed(() -> {
            this.this$0.refreshReview(true);
            progressDialog.dismiss();
            new Handler().postDelayed(() -> this.refreshAfterLogin(), 150L);
        }, 2500L);
    }

    @Override // uploads.ActivityFlowCallback
    public void onFailure() {
    }
}
