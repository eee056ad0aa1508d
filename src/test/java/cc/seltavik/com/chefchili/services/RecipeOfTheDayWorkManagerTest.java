/*
 * Builds a content database with one recipe, sets the daily preference to that recipe's id, and
 * starts SplashActivity twice. Exactly one "recipe_of_the_day" unique work must stay scheduled,
 * with the same id after both starts. The test then runs RecipeOfTheDayWorkManager directly and
 * checks that it succeeds, resets the preference to 0, and posts notification 1455 with the
 * recipe's name. Afterwards a single new run with a different id must be scheduled.
 */
package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import cc.seltavik.com.chefchili.activity.SplashActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.UUID;

import database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start schedules the daily worker, which posts a recipe of the day taken from the content
 * database and schedules its next run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class RecipeOfTheDayWorkManagerTest {

    @Test
    public void startSchedulesTheFirstRunWhichPostsRecipeOfTheDayAndSchedulesTheNext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resets the DatabaseHelper singleton before the file is written, so the worker reads this
        // new content.
        DatabaseHelper.resetInstance();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(app.getFilesDir(), DatabaseHelper.DB_NAME), null)) {
            db.execSQL("CREATE TABLE recipe (recipe_id INTEGER PRIMARY KEY, recipe_name TEXT)");
            db.execSQL("INSERT INTO recipe VALUES (3, 'Lemon tart')");
        }
        // Set to 3, the id of the only recipe, so the posted name can only come from the Lemon
        // tart row.
        GlobalApplication.getPreferences(app).edit().putInt("menu_planner_daily_value", 3).apply();
        // the app's start schedules the first run; a second start keeps it
        Robolectric.buildActivity(SplashActivity.class).create();
        UUID first = waiting(app);
        Robolectric.buildActivity(SplashActivity.class).create();
        // The same id after a second start shows that the start keeps the existing unique work
        // rather than replacing it or adding another.
        assertEquals(first, waiting(app));
        // Parameters are built with a fresh id, empty input and a direct executor, so doWork runs
        // on this thread; this worker is not the one WorkManager scheduled.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);

        ListenableWorker.Result result = new RecipeOfTheDayWorkManager(app, parameters).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        // The default of -1 makes an unset key fail, so the worker must have written 0.
        assertEquals(0, GlobalApplication.getPreferences(app).getInt("menu_planner_daily_value", -1));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1455);
        assertNotNull(notification);
        assertEquals("Lemon tart", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        // and the next run waits
        assertNotEquals(first, waiting(app));
    }

    /** The id of the one recipe-of-the-day run that waits. */
    private static UUID waiting(Context app) throws Exception {
        // get() blocks until WorkManager answers; the infos for a unique name can include finished
        // runs, so only ENQUEUED ones are collected.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("recipe_of_the_day").get();
        List<UUID> enqueued = new ArrayList<>();
        for (WorkInfo info : infos) {
            if (info.getState() == WorkInfo.State.ENQUEUED) enqueued.add(info.getId());
        }
        // Exactly one scheduled run must exist, so a missing schedule and a duplicate both fail
        // here.
        assertEquals(1, enqueued.size());
        return enqueued.get(0);
    }
}
