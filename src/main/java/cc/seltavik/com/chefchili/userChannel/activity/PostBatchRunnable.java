/*
 * Posted by collectMediaImage after a later-page video URL arrives; runs loadNextBatch to append
 * the batch.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class PostBatchRunnable implements Runnable {
    final OtherUsersChannel channel;

    PostBatchRunnable(OtherUsersChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.loadNextBatch();
    }
}
