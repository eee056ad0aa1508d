/*
 * Deferred step posted by VideoUrlSuccessListener; when run, it passes that listener's draft to
 * the channel's updatePost.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class VideoUrlRetryRunnable implements Runnable {
    final VideoUrlSuccessListener listener;

    VideoUrlRetryRunnable(VideoUrlSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.channel.updatePost(listener.draft);
    }
}
