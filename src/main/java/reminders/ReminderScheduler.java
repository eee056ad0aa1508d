/*
 * Both public methods call enqueue. It builds a one-time WorkManager request for
 * RecipeOfTheDayWorkManager, delayed by one day, and enqueues it as unique work under WORK_NAME.
 * The two methods differ only in the conflict policy they pass.
 */
package reminders;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import cc.seltavik.com.chefchili.services.RecipeOfTheDayWorkManager;

/**
 * Schedules the next run of the daily recipe-of-the-day worker, one day from now. A schedule
 * already waiting is replaced, so there is only ever one; the app's start keeps one that waits.
 */
public class ReminderScheduler {
    /**
     * The unique name ties all calls together, because WorkManager applies REPLACE or KEEP only to
     * work enqueued under the same name.
     */
    private static final String WORK_NAME = "recipe_of_the_day";

    private final Context context;

    public ReminderScheduler(Context context) {
        this.context = context;
    }

    public void schedule() {
        // Replaces any pending run, so each call restarts the full one-day wait.
        enqueue(ExistingWorkPolicy.REPLACE);
    }

    /** The first run, from the app's start: a run already waiting is kept, not pushed back. */
    public void scheduleFirst() {
        enqueue(ExistingWorkPolicy.KEEP);
    }

    private void enqueue(ExistingWorkPolicy policy) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RecipeOfTheDayWorkManager.class)
                .setInitialDelay(1, TimeUnit.DAYS)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, policy, request);
    }
}
