/*
 * OperationCallback for a migration run reached through a NameUpdateListener. On either outcome it
 * first notifies the optional ActivityFlowCallback on the calling thread. It then queues UI-thread
 * work that sets the activity's two sync flags and calls postFirebaseLoginWork(false).
 */
package app.ads;

import cc.seltavik.com.chefchili.utils.ChefApi;

import uploads.ActivityFlowCallback;
import uploads.OperationCallback;

class MigrationCallback implements OperationCallback {
    final NameUpdateListener listener;
    final ActivityFlowCallback callback;

    MigrationCallback(NameUpdateListener listener, ActivityFlowCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * This method and finishMigrationAfterSuccess do the same work, so the activity ends in the
     * same state whether the migration failed or succeeded.
     */
    private void finishMigrationAfterFailure() {
        listener.activity.needsInAppSync = true;
        listener.activity.needsEdubankSync = true;
        listener.activity.postFirebaseLoginWork(false);
    }

    private void finishMigrationAfterSuccess() {
        listener.activity.needsInAppSync = true;
        listener.activity.needsEdubankSync = true;
        listener.activity.postFirebaseLoginWork(false);
    }

    @Override
    public void onFailure(Exception e) {
        System.out.println("MigrateAnonymousUserDataToPrimary failed");
        if (callback != null) {
            callback.onFailure();
        }
        listener.activity.runOnUiThread(this::finishMigrationAfterFailure);
    }

    @Override
    public void onSuccess() {
        // Only the success path refreshes the channel status for the current user id, and it does
        // so before the callback is told.
        ChefApi.checkChannelStatus(ChefApi.getCurrentUserId(),
                MainNavActivity.prefsEditor, null);

        if (callback != null) {
            callback.onSuccess();
        }
        listener.activity.runOnUiThread(this::finishMigrationAfterSuccess);
    }
}
