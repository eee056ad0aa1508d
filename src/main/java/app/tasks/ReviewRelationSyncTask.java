/*
 * Through start(), this task has ChefApi load the user's details on a pool thread; every result
 * goes to the given SyncCallback, and its start and completion hooks do nothing.
 */
package app.tasks;

import cc.seltavik.com.chefchili.utils.ChefApi;

import uploads.SyncCallback;

public class ReviewRelationSyncTask extends BackgroundTask {

    private final SyncCallback callback;

    public ReviewRelationSyncTask(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        // The callback is passed straight to ChefApi.loadUserDetails; this task adds no handling of
        // its own.
        ChefApi.loadUserDetails(callback);
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onComplete() {

    }
}
