/*
 * Runs ChefApi.loadUserInfo as a BackgroundTask, passing it the SyncCallback given at
 * construction; the start and complete hooks do nothing.
 */
package app.tasks;

import cc.seltavik.com.chefchili.utils.ChefApi;

import uploads.SyncCallback;

public class AppUpdateTask extends BackgroundTask {

    private final SyncCallback callback;

    public AppUpdateTask(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        ChefApi.loadUserInfo(callback);
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onComplete() {

    }
}
