/*
 * Daily worker that resets five daily-usage counters in the shared preferences to zero and, unless
 * the recipe-of-the-day notification is turned off, shows that notification and schedules the
 * reminder again; it always reports success.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import app.tasks.RecipeNotifier;

import reminders.ReminderScheduler;

public class RecipeOfTheDayWorkManager extends Worker{

    Context appContext;
    public RecipeOfTheDayWorkManager(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.appContext = appContext;
    }

    @Override
    public ListenableWorker.Result doWork() {
        SharedPreferences appPreferences= GlobalApplication.getPreferences(getApplicationContext());
        appPreferences.edit().putInt("nutrition_view_daily_value", 0).putInt("handsfree_daily_value", 0).
                putInt("menu_planner_daily_value", 0).putInt("cook_with_daily_value", 0).putInt("view_tips_daily_use_value", 0).apply();

        // The flag defaults to true, so the notification is shown until the preference is stored
        // as false.
        if (appPreferences.getBoolean("showRecipeOfTheDayNotification", true)) {
            new RecipeNotifier(getApplicationContext()).show();
            new ReminderScheduler(getApplicationContext()).schedule();
        }

        return ListenableWorker.Result.success();

    }


}
