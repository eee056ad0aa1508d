package cc.seltavik.com.chefchili.utils;

import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * Removes the captured comment like (user, post, comment) from the local store off the calling thread.
 */
class CacheWriteRunnable implements Runnable {
    final CacheWriteCompleteListener owner;

    CacheWriteRunnable(CacheWriteCompleteListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        dao.MediaDao cache = GlobalApplication.getLanguageStore();
        CacheWriteCompleteListener o = owner;
        cache.remove(o.key, o.value, o.group);
    }
}
