/*
 * Posted by mediaImageFailed after a later-page video URL lookup fails; still runs loadNextBatch
 * for the batch.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class PostBatchRetryRunnable implements Runnable {
    final OtherUsersChannel channel;

    PostBatchRetryRunnable(OtherUsersChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.loadNextBatch();
    }
}
