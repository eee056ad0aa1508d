/*
 * onCreate wires up the lists and the dropdown, selects the first activity kind and starts
 * loading; showLoggedActivities rebuilds everything shown from the shared lists and the day map.
 * Loading asks for the activity ids of each of the last seven days, then for each id's entries.
 * Every answer arrives on its own and triggers a full redraw, so the screen fills step by step.
 * Adding an entry computes its calories, saves it and, on success, reloads all seven days. Failed
 * loads are dropped silently, while a failed save shows a network toast.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ActivityDropdownAdapter;
import app.adapters.ActivityListAdapter;
import app.adapters.FrequentActivityAdapter;
import app.adapters.RecentActivityExpandableAdapter;
import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.desserts.R;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TreeMap;

import model.ActivityItem;
import uploads.ActivityListCallback;
import uploads.ActivityLogCallback;
import uploads.OperationCallback;

/**
 * Logs an activity of today: its kind from the dropdown and its minutes. The calories come from the
 * minutes and the About You weight and height. Entries go to the day's health document through
 * ChefApi, which also adds them to the day's calorie totals. The activities of the last days show
 * by day (newest first), and the most often logged of them above, where a tap picks one.
 */
public class DailyActivities extends MainNavActivity {

    /**
     * The same pattern stamps new entries and names the days to load.
     */
    private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Days 0 to 6 back from now, with today included.
     */
    private static final int RECENT_DAYS = 7;
    /**
     * Today's entries only; their calories give the total line.
     */
    private final ArrayList<ActivityItem> loggedActivities = new ArrayList<>();
    /**
     * Reverse key order puts the newest day first for the expandable list; it holds the entries of
     * all seven days, today's included.
     */
    private final TreeMap<String, ArrayList<ActivityItem>> recentByDay = new TreeMap<>(Collections.reverseOrder());
    /**
     * The keys of recentByDay in the map's order, kept as a list so the adapter can use group
     * positions.
     */
    private final ArrayList<String> recentDays = new ArrayList<>();
    /**
     * One entry per activity kind, sorted by how often that kind appears in recentByDay.
     */
    private final ArrayList<ActivityItem> frequentActivities = new ArrayList<>();
    private RecyclerView frequentList;
    private ExpandableListView recentList;
    private SharedPreferences prefs;
    private ArrayList<ActivityItem> activityItems;
    private ActivityItem selectedActivity;
    private AutoCompleteTextView activityInput;
    private EditText durationInput;
    private TextView totalText;
    private RecyclerView activityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_activities);
        Bundle extras = getIntent().getExtras();
        setupToolbarTitle(extras != null && extras.getString("title") != null ? extras.getString("title") : getString(R.string.home_daily_activity_text));
        prefs = getSharedPrefs(this);
        activityInput = findViewById(R.id.activity_input);
        durationInput = findViewById(R.id.duration_input);
        totalText = findViewById(R.id.tv_total_calories);
        activityList = findViewById(R.id.activity_list);
        activityList.setLayoutManager(new LinearLayoutManager(this));
        activityList.setAdapter(new ActivityListAdapter(this, loggedActivities));
        frequentList = findViewById(R.id.frequent_list);
        frequentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frequentList.setAdapter(new FrequentActivityAdapter(this, frequentActivities, (v, position) -> pickFrequent(frequentActivities.get(position))));
        recentList = findViewById(R.id.recent_list);
        recentList.setAdapter(new RecentActivityExpandableAdapter(this, recentDays, recentByDay));

        activityItems = AppUtils.getActivityItems(this);
        activityInput.setAdapter(new ActivityDropdownAdapter(this, R.layout.one_item_activities_dropdown, activityItems));
        activityInput.setOnClickListener(v -> activityInput.showDropDown());
        activityInput.setOnItemClickListener((parent, view, position, id) -> selectActivity(activityItems.get(position)));
        // Preselects the first kind so addActivity always has one; this needs a non-empty activity
        // list.
        selectActivity(activityItems.get(0));

        findViewById(R.id.add_button).setOnClickListener(this::addActivity);
        loadTodayActivities();
    }

    private void selectActivity(ActivityItem item) {
        selectedActivity = item;
        // False stops the dropdown from filtering on the text being set.
        activityInput.setText(item.getName(), false);
    }

    private void addActivity(View view) {
        int minutes;
        try {
            minutes = Integer.parseInt(durationInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        float weight = prefs.getFloat("sp_user_weight", 0f);
        float height = prefs.getFloat("sp_user_height", 0f);
        // All three values must be positive; the weight and height come only from About You.
        if (minutes <= 0 || weight <= 0 || height <= 0) {
            AppUtils.showToastResId(this, R.string.calculator_check_value);
            return;
        }
        ActivityItem item = new ActivityItem();
        // The key, not the shown name: it names the activity document and its calorie field.
        item.setName(selectedActivity.getType());
        // Calories of active minutes from the profile's weight (kg) and height (cm), as the home
        // card counts today's move minutes
        item.setCalories((float) (((0.035 * weight) + 1.9599999999999997 / (height / 100.0f) * 0.029 * weight) * minutes));
        // Stored in seconds: 30 minutes gives 1800.
        item.setDuration(minutes * 60f);
        item.setDateTime(LocalDateTime.now().format(formatter));
        // Disabled until the save answers, so one tap saves only one entry.
        view.setEnabled(false);
        ChefApi.saveActivityRecord(item, new OperationCallback() {
            @Override
            public void onSuccess() {
                view.setEnabled(true);
                durationInput.setText("");
                // RESULT_OK tells the caller that at least one entry was saved.
                setResult(RESULT_OK);
                // Reloads all seven days so the new entry shows in the total, the day list and the
                // frequent list.
                loadTodayActivities();
            }

            @Override
            public void onFailure(Exception e) {
                view.setEnabled(true);
                AppUtils.showToastResId(DailyActivities.this, R.string.net_error_msg);
            }
        });
    }

    private void pickFrequent(ActivityItem frequent) {
        // Matches by type, ignoring case; the loop does not stop at the first match, so the last
        // match is the one selected.
        for (ActivityItem item : activityItems) {
            if (item.getType().equalsIgnoreCase(frequent.getType())) {
                selectActivity(item);
            }
        }
    }

    private void loadTodayActivities() {
        // Cleared once before the seven loads; each load then adds its day's entries as they
        // arrive.
        recentByDay.clear();
        for (int day = 0; day < RECENT_DAYS; day++) {
            loadActivities(LocalDateTime.now().minusDays(day).format(formatter), day == 0);
        }
    }

    private void loadActivities(final String now, final boolean today) {
        FirestoreDataHelper.loadActivities(now, new ActivityListCallback() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                // Today's list is cleared only when today's id list arrives, and redrawn at once
                // so that a day with no entries shows 0.
                if (today) {
                    loggedActivities.clear();
                    showLoggedActivities();
                }
                for (String activityId : list) {
                    // One further read for each activity id of the day; each answer adds its
                    // entries and redraws.
                    FirestoreDataHelper.loadActivityTimes(DailyActivities.this, now, activityId, new ActivityLogCallback() {
                        @Override
                        public void onSuccess(ArrayList<ActivityItem> items) {
                            if (today) {
                                loggedActivities.addAll(items);
                            }
                            for (ActivityItem item : items) {
                                // Entries are grouped by their own date, so a day key appears only
                                // when that day has entries.
                                if (!recentByDay.containsKey(item.getDate())) {
                                    recentByDay.put(item.getDate(), new ArrayList<>());
                                }
                                recentByDay.get(item.getDate()).add(item);
                            }
                            showLoggedActivities();
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    private void showLoggedActivities() {
        float total = 0f;
        for (ActivityItem item : loggedActivities) {
            // The sum covers today's entries only.
            total += item.getCalories();
        }
        totalText.setText(getString(R.string.calories_burned_today) + ": "
                + String.format(Locale.ENGLISH, "%.2f", total) + " " + getString(R.string.calorie_text_sort));
        activityList.getAdapter().notifyDataSetChanged();

        // the kinds logged most often in the recent days, most first
        LinkedHashMap<String, ActivityItem> kinds = new LinkedHashMap<>();
        // For each kind, kinds keeps the last entry seen and counts tallies how many times the
        // kind appears over all recent days.
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (ArrayList<ActivityItem> items : recentByDay.values()) {
            for (ActivityItem item : items) {
                kinds.put(item.getType(), item);
                counts.put(item.getType(), counts.getOrDefault(item.getType(), 0) + 1);
            }
        }
        frequentActivities.clear();
        frequentActivities.addAll(kinds.values());
        // Sorted by count, highest first; the sort is stable, so kinds with equal counts keep the
        // order they were first seen in, newest day first.
        frequentActivities.sort((a, b) -> counts.get(b.getType()) - counts.get(a.getType()));
        frequentList.getAdapter().notifyDataSetChanged();
        recentDays.clear();
        // Rebuilt from the map so the group positions follow its newest-first order.
        recentDays.addAll(recentByDay.keySet());
        ((RecentActivityExpandableAdapter) recentList.getExpandableListAdapter()).notifyDataSetChanged();
        // Every day group is expanded again after each redraw.
        for (int i = 0; i < recentDays.size(); i++) {
            recentList.expandGroup(i);
        }
    }
}
