/*
 * Completion listener for one app detail read in a cross-app round. It keeps the round's
 * intervals, id lists, expected read count and callbacks. When the read completes, whether it
 * succeeded or failed, it passes them with the finished task to
 * CrossAppSuccessListener.submitCheck.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

import uploads.SyncCallback;

public final class CrossAppTaskListener implements OnCompleteListener {
    /**
     * The listener whose completedCount tallies results; every read in one round shares the same
     * owner.
     */
    public final CrossAppSuccessListener owner;

    public final int flyerInterval;

    public final int featuredInterval;

    public final int factfileInterval;

    public final ArrayList featuredList;

    /**
     * Installed apps, used to decide whether the factfile and flyer flags apply to the fetched
     * app.
     */
    public final List appIds;

    public final ArrayList factfileList;

    public final ArrayList flyerList;

    /**
     * Number of reads started in the round. The owner finishes the round when its counter equals
     * this value, for example after the fourth of four reads.
     */
    public final int appCount;

    public final ArrayList menuFeatureList;

    public final FirebaseFirestore firestore;

    public final SyncCallback callback;

    public final SharedPreferences.Editor prefsEditor;

    public CrossAppTaskListener(CrossAppSuccessListener owner, int flyerInterval, int featuredInterval, int factfileInterval, ArrayList featuredList, List appIds, ArrayList factfileList, ArrayList flyerList, int appCount, ArrayList menuFeatureList, FirebaseFirestore firestore, SyncCallback callback, SharedPreferences.Editor editor) {
        this.owner = owner;
        this.flyerInterval = flyerInterval;
        this.featuredInterval = featuredInterval;
        this.factfileInterval = factfileInterval;
        this.featuredList = featuredList;
        this.appIds = appIds;
        this.factfileList = factfileList;
        this.flyerList = flyerList;
        this.appCount = appCount;
        this.menuFeatureList = menuFeatureList;
        this.firestore = firestore;
        this.callback = callback;
        this.prefsEditor = editor;
    }

    @Override
    public final void onComplete(Task task) {
        CrossAppSuccessListener.submitCheck(this.owner, this.flyerInterval, this.featuredInterval, this.factfileInterval, this.featuredList, this.appIds, this.factfileList, this.flyerList, this.appCount, this.menuFeatureList, this.firestore, this.callback, this.prefsEditor, task);
    }
}
