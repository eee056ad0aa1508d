/*
 * Deferred step posted by ImageDownloadFailureListener; when run, it passes that listener's draft
 * to the channel's updatePost.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class ImageDownloadRetryRunnable implements Runnable {
    final ImageDownloadFailureListener listener;

    ImageDownloadRetryRunnable(ImageDownloadFailureListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.channel.updatePost(listener.draft);
    }
}
