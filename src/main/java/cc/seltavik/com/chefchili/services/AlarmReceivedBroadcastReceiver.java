/*
 * Handles two kinds of broadcast. Boot completed only queues ResetAlarmsService. An alarm intent
 * carrying requestCode, title and description becomes a notification: the receiver applies the
 * saved locale, builds a pending intent to MenuPlannerListActivity, and posts the notification
 * under the request code.
 */
package cc.seltavik.com.chefchili.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import cc.seltavik.com.chefchili.activity.MenuPlannerListActivity;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

/**
 * Fired by AlarmManager when a planned meal is due: posts its reminder, which opens the menu
 * planner list. After a reboot it has ResetAlarmsService set the stored reminders again.
 */
public class AlarmReceivedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The job id passed to enqueueWork has to stay the same on every call for
            // ResetAlarmsService; the work gets an empty intent.
            JobIntentService.enqueueWork(context, ResetAlarmsService.class, 1033, new Intent());
            return;
        }
        AppUtils.applySavedLocale(context);
        // One code serves as both the pending intent's request code and the notification id, so
        // each reminder gets its own notification and tap target; without the extra, both fall
        // back to 0.
        int requestCode = intent.getIntExtra("requestCode", 0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode,
                new Intent(context, MenuPlannerListActivity.class), AppUtils.getPendingIntentFlags());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (AppUtils.isOreoOrLater()) {
            notificationManager.createNotificationChannel(new NotificationChannel("chefchili_menu_planner",
                    context.getString(R.string.sub_title_remove_planned_menu), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chefchili_menu_planner")
                .setSmallIcon(AppUtils.getNotificationIcon())
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("description"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra("description")))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // A later alarm with the same request code replaces this notification.
        notificationManager.notify(requestCode, builder.build());
    }
}
