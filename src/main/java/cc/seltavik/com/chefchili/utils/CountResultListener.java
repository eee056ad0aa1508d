/*
 * Reports how many documents a query returned. On a successful task it passes the QuerySnapshot's
 * size to the CountCallback, for example 5 when five documents matched.
 */
package cc.seltavik.com.chefchili.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;

import uploads.CountCallback;

class CountResultListener implements OnCompleteListener<QuerySnapshot> {
    final CountCallback callback;

    CountResultListener(CountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        // A failed read reaches the callback through FailureCallbackForwarder.
        if (task.isSuccessful()) {
            this.callback.onSuccess(task.getResult().size());
        }
    }
}
