/*
 * Middle link. After addPostMedia succeeds, it starts addMediaToChannelPost with the ids and flag
 * held by the owning ChainedSyncCallback, and any failure goes to that owner's callback.
 */
package cc.seltavik.com.chefchili.utils;

import uploads.OperationCallback;

class ChainedSyncStepCallback implements OperationCallback {
    final ChainedSyncCallback owner;

    ChainedSyncStepCallback(ChainedSyncCallback cb) {
        this.owner = cb;
    }

    @Override
    public void onFailure(Exception excp) {
        owner.callback.onFailure(excp);
    }

    @Override
    public void onSuccess() {
        FirestoreDataHelper.addMediaToChannelPost(owner.userId, owner.postId, owner.mediaId, owner.flag,
                new ChainedSyncNestedCallback(this));
    }
}
