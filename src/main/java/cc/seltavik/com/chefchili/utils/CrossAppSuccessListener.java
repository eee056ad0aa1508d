/*
 * Runs one cross-app check from a fetched settings document. onSuccess reads three lists of app
 * ids, a menu feature list and three interval values, merges the ids and starts one Firestore read
 * of each app's localized detail, with a CrossAppTaskListener on every read. Each finished read
 * returns through submitCheck, which hands it to a CrossAppResultRunnable on a new single-thread
 * executor. applyResult turns a result into a saved CookbookRecord and counts it in
 * completedCount, the state all reads of a round share. When the count reaches the number of
 * reads, finishRound ends the round and stamps the last check time.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import model.CookbookRecord;
import model.CrossAppItem;

import uploads.SyncCallback;

class CrossAppSuccessListener implements OnSuccessListener<DocumentSnapshot> {

    final int appId;
    final String locale;
    final FirebaseFirestore firestore;
    /**
     * Installed apps, passed on to every read's listener; applyResult casts each element to
     * CrossAppItem and compares its id with the fetched app id.
     */
    final List appIds;
    final SyncCallback callback;
    /**
     * Stores sp_cross_app_last_check_time, which is stamped when a round finishes and also on each
     * failure path in onSuccess.
     */
    final SharedPreferences.Editor prefsEditor;

    /**
     * Number of detail results handled in the current round. onSuccess resets it before starting
     * reads, and only the synchronized applyResult increments it.
     */
    int completedCount;

    CrossAppSuccessListener(int currentAppId, String currentAppLanguage, FirebaseFirestore firestore,
                       List installedApps, SyncCallback callback, SharedPreferences.Editor checkTimePrefEditor) {
        this.appId = currentAppId;
        this.locale = currentAppLanguage;
        this.firestore = firestore;
        this.appIds = installedApps;
        this.callback = callback;
        this.prefsEditor = checkTimePrefEditor;

        this.completedCount = 0;
    }

    /**
     * Static entry point so the listener of each read can route a finished task back to this
     * instance without reaching its private method.
     */
    public static void submitCheck(CrossAppSuccessListener listener, int flyerInterval, int featuredInterval, int factfileInterval, ArrayList featuredList, List installedApps, ArrayList factfileList, ArrayList flyerList, int totalApps, ArrayList menuFeatureList, FirebaseFirestore firestore, SyncCallback callback, SharedPreferences.Editor prefsEditor, Task task) {
        listener.runCheckAsync(flyerInterval, featuredInterval, factfileInterval, featuredList, installedApps, factfileList, flyerList, totalApps, menuFeatureList, firestore, callback, prefsEditor, task);
    }

    /**
     * Static entry point to applyResult; it takes the task first, while submitCheck takes it last.
     */
    public static void applyResultFor(CrossAppSuccessListener listener, Task task, int flyerInterval, int featuredInterval, int factfileInterval, ArrayList featuredList, List installedApps, ArrayList factfileList, ArrayList flyerList, int totalApps, ArrayList menuFeatureList, FirebaseFirestore firestore, SyncCallback callback, SharedPreferences.Editor prefsEditor) {
        listener.applyResult(task, flyerInterval, featuredInterval, factfileInterval, featuredList, installedApps, factfileList, flyerList, totalApps, menuFeatureList, firestore, callback, prefsEditor);
    }

    /**
     * Synchronized because each result arrives on its own executor thread; without the lock, two
     * increments of completedCount could collide and the count might never equal totalApps.
     */
    private synchronized void applyResult(Task task, int flyerInt, int featInt, int factInt, ArrayList appIdFeatured, List installedApps, ArrayList factFilesList, ArrayList flyerList, int totalApps, ArrayList menuFeatureList, FirebaseFirestore firestore, SyncCallback callback, SharedPreferences.Editor prefsEditor) {
        DocumentSnapshot snapshot = (DocumentSnapshot) task.getResult();
        String foundAppId = "";
        CookbookRecord cookbookModel = new CookbookRecord();
        // A missing app_id becomes an empty string, which the next step maps to app id 0.
        if (snapshot.get("app_id") == null) {
            foundAppId = "";
        } else {
            foundAppId = snapshot.get("app_id").toString();
        }
        // For example, app_id stored as the number 12 reads as "12" and parses to 12.
        int appId = foundAppId != null && !foundAppId.equals("") ? Integer.parseInt(foundAppId) : 0;
        cookbookModel.setAppId(appId);
        cookbookModel.setName(snapshot.get("app_name") == null ? null : snapshot.get("app_name").toString());
        cookbookModel.setAppLogoUrl(snapshot.get("app_logo_url") == null ? null : snapshot.get("app_logo_url").toString());
        cookbookModel.setFactfileUrl(snapshot.get("factfile") == null ? null : snapshot.get("factfile").toString());
        cookbookModel.setFeaturedUrl(snapshot.get("featured") == null ? null : snapshot.get("featured").toString());
        cookbookModel.setFlyerImageUrl(snapshot.get("flyer") == null ? null : snapshot.get("flyer").toString());
        cookbookModel.setLink(snapshot.get("play_store_url") == null ? null : snapshot.get("play_store_url").toString());
        cookbookModel.setFlyerInterval(flyerInt);
        cookbookModel.setFeaturedInterval(featInt);
        cookbookModel.setFactfileInterval(factInt);
        // Matches by string form, ignoring case, so a list element of 12 and an app_id of "12"
        // match. The featured flag is set whether or not the app is installed.
        if (appIdFeatured != null) {
            for (int i = 0; i < appIdFeatured.size(); i++) {
                if (String.valueOf(appIdFeatured.get(i)).equalsIgnoreCase(foundAppId)) {
                    cookbookModel.setFeatured(true);
                    break;
                }
            }
        }
        // Any exception while scanning, such as an element that is not a CrossAppItem, leaves the
        // app counted as not installed.
        boolean alreadyInstalled = false;
        if (installedApps != null) {
            try {
                for (int j = 0; j < installedApps.size(); j++) {
                    if (((CrossAppItem) installedApps.get(j)).getId() == cookbookModel.getAppId()) {
                        alreadyInstalled = true;
                        break;
                    }
                }
            } catch (Exception excp) {
                excp.printStackTrace();
                alreadyInstalled = false;
            }
        } else {
            alreadyInstalled = false;
        }
        // Factfile and flyer flags are set only for apps not found among the installed ones.
        if (!alreadyInstalled) {
            if (factFilesList != null) {
                for (int k = 0; k < factFilesList.size(); k++) {
                    if (String.valueOf(factFilesList.get(k)).equalsIgnoreCase(foundAppId)) {
                        cookbookModel.setFactfile(true);
                        break;
                    }
                }
            }
            if (flyerList != null) {
                for (int f = 0; f < flyerList.size(); f++) {
                    if (String.valueOf(flyerList.get(f)).equalsIgnoreCase(foundAppId)) {
                        cookbookModel.setFlyer(true);
                        break;
                    }
                }
            }
        }
        // The counter rises before the save, so a save that throws still counts toward finishing
        // the round.
        this.completedCount++;
        try {
            GlobalApplication.getRecipeStore().saveCookbook(cookbookModel);
        } catch (Exception excp2) {
            excp2.printStackTrace();
        }
        // Once every app detail has been handled, continue with the menu features or finish
        if (this.completedCount == totalApps) {
            finishRound(menuFeatureList, firestore, callback, prefsEditor);
        }
    }

    /**
     * Ends a round. With no menu features it reports onCompleted; otherwise it starts
     * ChefApi.fetchMenuFeatures with the same callback. The check time is stamped in both cases.
     */
    private static void finishRound(ArrayList menuFeatureList, FirebaseFirestore firestore, SyncCallback callback, SharedPreferences.Editor prefsEditor) {
        if (menuFeatureList == null || menuFeatureList.size() <= 0) {
            callback.onCompleted();
        } else {
            System.out.println("Menu Feature size:" + menuFeatureList.size());
            ChefApi.fetchMenuFeatures(firestore, callback, menuFeatureList);
        }
        // apply() writes the preferences asynchronously, so the new time is not yet on disk when
        // this returns.
        prefsEditor.putLong("sp_cross_app_last_check_time", System.currentTimeMillis()).apply();
    }

    /**
     * A new single-thread executor is created for every result, so results are processed in
     * parallel, serialized only by applyResult's lock.
     */
    private void runCheckAsync(int flyerInterval, int featuredInterval, int factfileInterval, ArrayList featuredList, List installedApps, ArrayList factfileList, ArrayList flyerList, int totalApps, ArrayList menuFeatureList, FirebaseFirestore firestore, SyncCallback callback, SharedPreferences.Editor prefsEditor, Task task) {
        try {
            Executors.newSingleThreadExecutor().execute(new CrossAppResultRunnable(this, task, flyerInterval, featuredInterval, factfileInterval, featuredList, installedApps, factfileList, flyerList, totalApps, menuFeatureList, firestore, callback, prefsEditor));
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    /**
     * Fires once the settings document has been read. It collects the id lists and intervals, then
     * either starts one detail read per merged id or finishes the round at once.
     */
    @Override
    public void onSuccess(DocumentSnapshot documentSnapshot) {
        CookbookRecord cookbookModel;
        ArrayList factFilesList_;
        ArrayList flyerList_;
        ArrayList featuredList_;
        ArrayList featMenuList;
        try {
            cookbookModel = new CookbookRecord();
            cookbookModel.setAppId(this.appId);

            // A field holding something other than an ArrayList throws a ClassCastException here,
            // which is caught, and that list is treated as null.
            try {
                factFilesList_ = (ArrayList) documentSnapshot.get("app_list_factfile");
            } catch (Exception e1) {
                e1.printStackTrace();
                factFilesList_ = null;
            }

            try {
                flyerList_ = (ArrayList) documentSnapshot.get("app_list_flyer");
            } catch (Exception e2) {
                e2.printStackTrace();
                flyerList_ = null;
            }

            try {
                featuredList_ = (ArrayList) documentSnapshot.get("app_list_featured");
            } catch (Exception e3) {
                e3.printStackTrace();
                featuredList_ = null;
            }

            try {
                featMenuList = (ArrayList) documentSnapshot.get("menu_feature");
            } catch (Exception ex) {
                ex.printStackTrace();
                featMenuList = null;
            }

        } catch (Exception excp) {
            excp.printStackTrace();
            this.callback.onFailed();
            this.prefsEditor.putLong("sp_cross_app_last_check_time", System.currentTimeMillis()).apply();
            return;
        }

        // Each interval defaults to 0. A missing value stays 0, and a value such as "7" or a
        // stored number 7 parses to 7.
        int featuredInterval_ = 0;
        int factInt = 0;
        int flyerInterval_ = 0;
        try {
            try {
                featuredInterval_ = documentSnapshot.get("featured_interval") == null ? 0 : Integer.parseInt(String.valueOf(documentSnapshot.get("featured_interval")));
                cookbookModel.setFeaturedInterval(featuredInterval_);
            } catch (NumberFormatException excp) {
                featuredInterval_ = 0;
                excp.printStackTrace();
            }

            try {
                factInt = documentSnapshot.get("factfile_interval") == null ? 0 : Integer.parseInt(String.valueOf(documentSnapshot.get("factfile_interval")));
                cookbookModel.setFactfileInterval(factInt);
            } catch (NumberFormatException excp) {
                excp.printStackTrace();
            }

            try {
                flyerInterval_ = documentSnapshot.get("flyer_interval") == null ? 0 : Integer.parseInt(String.valueOf(documentSnapshot.get("flyer_interval")));
                cookbookModel.setFlyerInterval(flyerInterval_);
            } catch (NumberFormatException excp) {
                excp.printStackTrace();
            }

            // Merges the lists by removing and re-adding each later list. For example, factfile
            // [1,2], featured [2,3] and flyer [3,4] give [1,2,3,4], so 4 reads start. Ids repeated
            // within a single list stay repeated.
            ArrayList appInfo = new ArrayList();
            if (factFilesList_ != null) {
                appInfo.addAll(factFilesList_);
            }
            if (featuredList_ != null) {
                appInfo.removeAll(featuredList_);
                appInfo.addAll(featuredList_);
            }
            if (flyerList_ != null) {
                appInfo.removeAll(flyerList_);
                appInfo.addAll(flyerList_);
            }

            // With no ids at all, nothing is fetched; the round finishes at once with the menu
            // features or the callback, and the check time is stamped.
            if (appInfo.size() > 0) {
                // Resetting the counter before any read starts means results from this round are
                // counted from zero.
                this.completedCount = 0;
                int totalApps = appInfo.size();
                // A null or empty locale falls back to english, and the path uses lowercase. For
                // example, id 12 with locale "French" reads
                // /app_detail/12/localized_detail/french.
                String localeUsed = (this.locale == null || this.locale.equalsIgnoreCase("")) ? "english" : this.locale;
                for (int index = 0; index < appInfo.size(); index++) {
                    String docId = "/app_detail/" + appInfo.get(index)
                            + "/localized_detail/" + localeUsed.toLowerCase();
                    Task fetchTask = this.firestore.document(docId).get();
                    // Each listener carries totalApps, so applyResult knows when the last of the
                    // reads has been handled.
                    fetchTask.addOnCompleteListener(
                            new CrossAppTaskListener(this, flyerInterval_, featuredInterval_, factInt,
                                    featuredList_, this.appIds, factFilesList_, flyerList_,
                                    totalApps, featMenuList, this.firestore, this.callback, this.prefsEditor));
                }
            } else {
                finishRound(featMenuList, this.firestore, this.callback, this.prefsEditor);
            }
        } catch (Exception e5) {
            e5.printStackTrace();
            this.callback.onFailed();
            this.prefsEditor.putLong("sp_cross_app_last_check_time", System.currentTimeMillis()).apply();
        }
    }
}
