package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.NotificationCompat;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

import database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The daily worker posts a recipe of the day taken from the content database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class RecipeOfTheDayWorkManagerTest {

    @Test
    public void dailyRunPostsRecipeOfTheDay() {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelper.resetInstance();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(app.getFilesDir(), DatabaseHelper.DB_NAME), null)) {
            db.execSQL("CREATE TABLE recipe (recipe_id INTEGER PRIMARY KEY, recipe_name TEXT)");
            db.execSQL("INSERT INTO recipe VALUES (3, 'Lemon tart')");
        }
        GlobalApplication.getPreferences(app).edit().putInt("menu_planner_daily_value", 3).apply();
        // What the manifest's startup provider does on a device.
        WorkManager.initialize(app, new Configuration.Builder().build());
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);

        ListenableWorker.Result result = new RecipeOfTheDayWorkManager(app, parameters).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertEquals(0, GlobalApplication.getPreferences(app).getInt("menu_planner_daily_value", -1));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1455);
        assertNotNull(notification);
        assertEquals("Lemon tart", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
    }
}
