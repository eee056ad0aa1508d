/*
 * Fetches a key map through ChefApi.fetchApiKeys and copies the recognised entries into the
 * caller's SharedPreferences.Editor under sp_ keys. Four entry names are recognised, matched
 * ignoring case, and any other entry is skipped. The optional callback receives onFailure with the
 * error, or onSuccess once every entry has been visited.
 */
package app.tasks;

import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.utils.ChefApi;

import java.util.HashMap;
import java.util.Map;

import uploads.DataLoadCallback;
import uploads.OperationCallback;

public class FirebaseKeySync extends BackgroundTask {

    private final SharedPreferences.Editor prefsEditor;
    private final OperationCallback callback;

    public FirebaseKeySync(SharedPreferences.Editor prefsEditor, OperationCallback callback) {
        this.prefsEditor = prefsEditor;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        ChefApi.fetchApiKeys(new DataLoadCallback() {
            @Override
            public void onError(Exception e) {

                System.out.println("Get from firebase API Key failed");

                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(HashMap<String,Object> data) {
                for (Map.Entry<String, Object> dataItem : data.entrySet()) {
                    try {

                        // A value that is not a String throws ClassCastException, which is caught
                        // below for that entry alone, so the remaining keys are still stored.
                        String apiKey = (String) dataItem.getValue();

                        // Null values are skipped and leave any previously stored key unchanged.
                        if (apiKey != null) {
                            if (dataItem.getKey().equalsIgnoreCase("CrossAppApiKey")) {
                                prefsEditor.putString("sp_cross_app_api_key", apiKey);
                            } else if (dataItem.getKey().equalsIgnoreCase("AppContributionApiKey")) {
                                prefsEditor.putString("sp_app_contribution_api_key", apiKey);
                            } else if (dataItem.getKey().equalsIgnoreCase("YoutubeApiKey")) {
                                prefsEditor.putString("sp_youtube_api_key", apiKey);
                            } else if (dataItem.getKey().equalsIgnoreCase("CloudMessagingKey")) {
                                prefsEditor.putString("sp_cloud_messaging_key", apiKey);
                            }

                            // apply runs after each non-null entry, whether it matched or not, so
                            // keys stored before a later failure are kept.
                            prefsEditor.apply();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Success is reported even when no entry matched.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onComplete() {

    }
}
