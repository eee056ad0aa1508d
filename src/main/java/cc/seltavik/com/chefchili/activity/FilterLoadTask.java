/*
 * Parses the four home filter lists out of a Firestore snapshot on a background thread and writes
 * them straight into the activity fields held by its FilterLoadCallback. When parsing is done,
 * onPostExecute dismisses the progress dialog the activity showed and calls applySavedSelections.
 * The tags and cuisine grid are therefore drawn only after every list has been assigned.
 */
package cc.seltavik.com.chefchili.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.google.firebase.firestore.DocumentSnapshot;

import app.tasks.BackgroundTask;

// Loads filter selections from the Firestore result in a background thread;
// Purpose: retrieves cuisine, allergy, course, and diet selections.
class FilterLoadTask extends BackgroundTask {

    final FilterLoadCallback callback;

    final DocumentSnapshot firestore;

    FilterLoadTask(FilterLoadCallback callback, DocumentSnapshot firestore) {
        this.callback = callback;
        this.firestore = firestore;
    }

    @Override
    protected void doInBackground() {
        // Each call pairs a snapshot field name with a database table name; only the cuisine call
        // passes true.
        callback.activity.allergySelections = AppUtils.loadFilterSelections(callback.context, firestore,
                "filter_allergy", "food_type", false);
        callback.activity.cuisineSelections = AppUtils.loadFilterSelections(callback.context, firestore,
                "filter_cuisine", "ethnicity", true);
        callback.activity.courseSelections = AppUtils.loadFilterSelections(callback.context, firestore,
                "filter_course", "course", false);
        callback.activity.dietSelections = AppUtils.loadFilterSelections(callback.context, firestore,
                "filter_diet", "type_of_diet", false);
    }

    @Override
    protected void onPostExecute() {
        // hide progress bar
        if (callback.context != null && callback.dialog.isShowing())
            callback.dialog.dismiss();
        // apply saved values
        callback.activity.applySavedSelections();
    }

    @Override
    protected void onPreExecute() {

    }

}
