/*
 * Walks the whole first-start flow with Robolectric, then a second start from the splash. The
 * follow helper waits, then repeatedly takes the next started intent, builds that activity and
 * waits again, returning the last screen reached; each step of the test acts on what follow
 * returned. Along the way the test checks the filter screens against counts from DatabaseHelper,
 * clears a vegetarian preference on the diet panel, checks that home lists every course and that
 * each drawer entry starts its screen. The second splash finds the preferences stored by the first
 * run and ends on home.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.userChannel.activity.Channel;

import com.google.android.material.navigation.NavigationView;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import database.DatabaseHelper;
import model.CourseFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * First start: splash, language choice, guest sign-in, both home filter screens (cuisines; diet types), home with the
 * courses of the content database, whose drawer entries open their screens. A second start goes straight home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void firstStartLeadsHomeAndSecondStartGoesStraightHome() throws Exception {
        Activity activity = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.selection_list);
        // The device language (English here) is listed first.
        languages.performItemClick(languages.getChildAt(0), 0, 0);
        activity = follow(activity);
        // Picking a language leads to the login choice.
        assertEquals(HomeLoginActivity.class, activity.getClass());

        activity.findViewById(R.id.guest_login_button).performClick();
        activity = follow(activity);
        assertEquals(HomeFilterAllergyCuisineActivity.class, activity.getClass());
        // The cuisine grid offers the cuisines, not every filter table.
        RecyclerView cuisines = activity.findViewById(R.id.cuisine_list);
        // The grid size equals the number of ethnicity filter rows, so the grid reads only that
        // table.
        assertEquals(DatabaseHelper.getInstance(activity).getFilters("ethnicity").size(), cuisines.getAdapter().getItemCount());
        SharedPreferences prefs = GlobalApplication.getPreferences(activity);
        // Written straight to preferences before submitting, so the next screen starts with the
        // vegetarian tile checked.
        GlobalApplication.setFoodPreference(prefs, "foodPrefVeg");
        activity.findViewById(R.id.submit_button).performClick();
        activity = follow(activity);
        assertEquals(HomeFilterCourseDietActivity.class, activity.getClass());
        // The diet panel offers the diet types; the stored vegetarian preference shows its tile (id 15) checked,
        // so a tap unchecks it and the saved preference is no diet.
        RecyclerView diets = activity.findViewById(R.id.diet_recycler_view);
        assertEquals(DatabaseHelper.getInstance(activity).getFilters("type_of_diet").size(), diets.getAdapter().getItemCount());
        diets.getChildAt(0).findViewById(R.id.selector_layout).performClick();
        activity.findViewById(R.id.submit_button).performClick();
        activity = follow(activity);
        assertEquals(HomeActivity.class, activity.getClass());
        assertEquals("foodPrefAll", GlobalApplication.getFoodPreference(prefs));

        ArrayList<CourseFilter> courses = DatabaseHelper.getInstance(activity).getFilters("course");
        assertTrue(courses.size() > 0);
        RecyclerView categories = activity.findViewById(R.id.cat_title_list);
        // One home category for each course row.
        assertEquals(courses.size(), categories.getAdapter().getItemCount());

        // Every drawer entry that has a screen opens it (Activity tracker and Calories ask About You first;
        // Recent Recipes, with none viewed yet, shows a toast).
        Object[][] entries = {{R.id.nav_all_recipes, RecipeListActivity.class}, {R.id.nav_search, SearchActivity.class},
                {R.id.nav_course, CourseListActivity.class}, {R.id.nav_food_type, CourseListActivity.class},
                {R.id.nav_cooking_type, CourseListActivity.class}, {R.id.nav_taste_bud, CourseListActivity.class},
                {R.id.nav_appliance, AppliancesList.class}, {R.id.nav_cook_with, CookWithActivity.class},
                {R.id.nav_edubank, RecipeListActivity.class},
                {R.id.nav_menu_planner, MenuPlannerListActivity.class}, {R.id.nav_shopping_list, ShoppingListActivity.class},
                {R.id.nav_tips, TipsActivity.class}, {R.id.nav_channel, Channel.class},
                {R.id.nav_contribute, ContributeActivity.class}, {R.id.nav_user_reviews, UserReviewsActivity.class},
                {R.id.nav_yoga, YogaActivity.class}, {R.id.nav_bmi_calc, BmiCalculator.class},
                {R.id.nav_activity_tracker, AboutYouActivity.class}, {R.id.nav_calories, AboutYouActivity.class},
                {R.id.nav_upgrade_to_premium, PremiumActivity.class}, {R.id.nav_settings, SettingsActivity.class}};
        // Entries are always fired on home, because the loop builds each target but never replaces
        // activity.
        NavigationView drawer = activity.findViewById(R.id.nv);
        for (Object[] entry : entries) {
            drawer.getMenu().performIdentifierAction((Integer) entry[0], 0);
            settle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // A missing intent compares as null, so an entry that starts nothing fails with the
            // expected class name in the message rather than a NullPointerException.
            assertEquals(((Class<?>) entry[1]).getName(), started == null ? null : started.getComponent().getClassName());
            // Building the target from the intent shows that the screen can be created with what
            // the drawer passed it.
            Activity screen = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), started).setup().get();
            assertEquals(entry[1], screen.getClass());
        }

        // Preferences from the first run persist in the same application, so the splash goes
        // straight to home.
        Activity secondStart = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(HomeActivity.class, secondStart.getClass());
    }

    /** Lets animations and background tasks finish, then builds each screen that was started. */
    private static Activity follow(Activity activity) throws Exception {
        settle();
        Intent next;
        // A screen may start another as soon as it is set up. The loop follows that chain until a
        // screen starts nothing, and returns that last screen.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // The class is resolved by name from the intent's component, so any screen in the
            // chain can be built without being listed here.
            activity = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
        return activity;
    }

    private static void settle() throws InterruptedException {
        // One fixed wait, used after every step of the flow.
        CatalogueStart.settle(20, 100, 500);
    }
}
