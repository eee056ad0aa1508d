/*
 * Fetches the day document for the current date and time. Each numeric "<activity>_calories" field
 * becomes one row with its matching duration, and its calories are added to the total. The row
 * list is shared with the adapter, so it is cleared and refilled in place before the adapter is
 * told to redraw. A failed fetch only shows a network error toast and leaves the list empty.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ActivityListAdapter;
import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import model.ActivityItem;
import uploads.DataLoadCallback;

/**
 * Today's burned calories: the day document holds one "<activity>_calories" and
 * "<activity>_duration" total per activity logged (daily activities and Google Fit steps). Each
 * activity is one row; the sum is shown against the calorie goal.
 */
public class CaloriesActivity extends MainNavActivity {

    /**
     * Shared with the list adapter by reference; showDay refills it in place.
     */
    private final ArrayList<ActivityItem> dayActivities = new ArrayList<>();
    private TextView totalText;
    private TextView goalText;
    private RecyclerView caloriesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calories_activity);
        Bundle extras = getIntent().getExtras();
        // Uses the caller's title when one is given, otherwise the default calories title.
        setupToolbarTitle(extras != null && extras.getString("title") != null ? extras.getString("title") : getString(R.string.home_calories_text));
        totalText = findViewById(R.id.tv_calories_total);
        goalText = findViewById(R.id.tv_calories_goal);
        caloriesList = findViewById(R.id.calories_list);
        caloriesList.setLayoutManager(new LinearLayoutManager(this));
        caloriesList.setAdapter(new ActivityListAdapter(this, dayActivities));
        LocalDateTime now = LocalDateTime.now();
        ((TextView) findViewById(R.id.tv_calories_date)).setText(now.format(DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", AppUtils.getCurrentLocale(this))));
        loadDay(now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)));
    }

    private void loadDay(String dateTime) {
        ChefApi.fetchDocumentForDate(dateTime, new DataLoadCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> dayData) {
                showDay(dayData);
            }

            @Override
            public void onError(Exception e) {
                AppUtils.showToastResId(CaloriesActivity.this, R.string.net_error_msg);
            }
        });
    }

    private void showDay(HashMap<String, Object> dayData) {
        dayActivities.clear();
        float total = 0f;
        for (Map.Entry<String, Object> entry : dayData.entrySet()) {
            // Keys without the suffix, such as the matching _duration fields, and non-numeric
            // values are skipped.
            if (!entry.getKey().endsWith("_calories") || !(entry.getValue() instanceof Number)) {
                continue;
            }
            // Strips the suffix: "brisk_walk_calories" gives "brisk_walk", which is also used to
            // find "brisk_walk_duration".
            String prefix = entry.getKey().substring(0, entry.getKey().length() - "_calories".length());
            // Underscores become spaces, giving "brisk walk", the form passed to getActivityName
            // and stored in the item.
            String activityKey = prefix.replace('_', ' ');
            ActivityItem item = new ActivityItem(AppUtils.getActivityName(this, activityKey), activityKey);
            item.setCalories(((Number) entry.getValue()).floatValue());
            Object duration = dayData.get(prefix + "_duration");
            // An activity that has calories but no numeric duration gets 0.
            item.setDuration(duration instanceof Number ? ((Number) duration).floatValue() : 0f);
            dayActivities.add(item);
            total += item.getCalories();
        }
        // 600 is used when no goal has been saved.
        int goal = getSharedPrefs(this).getInt("sp_calorie_current_goal", 600);
        totalText.setText(String.format(Locale.ENGLISH, "%.2f", total) + " " + getString(R.string.calorie_text_sort));
        goalText.setText(getString(R.string.total_goal_prep) + " " + goal);
        caloriesList.getAdapter().notifyDataSetChanged();
    }
}
