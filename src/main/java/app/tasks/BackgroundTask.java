/*
 * Base for one-shot jobs split across threads. Subclasses override only the hooks they need.
 * execute() or start() runs the before-hooks on the caller's thread, the background hook on a
 * shared pool thread and the after-hooks on the main thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a piece of work off the main thread. execute() calls onPreExecute() on the calling thread,
 * doInBackground() on a worker thread and onPostExecute() on the main thread. start() does the
 * same with beforeRun()/onStart(), runInBackground() and afterRun()/onComplete().
 */
public abstract class BackgroundTask {
    /**
     * Shared by every task; idle threads are reused and new ones are created as needed, so
     * separate tasks can run at the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public void execute() {
        onPreExecute();
        EXECUTOR.execute(() -> {
            doInBackground();
            // Posted only after doInBackground returns; if that method throws, onPostExecute never
            // runs.
            MAIN_HANDLER.post(this::onPostExecute);
        });
    }

    public void start() {
        beforeRun();
        onStart();
        EXECUTOR.execute(() -> {
            runInBackground();
            MAIN_HANDLER.post(() -> {
                afterRun();
                onComplete();
            });
        });
    }

    protected void onPreExecute() {
    }

    protected void doInBackground() {
    }

    protected void onPostExecute() {
    }

    protected void beforeRun() {
    }

    protected void onStart() {
    }

    protected void runInBackground() {
    }

    protected void afterRun() {
    }

    protected void onComplete() {
    }
}
