/*
 * Posted by dedupedImageCollect after a later-page photo URL arrives; runs loadNextBatch to show
 * the batch.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class PostBatchDelayRunnable implements Runnable {
    final OtherUsersChannel channel;

    PostBatchDelayRunnable(OtherUsersChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.loadNextBatch();
    }
}
