/*
 * Finishes a user report. On failure it shows an error toast and closes the progress dialog. On
 * success it shows a success toast and closes the dialog. Meanwhile a background thread saves the
 * reported user, and a differing alternate id, to the local database, then asks the UI thread to
 * refresh the review section 300 ms later. The toast does not wait for the database write.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.concurrent.Executors;

import model.ReportedUser;

import uploads.OperationCallback;

class ReportSubmitCallback implements OperationCallback {
    final Context context;
    final ProgressDialog dialog;
    final String alternateUserId;
    final long reportedAt;
    final String reportedUserId;
    final RecipeDetailActivity this$0;

    ReportSubmitCallback(RecipeDetailActivity this$0, final String reportedUserId, final long reportedAt, final String alternateUserId, final Context context, final ProgressDialog dialog) {
        this.this$0 = this$0;
        this.reportedUserId = reportedUserId;
        this.reportedAt = reportedAt;
        this.alternateUserId = alternateUserId;
        this.context = context;
        this.dialog = dialog;
    }

    private void saveReportEntries(final String s, final long n, final String s2) {
        this.this$0.recentRecipesDb.saveSettings(new ReportedUser(s, 1, n));
        // The alternate id is saved only when it is present and differs ignoring case, so "abc"
        // and "ABC" produce a single entry.
        if (s2 != null && !s2.equalsIgnoreCase(s)) {
            this.this$0.recentRecipesDb.saveSettings(new ReportedUser(s2, 1, n));
        }
        // new Handler() needs a thread with a looper, so the delayed refresh is created on the UI
        // thread rather than on the executor thread.
        this.this$0.runOnUiThread(() -> this.enableEditingDelayed());
    }

    private void enableEditingDelayed() {
        new Handler().postDelayed(() -> this.enableEditing(), 300L);
    }

    private void enableEditing() {
        this.this$0.refreshReview(true);
    }

    @Override
    public void onFailure(final Exception ex) {
        AppUtils.showToastResId(this.context, R.string.report_fail);
        this.dialog.dismiss();
    }

    @Override
    public void onSuccess() {
        // Each success creates a new single-thread executor. The write uses the user id, time and
        // alternate id captured at construction.
        Executors.newSingleThreadExecutor().execute(() -> this.saveReportEntries(this.reportedUserId, this.reportedAt, this.alternateUserId));
        AppUtils.showToastResId(this.context, R.string.report_user_success);
        this.dialog.dismiss();
    }
}
