/*
 * Receives the MigrateAnonymousUserDataToPrimary result for a login started by
 * OnFirebaseLoginListener. It reads the activity and callback from that listener. finishMigration,
 * run on the UI thread, sets both sync flags, optionally signals success, then calls
 * postFirebaseLoginWork(false).
 */
package app.ads;

import uploads.ActivityFlowCallback;
import uploads.OperationCallback;

class MigrationResultListener implements OperationCallback {
    final OnFirebaseLoginListener listener;

    MigrationResultListener(OnFirebaseLoginListener listener) {
        this.listener = listener;
    }

    /**
     * A null callback skips the notification. onFailure passes null, so a callback that got
     * onFailure never also gets onSuccess.
     */
    private void finishMigration(ActivityFlowCallback callback) {
        listener.activity.needsInAppSync = true;
        listener.activity.needsEdubankSync = true;

        if (callback != null) {
            callback.onSuccess();
        }
        listener.activity.postFirebaseLoginWork(false);
    }

    @Override
    public void onFailure(Exception e) {
        System.out.println("MigrateAnonymousUserDataToPrimary failed");
        // On failure the signed-in session still gets its sync flags and follow-up work. The
        // callback, if any, is told of the failure.
        ActivityFlowCallback callback = listener.callback;
        if (callback != null) {
            callback.onFailure();
        }
        listener.activity.runOnUiThread(() -> finishMigration(null));
    }

    @Override
    public void onSuccess() {
        System.out.println("MigrateAnonymousUserDataToPrimary success");
        ActivityFlowCallback callback = listener.callback;
        // On success the callback is captured here, and its onSuccess runs on the UI thread after
        // the flags are set and before postFirebaseLoginWork.
        listener.activity.runOnUiThread(() -> finishMigration(callback));
    }
}
