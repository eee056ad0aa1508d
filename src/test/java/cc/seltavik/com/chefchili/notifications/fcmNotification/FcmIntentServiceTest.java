/*
 * Drives two push paths. In the first, a content database with one recipe is built and
 * FcmIntentService gets a message whose gcmdata JSON holds a text and an SQL update; the service
 * must schedule FcmUpdateDbIntentService as job 1032. The test then runs that service's work with
 * the expected intent and checks that the recipe was renamed and that notification 365 shows the
 * text. In the second, a message with newentity and a notification body but no title must post
 * notification 1 with that body.
 */
package cc.seltavik.com.chefchili.notifications.fcmNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;

import database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A push message whose data carries a content update: the messaging service hands the update on,
 * the update service applies it to the content database and shows the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class FcmIntentServiceTest {

    @Test
    public void pushMessageUpdatesContentAndShowsItsNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resets the DatabaseHelper singleton before the file is written, so the later getInstance
        // opens this new database and not an instance kept from an earlier test.
        DatabaseHelper.resetInstance();
        // The file is placed at DatabaseHelper.DB_NAME in the files directory, where the helper
        // opens it; try-with-resources closes it before the service touches it.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(app.getFilesDir(), DatabaseHelper.DB_NAME), null)) {
            db.execSQL("CREATE TABLE recipe (recipe_id INTEGER PRIMARY KEY, recipe_name TEXT)");
            db.execSQL("INSERT INTO recipe VALUES (7, 'Apple pie')");
        }
        String update = "UPDATE recipe SET recipe_name = 'Apple crumble' WHERE recipe_id = 7";
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/english");
        bundle.putString("title", "Recipes");
        // The SQL is placed in the JSON text without escaping, which works only because it holds
        // no double quotes or backslashes; single quotes are legal inside a JSON string.
        bundle.putString("gcmdata", "{\"message\":\"A recipe was renamed\",\"dataquery\":\"" + update + "\"}");

        FcmIntentService messaging = Robolectric.buildService(FcmIntentService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage(bundle));

        // Robolectric's job scheduler shadow only records jobs and never runs them, so the update
        // service is run by hand below; a null job here would make the next line throw.
        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1032);
        assertEquals(FcmUpdateDbIntentService.class.getName(), job.getService().getClassName());

        // The queued work item, as FcmIntentService builds it for this message.
        Intent work = new Intent()
                .putExtra("intent_fcm_message_str", "A recipe was renamed")
                .putExtra("intent_fcm_update_data_body_str", update)
                .putExtra("intent_fcm_next_ready_topic", "");
        // onHandleWork is called directly on a created service, with the empty next-ready-topic
        // extra that the message path sets for this message.
        Robolectric.buildService(FcmUpdateDbIntentService.class).create().get().onHandleWork(work);

        // A fresh getInstance reads the database the update ran against, so the new name proves
        // that the SQL from the message was executed.
        assertEquals("Apple crumble", DatabaseHelper.getInstance(app).getRecipeTitle(7));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(365);
        assertNotNull(notification);
        assertEquals("A recipe was renamed", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
    }

    @Test
    public void newEntityMessageWithoutTitleShowsItsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/english");
        // newentity and gcm.notification.body are present with no "title" key, which makes this a
        // different message type from the gcmdata one.
        bundle.putString("newentity", "42");
        bundle.putString("gcm.notification.body", "A new recipe is in");

        // A fresh service: no gcmdata message came before this one.
        Robolectric.buildService(FcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

        // This message type is expected under notification id 1, which differs from the 365 used
        // for the content-update message.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(notification);
        assertEquals("A new recipe is in", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
    }
}
