/*
 * When a remote task completes, whether it succeeded or failed, this removes the cached entry for
 * the stored key and group off the calling thread. It does this by running CacheDeleteRunnable on
 * a new single-thread executor.
 */
package cc.seltavik.com.chefchili.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executors;

class CacheDeleteCompleteListener implements OnCompleteListener<Void> {
    final String key;
    final String group;

    CacheDeleteCompleteListener(String k, String g) {
        this.key = k;
        this.group = g;
    }

    @Override
    public void onComplete(Task<Void> completeTask) {
        Executors.newSingleThreadExecutor().execute(new CacheDeleteRunnable(this));
    }
}
