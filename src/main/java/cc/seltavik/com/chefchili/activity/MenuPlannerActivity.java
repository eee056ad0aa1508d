/*
 * Collects a meal plan from several inputs: the recipe ids in the intent, a meal type chosen with
 * three toggles, a date and time held in one Calendar that the pickers update, and an optional
 * name. savePlan writes an AlarmEntry to AlarmDatabase and asks ResetAlarmsService, through
 * JobIntentService, to set the reminders. It then raises the daily planner counter and returns
 * RESULT_OK with bk_is_menu_planned before closing.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import androidx.core.app.JobIntentService;
import androidx.databinding.DataBindingUtil;

import app.ads.MainNavActivity;
import app.binding.AbstractAddMealPlanBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.services.ResetAlarmsService;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.Calendar;

import database.AlarmDatabase;
import database.DatabaseHelper;

import model.AlarmEntry;

/**
 * Plans the recipes handed in ("recipeIdList") for a meal on a day and time. The plan is stored
 * in AlarmDatabase and ResetAlarmsService sets its reminder; the result tells the caller that a
 * menu was planned.
 */
public class MenuPlannerActivity extends MainNavActivity {
    private AbstractAddMealPlanBinding binding;
    private ArrayList<Integer> recipeIds;
    // 1 breakfast, 2 lunch, 3 dinner (MenuPlanAdapter's codes)
    private int mealType = 2;
    /**
     * Holds the chosen date and time. The pickers change only the fields they set, so the seconds
     * and milliseconds zeroed in onCreate stay zero.
     */
    private final Calendar planTime = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.menu_planner_layout);
        setupToolbarTitle(getString(R.string.sub_title_remove_planned_menu));
        recipeIds = getIntent().getIntegerArrayListExtra("recipeIdList");
        // A missing extra becomes an empty list, so the subtitle and the stored ids become empty
        // strings instead of failing.
        if (recipeIds == null) {
            recipeIds = new ArrayList<>();
        }
        // Starts at the next full hour: ResetAlarmsService drops a plan whose time has passed.
        planTime.add(Calendar.HOUR_OF_DAY, 1);
        // Worked example: opened at 14:37, the add gives 15:37 and zeroing the minutes gives
        // 15:00. At 23:37 the add rolls into the next day, giving 00:00.
        planTime.set(Calendar.MINUTE, 0);
        planTime.set(Calendar.SECOND, 0);
        planTime.set(Calendar.MILLISECOND, 0);
        binding.subTitleName.setText(recipeTitles());
        binding.textBreakfast.setText(R.string.breakfast_planner_choice);
        binding.textLunch.setText(R.string.lunch_planner_choice);
        binding.textDinner.setText(R.string.dinner_planner_choice);
        binding.breakfast.setOnClickListener(v -> selectMeal(1));
        binding.lunch.setOnClickListener(v -> selectMeal(2));
        binding.dinner.setOnClickListener(v -> selectMeal(3));
        binding.pickDateText.setOnClickListener(this::pickDate);
        binding.dateEditText.setOnClickListener(this::pickDate);
        binding.pickTimeText.setOnClickListener(this::pickTime);
        binding.timeEditText.setOnClickListener(this::pickTime);
        binding.addButton.setOnClickListener(v -> savePlan());
        binding.progress.setVisibility(View.GONE);
        // Applies the default lunch choice to the toggles before any tap.
        selectMeal(mealType);
        showDateTime();
    }

    /**
     * Titles come in the order of the ids, one database lookup per id, joined with ", ".
     */
    private String recipeTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (int id : recipeIds) {
            titles.add(DatabaseHelper.getInstance(this).getRecipeTitle(id));
        }
        return TextUtils.join(", ", titles);
    }

    /**
     * Any code other than 1 or 3 is named lunch.
     */
    private String mealName() {
        return getString(mealType == 1 ? R.string.breakfast_planner_choice
                : mealType == 3 ? R.string.dinner_planner_choice : R.string.lunch_planner_choice);
    }

    private void selectMeal(int type) {
        mealType = type;
        binding.breakfast.setSelected(type == 1);
        binding.lunch.setSelected(type == 2);
        binding.dinner.setSelected(type == 3);
    }

    private void showDateTime() {
        // Calendar months are 0-based, so one is added for display; the date picker's callback
        // takes its 0-based month as is.
        binding.dateEditText.setText(AppUtils.formatDateFromParts(this, planTime.get(Calendar.DAY_OF_MONTH),
                planTime.get(Calendar.MONTH) + 1, planTime.get(Calendar.YEAR)));
        // Hour and minute are passed as unpadded strings, for example "9" and "5" for 09:05;
        // AppUtils.formatTimeString does the formatting.
        binding.timeEditText.setText(AppUtils.formatTimeString(this, String.valueOf(planTime.get(Calendar.HOUR_OF_DAY)),
                String.valueOf(planTime.get(Calendar.MINUTE))));
    }

    private void pickDate(View view) {
        new DatePickerDialog(this, (picker, year, month, day) -> {
            // set(year, month, day) leaves the chosen hour and minute unchanged.
            planTime.set(year, month, day);
            showDateTime();
        }, planTime.get(Calendar.YEAR), planTime.get(Calendar.MONTH), planTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(View view) {
        new TimePickerDialog(this, (picker, hour, minute) -> {
            planTime.set(Calendar.HOUR_OF_DAY, hour);
            planTime.set(Calendar.MINUTE, minute);
            showDateTime();
        }, planTime.get(Calendar.HOUR_OF_DAY), planTime.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show();
    }

    private void savePlan() {
        AlarmEntry plan = new AlarmEntry();
        // The time in whole seconds, cast to int, becomes the plan's request code;
        // MenuPlannerListActivity uses it to find the reminder's PendingIntent and to delete the
        // row.
        plan.setRequestCode((int) (System.currentTimeMillis() / 1000));
        String name = binding.nameEditText.getText().toString().trim();
        // A blank or whitespace-only name falls back to the meal name.
        plan.setTitle(name.isEmpty() ? mealName() : name);
        plan.setDescription(mealName() + ":- " + getString(R.string.menu_alarm_prepare_prefix) + " " + recipeTitles());
        plan.setMealType(mealType);
        // Ids are stored as one string, for example [12, 40] becomes "12|40".
        plan.setRecipeIds(TextUtils.join("|", recipeIds));
        plan.setYear(planTime.get(Calendar.YEAR));
        // The month is stored 0-based, as Calendar gives it.
        plan.setMonth(planTime.get(Calendar.MONTH));
        plan.setDay(planTime.get(Calendar.DAY_OF_MONTH));
        plan.setHour(planTime.get(Calendar.HOUR_OF_DAY));
        plan.setMinute(planTime.get(Calendar.MINUTE));
        AlarmDatabase.getInstance(this).addAlarm(plan);
        // JobIntentService needs one fixed job id per service class; the empty intent only starts
        // the work.
        JobIntentService.enqueueWork(this, ResetAlarmsService.class, 1034, new Intent());

        // Counts towards the free daily limit that the recipe screen checks.
        SharedPreferences prefs = GlobalApplication.getPreferences(this);
        // Read, add one and write back: a missing value counts as 0, so the first plan stores 1.
        prefs.edit().putInt("menu_planner_daily_value", prefs.getInt("menu_planner_daily_value", 0) + 1).apply();
        setResult(RESULT_OK, new Intent().putExtra("bk_is_menu_planned", true));
        finish();
    }
}
