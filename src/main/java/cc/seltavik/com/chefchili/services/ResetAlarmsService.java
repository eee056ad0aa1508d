/*
 * Re-registers stored alarms with AlarmManager: each alarm from AlarmDatabase whose date and time
 * are still ahead is scheduled again, and each one already past is deleted from the database. Each
 * alarm fires a broadcast to AlarmReceivedBroadcastReceiver carrying its request code, title,
 * description and recipe ids.
 */
package cc.seltavik.com.chefchili.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.utils.AppUtils;

import model.AlarmEntry;

import database.AlarmDatabase;

import java.util.Calendar;
import java.util.List;

public class ResetAlarmsService extends JobIntentService {
    private Calendar alarmCalendar;


    @Override
    protected void onHandleWork(Intent parameters) {
        List<AlarmEntry> alarmsList = AlarmDatabase.getInstance(this).getAlarms();
        // A null or empty list means there is nothing to schedule.
        if (alarmsList == null || alarmsList.isEmpty()) {
            return;
        }
        for (int i = 0; i < alarmsList.size(); i++) {

            // A fresh Calendar per alarm starts from now and every field is then overwritten, with
            // seconds and milliseconds zeroed so the time lands on the exact minute.
            alarmCalendar = Calendar.getInstance();
            alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmsList.get(i).getHour());
            alarmCalendar.set(Calendar.MINUTE, alarmsList.get(i).getMinute());
            alarmCalendar.set(Calendar.SECOND, 0);
            alarmCalendar.set(Calendar.MILLISECOND, 0);
            alarmCalendar.set(Calendar.YEAR, alarmsList.get(i).getYear());
            // The stored month goes straight into Calendar.MONTH, which counts from 0 for January,
            // so the stored value must use the same base.
            alarmCalendar.set(Calendar.MONTH, alarmsList.get(i).getMonth());
            alarmCalendar.set(Calendar.DAY_OF_MONTH, alarmsList.get(i).getDay());
            try{
            // Example: an alarm stored for 07:30 today when it is 08:00 is in the past and gets
            // deleted; one equal to now still counts as upcoming. An exception for one alarm is
            // printed, and the loop moves on.
            if (alarmCalendar.getTimeInMillis() >= Calendar.getInstance().getTimeInMillis()) {
                scheduleAlarm(alarmCalendar, alarmsList.get(i).getRequestCode(), this, alarmsList.get(i).getTitle(), alarmsList.get(i).getDescription(), alarmsList.get(i).getRecipeIds());
            }else{
                AlarmDatabase.getInstance(this).deleteAlarm(alarmsList.get(i).getRequestCode());
            }
        } catch(Exception e){e.printStackTrace();}
    }
    }


    /**
     * The request code becomes the PendingIntent request code, so each alarm keeps its own
     * PendingIntent and scheduling the same code again replaces the earlier alarm. RTC_WAKEUP
     * wakes the device at the given wall-clock time.
     */
    public void scheduleAlarm(Calendar dateTime, int requestCode, Context context, String title, String description, String recipeIds) {
        Intent  intent = new Intent(this, AlarmReceivedBroadcastReceiver.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("title", title);
        intent.putExtra("recipeids", recipeIds);
        intent.putExtra("description", description);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, requestCode, intent, AppUtils.getPendingIntentFlags());
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long alarmTime = dateTime.getTimeInMillis();

        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
    }
}
