package cc.seltavik.com.chefchili.notifications.fcmNotification;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.File;

import database.DatabaseHelper;

/**
 * Applies the data update a message carries to the content database, then subscribes the topic
 * the message names as the next one to follow.
 */
public class FcmUpdateDbIntentService extends JobIntentService {
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String update = intent.getStringExtra("intent_fcm_update_data_body_str");
        String nextTopic = intent.getStringExtra("intent_fcm_next_ready_topic");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                new File(getFilesDir(), DatabaseHelper.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL(update);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        DatabaseHelper.resetInstance();
        if (nextTopic != null && !nextTopic.trim().isEmpty()) {
            FcmIntentService.subscribeTopic(nextTopic);
        }
    }
}
