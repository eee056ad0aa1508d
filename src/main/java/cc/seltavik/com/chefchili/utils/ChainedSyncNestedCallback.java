/*
 * Last link of the chain. It reaches the caller's callback through the step callback's owner, so
 * success here means both chained writes succeeded.
 */
package cc.seltavik.com.chefchili.utils;

import uploads.OperationCallback;

class ChainedSyncNestedCallback implements OperationCallback {
    final ChainedSyncStepCallback owner;

    ChainedSyncNestedCallback(ChainedSyncStepCallback cb) {
        this.owner = cb;
    }

    @Override
    public void onFailure(Exception excp) {
        owner.owner.callback.onFailure(excp);
    }

    @Override
    public void onSuccess() {
        owner.owner.callback.onSuccess();
    }
}
