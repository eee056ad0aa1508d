/*
 * Deferred step posted by MediaUrlCollectListener; when run, it sends that listener's draft to the
 * channel's addNewPost.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class MediaUrlRetryRunnable implements Runnable {
    final MediaUrlCollectListener collectListener;

    MediaUrlRetryRunnable(MediaUrlCollectListener collectListener) {
        this.collectListener = collectListener;
    }

    @Override
    public void run() {
        collectListener.channel.addNewPost(collectListener.draft);
    }
}
