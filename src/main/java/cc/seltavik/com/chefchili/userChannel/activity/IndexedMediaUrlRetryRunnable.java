/*
 * Deferred step posted by IndexedMediaUrlListener once enough URIs have arrived; when run, it
 * passes that listener's draft to the channel's addNewPost.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class IndexedMediaUrlRetryRunnable implements Runnable {
    final IndexedMediaUrlListener indexedMediaUrlListener;

    IndexedMediaUrlRetryRunnable(IndexedMediaUrlListener indexedMediaUrlListener) {
        this.indexedMediaUrlListener = indexedMediaUrlListener;
    }

    @Override
    public void run() {
        indexedMediaUrlListener.channel.addNewPost(indexedMediaUrlListener.draft);
    }
}
