/*
 * Deferred step posted by ImageUrlSuccessListener; when run, it hands that listener's draft to the
 * channel's updatePost.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class ImageUrlRetryRunnable implements Runnable {
    final ImageUrlSuccessListener listener;

    ImageUrlRetryRunnable(ImageUrlSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.channel.updatePost(listener.draft);
    }
}
