package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.desserts.R;

import cc.seltavik.com.chefchili.dto.Benefits;

import database.DatabaseHelper;

import java.util.ArrayList;
import model.YogaTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The health screens: BMI, an activity logged and its calories, steps from the fitness history,
 * yoga tiles, benefits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class HealthScreensTest {

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void bmiOf180cmAnd80kgShowsValueAndBandAndRefusesAnEmptyField() throws Exception {
        BmiCalculator activity = Robolectric.buildActivity(BmiCalculator.class).setup().get();
        EditText height = activity.findViewById(R.id.et_height);
        EditText weight = activity.findViewById(R.id.et_weight);
        TextView value = activity.findViewById(R.id.tv_bmi_value);

        height.setText("");
        weight.setText("80");
        activity.findViewById(R.id.button_calculate).performClick();
        assertEquals(activity.getString(R.string.calculator_check_value), ShadowToast.getTextOfLatestToast());
        assertEquals("", value.getText().toString());

        height.setText("180");
        activity.findViewById(R.id.button_calculate).performClick();
        assertEquals("24.7 " + activity.getString(R.string.bmi_key), value.getText().toString());
        assertEquals(activity.getString(R.string.bmi_normal), ((TextView) activity.findViewById(R.id.tv_bmi_band)).getText().toString());
        // MainNavActivity keeps one preferences object for the process
        assertEquals("24.7", activity.getSharedPrefs(activity).getString("sp_bmi_last_calculated_value", null));
    }

    @Test
    public void activityLoggedShowsItsCaloriesOnTheCaloriesScreen() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        settle(2);
        DailyActivities daily = Robolectric.buildActivity(DailyActivities.class).setup().get();
        daily.getSharedPrefs(daily).edit().putFloat("sp_user_weight", 70f).apply();
        settle(2);
        // the first activity offered is aerobics (MET 7.3): 30 min at 70 kg gives 255.5 kcal
        ((EditText) daily.findViewById(R.id.duration_input)).setText("30");
        daily.findViewById(R.id.add_button).performClick();
        settle(5);
        assertEquals(1, ((RecyclerView) daily.findViewById(R.id.activity_list)).getAdapter().getItemCount());

        CaloriesActivity calories = Robolectric.buildActivity(CaloriesActivity.class).setup().get();
        settle(5);
        assertEquals("255.50 " + calories.getString(R.string.calorie_text_sort),
                ((TextView) calories.findViewById(R.id.tv_calories_total)).getText().toString());
        assertEquals(1, ((RecyclerView) calories.findViewById(R.id.calories_list)).getAdapter().getItemCount());
    }

    @Test
    public void stepsInTheFitnessHistoryShowOnTheStepsScreen() throws Exception {
        HistoryClient.insertForTest(DataType.TYPE_STEP_COUNT_DELTA, System.currentTimeMillis() - 1000, 4321);
        StepsActivity activity = Robolectric.buildActivity(StepsActivity.class).setup().get();
        settle(3);
        assertEquals("4321", ((TextView) activity.findViewById(R.id.tv_steps_today)).getText().toString());
    }

    @Test
    public void yogaListsItsTilesAndATileOpensItsVideo() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        GlobalApplication.getPreferences(app).edit().putString("sp_selected_app_language_locale", "en").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            settle(1);
        }
        for (String title : new String[]{"Sun salutation", "Tree pose"}) {
            YogaTile tile = new YogaTile();
            tile.setTitle(title);
            tile.setDescription("");
            tile.setType("Yoga");
            tile.setVideoId("abc123");
            tile.setActivityType("yoga");
            DatabaseHelper.getInstance(app).saveYogaItem(tile);
        }
        YogaActivity activity = Robolectric.buildActivity(YogaActivity.class).setup().get();
        settle(3);
        RecyclerView list = activity.findViewById(R.id.type1_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        settle(20);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("abc123", started.getStringExtra("bk_image_name"));
        assertTrue(started.getBooleanExtra("bk_auto_play", false));
    }

    @Test
    public void benefitsScreenListsTheBenefitsHandedOver() throws Exception {
        ArrayList<Benefits> benefits = new ArrayList<>();
        for (String title : new String[]{"A source of calcium.", "Good for bones."}) {
            Benefits benefit = new Benefits();
            benefit.setTitle(title);
            benefits.add(benefit);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BenefitsActivity.class);
        intent.putExtra("baseIngredientName", "Milk");
        intent.putParcelableArrayListExtra("benefit_list", benefits);
        BenefitsActivity activity = Robolectric.buildActivity(BenefitsActivity.class, intent).setup().get();
        settle(2);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.benefits_list)).getAdapter().getItemCount());
    }
}
