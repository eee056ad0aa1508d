/*
 * Chains media writes for one post. Once the first operation succeeds, addPostMedia runs with the
 * same ids and flag, then ChainedSyncStepCallback starts addMediaToChannelPost. A failure at any
 * step goes straight to the caller's callback, and no later step starts.
 */
package cc.seltavik.com.chefchili.utils;

import uploads.OperationCallback;

class ChainedSyncCallback implements OperationCallback {
    final String userId;
    final String postId;
    final String mediaId;
    final boolean flag;
    final OperationCallback callback;

    ChainedSyncCallback(String userId, String postId, String mediaId, boolean flag, OperationCallback callback) {
        this.userId = userId;
        this.postId = postId;
        this.mediaId = mediaId;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception excp) {
        this.callback.onFailure(excp);
    }

    @Override
    public void onSuccess() {
        FirestoreDataHelper.addPostMedia(this.userId, this.postId, this.mediaId, this.flag,
                new ChainedSyncStepCallback(this));
    }
}
