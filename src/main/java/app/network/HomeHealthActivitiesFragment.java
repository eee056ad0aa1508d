/*
 * Drives the home health dashboard. Each card tap runs a press animation and hands off to a small
 * click handler, which calls back into the package-visible launch methods here. Results of
 * launched screens return through onActivityResult by request code, which refreshes the matching
 * cards, and the about-you detour resumes the screen kept in pendingIntent. Water and sleep
 * counters change locally and are saved through ChefApi, while calories are summed from server
 * fields. With Google Fit access, today's steps are read, then move minutes, and the step count is
 * uploaded with an estimated calorie figure.
 */
package app.network;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.binding.DashboardBinding;

import cc.seltavik.com.chefchili.activity.AboutYouActivity;
import cc.seltavik.com.chefchili.activity.BmiCalculator;
import cc.seltavik.com.chefchili.activity.CaloriesActivity;
import cc.seltavik.com.chefchili.activity.DailyActivities;
import cc.seltavik.com.chefchili.activity.HomeHealthFitPermissionActivity;
import cc.seltavik.com.chefchili.activity.StepsActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.TimeRange;

import com.seltavik.cc.desserts.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import androidx.activity.result.contract.ActivityResultContracts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import uploads.DataLoadCallback;

/**
 * Home dashboard fragment with cards for BMI, calories, steps, water and sleep. Water and sleep
 * counts are stored through ChefApi, steps are read from the Google Fit history
 * client, and goals are read from preferences with built-in defaults.
 */
public class HomeHealthActivitiesFragment extends Fragment {

    /**
     * Wall-clock millis of the last BMI text refresh; it starts at 0, so the first non-forced
     * refresh always passes the 30-second check.
     */
    private long lastBmiUpdateTime;
    /**
     * Today's sleep hours shown on the sleep card; the plus badge is disabled from 12 upward.
     */
    private int sleepHours;
    /**
     * Today's water glass count; the plus icon is disabled from 30 upward.
     */
    private int waterIntake;
    /**
     * Running sum of today's calorie fields from the server, reset to 0 before each fetch.
     */
    private float caloriesBurned;
    /**
     * Package-visible so the click handlers can read the height and login flags.
     */
    SharedPreferences preferences;
    /**
     * Editor created in initPreferences and reused by the sync dialog and the step upload.
     */
    protected SharedPreferences.Editor editor;
    /**
     * Set in initPreferences and after permission request 1001; it keeps its default false when
     * the googleFitApplied resource is false.
     */
    private boolean hasGoogleFitPermission;
    /**
     * Screen to open after the about-you screen returns RESULT_OK; set by openAboutYou and cleared
     * at each new card action.
     */
    Intent pendingIntent;
    /**
     * Kept across view recreation, so onCreateView inflates the layout only once per fragment
     * instance.
     */
    private View rootView;
    private DashboardBinding binding;

    /**
     * Registered in a field initializer, which meets the AndroidX rule that result launchers be
     * registered before the fragment starts. It serves launchHealthPermissionRequest. Only a
     * RESULT_OK result whose bk_google_fit_permission_granted extra is true continues to
     * startStepTracking.
     */
    ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    try {
                        boolean needLogin = data.getBooleanExtra("bk_google_fit_permission_granted", false);
                        if (needLogin) {
                            startStepTracking();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    });

    /**
     * Refreshes the BMI card at most once per 30 seconds unless forced. For example, onResume 10 s
     * after the last refresh does nothing, while a return from the BMI calculator (request 1129)
     * always redraws. An exception, such as from a null binding, is printed and leaves
     * lastBmiUpdateTime unchanged.
     */
    private void updateBmiText(boolean force) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastBmiUpdateTime;

        if (force || elapsedTime > 30 * 1000) {
            try {
                binding.valueFive.setText(getLastUpdateText());
                binding.valueTwo.setText(getLastBmiText());
                lastBmiUpdateTime = System.currentTimeMillis(); // Update the last update time
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the stored BMI followed by the bmi_key label, or an empty string when no BMI has
     * been saved.
     */
    private String getLastBmiText() {
        String bmi = preferences.getString("sp_bmi_last_calculated_value", null);
        return bmi == null ? "" : bmi + " " + getContext().getString(R.string.bmi_key);
    }

    /**
     * Builds the "last update ... ago" line from the stored calculation time; it returns an empty
     * string when no time is stored (0) or the stored time lies in the future.
     */
    private String getLastUpdateText() {
        String resultTimeText = "";
        long bmiLastUpdateTime = preferences.getLong("sp_bmi_last_calculated_time", 0);
        if (bmiLastUpdateTime == 0) {
            return resultTimeText;
        }

        long diffInSecs = System.currentTimeMillis() - bmiLastUpdateTime;
        if (diffInSecs < 0) {
            return resultTimeText;
        }

        // The difference is in milliseconds; for example, 90,000 ms becomes 90 seconds for
        // AppUtils.formatElapsedTime.
        long updatedSecondsAgo = diffInSecs / 1000;
        String timeAgo = AppUtils.formatElapsedTime(getContext(), updatedSecondsAgo);

        String lastUpdateText = getContext().getString(R.string.home_last_update) + ": " + timeAgo + " " + getContext().getString(R.string.ago_text);
        return lastUpdateText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String super_text = "HomeHealthActivitiesFragment: onCreateView ";
        // Only the first call inflates, which is when ": null" is appended to the log line.
        if (rootView == null) {
            super_text += ": null";
            binding = DataBindingUtil.inflate(inflater, R.layout.home_activity_google_fit, container, false);
            rootView = binding.getRoot();
        }
        System.out.println(super_text);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Some later callbacks check for a null binding (updateCaloriesUi, refreshAll) before
        // touching views.
        this.binding = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // 811 and 812 are the codes FitnessSubscriptionTask uses when a recording subscription
        // fails; granting the first requested permission reruns the whole subscription task.
        if (requestCode == 811 ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                new FitnessSubscriptionTask(getContext()).execute();
        }
        if (requestCode == 812 ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                new FitnessSubscriptionTask(getContext()).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not forced, so returning within 30 seconds of the last refresh keeps the old BMI text.
        updateBmiText(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: preferences and hasGoogleFitPermission must be set before
        // refreshCardsAndGoals reads them, and binding must already exist from onCreateView.
        initPreferences();
        refreshCardsAndGoals();
        initClickListeners();
    }

    /**
     * Every listener is a lambda on a binding view, so this must run after onCreateView has set
     * binding.
     */
    private void initClickListeners() {
        setupClickListeners();
        setBmiClickListener();
        setGoogleFitClickListener();
        setStepsClickListener();
        setWaterClickListeners();
        setSleepClickListeners();
    }

    /**
     * Sets the placeholder backgrounds and the goal text, then shows the Google Fit section
     * according to hasGoogleFitPermission, which also starts the step read when access is held.
     * Any exception is printed and skips the remaining steps.
     */
    private void refreshCardsAndGoals() {
        try {
            AppUtils.setDrawableBackground(getContext(), binding.titleText, R.drawable.icn_coming_soon);
            AppUtils.setDrawableBackground(getContext(), binding.subtitleText, R.drawable.icn_coming_soon);

            // The water goal is fixed at 8 glasses here rather than read from preferences.
            String goal = getString(R.string.total_goal_prep) + " " + 8 + " " + getString(R.string.activity_tracker_glasses);
            binding.valueNine.setText(goal);
            updateGoogleFitState(hasGoogleFitPermission);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initPreferences() {
        this.preferences = GlobalApplication.getPrefs(getContext());
        editor = preferences.edit();

        pendingIntent = null;
        // When this resource is false, the Google Fit card is hidden and hasGoogleFitPermission
        // keeps its earlier value.
        if (getResources().getBoolean(R.bool.googleFitApplied)) {
            hasGoogleFitPermission = GoogleSignIn.hasPermissions(
                    GoogleSignIn.getLastSignedInAccount(getContext()),
                    AppUtils.createFitnessOptions());
            binding.cardFive.setVisibility(View.VISIBLE);
        } else {
            binding.cardFive.setVisibility(View.GONE);
        }
    }

    private void setGoogleFitClickListener() {
        binding.cardFive.setOnClickListener((v) -> onGoogleFitClick(v));
    }

    private void onGoogleFitClick(View view) {
        // The card stays unclickable during the animation; StepsClickHandler decides the next step
        // when it ends.
        AppUtils.startPressAnimation(view, new StepsClickHandler(this, view));
    }

    private void setBmiClickListener() {
        binding.cardOne.setOnClickListener((v) -> onBmiClick(v));
    }

    private void onBmiClick(View view) {
        AppUtils.startPressAnimation(view, new BmiClickHandler(this, view));
    }

    /**
     * Request code 1129 makes onActivityResult force a BMI text refresh.
     */
    final void launchBmiCalculator() {
        AnalyticsTracker.getInstance(getContext()).logEvent("health_fitness", "BMI clicked", "from home");
        pendingIntent = null;
        startActivityForResult(new Intent(getContext(), BmiCalculator.class), 1129);
    }

    private void setupClickListeners() {
        binding.cardTwo.setOnClickListener((v) -> onCaloriesClick(v));
    }

    private void onCaloriesClick(View view) {
        AppUtils.startPressAnimation(view, new CaloriesClickHandler(this,view));
    }

    /**
     * Request 1919 makes onActivityResult reload calories from the server, whatever the result
     * code.
     */
    final void launchCalories(Intent intent) {
        AnalyticsTracker.getInstance(getContext()).logEvent("health_fitness", "Calorie Activity clicked", "from home");
        startActivityForResult(intent, 1919);
    }

    /**
     * Request 1921 makes onActivityResult refresh the cards and all data, whatever the result
     * code.
     */
    final void launchDailyActivities(Intent intent) {
        AnalyticsTracker.getInstance(getContext()).logEvent("health_fitness", "Daily Activity clicked", "from home");
        startActivityForResult(intent, 1921);
    }

    final void launchHealthPermissionRequest() {
        // The result arrives in activityLauncher, not in onActivityResult.
        activityLauncher.launch(new Intent(getContext(), HomeHealthFitPermissionActivity.class));
    }

    /**
     * The steps card (cardThree) opens daily activities through DailyActivityClickHandler, while
     * the Google Fit card (cardFive) uses StepsClickHandler.
     */
    private void onStepsClick(View view) {
        AppUtils.startPressAnimation(view, new DailyActivityClickHandler(this,view));
    }

    /**
     * Called from StepsClickHandler and activityLauncher; the analytics event is logged on both
     * branches.
     */
    final void startStepTracking() {
        // Open steps if Google Fit access is granted, otherwise ask for it
        if (hasGoogleFitPermission)
            openStepsOrAboutYou();
        else
            requestGoogleFitPermissions();
        AnalyticsTracker.getInstance(getContext()).logEvent("health_fitness", "Step track clicked", "from home");
    }

    /**
     * The bk_activity_result_code extra lets onActivityResult reopen this screen with request 1919
     * after an about-you detour.
     */
    final Intent createCaloriesIntent() {
        Intent intent = new Intent(getContext(), CaloriesActivity.class);
        intent.putExtra("title", getContext().getString(R.string.home_calories_text));
        intent.putExtra("bk_activity_result_code", 1919);
        return intent;
    }

    /**
     * The bk_activity_result_code extra lets onActivityResult reopen this screen with request 1921
     * after an about-you detour.
     */
    final Intent createDailyActivitiesIntent() {
        Intent intent = new Intent(getContext(), DailyActivities.class);
        intent.putExtra("title", getContext().getString(R.string.home_daily_activity_text));
        intent.putExtra("bk_activity_result_code", 1921);
        return intent;
    }

    /**
     * Opens StepsActivity with request 1922 when the height is known, and onActivityResult then
     * refreshes cards and data on RESULT_OK; otherwise the steps intent waits behind about-you.
     */
    private void openStepsOrAboutYou() {
        final boolean isUserHeightSubmitted = preferences.getBoolean("is_user_height_submitted", false);
        if (isUserHeightSubmitted)
            startActivityForResult(createStepsIntent(), 1922);
        else
            openAboutYou(createStepsIntent());
    }

    /**
     * This intent carries no bk_activity_result_code, so a resume after about-you starts it with
     * startActivity and no result is delivered for it.
     */
    private Intent createStepsIntent() {
        Intent intent = new Intent(getContext(), StepsActivity.class);
        intent.putExtra("bk_need_fit_access", true);
        intent.putExtra("title", getContext().getString(R.string.home_steps_text));
        return intent;
    }

    final void openAboutYou(Intent intent) {
        // Store the intent to resume after about you
        this.pendingIntent = intent;
        // Only the steps intent sets bk_need_fit_access, so about-you receives true for steps and
        // false for calories or daily activities.
        final boolean needLogin = intent.getBooleanExtra("bk_need_fit_access", false);
        Intent aboutYouIntent = new Intent(getContext(), AboutYouActivity.class);
        aboutYouIntent.putExtra("bk_need_fit_access", needLogin);
        // Request 1920: on RESULT_OK, onActivityResult refreshes everything and starts
        // pendingIntent.
        startActivityForResult(aboutYouIntent, 1920);
    }

    private void setSleepClickListeners() {
        binding.badgeTwo.setOnClickListener((v) -> onSleepIncrement(v));
        binding.badgeOne.setOnClickListener((v) -> onSleepDecrement(v));
    }

    /**
     * Does nothing when AppUtils.checkNetwork returns false. A negative count restarts at 1;
     * otherwise it rises by one. For example, 11 becomes 12, which disables and dims the plus
     * badge. The new total, not the change, is saved under sleeping_time.
     */
    private void onSleepIncrement(View v) {
        if (AppUtils.checkNetwork(getContext(), true)) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The key is the current local date and time to the second, in the yyyy-MM-dd HH:mm:ss
            // pattern with an English locale.
            String today = String.valueOf(LocalDateTime.now().format(formatter));


            if (this.sleepHours >= 0)
                this.sleepHours = ++this.sleepHours;
            else
                this.sleepHours = 1;

            binding.valueOne.setText(this.sleepHours + " " + getString(R.string.hour_short));
            if (this.sleepHours >= 12) {
                binding.badgeTwo.setEnabled(false);
                binding.badgeTwo.setAlpha(0.5f);
            }
            ChefApi.saveActivityValue(today, "sleeping_time", this.sleepHours);

            AnalyticsTracker.getInstance(getContext()).logEvent("health_fitness", "Sleeping tracker clicked", "from home");
        }
    }

    /**
     * At 0 this only shows a toast, so the count never goes below 0 here. Dropping below 12
     * re-enables the plus badge, and the new total is saved.
     */
    private void onSleepDecrement(View v) {
        if (this.sleepHours > 0) {
            if (AppUtils.checkNetwork((getContext()), true)) {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String today = String.valueOf(LocalDateTime.now().format(formatter));

                if (this.sleepHours > 0)
                    this.sleepHours = --this.sleepHours;
                else
                    this.sleepHours = 0;
                binding.valueOne.setText(this.sleepHours + " " + getString(R.string.hour_short));
                if (this.sleepHours < 12) {
                    binding.badgeTwo.setEnabled(true);
                    binding.badgeTwo.setAlpha(1f);
                }
                ChefApi.saveActivityValue(today, "sleeping_time", this.sleepHours);

            }
        } else {
            AppUtils.showToastResId(getContext(), R.string.calculator_check_value);
        }
    }

    /**
     * footerIconTwo adds a glass and footerIconOne removes one.
     */
    private void setWaterClickListeners() {
        binding.footerIconTwo.setOnClickListener((v) -> onWaterIncrement(v));
        binding.footerIconOne.setOnClickListener((v) -> onWaterDecrement(v));
    }

    /**
     * Same scheme as sleep, with a cap of 30: reaching 30 disables and dims the plus icon, and the
     * new total is saved under water_intake.
     */
    private void onWaterIncrement(View v) {
        if (AppUtils.checkNetwork(getContext(), true)) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String today = String.valueOf(LocalDateTime.now().format(formatter));

            if (this.waterIntake >= 0)
                this.waterIntake = ++this.waterIntake;
            else
                this.waterIntake = 1;
            binding.footerText.setText("" + this.waterIntake);
            if (this.waterIntake >= 30) {
                binding.footerIconTwo.setEnabled(false);
                binding.footerIconTwo.setAlpha(0.5f);
            }
            ChefApi.saveActivityValue(today, "water_intake", this.waterIntake);
            AnalyticsTracker.getInstance(getContext()).logEvent("health_fitness", "Water intake clicked", "from home");
        }
    }

    /**
     * Refuses at 0 with a toast; otherwise it decrements, re-enables the plus icon below 30 and
     * saves the new total.
     */
    private void onWaterDecrement(View v) {
        if (this.waterIntake > 0) {
            if (AppUtils.checkNetwork(getContext(), true)) {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String today = String.valueOf(LocalDateTime.now().format(formatter));

                if (this.waterIntake > 0)
                    this.waterIntake = --this.waterIntake;
                else
                    this.waterIntake = 0;

                binding.footerText.setText("" + this.waterIntake);

                if (this.waterIntake < 30) {
                    binding.footerIconTwo.setEnabled(true);
                    binding.footerIconTwo.setAlpha(1f);
                }
                ChefApi.saveActivityValue(today, "water_intake", this.waterIntake);
            }
        } else {
            AppUtils.showToastResId(getContext(), R.string.calculator_check_value);
        }
    }

    /**
     * Reads today's step total from the Fitness history client. It requires a last signed-in
     * Google account, since Objects.requireNonNull throws otherwise. An empty data set counts as 0
     * steps; otherwise the first data point's steps field is used. The UI is updated only while
     * the fragment has a context, and a failure is only printed.
     */
    private void subscribeApis() {
        // Service call chain to get fitness steps
        // Based on Google Sdk
        Fitness.getHistoryClient(getContext(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getContext())))
                .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                    @Override
                    public void onSuccess(DataSet dataSet) {
                        long total =
                                dataSet.isEmpty()
                                        ? 0
                                        : dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                        try {
                            if (getContext() != null)
                                updateStepsUi(total);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        System.out.println("Google Fit : readData : There was a problem getting the step count. " + e);
                    }
                });
    }

    /**
     * Shows the count with no decimals against the stored step goal (default 8000); for example,
     * 5,200 of 8,000 fills 65% of the bar. It then chains to the move-minutes read, which may
     * upload the count.
     */
    private void updateStepsUi(float total) {
        int goalValue8k = preferences.getInt("sp_steps_current_goal", 8000);
        binding.valueTen.setText(String.format(Locale.ENGLISH, "%.0f", total));
        binding.secondaryProgress.setMax(goalValue8k);
        binding.secondaryProgress.setProgressCompat((int) total, true);

        queryDailyMoveMinutes((int) total);
    }

    private void setStepsClickListener() {
        binding.cardThree.setOnClickListener((v) -> onStepsClick(v));
    }

    /**
     * getPackageInfo throws NameNotFoundException when the Google Fit package is absent, which
     * yields false.
     */
    private boolean isGoogleFitInstalled() {
        try {
            getContext().getPackageManager().getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Non-cancelable dialog. Either button stores shown_dialog_to_install_google_fit, so
     * updateGoogleFitState never offers it again. Install opens the store page only when a network
     * is available, and otherwise leaves the dialog open.
     */
    private void showInstallGoogleFitDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getResources().getString(R.string.alert_title_install_google_fit))
                .setMessage(getContext().getResources().getString(R.string.msg_install_google_fit))
                .setCancelable(false)
                .setPositiveButton(getContext().getResources().getString(R.string.text_install_camel_case), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        preferences.edit().putBoolean("shown_dialog_to_install_google_fit", true).apply();
                        if (AppUtils.checkNetwork(getContext(), true)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness"));
                            startActivity(intent);
                            dialog.dismiss();
                        }

                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        preferences.edit().putBoolean("shown_dialog_to_install_google_fit", true).apply();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * With access: hides the connect section, schedules syncHistoricSteps after 200 ms, clears the
     * helper texts, reads today's steps and offers the install dialog once if the app is missing.
     * Without access: shows the connect prompt in the step value, but only while a context is
     * attached.
     */
    private void updateGoogleFitState(boolean isLoggedIn) {
        if (isLoggedIn) {
            // subscribed
            binding.sectionLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncHistoricSteps();
                }
            }, 200);
            binding.valueEight.setText("");
            binding.valueEight.setVisibility(View.GONE);
            binding.valueSeven.setText("");
            subscribeApis();
            if (!preferences.getBoolean("shown_dialog_to_install_google_fit", false) && !isGoogleFitInstalled()) {
                showInstallGoogleFitDialog();
            }
            return;
        }
        //not subscribed
        if (getContext() != null) {
            binding.valueTen.setText(getContext().getString(R.string.connect_now));
            binding.sectionLayout.setVisibility(View.VISIBLE);
            binding.valueSeven.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1920: {
                if (resultCode == Activity.RESULT_OK) {
                    refreshCardsAndGoals();
                    refreshAll();
                    // resume the screen that needed the user's details
                    if (pendingIntent != null) {
                        // A code of 0 means the intent had no bk_activity_result_code (the steps
                        // intent), so it is started without expecting a result; calories and daily
                        // activities carry 1919 and 1921 and are reopened with those codes.
                        int reqCode = pendingIntent.getIntExtra("bk_activity_result_code", 0);
                        if (reqCode > 0)
                            startActivityForResult(pendingIntent, reqCode);
                        else
                            startActivity(pendingIntent);
                    } else {
                        System.out.println("Intent Null");
                    }
                } else
                    System.err.println("about you error home");
                break;
            }
            // 1922 is the steps screen opened directly by openStepsOrAboutYou.
            case 1922:
                if (resultCode == Activity.RESULT_OK) {
                    refreshCardsAndGoals();
                    refreshAll();
                }
                break;
            case 1919:
                fetchCaloriesFromServer();
                break;
            case 1129:
                updateBmiText(true);
                break;
            case 1921:
                refreshCardsAndGoals();
                refreshAll();
                break;
            // On RESULT_OK the permission flag is recomputed from the signed-in account before the
            // sync dialog asks about historic data.
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    AnalyticsTracker.getInstance(getContext()).logEvent("health_fitness", "Google fit permission", "Success");
                    hasGoogleFitPermission = GoogleSignIn.hasPermissions(
                            GoogleSignIn.getLastSignedInAccount(getContext()),
                            AppUtils.createFitnessOptions());
                    showSyncStepsDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons call requestGoogleFitPermissions, which opens steps or about-you when access is
     * granted and asks again otherwise, and both start FitnessSubscriptionTask. Only Sync stores
     * the flags that let syncHistoricSteps run; setting the in-progress flag to false is what
     * unlocks it, since that flag defaults to true there.
     */
    private void showSyncStepsDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getResources().getString(R.string.alert_title_sync_steps_data))
                .setMessage(getContext().getResources().getString(R.string.msg_sync_steps_data))
                .setCancelable(false)
                .setPositiveButton(getContext().getResources().getString(R.string.text_sync), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        editor.putBoolean("sync_historic_steps_data_google_fit", true);
                        editor.putBoolean("is_syncing_in_progress_historic_steps_data_google_fit", false);
                        editor.putBoolean("is_steps_historic_data_available", false);
                        editor.apply();
                        requestGoogleFitPermissions();
                        new FitnessSubscriptionTask(getContext()).execute();
                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestGoogleFitPermissions();
                        new FitnessSubscriptionTask(getContext()).execute();
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for the Fitness scopes with request code 1001 when the account lacks them; with access
     * already granted, it goes straight to openStepsOrAboutYou.
     */
    private void requestGoogleFitPermissions() {
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(getContext()),
                AppUtils.createFitnessOptions())) {
            GoogleSignIn.requestPermissions(
                    this,
                    1001,
                    GoogleSignIn.getLastSignedInAccount(getContext()),
                    AppUtils.createFitnessOptions());
            AnalyticsTracker.getInstance(getContext()).logEvent("health_fitness", "Google fit permission", "asked");
        } else {
            openStepsOrAboutYou();
        }
    }

    /**
     * Loads today's server document, keyed by the start of today's range, and sums every field
     * whose lower-cased key contains "_calories". For example, walk_calories 120 (Long),
     * Run_Calories 80.5 (Double) and steps 5000 give 200.5. Integer, Long and Double values
     * convert directly, anything else is parsed from its text, and a value that fails to parse
     * counts as 0.
     */
    final void fetchCaloriesFromServer() {
        TimeRange timeRange = AppUtils.getTodayRange();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String configKey = timeRange.getStart().format(formatter);

        // Reset before the asynchronous fetch, so each load starts from zero rather than adding to
        // the previous total.
        caloriesBurned = 0f;
        ChefApi.fetchDocumentForDate(configKey, new DataLoadCallback() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(HashMap<String, Object> config) {
                // A detached fragment ignores the result, and a null document, like onError,
                // leaves the card text as it was.
                if (getActivity() == null)
                    return;
                if (config != null) {
                    Set<Map.Entry<String, Object>> set = config.entrySet();

                    for (Map.Entry<String, Object> stringObjectEntry : set) {
                        try {
                            String key = stringObjectEntry.getKey();
                            float value = 0f;
                            try {
                                if (stringObjectEntry.getValue() instanceof Integer)
                                    value = (Integer) stringObjectEntry.getValue();
                                else if (stringObjectEntry.getValue() instanceof Long)
                                    value = new Long(String.valueOf(stringObjectEntry.getValue()));
                                else if (stringObjectEntry.getValue() instanceof Double)
                                    value = new Double(String.valueOf(stringObjectEntry.getValue())).floatValue();
                                else
                                    value = new Float(stringObjectEntry.getValue().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (key.toLowerCase().contains("_" + "calories"))
                                caloriesBurned += value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    try {
                        if (getContext() != null) {
                            updateCaloriesUi();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the total with two decimals (200.5 becomes "200.50") against the stored goal (default
     * 600). The bar turns bluish_green once the total reaches the goal, and its progress is the
     * total truncated to an int.
     */
    private void updateCaloriesUi() {
        try {
            if (binding != null) {
                String text = String.format(Locale.ENGLISH, "%.2f", this.caloriesBurned) + " " + getContext().getString(R.string.calorie_text_sort);
                binding.valueThree.setText(text);

                int maxGoal = preferences.getInt("sp_calorie_current_goal", 600);

                try {
                    binding.primaryProgress.setMax(maxGoal);
                    int trackColor = this.caloriesBurned >= maxGoal ? R.color.bluish_green : R.color.progress_indicator_color;
                    binding.primaryProgress.setIndicatorColor(ContextCompat.getColor(getContext(), trackColor));
                    binding.primaryProgress.setProgressCompat((int) this.caloriesBurned, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String goalValue = getString(R.string.total_goal_prep) + " " + maxGoal;
                binding.valueSix.setText(goalValue);
            } else
                System.out.println("layoutBinding.tvCaloriesBurned is null");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the water and sleeping time count from the server for today
     */
    private void refreshWaterAndSleepFromServer() {
        // The counts are zeroed and shown as 0 before the fetch, so an error or a null document
        // leaves 0 on screen.
        waterIntake = 0;
        sleepHours = 0;
        if (binding.footerText != null) {
            binding.footerText.setText("" + waterIntake);
            binding.valueOne.setText(this.sleepHours + " " + getString(R.string.hour_short));
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The key is the current date and time to the second, whereas fetchCaloriesFromServer
            // uses the start of today's range.
            String configKey = String.valueOf(LocalDateTime.now().format(formatter));

            ChefApi.fetchMiscData(configKey, new DataLoadCallback() {
                @Override
                public void onError(Exception e) {
                    return;
                }

                @Override
                public void onSuccess(HashMap<String, Object> config) {
                    if (getActivity() == null)
                        return;
                    if (config != null) {
                        try {
                            // Values must be Integer. Another type throws ClassCastException,
                            // which is printed, and any count not yet assigned stays 0; for
                            // example, water may be read while sleep stays 0.
                            waterIntake = config.get("water_intake") != null ? (Integer) config.get("water_intake") : 0;
                            sleepHours = config.get("sleeping_time") != null ? (Integer) config.get("sleeping_time") : 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        waterIntake = 0;
                        sleepHours = 0;
                    }
                    binding.footerText.setText("" + waterIntake);
                    binding.valueOne.setText(sleepHours + " " + getString(R.string.hour_short));
                    // This only disables the plus buttons at the caps; the decrement handlers
                    // re-enable them.
                    if (waterIntake >= 30) {
                        binding.footerIconTwo.setEnabled(false);
                        binding.footerIconTwo.setAlpha(0.5f);
                    }
                    if (sleepHours >= 12) {
                        binding.badgeTwo.setEnabled(false);
                        binding.badgeTwo.setAlpha(0.5f);
                    }
                }
            });
        }
    }

    /**
     * Public entry point that reloads every card, and does nothing without an attached activity
     * and a binding. With a current ChefApi user, it reloads calories (only once height was
     * submitted) and water and sleep, and forces the BMI text. With no user, it shows 0 calories,
     * 0 glasses and 0 hours without contacting the server.
     */
    public void refreshAll() {
        try {
            if (getActivity() != null && binding != null) {
                if (ChefApi.getCurrentUserId() != null) {
                    if (preferences.getBoolean("is_user_height_submitted", false))
                        refreshCalorieData();
                    refreshWaterAndSleepFromServer();
                    updateBmiText(true);
                } else {
                    try {
                        caloriesBurned = 0f;
                        if (getContext() != null) {
                            updateCaloriesUi();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    waterIntake = 0;
                    sleepHours = 0;
                    binding.footerText.setText("" + waterIntake);
                    binding.valueOne.setText(sleepHours + " " + getString(R.string.hour_short));
                }
            } else {
                System.out.println("HomeHealthActivitiesFragment layoutBinding is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCalorieData() {
        fetchCaloriesFromServer();
    }

    /**
     * Reads today's move minutes for the calorie estimate and passes the step count through
     * unchanged; only the success path continues to saveStepsAndCalories.
     */
    private void queryDailyMoveMinutes(int fallbackSteps) {
        Fitness.getHistoryClient(getActivity(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getContext())))
                .readDailyTotal(DataType.TYPE_MOVE_MINUTES)
                .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                    @Override
                    public void onSuccess(DataSet dataSet) {
                        saveStepsAndCalories(fallbackSteps, dataSet);
                    }
                });
    }

    /**
     * Uploads today's steps with an estimated calorie figure when the count has grown since the
     * last recorded count of the same day.
     */
    private void saveStepsAndCalories(int lastNumberOfSteps, DataSet dataSet) {
        int minutes = 0;
        try {
            // Move minutes stay 0 when the data set is empty.
            if (dataSet.getDataPoints().size() > 0)
                minutes = dataSet.getDataPoints().get(0).getValue(Field.FIELD_DURATION).asInt();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // Calories from today's move minutes, the user's weight and height (cm)
        double weight = preferences.getFloat("sp_user_weight", 0f);
        float heightCm = preferences.getFloat("sp_user_height", 0f);
        // A per-minute estimate from weight and height in metres, multiplied by minutes. Example:
        // weight 70, 175 cm and 30 minutes give (2.45 + 1.96 / 1.75 × 0.029 × 70) × 30 = (2.45 +
        // 2.2736) × 30 ≈ 141.7. A height or weight of 0 gives 0.
        double caloriesBurned = heightCm > 0 ? ((0.035 * weight) + 1.9599999999999997 / (heightCm / 100.0f) * 0.029 * weight) * minutes : 0;

        TimeRange timeRange = AppUtils.getTodayRange();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;

        String startDate = timeRange.getStart().format(formatter);
        try {
            // Parsing the formatted range start back gives the Date used for the day key; a
            // ParseException leaves date null.
            date = format2.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String today = String.valueOf(LocalDateTime.now(ZoneId.systemDefault()).format(formatter));
        // Built from Date.getDate() (day of month), getMonth() (zero-based) and getYear() (years
        // since 1900), joined with no separators, as ChefApi stores it. It is only compared for
        // equality with the stored key.
        String dateToKeepTrack = String.valueOf(date.getDate()) + String.valueOf(date.getMonth()) + String.valueOf(date.getYear());
        // The empty default never equals a built key, so the first run is treated as a new day.
        String previousDateRecorded = preferences.getString("date_steps_data_updated_last", "");
        if (!previousDateRecorded.equalsIgnoreCase(dateToKeepTrack)) {
            // new day: reset today's recorded step count
            editor.putInt("last_number_of_steps_updated_today", 0).apply();
        }

        int lastUpdatedNumberOfSteps = preferences.getInt("last_number_of_steps_updated_today", 0);
        // Uploads only when the count has grown; for example, 4,500 steps after a stored 4,200
        // uploads, while 4,200 again does not. Apart from the new-day reset, this method does not
        // write the stored count itself; the editor is passed on to ChefApi.uploadGoogleFitSteps.
        if (lastNumberOfSteps > lastUpdatedNumberOfSteps) {
            try {
                // The global stepsUploadDisabled flag skips both the upload and the delayed
                // calorie refresh.
                if (!GlobalApplication.stepsUploadDisabled) {
                    ChefApi.uploadGoogleFitSteps(editor, lastNumberOfSteps,
                            today, (float) caloriesBurned, String.valueOf(minutes));
                    // One second later, the calorie card is reloaded from the server through
                    // DelayedCalorieRefresher.
                    new Handler().postDelayed(new DelayedCalorieRefresher(this), 1000);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests step history for the days missed since the last late-night sync, then marks a sync
     * as in progress.
     */
    private void syncHistoricSteps() {
        if(getContext()==null) return;
        // The default is true, so nothing runs until the Sync button in showSyncStepsDialog stores
        // false; starting a fetch sets it back to true.
        boolean isSyncingInProgressHistoricStepsData = preferences.getBoolean("is_syncing_in_progress_historic_steps_data_google_fit", true);
        if (!isSyncingInProgressHistoricStepsData) {
            final String dateStepsUpdatedLastLateNight = GlobalApplication.getPrefs(getContext()).getString(
                    "date_steps_data_updated_last_late_night", String.valueOf(System.currentTimeMillis()));
            final String dateStepsReturned = String.valueOf(System.currentTimeMillis());

            Date historicDate = null;
            Date todayDate;
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            try {
                historicDate = new Date(Long.parseLong(dateStepsUpdatedLastLateNight));
                formatter = new SimpleDateFormat("dd/MM/yyyy");
                todayDate = new Date(Long.parseLong(dateStepsReturned));
            } catch (Exception e) {
                e.printStackTrace();
                todayDate = null;
            }

            // Date.getMonth() is zero-based, unlike getMonthValue() below
            final String actualStartDate = historicDate.getDate() + "/" + (historicDate.getMonth() + 1) + "/" + historicDate.getYear();

            // Subtract last date with today's date (date to fetch data)
            ZonedDateTime now = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault());
            now.getYear();
            int month = now.getMonthValue();
            int day = now.getDayOfMonth();
            String today = day + "/" + month + "/" + todayDate.getYear();
            SimpleDateFormat formatterrr = new SimpleDateFormat("dd/MM/yyyy");
            Date todayParsed = null, lastDate = null;
            try {
                todayParsed = formatterrr.parse(today);
                lastDate = formatterrr.parse(actualStartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Both dates passed through the dd/MM/yyyy format, which drops the time of day, so the
            // difference is whole days. A last sync three days ago gives 3; the same day gives 0
            // and does nothing.
            long diffInMillis = todayParsed.getTime() - lastDate.getTime();
            long diffInDays = TimeUnit.DAYS.convert(diffInMillis, java.util.concurrent.TimeUnit.MILLISECONDS);

            if (diffInDays > 0) {
                // Fetch the step history of the missed days
                FirestoreDataHelper.readStepHistory(getContext(), preferences, diffInDays);
                GlobalApplication.getPrefs(getContext()).edit().putBoolean("is_syncing_in_progress_historic_steps_data_google_fit", true).apply();
            }
        }
    }

    /**
     * Subscribes the Fitness recording client to step, distance, calorie and move-minute data, raw
     * and aggregate, eight calls in all. Each call only starts an asynchronous Task, so
     * doInBackground returns before any listener runs. A failed subscription requests a runtime
     * permission: ACTIVITY_RECOGNITION with 811 for steps, ACCESS_FINE_LOCATION with 812 for
     * distance, and ACCESS_FINE_LOCATION with 811 for calories and move minutes. A grant in
     * onRequestPermissionsResult reruns this task.
     */
    private class FitnessSubscriptionTask extends AsyncTask<Void,Void,Void> {
        /**
         * Context captured at construction; every subscription needs its last signed-in Google
         * account, which requireNonNull enforces.
         */
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Fitness.getRecordingClient(context,Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .subscribe(DataType.TYPE_STEP_COUNT_DELTA)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (!task.isSuccessful()) {
                                HomeHealthActivitiesFragment.this.requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION},811);
                            }
                        }
                    });
            Fitness.getRecordingClient(context,Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .subscribe(DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (!task.isSuccessful()) {
                                HomeHealthActivitiesFragment.this.requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION},811);
                            }
                        }
                    });
            Fitness.getRecordingClient(context,Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .subscribe(DataType.TYPE_DISTANCE_DELTA)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (!task.isSuccessful()) {
                                HomeHealthActivitiesFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},812);
                            }
                        }
                    });
            Fitness.getRecordingClient(context,Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .subscribe(DataType.AGGREGATE_DISTANCE_DELTA)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (!task.isSuccessful()) {
                                HomeHealthActivitiesFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},812);
                            }
                        }
                    });
            Fitness.getRecordingClient(context,Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .subscribe(DataType.TYPE_CALORIES_EXPENDED)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (!task.isSuccessful()) {
                                HomeHealthActivitiesFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},811);
                            }
                        }
                    });
            Fitness.getRecordingClient(context,Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .subscribe(DataType.AGGREGATE_CALORIES_EXPENDED)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (!task.isSuccessful()) {
                                HomeHealthActivitiesFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},811);
                            }
                        }
                    });
            Fitness.getRecordingClient(context,Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .subscribe(DataType.TYPE_MOVE_MINUTES)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (!task.isSuccessful()) {
                                HomeHealthActivitiesFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},811);
                            }
                        }
                    });
            Fitness.getRecordingClient(context,Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .subscribe(DataType.AGGREGATE_MOVE_MINUTES)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (!task.isSuccessful()) {
                                HomeHealthActivitiesFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},811);
                            }
                        }
                    });
            return null;
        }

        private FitnessSubscriptionTask(Context context) {
            this.context = context;
        }
    }
}
