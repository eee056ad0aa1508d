/*
 * Through start(), this task has ChefApi load the user's reviews on a pool thread and leaves every
 * result to the given SyncCallback; its start and completion hooks do nothing.
 */
package app.tasks;

import cc.seltavik.com.chefchili.utils.ChefApi;

import uploads.SyncCallback;

public class InAppSyncTask extends BackgroundTask {

    private final SyncCallback callback;

    public InAppSyncTask(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        // The callback is passed straight to ChefApi.loadUserReviews; this task adds no handling of
        // its own.
        ChefApi.loadUserReviews(callback);
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onComplete() {

    }
}
