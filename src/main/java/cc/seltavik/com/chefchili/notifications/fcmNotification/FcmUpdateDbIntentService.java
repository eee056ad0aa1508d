/*
 * Handles one queued message in steps that must run in order. First it executes the message's
 * update on the content database file, then it resets the shared DatabaseHelper so later reads
 * open the changed file, and finally it posts the message text and subscribes to the next topic.
 * Any failure in the update step stops the work there, so no notification is shown and no topic is
 * subscribed.
 */
package cc.seltavik.com.chefchili.notifications.fcmNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.io.File;

import database.DatabaseHelper;

/**
 * Applies the data update a message carries to the content database, posts the message's text,
 * then subscribes the topic the message names as the next one to follow.
 */
public class FcmUpdateDbIntentService extends JobIntentService {
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String update = intent.getStringExtra("intent_fcm_update_data_body_str");
        String nextTopic = intent.getStringExtra("intent_fcm_next_ready_topic");
        // The database is opened read-write straight from the file DatabaseHelper names, and
        // try-with-resources closes it before the helper is reset.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                new File(getFilesDir(), DatabaseHelper.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL(update);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The next DatabaseHelper.getInstance then opens the file afresh rather than reusing the
        // old helper.
        DatabaseHelper.resetInstance();
        String message = intent.getStringExtra("intent_fcm_message_str");
        if (message != null && !message.trim().isEmpty()) {
            showNotification(message);
        }
        if (nextTopic != null && !nextTopic.trim().isEmpty()) {
            FcmIntentService.subscribeTopic(nextTopic);
        }
    }

    private void showNotification(String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (AppUtils.isOreoOrLater()) {
            // Channels exist only from Android 8; creating a channel whose id already exists only
            // updates its name.
            notificationManager.createNotificationChannel(new NotificationChannel("chefchili_app_notifications",
                    getString(R.string.app_name) + " App Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The tap opens the splash screen with fromGcm set; every message uses request code 0 and
        // the same target, so they share one pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                AppUtils.createSplashIntent(this, 0).putExtra("fromGcm", true), AppUtils.getPendingIntentFlags());
        // The notification id is fixed, so a new message replaces the previous notification rather
        // than adding another.
        notificationManager.notify(365, new NotificationCompat.Builder(this, "chefchili_app_notifications")
                .setSmallIcon(AppUtils.getNotificationIcon())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
