/*
 * Shows today's step count against a goal, and a seven-day bar chart, both read from Google Fit
 * for the last signed-in account. The goal lives in shared preferences under one key: showGoal
 * reads it, the cloud load may replace it, and the dialog saves a new one locally and to the
 * cloud. showGoal also sets the progress bar's maximum, so the progress from showSteps is measured
 * against the current goal. The chart and today's count are separate reads that can finish in
 * either order.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.utils.ChartMarkerView;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;

import com.seltavik.cc.desserts.R;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import uploads.OperationCallback;

/**
 * Today's steps from the Google Fit history against the steps goal (8000 unless one is saved in the
 * user's health info, where a tap on the goal sets it), and the last seven days' steps as a chart whose
 * marker shows a day's count (today's first).
 */
public class StepsActivity extends MainNavActivity {

    /**
     * Number of daily buckets requested, today included.
     */
    private static final int CHART_DAYS = 7;
    private TextView stepsText;
    private ProgressBar stepsProgress;
    private TextView goalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.steps_activity);
        Bundle extras = getIntent().getExtras();
        // A title extra overrides the default steps title.
        setupToolbarTitle(extras != null && extras.getString("title") != null ? extras.getString("title") : getString(R.string.home_steps_text));
        stepsText = findViewById(R.id.tv_steps_today);
        stepsProgress = findViewById(R.id.steps_progress);
        goalText = findViewById(R.id.tv_steps_goal);
        goalText.setOnClickListener(view -> askGoal());
        // Drawn from the local goal at once, and again if the cloud load succeeds.
        showGoal();
        // Only a signed-in user has goals in the cloud; otherwise the local or default goal
        // stands.
        if (ChefApi.getCurrentUserId() != null) {
            // The loader is given a preferences editor, and showGoal rereads the goal from
            // preferences after it succeeds.
            FirestoreDataHelper.loadStepsGoals(getSharedPrefs(this).edit(), new OperationCallback() {
                @Override
                public void onSuccess() {
                    showGoal();
                }

                // A failed load is ignored, and the goal already shown stays.
                @Override
                public void onFailure(Exception e) {
                }
            });
        }
        // Shows 0 until the Fit read returns.
        stepsText.setText("0");
        showWeek();
        // An empty daily total, as when nothing is recorded today, shows 0. A failed read only
        // logs, leaving the 0 in place.
        Fitness.getHistoryClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(dataSet -> showSteps(dataSet.isEmpty() ? 0
                        : dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt()))
                .addOnFailureListener(e -> System.out.println("Google Fit : steps read failed " + e));
    }

    private void showGoal() {
        // 8000 when no goal has been saved.
        int goal = getSharedPrefs(this).getInt("sp_steps_current_goal", 8000);
        stepsProgress.setMax(goal);
        goalText.setText(getString(R.string.total_goal_prep) + " " + goal);
    }

    private void askGoal() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(getSharedPrefs(this).getInt("sp_steps_current_goal", 8000)));
        new AlertDialog.Builder(this)
                .setTitle(R.string.total_goal_prep)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        // Empty or too-large input throws NumberFormatException, which is caught
                        // below, and the old goal stays.
                        int goal = Integer.parseInt(input.getText().toString().trim());
                        getSharedPrefs(this).edit().putInt("sp_steps_current_goal", goal).apply();
                        // The calorie goal is sent unchanged with the new steps goal, 600 if none
                        // is saved.
                        ChefApi.uploadStepsCaloriesGoal(goal, getSharedPrefs(this).getInt("sp_calorie_steps_current_goal", 600));
                        showGoal();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** One bar a day, today last. */
    private void showWeek() {
        BarChart chart = findViewById(R.id.steps_chart);
        chart.setMarker(new ChartMarkerView(this, R.layout.chart_marker));
        // Midnight six days ago in local time. With 24-hour buckets, bucket 0 is six days back and
        // the last bucket is today so far.
        long start = LocalDate.now().minusDays(CHART_DAYS - 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        DataReadRequest request = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
                .bucketByTime(24, TimeUnit.HOURS)
                .setTimeRange(start, System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .build();
        Fitness.getHistoryClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .readData(request)
                .addOnSuccessListener(response -> {
                    ArrayList<BarEntry> entries = new ArrayList<>();
                    // The bucket index becomes the bar's x value: 0 is the oldest day and 6 is
                    // today.
                    for (int day = 0; day < response.getBuckets().size(); day++) {
                        // Only the first data set of each bucket is read, and an empty one gives a
                        // 0 bar.
                        com.google.android.gms.fitness.data.DataSet dataSet = response.getBuckets().get(day).getDataSets().get(0);
                        entries.add(new BarEntry(day, dataSet.isEmpty() ? 0 : dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt()));
                    }
                    chart.setData(new BarData(new BarDataSet(entries, getString(R.string.home_steps_text))));
                    // Highlights the last bar, so the marker shows today's count first.
                    chart.highlightValue(entries.size() - 1, 0);
                })
                .addOnFailureListener(e -> System.out.println("Google Fit : week's steps read failed " + e));
    }

    private void showSteps(int steps) {
        // Locale.ENGLISH keeps Western digits whatever the device locale.
        stepsText.setText(String.format(Locale.ENGLISH, "%d", steps));
        // ProgressBar clamps progress to its max, so past the goal the bar simply stays full.
        stepsProgress.setProgress(steps);
        // RESULT_OK once a count has been shown.
        setResult(RESULT_OK);
    }
}
