package cc.seltavik.com.chefchili.utils;

import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * Writes the captured key, value and group to the cache store off the calling thread.
 */
class CacheWriteRunnable implements Runnable {
    final CacheWriteCompleteListener owner;

    CacheWriteRunnable(CacheWriteCompleteListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        database.CacheStore cache = GlobalApplication.getCacheStore();
        CacheWriteCompleteListener o = owner;
        cache.save(o.key, o.value, o.group);
    }
}
