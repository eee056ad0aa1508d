// Stand-in for Cloud Firestore's DocumentReference: reads, writes and listens to one document path.
package com.google.firebase.firestore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + FirebaseFirestore.normalizePath(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        return firestore.run(() -> {
            // Offline, every stored document counts as cached here, including seeded ones; the
            // library serves only documents this client has itself read, written or listened to.
            if (!firestore.networkEnabled && !firestore.documents.containsKey(path)) {
                throw new FirebaseFirestoreException("Failed to get document because the client is offline.",
                        FirebaseFirestoreException.Code.UNAVAILABLE);
            }
            return firestore.snapshot(path);
        });
    }

    public Task<Void> set(Object data) {
        return firestore.batch().set(this, data).commit();
    }

    public Task<Void> set(Object data, SetOptions options) {
        return firestore.batch().set(this, data, options).commit();
    }

    public Task<Void> update(Map<String, Object> data) {
        return firestore.batch().update(this, data).commit();
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return firestore.batch().update(this, field, value, moreFieldsAndValues).commit();
    }

    public Task<Void> delete() {
        return firestore.batch().delete(this).commit();
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        FirebaseFirestore.DocumentListener registration = new FirebaseFirestore.DocumentListener(firestore, path, listener);
        firestore.listeners.add(registration);
        firestore.post(() -> registration.deliver(firestore.snapshot(path)));
        return registration;
    }

    /** The listener is removed when the activity stops. */
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener<DocumentSnapshot> listener) {
        ListenerRegistration registration = addSnapshotListener(listener);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity stopped) {
                if (stopped == activity) {
                    registration.remove();
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
        return registration;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && ((DocumentReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
