/*
 * Drives the health screens from a real home screen. host unpacks the content through the splash
 * screen, builds HomeActivity and empties its started-activity queue. openFromDrawer then selects
 * a drawer entry and returns the intent it started, which build checks and runs. Each test works a
 * screen through its views and reads back what it shows, what it stores in shared preferences, and
 * what reaches Firestore or the started intents. settle interleaves short real sleeps with
 * main-looper time, so database threads and posted callbacks finish between steps. The @Before
 * hook resets MainNavActivity's statics before every test.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.github.mikephil.charting.charts.BarChart;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.desserts.R;

import database.DatabaseHelper;
import model.YogaTile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The health screens as the drawer and the recipe screen open them: About You before the screens
 * that read the profile, BMI, activities logged, their calories and the frequent and recent lists, steps
 * from the fitness history once the permissions are allowed,
 * yoga tiles (an opened one counted in the cloud), an ingredient's benefits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class HealthScreensTest {

    /**
     * Each round is a 20 ms real sleep followed by 50 ms of main-looper time.
     */
    private static void settle(int rounds) throws InterruptedException {
        CatalogueStart.settle(rounds, 20, 50);
    }

    /** MainNavActivity keeps the first screen's preferences in statics: cleared as a new process has them. */
    @Before
    public void newProcess() throws Exception {
        CatalogueStart.newProcess();
    }

    private static void unpackContent() throws InterruptedException {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        GlobalApplication.getPreferences(app).edit().putString("sp_selected_app_language_locale", "en").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            settle(1);
        }
    }

    /** A screen with the drawer's handler; the drawer entry is chosen as a tap on it does. */
    private static Intent openFromDrawer(MainNavActivity host, int entry) throws InterruptedException {
        host.onNavigationItemSelected(new RoboMenuItem(entry));
        settle(2);
        // An entry that starts nothing gives null here.
        return shadowOf(host).getNextStartedActivity();
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Checked before building, so an entry that opened another screen fails with both class
        // names instead of building the wrong type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home screen, whose drawer holds the health entries. */
    private static MainNavActivity host() throws InterruptedException {
        unpackContent();
        // Built as HomeActivity but held as MainNavActivity, whose drawer handler and preference
        // helper the tests call.
        MainNavActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(5);
        // The empty loop drains the intents the home started on its own, so the next
        // getNextStartedActivity sees only what the test triggers.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home itself starts
        }
        return home;
    }

    @Test
    public void caloriesAskAboutYouFirstThenOpen() throws Exception {
        MainNavActivity host = host();
        // With no profile submitted, the calories entry starts About You first; build asserts that
        // class.
        Intent aboutYouIntent = openFromDrawer(host, R.id.nav_calories);
        AboutYouActivity aboutYou = build(AboutYouActivity.class, aboutYouIntent);

        // The height picker is opened, set to 180 and confirmed, and the value is stored as 180f.
        aboutYou.findViewById(R.id.ll_select_height).performClick();
        ((NumberPicker) aboutYou.findViewById(R.id.height_picker)).setValue(180);
        aboutYou.findViewById(R.id.select_ok_height_view).performClick();
        // 80 on the kilogram picker and 5 on the gram picker make the stored weight of 80.5.
        aboutYou.findViewById(R.id.ll_select_weight).performClick();
        ((NumberPicker) aboutYou.findViewById(R.id.weight_picker_kg)).setValue(80);
        ((NumberPicker) aboutYou.findViewById(R.id.weight_picker_gram)).setValue(5);
        aboutYou.findViewById(R.id.select_ok_weight_view).performClick();
        aboutYou.findViewById(R.id.button_submit).performClick();

        assertTrue(aboutYou.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(aboutYou).getResultCode());
        SharedPreferences prefs = aboutYou.getSharedPrefs(aboutYou);
        assertEquals(180f, prefs.getFloat("sp_user_height", 0f), 0.001f);
        assertEquals(80.5f, prefs.getFloat("sp_user_weight", 0f), 0.001f);
        assertTrue(prefs.getBoolean("is_user_height_submitted", false));

        // the parked calories screen opens once About You returns
        shadowOf(host).receiveResult(aboutYouIntent, Activity.RESULT_OK, null);
        settle(2);
        Intent calories = shadowOf(host).getNextStartedActivity();
        assertEquals(CaloriesActivity.class.getName(), calories.getComponent().getClassName());
        // A missing extra reads as the default 0 and fails this check.
        assertEquals(1919, calories.getIntExtra("bk_activity_result_code", 0));
    }

    @Test
    public void bmiOf180cmAnd80kgShowsValueAndBandAndRefusesAnEmptyField() throws Exception {
        BmiCalculator activity = build(BmiCalculator.class, openFromDrawer(host(), R.id.nav_bmi_calc));
        EditText height = activity.findViewById(R.id.et_height);
        EditText weight = activity.findViewById(R.id.et_weight);
        TextView value = activity.findViewById(R.id.tv_bmi_value);

        // An empty height with a weight present must be refused with the check-value toast and
        // leave the value blank.
        height.setText("");
        weight.setText("80");
        activity.findViewById(R.id.button_calculate).performClick();
        assertEquals(activity.getString(R.string.calculator_check_value), ShadowToast.getTextOfLatestToast());
        assertEquals("", value.getText().toString());

        height.setText("180");
        activity.findViewById(R.id.button_calculate).performClick();
        // 80 / 1.8² = 80 / 3.24 = 24.69, shown to one decimal as 24.7, followed by the bmi_key
        // string.
        assertEquals("24.7 " + activity.getString(R.string.bmi_key), value.getText().toString());
        assertEquals(activity.getString(R.string.bmi_normal), ((TextView) activity.findViewById(R.id.tv_bmi_band)).getText().toString());
        // the home BMI card reads these
        assertEquals("24.7", activity.getSharedPrefs(activity).getString("sp_bmi_last_calculated_value", null));
    }

    @Test
    public void bmiBandsFollowTheValue() {
        BmiCalculator activity = Robolectric.buildActivity(BmiCalculator.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_height)).setText("170");
        // At a height of 170 cm, BMI = weight / 2.89: 50 gives 17.30, 72 gives 24.91, 80 gives
        // 27.68 and 90 gives 31.14, each shown to one decimal alongside the band on its row.
        String[][] cases = {
                {"50", "17.3", activity.getString(R.string.bmi_underweight)},
                {"72", "24.9", activity.getString(R.string.bmi_normal)},
                {"80", "27.7", activity.getString(R.string.bmi_overweight)},
                {"90", "31.1", activity.getString(R.string.bmi_obese)},
        };
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.et_weight)).setText(c[0]);
            activity.findViewById(R.id.button_calculate).performClick();
            assertEquals(c[1] + " " + activity.getString(R.string.bmi_key), ((TextView) activity.findViewById(R.id.tv_bmi_value)).getText().toString());
            assertEquals(c[2], ((TextView) activity.findViewById(R.id.tv_bmi_band)).getText().toString());
        }
        ((EditText) activity.findViewById(R.id.et_weight)).setText("abc");
        // A weight that is not a number is refused with the same toast.
        activity.findViewById(R.id.button_calculate).performClick();
        assertEquals(activity.getString(R.string.calculator_check_value), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activitiesLoggedShowTheirCaloriesAndInTheFrequentAndRecentLists() throws Exception {
        // Anonymous sign-in gives the test a current user before the home screen is built.
        FirebaseAuth.getInstance().signInAnonymously();
        settle(2);
        MainNavActivity host = host();
        // The profile is written as About You stores it: 70 kg, 175 cm and the submitted flag.
        host.getSharedPrefs(host).edit().putFloat("sp_user_weight", 70f).putFloat("sp_user_height", 175f)
                .putBoolean("is_user_height_submitted", true).apply();
        DailyActivities daily = build(DailyActivities.class, openFromDrawer(host, R.id.nav_activity_tracker));
        settle(2);
        RecyclerView list = daily.findViewById(R.id.activity_list);

        // no minutes: refused
        daily.findViewById(R.id.add_button).performClick();
        assertEquals(daily.getString(R.string.calculator_check_value), ShadowToast.getTextOfLatestToast());
        settle(2);
        // The refused press added nothing to the list.
        assertEquals(0, list.getAdapter().getItemCount());

        // 30 minutes at 70 kg and 175 cm: (0.035 * 70 + 1.96 / 1.75 * 0.029 * 70) * 30 = 141.71 kcal
        ((EditText) daily.findViewById(R.id.duration_input)).setText("30");
        // Per minute this is 2.45 + 1.12 × 2.03 = 4.7236 kcal, and 30 minutes give 141.708, shown
        // with two decimals.
        daily.findViewById(R.id.add_button).performClick();
        settle(5);
        assertEquals(1, list.getAdapter().getItemCount());

        // Opened from the drawer with the profile now submitted, the calories entry goes straight
        // to its own screen.
        CaloriesActivity calories = build(CaloriesActivity.class, openFromDrawer(host, R.id.nav_calories));
        settle(5);
        assertEquals("141.71 " + calories.getString(R.string.calorie_text_sort),
                ((TextView) calories.findViewById(R.id.tv_calories_total)).getText().toString());
        assertEquals(1, ((RecyclerView) calories.findViewById(R.id.calories_list)).getAdapter().getItemCount());

        // a second kind: both show by day and among the frequent ones, where a tap picks one
        AutoCompleteTextView kind = daily.findViewById(R.id.activity_input);
        // Picks position 1 of the suggestions through the listener, as a tap on that item would,
        // so the second entry is of another kind.
        kind.getOnItemClickListener().onItemClick(null, null, 1, 1);
        ((EditText) daily.findViewById(R.id.duration_input)).setText("20");
        daily.findViewById(R.id.add_button).performClick();
        settle(5);
        ExpandableListView recent = daily.findViewById(R.id.recent_list);
        // Both entries fall on today, so the recent list has one group holding two children.
        assertEquals(1, recent.getExpandableListAdapter().getGroupCount());
        assertEquals(2, recent.getExpandableListAdapter().getChildrenCount(0));
        RecyclerView frequent = daily.findViewById(R.id.frequent_list);
        assertEquals(2, frequent.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED for both sides and layout gives a 1000 by 200 px box,
        // so the RecyclerView creates child views that getChildAt can reach.
        frequent.measure(0, 0);
        frequent.layout(0, 0, 1000, 200);
        // Cleared first, so the assertion shows that the tap itself wrote the text.
        kind.setText("");
        frequent.getChildAt(0).performClick();
        assertEquals(((TextView) frequent.getChildAt(0).findViewById(R.id.tv_frequent_exercise_1)).getText().toString(),
                kind.getText().toString());
    }

    @Test
    public void fromHomeThroughThePermissionPromptTheStepsScreenShowsTheCountedSteps() throws Exception {
        // One step sample of 4321 stamped a second ago, so it counts as today's steps.
        HistoryClient.insertForTest(DataType.TYPE_STEP_COUNT_DELTA, System.currentTimeMillis() - 1000, 4321);
        FirebaseAuth.getInstance().signInAnonymously();
        settle(2);
        DocumentReference info = ChefApi.getHealthCollection(FirebaseFirestore.getInstance(), ChefApi.getCurrentUserId()).document("info");
        // The set call's Task is not awaited here; host's settle rounds run before any screen
        // reads the goal.
        info.set(Collections.singletonMap("steps_goal", 10000));
        MainNavActivity host = host();
        // Marked as submitted so the profile counts as filled in when the card is tapped.
        host.getSharedPrefs(host).edit().putBoolean("is_user_height_submitted", true).apply();
        // The steps card leads first to the permission screen, whose intent is read below.
        host.findViewById(R.id.card_five).performClick();
        settle(20);
        Intent prompt = shadowOf(host).getNextStartedActivity();
        HomeHealthFitPermissionActivity permission = build(HomeHealthFitPermissionActivity.class, prompt);
        permission.findViewById(R.id.connect_button).performClick();
        // the system's prompt, allowed
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, PERMISSION_GRANTED for every permission; the request code
        // passed must be the one the screen asked with.
        permission.onRequestPermissionsResult(815, asked, new int[asked.length]);
        assertTrue(permission.isFinishing());
        // The permission screen's result is handed to the home by hand, as returning to it would
        // deliver it.
        shadowOf(host).receiveResult(prompt, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        settle(5);
        // the Google account grants the fitness scopes; then the sync question
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(5);
        Intent steps = shadowOf(host).getNextStartedActivity();
        StepsActivity activity = build(StepsActivity.class, steps);
        settle(3);
        assertEquals("4321", ((TextView) activity.findViewById(R.id.tv_steps_today)).getText().toString());
        // today's bar of the week's chart, with its marker
        BarChart chart = activity.findViewById(R.id.steps_chart);
        // Index 6 is the seventh and last bar of the week's data set, which is today's, and its
        // value is the step count.
        assertEquals(4321f, chart.getData().getDataSetByIndex(0).getValues().get(6).getY(), 0f);
        // The marker shows the count with a grouping separator, so 4321 appears as 4,321.
        assertEquals("4,321", ((TextView) chart.getMarker().findViewById(R.id.tvContent)).getText().toString());
        // the goal from the user's health info; a new one set there goes back
        TextView goal = activity.findViewById(R.id.tv_steps_goal);
        assertEquals(activity.getString(R.string.total_goal_prep) + " 10000", goal.getText().toString());
        goal.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) ask.findViewById(android.R.id.custom)).getChildAt(0)).setText("9000");
        // The goal dialog's custom view holds the input field as its first child.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2);
        assertEquals(activity.getString(R.string.total_goal_prep) + " 9000", goal.getText().toString());
        // Read back from the same info document, to show that the new goal reached Firestore.
        Task<DocumentSnapshot> saved = info.get();
        settle(2);
        assertEquals(9000L, ((Number) saved.getResult().get("steps_goal")).longValue());
        // back home, the connected panel uploads today's steps, kept under today's day of the month, month and year
        activity.finish();
        shadowOf(host).receiveResult(steps, shadowOf(activity).getResultCode(), null);
        settle(10);
        SharedPreferences prefs = host.getSharedPrefs(host);
        Date today = new Date();
        assertEquals(4321, prefs.getInt("last_number_of_steps_updated_today", 0));
        // Date.getDate, getMonth (counted from 0) and getYear (years since 1900) are joined with
        // no separator to form the expected key.
        assertEquals("" + today.getDate() + today.getMonth() + today.getYear(), prefs.getString("date_steps_data_updated_last", ""));
    }

    @Test
    public void yogaListsItsTilesAndATileWithAVideoOpensItAndCountsIt() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        settle(2);
        YogaActivity activity = build(YogaActivity.class, openFromDrawer(host(), R.id.nav_yoga));
        settle(3);
        RecyclerView yoga = activity.findViewById(R.id.type1_list);
        RecyclerView meditation = activity.findViewById(R.id.type2_list);
        // The unpacked sample content holds two yoga tiles and one meditation tile.
        assertEquals(2, yoga.getAdapter().getItemCount());
        assertEquals(1, meditation.getAdapter().getItemCount());
        yoga.measure(0, 0);
        yoga.layout(0, 0, 1000, 1000);
        // the sample tiles have no video yet
        yoga.getChildAt(0).performClick();
        settle(20);
        assertEquals(activity.getString(R.string.feature_coming_soon), ShadowToast.getTextOfLatestToast());

        // a tile as the yoga collection's import stores it
        YogaTile tile = new YogaTile();
        tile.setTitle("Warrior pose");
        tile.setDescription("");
        tile.setType("Yoga");
        tile.setVideoId("abc123");
        tile.setActivityType("yoga");
        // Group 0 sorts the new tile before the sample tiles, which the click on the first row
        // below relies on.
        tile.setActivityGroup(0);
        DatabaseHelper.getInstance(activity).saveYogaItem(tile);
        // A new screen instance is built so that its lists are loaded again from the database, now
        // with the saved tile.
        activity = Robolectric.buildActivity(YogaActivity.class).setup().get();
        settle(3);
        yoga = activity.findViewById(R.id.type1_list);
        assertEquals(3, yoga.getAdapter().getItemCount());
        yoga.measure(0, 0);
        yoga.layout(0, 0, 1000, 1000);
        // group 0 comes first
        yoga.getChildAt(0).performClick();
        settle(20);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), started.getComponent().getClassName());
        // The video id travels in the bk_image_name extra, with auto-play switched on.
        assertEquals("abc123", started.getStringExtra("bk_image_name"));
        assertTrue(started.getBooleanExtra("bk_auto_play", false));
        // The count document's id is the tile's title in lower case.
        Task<DocumentSnapshot> count = ChefApi.getHealthCollection(FirebaseFirestore.getInstance(), ChefApi.getCurrentUserId())
                .document("yoga").collection("list").document("warrior pose").get();
        settle(2);
        assertEquals(1L, ((Number) count.getResult().get("count")).longValue());
    }

    @Test
    public void anIngredientsBenefitsButtonOpensItsBenefits() throws Exception {
        unpackContent();
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // the sample's benefits are those of ingredient 4 (milk) and 7 (walnuts); recipe 3 uses milk
        Intent intent = new Intent(app, RecipeDetailActivity.class);
        intent.putIntegerArrayListExtra("recipe_id_list", new ArrayList<>(Collections.singletonList(3)));
        intent.putExtra("selectedRecipePos", 0);
        RecipeDetailActivity detail = build(RecipeDetailActivity.class, intent);
        settle(40);
        RecyclerView ingredients = detail.binding.ingredientsRecycler;
        ingredients.measure(0, 0);
        ingredients.layout(0, 0, 1000, 5000);
        Intent benefits = null;
        // Rows are tried in order; each click's started intents are drained, a BenefitsActivity
        // one is kept, and the loop stops at the first row that produced one.
        for (int i = 0; i < ingredients.getChildCount() && benefits == null; i++) {
            ingredients.getChildAt(i).findViewById(R.id.benefits_button).performClick();
            settle(20);
            for (Intent started; (started = shadowOf(detail).getNextStartedActivity()) != null; ) {
                if (BenefitsActivity.class.getName().equals(started.getComponent().getClassName())) {
                    benefits = started;
                }
            }
        }
        BenefitsActivity activity = build(BenefitsActivity.class, benefits);
        settle(2);
        // The expected count comes from the database for the same ingredient id the intent
        // carries, so the check holds whichever row matched.
        assertEquals(DatabaseHelper.getInstance(app).getBenefits(benefits.getIntExtra("baseingredientid", 0)).size(),
                ((RecyclerView) activity.findViewById(R.id.benefits_list)).getAdapter().getItemCount());
    }
}
