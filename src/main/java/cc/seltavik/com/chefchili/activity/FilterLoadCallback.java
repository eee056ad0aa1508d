/*
 * Receives the result of the signed-in user's home filter load. On failure it empties the
 * selection lists that exist, dismisses the progress dialog and falls back to
 * applySavedSelections. On success it hands the snapshot to FilterLoadTask, which fills the lists
 * off the main thread before doing the same dismissal and apply steps.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.firebase.firestore.DocumentSnapshot;

import uploads.DocumentCallback;

// Callback for filter data loading success or failure;
// Purpose: ensures filter lists are initialized and applies saved selections.
class FilterLoadCallback implements DocumentCallback {
    final HomeFilterAllergyCuisineActivity activity;

    final Context context;

    final ProgressDialog dialog;

    FilterLoadCallback(HomeFilterAllergyCuisineActivity activity, Context context,
                       ProgressDialog dialog) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception e) {
        // A list that is still null is left null here; applySavedSelections creates an empty one
        // afterwards, so the page always ends with four usable lists.
        activity.clearList(activity.courseSelections);
        activity.clearList(activity.cuisineSelections);
        activity.clearList(activity.dietSelections);
        activity.clearList(activity.allergySelections);
        if (context != null && dialog.isShowing())
            dialog.dismiss();
        activity.applySavedSelections();
    }

    @Override
    public void onSuccess(DocumentSnapshot firestore) {
        new FilterLoadTask(this, firestore).execute();
    }

}
