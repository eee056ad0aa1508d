/*
 * A Runnable that carries one fetch task together with every list, interval, handle and callback
 * that CrossAppSuccessListener needs. This lets the processing of the task be posted elsewhere and
 * run later. run does nothing but forward all of them, in the same order, to the static
 * applyResultFor.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

import uploads.SyncCallback;

/**
 * Processes one fetched app detail through CrossAppSuccessListener off the thread the fetch
 * completed on.
 */
class CrossAppResultRunnable implements Runnable {
    /**
     * The fields are final and set once, so the work sees exactly the values given at
     * construction; the lists are shared references, not copies.
     */
    final CrossAppSuccessListener owner;
    final Task task;
    final int flyerInterval;
    final int featuredInterval;
    final int factfileInterval;
    final ArrayList featuredList;
    final List installedApps;
    final ArrayList factfileList;
    final ArrayList flyerList;
    final int totalApps;
    final ArrayList menuFeatureList;
    final FirebaseFirestore firestore;
    final SyncCallback callback;
    final SharedPreferences.Editor prefsEditor;

    /**
     * The parameter order mirrors applyResultFor's, so this constructor and run must change
     * together if that signature changes.
     */
    CrossAppResultRunnable(CrossAppSuccessListener owner, Task task, int flyerInterval, int featuredInterval, int factfileInterval, ArrayList featuredList, List installedApps, ArrayList factfileList, ArrayList flyerList, int totalApps, ArrayList menuFeatureList, FirebaseFirestore firestore, SyncCallback callback, SharedPreferences.Editor prefsEditor) {
        this.owner = owner;
        this.task = task;
        this.flyerInterval = flyerInterval;
        this.featuredInterval = featuredInterval;
        this.factfileInterval = factfileInterval;
        this.featuredList = featuredList;
        this.installedApps = installedApps;
        this.factfileList = factfileList;
        this.flyerList = flyerList;
        this.totalApps = totalApps;
        this.menuFeatureList = menuFeatureList;
        this.firestore = firestore;
        this.callback = callback;
        this.prefsEditor = prefsEditor;
    }

    @Override
    public void run() {
        // Task and the lists are raw types here, so no element or result type is checked at this
        // call.
        CrossAppSuccessListener.applyResultFor(owner, task, flyerInterval, featuredInterval, factfileInterval, featuredList, installedApps, factfileList, flyerList, totalApps, menuFeatureList, firestore, callback, prefsEditor);
    }
}
