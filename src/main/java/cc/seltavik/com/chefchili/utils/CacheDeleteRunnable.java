/*
 * Performs the removal for a CacheDeleteCompleteListener: when run, it reads that listener's key
 * and group and passes them to remove on the store returned by
 * GlobalApplication.getLikedPostsDao().
 */
package cc.seltavik.com.chefchili.utils;

import cc.seltavik.com.chefchili.application.GlobalApplication;

class CacheDeleteRunnable implements Runnable {
    final CacheDeleteCompleteListener owner;

    CacheDeleteRunnable(CacheDeleteCompleteListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        dao.SocialDao cache = GlobalApplication.getLikedPostsDao();
        CacheDeleteCompleteListener o = owner;
        cache.remove(o.key, o.group);
    }
}
