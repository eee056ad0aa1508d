/*
 * Refreshes a list of cross-app items through ChefApi at most once a week. startCrossAppSync
 * enqueues the job and stores source, callback and context in static fields that the background
 * task reads. The task calls onCompleted and skips the fetch when the last check is under a week
 * old or no network is available. Otherwise it hands the items, a preferences editor and the
 * callback to ChefApi.syncAppList.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import java.util.List;

import model.CrossAppItem;

import app.tasks.BackgroundTask;

import uploads.SyncCallback;

public class SyncCrossAppFirebaseService extends JobIntentService {
    private static String crossAppSource;
    private static SyncCallback syncCallback;
    private static Context appContext;

    private class CrossAppSyncTask extends BackgroundTask {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void doInBackground() {
            try {
                SharedPreferences appPreferences = GlobalApplication.getPreferences(appContext);
                // -1 means no check has been recorded yet, which leads to the fetch branch
                // whenever the network is up.
                long lastCheckTime = appPreferences.getLong("sp_cross_app_last_check_time", -1);
                // re-fetch at most once a week
                if (lastCheckTime != -1 && System.currentTimeMillis() < lastCheckTime + 604800000L) {
                    if (syncCallback != null) {
                        syncCallback.onCompleted();
                    }
                } else if (AppUtils.isNetworkAvailable(appContext)) {
                    List<CrossAppItem> appItemList = GlobalApplication.getInstance().getCrossAppItems();
                    ChefApi.syncAppList(365, crossAppSource, appItemList, appPreferences.edit(), syncCallback);
                } else {
                    if (syncCallback != null)
                        syncCallback.onCompleted();
                }

            } catch (Exception e) {
                // An exception is only printed; the callback is not called from here.
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute() {

        }
    }

    @Override
    protected void onHandleWork(Intent parameters) {
        new SyncCrossAppFirebaseService.CrossAppSyncTask().execute();
    }

    /**
     * Job id 10088 sets this class's work apart from the migration job's 10089. The stored context
     * is used later for the preferences and the network check.
     */
    public static void startCrossAppSync(Context context, Intent parameters,
                                         String source, SyncCallback syncCallback) {
        enqueueWork(context, SyncCrossAppFirebaseService.class,
                10088, parameters);
        SyncCrossAppFirebaseService.syncCallback = syncCallback;
        crossAppSource = source;
        SyncCrossAppFirebaseService.appContext = context;
    }
}
