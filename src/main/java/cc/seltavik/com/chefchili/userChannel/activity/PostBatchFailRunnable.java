/*
 * Posted by dedupedImageFailed after a later-page photo download fails; still runs loadNextBatch
 * to show the batch.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class PostBatchFailRunnable implements Runnable {
    final OtherUsersChannel channel;

    PostBatchFailRunnable(OtherUsersChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.loadNextBatch();
    }
}
