/*
 * Pulls festival data through ChefApi at most once per calendar year and reports through the
 * OperationCallback. The stored sync year is cleared before the request and written only in
 * onSuccess, so a failed or interrupted sync repeats on the next run. Without a network the
 * callback gets onFailure(null); when the stored year matches the current one, it gets onSuccess
 * at once.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import java.util.ArrayList;
import java.util.Calendar;

import database.DatabaseHelper;

import model.Festival;

import uploads.OperationCallback;

public class FestivalSync extends BackgroundTask {

    private final Context context;
    private final SharedPreferences prefs;
    private final OperationCallback callback;

    public FestivalSync(Context context, OperationCallback callback) {
        this.context = context;
        this.prefs = GlobalApplication.getPreferences(context);
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {

        String year = "" + Calendar.getInstance().get(Calendar.YEAR);

        String prevYear = prefs.getString("sp_festival_sync_year", "");

        // A sync is triggered when the stored year is empty or differs from the current one.
        if (prevYear.equalsIgnoreCase("") || !year.equalsIgnoreCase(prevYear)) {
            if (AppUtils.isNetworkAvailable(context)) {
                // The festivals currently in the database are handed to loadFestivals.
                ArrayList<Festival> festivals = DatabaseHelper.getInstance(context).getFestivals();

                prefs.edit().putString("sp_festival_sync_year", "").apply();

                System.out.println("Festival sync start");

                ChefApi.loadFestivals(festivals, new OperationCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onSuccess() {
                        System.out.println("Festival sync complete");
                        prefs.edit().putString("sp_festival_sync_year", year).apply();
                        callback.onSuccess();
                    }
                });

            } else {
                System.out.println("Festival sync fail, no internet");
                // Callers receive a null exception here and must handle it.
                callback.onFailure(null);
            }
        } else {
            callback.onSuccess();
        }
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onComplete() {

    }
}
