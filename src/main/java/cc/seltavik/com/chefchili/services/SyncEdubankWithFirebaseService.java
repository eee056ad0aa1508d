/*
 * Loads the app's recipes from GlobalApplication on a background task and passes them, with the
 * sync callback and the app name read from resources, to FirestoreDataHelper.syncEdubank.
 * startEdubankSync enqueues the job and fills the static fields the task reads later.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import model.Recipe;

import app.tasks.BackgroundTask;

import uploads.SyncCallback;

/**
 * Sends the app's recipe list through FirestoreDataHelper.syncEdubank.
 */
public class SyncEdubankWithFirebaseService  extends JobIntentService {
    private static SyncCallback syncCallback;
    private static String appName;

    public static void startEdubankSync(Context context, Intent parameters, SyncCallback callback) {
        // Job id 1008 must stay the same for every enqueue of this class.
        enqueueWork(context, SyncEdubankWithFirebaseService.class, 1008, parameters);
        syncCallback = callback;
        appName = context.getResources().getString(R.string.app_name);
    }

    private class EdubankSyncTask extends BackgroundTask {
        private ArrayList<Recipe> recipes;
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void doInBackground() {
            // The cast holds only when getRecipes returns an ArrayList.
            recipes = (ArrayList<Recipe>) GlobalApplication.getInstance().getRecipes();
        }
        @Override
        protected void onPostExecute() {
            // The sync runs in onPostExecute, after the recipes are loaded; an exception from it
            // is printed, and the callback is not called from here.
            try{
                FirestoreDataHelper.syncEdubank(recipes, syncCallback,appName);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleWork(Intent parameters) {
        new SyncEdubankWithFirebaseService.EdubankSyncTask().execute();
    }
}
