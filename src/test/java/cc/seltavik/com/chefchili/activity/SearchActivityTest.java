/*
 * Exercises the search screen reached from the home drawer, after the splash has unpacked the
 * sample catalogue with English selected. The open helper builds home, drains the screens home
 * starts on its own, fires the drawer's search entry and builds SearchActivity from the resulting
 * intent, switching to the text tab unless the ingredient (turbo) tab is wanted. The tests check
 * word search results and the detail they open, the reset to the hint on an empty query, and that
 * an ingredient search hands off to the recipe list.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.seltavik.cc.desserts.R;


import model.IngredientOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The search screen over the shipped sample catalogue (Chocolate Cake and Lemon Walnut Cake on
 * flour, Rice Pudding on rice, Bread Pudding on bread).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SearchActivityTest {
    /**
     * Set up once per test by the splash run and passed nowhere else.
     */
    private GlobalApplication app;

    private static void settle(int rounds) throws InterruptedException {
        CatalogueStart.settle(rounds, 50, 50);
    }

    @Before
    public void unpackCatalogue() throws Exception {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // Stored before the splash is created, so the splash starts with English already chosen.
        GlobalApplication.getPreferences(app).edit().putString("sp_selected_app_language_locale", "en").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Waits until the splash finishes, for at most 200 rounds. Setup goes on even if it never
        // finishes, and the later assertions then fail.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            settle(1);
        }
    }

    /** Through the home drawer's search entry (turbo tab first); the text search is the first tab. */
    private SearchActivity open(boolean turbo) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(10);
        // Home may start screens of its own when it first shows. Each one is consumed here, so the
        // next started intent read below is the search screen's.
        while (shadowOf(home).getNextStartedActivity() != null) {
            settle(1);
        }
        ((NavigationView) home.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.nav_search, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        settle(10);
        // The screen opens on the turbo ingredient tab; tab 0 is the text search.
        if (!turbo) {
            ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
            settle(2);
        }
        return activity;
    }

    /**
     * Matches by IngredientOption name, so the test does not depend on list order. getView builds
     * a row for performItemClick to pass along, and an absent name fails the test at once.
     */
    private static void clickOption(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((IngredientOption) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    @Test
    public void wordFindsTheRecipesThatHoldItAndOpensOne() throws Exception {
        SearchActivity activity = open(false);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("cake", false);
        settle(20);

        ListView results = activity.findViewById(R.id.results_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        // Only the two cake recipes contain the word. The adapter items are plain recipe names, in
        // this order.
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Chocolate Cake", results.getAdapter().getItem(0));
        assertEquals("Lemon Walnut Cake", results.getAdapter().getItem(1));

        // Clicks the second result. The detail intent carries its position, 1, and the detail
        // built from that intent shows the Lemon Walnut Cake title.
        results.performItemClick(results.getChildAt(1), 1, 1);
        settle(10);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(1, detail.getIntExtra("selectedRecipePos", -1));
        RecipeDetailActivity recipe = Robolectric.buildActivity(RecipeDetailActivity.class, detail).setup().get();
        settle(20);
        assertEquals("Lemon Walnut Cake", recipe.binding.recipeTitle.getText().toString());
    }

    @Test
    public void emptyQueryShowsTheHintAgain() throws Exception {
        SearchActivity activity = open(false);
        SearchView searchView = activity.findViewById(R.id.search_view);
        searchView.setQuery("cake", false);
        settle(20);
        searchView.setQuery("", false);
        settle(5);

        // Clearing the query returns to the initial state: the hint is shown and the results and
        // no-results views are both hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.results_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_results_view).getVisibility());
    }

    @Test
    public void twoIngredientsListTheRecipesThatUseThem() throws Exception {
        SearchActivity activity = open(true);
        ListView options = activity.findViewById(R.id.ingredient_list);
        clickOption(options, "flour");
        clickOption(options, "rice");
        // The next intent is read right after the click with no wait, so the click starts the list
        // screen at once.
        activity.findViewById(R.id.search_button).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RecipeListActivity.class.getName(), next.getComponent().getClassName());
        RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, next).setup().get();
        settle(20);
        // Flour is in two recipes and rice in one, so three rows means the list shows every recipe
        // that uses either ingredient.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
