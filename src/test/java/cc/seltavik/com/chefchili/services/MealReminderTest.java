/*
 * Covers meal-plan reminders. A plan stored in AlarmDatabase for two days ahead at 19:30 is turned
 * into an AlarmManager alarm by ResetAlarmsService. The alarm's saved intent is then given to
 * AlarmReceivedBroadcastReceiver, which must post a notification whose id is the plan's request
 * code and whose title and text are the plan's. On a boot-completed broadcast the receiver
 * schedules ResetAlarmsService as job 1033; run against a plan dated yesterday, the service sets
 * no alarm and removes the plan.
 */
package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import java.util.Calendar;

import database.AlarmDatabase;
import model.AlarmEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A stored meal plan gets its reminder from ResetAlarmsService; when AlarmManager fires it, the
 * receiver posts the plan's notification. After a reboot the stored plans are set again, and a
 * plan whose time has passed is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MealReminderTest {

    @Test
    public void planReminderIsScheduledAndPostsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        // Resets the AlarmDatabase singleton so each test gets a fresh instance and does not see
        // plans left by the other test.
        AlarmDatabase.resetInstance();
        Calendar due = Calendar.getInstance();
        // Moving two days ahead keeps 19:30 in the future at any hour the test runs.
        due.add(Calendar.DAY_OF_MONTH, 2);
        AlarmEntry plan = new AlarmEntry();
        plan.setRequestCode(4242);
        plan.setTitle("Sunday dinner");
        plan.setDescription("Dinner:- Prepare Apple pie");
        plan.setMealType(3);
        plan.setRecipeIds("1");
        plan.setYear(due.get(Calendar.YEAR));
        // The plan gets Calendar's zero-based month, so the expected trigger time matches only if
        // the service feeds that month back into a Calendar unchanged.
        plan.setMonth(due.get(Calendar.MONTH));
        plan.setDay(due.get(Calendar.DAY_OF_MONTH));
        plan.setHour(19);
        plan.setMinute(30);
        AlarmDatabase.getInstance(app).addAlarm(plan);

        ResetAlarmsService service = Robolectric.buildService(ResetAlarmsService.class).create().get();
        // The intent is empty, so the plan can only reach the alarm through AlarmDatabase.
        service.onHandleWork(new Intent());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The expected time is the due date at 19:30:00.000 local time, and triggerAtTime must
        // equal it to the millisecond, so the service has to zero the seconds and milliseconds.
        Calendar expected = (Calendar) due.clone();
        expected.set(Calendar.HOUR_OF_DAY, 19);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);

        // The PendingIntent's saved intent is what AlarmManager would deliver, so passing it to
        // onReceive replays the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceivedBroadcastReceiver().onReceive(app, fired);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the plan's request code, 4242, so each plan's reminder
        // has its own id.
        Notification notification = shadowOf(notifications).getNotification(4242);
        assertNotNull(notification);
        assertEquals("Sunday dinner", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Dinner:- Prepare Apple pie", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
    }

    @Test
    public void bootSetsPlansAgainAndDropsPastOnes() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmDatabase.resetInstance();
        Calendar yesterday = Calendar.getInstance();
        // A plan for yesterday at 12:00 is already in the past whatever time the test runs.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        AlarmEntry plan = new AlarmEntry();
        plan.setRequestCode(4343);
        plan.setTitle("Lunch");
        plan.setMealType(2);
        plan.setYear(yesterday.get(Calendar.YEAR));
        plan.setMonth(yesterday.get(Calendar.MONTH));
        plan.setDay(yesterday.get(Calendar.DAY_OF_MONTH));
        plan.setHour(12);
        AlarmDatabase.getInstance(app).addAlarm(plan);

        // The boot broadcast only schedules ResetAlarmsService; Robolectric never runs the job, so
        // the service is run by hand after the check.
        new AlarmReceivedBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ResetAlarmsService.class.getName(), shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(1033).getService().getClassName());
        Robolectric.buildService(ResetAlarmsService.class).create().get().onHandleWork(new Intent());

        // A past plan gets no alarm and is deleted from AlarmDatabase, so the store ends empty.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertTrue(AlarmDatabase.getInstance(app).getAlarms().isEmpty());
    }
}
