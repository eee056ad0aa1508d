/*
 * Shows an event notification with a random message from a string array and, on the days checked
 * below, books itself again through AlarmManager. Tapping the notification opens SplashActivity
 * with a boolean extra set. The alarm it books targets this same receiver with the same action, so
 * the notification repeats while the date and preference conditions hold.
 */
package cc.seltavik.com.chefchili.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import cc.seltavik.com.chefchili.activity.SplashActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StartEventBroadcastReceiver extends BroadcastReceiver {
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent arg1) {

        // Only this custom action is handled, compared ignoring case; any other broadcast does
        // nothing.
        if (arg1.getAction().equalsIgnoreCase("FireEventActivityBrodCast")) {
            SharedPreferences appPreferences = GlobalApplication.getPreferences(context);
            AppUtils.applySavedLocale(context);
            Calendar calendar = Calendar.getInstance();
            // Month and day are formatted as two-digit strings from the current date and parsed,
            // so "11" and "07" become 11 and 7, with January as 1.
            SimpleDateFormat formatter = new SimpleDateFormat("MM");
            String mnth = formatter.format(calendar.getTime());
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd");
            String day = formatter1.format(calendar.getTime());
            int monthInt = Integer.parseInt(mnth);
            int dayInt = Integer.parseInt(day);
            Intent newIntent = new Intent(context, SplashActivity.class);
            boolean isRunning = AppUtils.isProcessRunning(context, context.getPackageName());
            // The new-task and clear-top flags are added only when the app process is already
            // running.
            if (isRunning) {
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                System.out.println("App is Running");
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("thnaksgiving", true);
            newIntent.putExtras(bundle);
            // Request code 0 here, so every notification from this receiver shares one activity
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent, AppUtils.getPendingIntentFlags());
            // The date string is used only as the ticker text, formatted in the app's current
            // locale and time pattern.
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd " + AppUtils.getTimePattern(context), AppUtils.getCurrentLocale(context));
            // Now format the date
            String date = sdfDate.format(new Date());
            String titl = context.getString(R.string.thanksgiving_title);
            String[] msgs = context.getResources()
                    .getStringArray(R.array.thanks_giving_msgs);
            // Math.random returns at least 0 and below 1, so the index runs from 0 to length minus
            // 1; with 5 messages, 0.73 gives 3.65 and index 3. The array must not be empty.
            double doubleValue = Math.random() * msgs.length;
            int randInt = (int) doubleValue;
            String strText = String.valueOf(msgs[randInt]);
            String channelId = "event_notifications";
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, channelId)
                            .setContentTitle(titl)
                            .setContentText(strText)
                            .setTicker(date)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setAutoCancel(true)
                            .setContentIntent(contentIntent);

            Notification notification = mBuilder.build();
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O; creating one with an existing id
            // does not add a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.createNotificationChannel(new NotificationChannel(channelId, titl, NotificationManager.IMPORTANCE_DEFAULT));
            }

            // Id 0 means each new notification replaces the previous one from this receiver.
            mNotificationManager.notify(0, notification);

            // Rebooking happens only from 23 to 25 November and when internalNotification is true;
            // on any other date the chain stops after this notification.
            if (monthInt == 11 && (dayInt >= 23 && dayInt <= 25)) {
                if (appPreferences.getBoolean("internalNotification", false)) {
                    Intent intentRecurring = new Intent(context, StartEventBroadcastReceiver.class);
                    intentRecurring.setAction("FireEventActivityBrodCast");
                    // The same request code and action are used every time, so setting the alarm
                    // replaces any earlier one rather than adding another.
                    PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intentRecurring, AppUtils.getPendingIntentFlags());
                    AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // 4000 * 60 * 60 ms is 14,400,000 ms, four hours; RTC does not wake the
                    // device, so a delivery due while it sleeps waits until it wakes.
                    alarm.set(AlarmManager.RTC, System.currentTimeMillis() + (4000 * 60 * 60), broadcast);
                }
            }
        }

    }
}
