/*
 * Refreshes recipe videos from Firestore at most once a week and reports through the CountCallback
 * how many were stored. The check time is saved before the request, so a failed request still
 * waits a week unless something resets it, as DatabaseSetupTask does by writing 0. Results are
 * written to the database and the RecipeStore in a second BackgroundTask, whose onComplete reports
 * the count; a throttled run reports 0. The callback may be null.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import java.util.ArrayList;

import database.DatabaseHelper;

import app.data.RecipeStore;

import model.RecipeVideo;

import uploads.CountCallback;
import uploads.RecipeVideoCallback;

public class RecipeVideoSync extends BackgroundTask {

    private final CountCallback callback;
    private final Context context;

    public RecipeVideoSync(Context context, CountCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void runInBackground() {

        SharedPreferences sp = GlobalApplication.getPreferences(context);
        // 604800000 ms is 7 days (7 × 24 × 3600 × 1000). A stored time of 0 always triggers the
        // call. A time 8 days old gives 691200000 ms, above the limit, so it triggers the call
        // too, while one 2 days old does not.
        boolean isHitApi = !(sp.getLong("sp_recipe_video_last_check_time_log", 0) != 0 &&
                System.currentTimeMillis() -
                        sp.getLong("sp_recipe_video_last_check_time_log", 0) <= 604800000);

        if (isHitApi) {
            sp.edit().putLong("sp_recipe_video_last_check_time_log", System.currentTimeMillis()).apply();

            // Fetched once so that the nested task stores into the same RecipeStore.
            final RecipeStore store = GlobalApplication.getRecipeStore();

            FirestoreDataHelper.loadContributionList(new RecipeVideoCallback() {
                @Override
                public void onFailure(Exception e) {
                    if(callback!=null){
                        callback.onFailure(e);
                    }
                }

                @Override
                public void onResult(final ArrayList<RecipeVideo> data) {
                    // Saving runs in its own task, so onSuccess fires only after every video has
                    // been stored.
                    new BackgroundTask() {
                        @Override
                        protected void runInBackground() {
                            for(RecipeVideo obj : data ){
                                DatabaseHelper.getInstance(context).saveRecipeVideo(obj);
                                // Each video goes both to the database and to the store, keyed by
                                // recipe id.
                                store.saveVideo(obj.getRecipeId(),obj.getYoutubeUrl());
                            }
                        }

                        @Override
                        protected void onStart() {

                        }

                        @Override
                        protected void onComplete() {
                            if(callback!=null){
                                callback.onSuccess(data.size());
                            }
                        }
                    }.start();
                }
            });

        } else {
            System.out.println("Preparation Video updated with firebase");
            if(callback!=null){
                // A throttled run reports success with a count of 0.
                callback.onSuccess(0);
            }
        }
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onComplete() {

    }
}
