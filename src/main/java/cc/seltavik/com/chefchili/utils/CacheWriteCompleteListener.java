package cc.seltavik.com.chefchili.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executors;

/**
 * Removes the local comment like (key user, value post, group comment) once the remote task
 * completes, whether it succeeded or failed, on a new background thread.
 */
class CacheWriteCompleteListener implements OnCompleteListener<Void> {
    final String key;
    final String value;
    final String group;

    CacheWriteCompleteListener(String k, String v, String g) {
        this.key = k;
        this.value = v;
        this.group = g;
    }

    @Override
    public void onComplete(Task<Void> completeTask) {
        Executors.newSingleThreadExecutor().execute(new CacheWriteRunnable(this));
    }
}
