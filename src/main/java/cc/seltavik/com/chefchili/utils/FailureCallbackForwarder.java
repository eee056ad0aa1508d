/*
 * Passes a task's failure unchanged to the CountCallback's onFailure; CountResultListener handles
 * only the success case.
 */
package cc.seltavik.com.chefchili.utils;

import com.google.android.gms.tasks.OnFailureListener;

import uploads.CountCallback;

class FailureCallbackForwarder implements OnFailureListener {
    final CountCallback callback;

    FailureCallbackForwarder(CountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception excp) {
        this.callback.onFailure(excp);
    }
}
