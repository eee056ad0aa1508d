/*
 * Walks the sample catalogue from the home screen and its drawer to each kind of recipe list, and
 * checks the recipe names each list shows. The helpers follow the app's own navigation. A tap or
 * drawer action makes a screen start its next one, and next builds that screen from the started
 * intent after the pending work has settled. The catalogue is unpacked before every test, so the
 * expected names are the four sample recipes and the lists they belong to.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;


import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.android.material.navigation.NavigationView;
import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.List;

import model.Recipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Recipe lists of the sample catalogue as the home screen and its drawer open them: a course
 * section, course types, appliances, cook-with, the filter screen, favourites and recently viewed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class RecipeListActivityTest {
    /**
     * The home screen built for each test; drawer actions and section taps start from it.
     */
    private HomeActivity home;

    private static void settle(int rounds) throws InterruptedException {
        // These waits use a longer third argument than the other tests in this package.
        CatalogueStart.settle(rounds, 50, 100);
    }

    /** Builds the screen the given one started last, after its tasks and animations ran. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        settle(20);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        settle(20);
        return activity;
    }

    /**
     * Only rows that already have view holders can be read; a row not laid out would give a null
     * holder and fail.
     */
    private static List<String> names(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            names.add(((android.widget.TextView) holder.itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Clicks the whole row view, as a user tap would, and leaves the wait to the caller's next
     * call to next.
     */
    private static void tapRow(Activity activity, int recyclerId, int position) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(recyclerId);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void drawer(Activity activity, int itemId) {
        NavigationView drawer = activity.findViewById(R.id.nv);
        // The drawer action runs through the navigation menu, so the activity's own selection
        // handler runs.
        drawer.getMenu().performIdentifierAction(itemId, 0);
    }

    @Before
    public void startApp() throws Exception {
        CatalogueStart.unpackCatalogue();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(20);
        // The splash's own next screen is not followed here.
        while (shadowOf(home).getNextStartedActivity() != null) {
            settle(1);
        }
    }

    @Test
    public void homeSectionListsItsRecipesAndOpensOne() throws Exception {
        tapRow(home, R.id.cat_title_list, 0);
        RecipeListActivity list = next(home, RecipeListActivity.class);
        // The first home section holds the two cakes, in this order.
        assertEquals(List.of("Chocolate Cake", "Lemon Walnut Cake"), names(list));

        // Position 1 is Lemon Walnut Cake, so the detail title proves the tap opened the right
        // row.
        tapRow(list, R.id.recycler_view, 1);
        RecipeDetailActivity detail = next(list, RecipeDetailActivity.class);
        assertEquals("Lemon Walnut Cake", detail.binding.recipeTitle.getText().toString());
    }

    @Test
    public void courseTypesAppliancesAndCookWithListRecipes() throws Exception {
        drawer(home, R.id.nav_cooking_type);
        CourseListActivity courses = next(home, CourseListActivity.class);
        // The course at position 1 lists only Rice Pudding.
        tapRow(courses, R.id.recyclerView, 1);
        assertEquals(List.of("Rice Pudding"), names(next(courses, RecipeListActivity.class)));

        drawer(home, R.id.nav_appliance);
        AppliancesList appliances = next(home, AppliancesList.class);
        tapRow(appliances, R.id.recycler_view, 0);
        // The first appliance lists both cakes and Bread Pudding, but not Rice Pudding.
        assertEquals(List.of("Chocolate Cake", "Lemon Walnut Cake", "Bread Pudding"), names(next(appliances, RecipeListActivity.class)));

        drawer(home, R.id.nav_cook_with);
        CookWithActivity cookWith = next(home, CookWithActivity.class);
        ((EditText) cookWith.findViewById(R.id.cook_with_search)).setText("bre");
        ListView suggestions = cookWith.findViewById(R.id.cook_with_suggestions);
        // The suggestion list is filled at once so that its first child exists to be clicked.
        shadowOf(suggestions).populateItems();
        // The text "bre" must offer, as its first suggestion, an ingredient found only in Bread
        // Pudding.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        cookWith.findViewById(R.id.cook_with_button).performClick();
        assertEquals(List.of("Bread Pudding"), names(next(cookWith, RecipeListActivity.class)));
    }

    /**
     * Included ingredients must be among a recipe's base ingredients, excluded ones must not; a
     * diet tapped twice is excluded. Nothing chosen, or nothing found, keeps the filter screen.
     */
    @Test
    public void filterIncludesAndExcludes() throws Exception {
        drawer(home, R.id.nav_all_recipes);
        RecipeListActivity all = next(home, RecipeListActivity.class);
        // All four sample recipes are the starting point for filtering.
        assertEquals(4, names(all).size());

        shadowOf(all).clickMenuItem(R.id.action_filter);
        RecipeListFilterActivity filter = next(all, RecipeListFilterActivity.class);
        filter.findViewById(R.id.go_simple_search).performClick();
        settle(20);
        // With nothing chosen, searching starts no screen.
        assertNull(shadowOf(filter).getNextStartedActivity());

        tapRow(filter, R.id.recycler_type_of_diet, 0);
        tapRow(filter, R.id.recycler_type_of_diet, 0);
        filter.findViewById(R.id.go_simple_search).performClick();
        settle(20);
        // With the diet excluded, nothing is found, so again no screen starts.
        assertNull(shadowOf(filter).getNextStartedActivity());

        // The diet row is tapped once more before an ingredient is picked.
        tapRow(filter, R.id.recycler_type_of_diet, 0);
        SearchView search = filter.findViewById(R.id.search_ingredient_name);
        search.setQuery("flour", false);
        filter.findViewById(R.id.txt_exclude_ing).performClick();
        filter.findViewById(R.id.go_simple_search).performClick();
        RecipeListActivity withoutFlour = next(filter, RecipeListActivity.class);
        // Excluding flour drops both cakes and leaves the two puddings.
        assertEquals(List.of("Rice Pudding", "Bread Pudding"), names(withoutFlour));

        shadowOf(withoutFlour).clickMenuItem(R.id.action_filter);
        // The filter is opened again from the filtered list; including rice leaves only Rice
        // Pudding.
        RecipeListFilterActivity again = next(withoutFlour, RecipeListFilterActivity.class);
        search = again.findViewById(R.id.search_ingredient_name);
        search.setQuery("rice", false);
        again.findViewById(R.id.txt_include_ing).performClick();
        again.findViewById(R.id.go_simple_search).performClick();
        assertEquals(List.of("Rice Pudding"), names(next(again, RecipeListActivity.class)));
    }

    @Test
    public void favouritesAndRecentlyViewedListTheStoredRows() throws Exception {
        // The second home section holds the puddings, with Rice Pudding first.
        tapRow(home, R.id.cat_title_list, 1);
        RecipeListActivity puddings = next(home, RecipeListActivity.class);
        tapRow(puddings, R.id.recycler_view, 0);
        RecipeDetailActivity detail = next(puddings, RecipeDetailActivity.class);
        assertEquals("Rice Pudding", detail.binding.recipeTitle.getText().toString());
        detail.binding.favouriteButton.performClick();
        settle(20);

        // Both drawer lists are opened from the detail screen, since that is where the drawer now
        // is.
        drawer(detail, R.id.nav_edubank);
        assertEquals(List.of("Rice Pudding"), names(next(detail, RecipeListActivity.class)));
        drawer(detail, R.id.nav_recent_recipes);
        // Opening the detail screen put Rice Pudding in the recently viewed list.
        assertEquals(List.of("Rice Pudding"), names(next(detail, RecipeListActivity.class)));

        detail.binding.favouriteButton.performClick();
        settle(20);
        // The stored row with id 3 must have lost its favourite flag after the second click.
        Recipe stored = GlobalApplication.getRecipeStore().getRecipe(3);
        assertTrue(!stored.isFavourite());
        drawer(detail, R.id.nav_edubank);
        // The favourites list is empty once its only recipe is removed.
        assertEquals(List.of(), names(next(detail, RecipeListActivity.class)));
    }
}
