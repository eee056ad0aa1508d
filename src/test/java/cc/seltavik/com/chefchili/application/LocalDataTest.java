/*
 * Starts SplashActivity with the English locale so the start unpacks the shipped catalogue, then
 * queries the recipes of the first home section, loads one recipe's details and marks it as a
 * favourite in the recipe store. Every query waits until the splash is finishing, because
 * chefchili.db only exists after setup. The expected counts (two recipes, five ingredients) hold
 * only for the shipped catalogue.
 */
package cc.seltavik.com.chefchili.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.sqlite.db.SimpleSQLiteQuery;

import app.data.RecipeStore;
import cc.seltavik.com.chefchili.activity.SplashActivity;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import database.DatabaseHelper;
import model.HomeSection;
import model.Recipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start unpacks the shipped catalogue (assets/english/chefchili.zip) through DatabaseSetupTask;
 * its recipes are then listed per category and a favourite is kept in the user database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LocalDataTest {

    @Test
    public void startUnpacksTheCatalogueAndKeepsAFavourite() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // The locale preference is written before the splash activity is built, so the start reads
        // "en" when it begins.
        GlobalApplication.getPreferences(app).edit().putString("sp_selected_app_language_locale", "en").apply();

        // No user.db is shipped: the setup copies nothing and still ends (it once looped for ever).
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Polls at most 200 times at 50 ms, about 10 s, idling the main looper so the setup's
        // posted callbacks run, and stops as soon as the splash is finishing.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        assertTrue(new File(app.getFilesDir(), "chefchili.db").exists());

        DatabaseHelper catalogue = DatabaseHelper.getInstance(app);
        HomeSection section = catalogue.getHomeSections().get(0);
        HashMap<String, ArrayList<String>> categories = new HashMap<>();
        // Maps "course" to a one-element list holding the first home section's name, so the
        // generated query selects the recipes of that course.
        categories.put("course", new ArrayList<>(Collections.singletonList(section.getName())));
        String query = catalogue.getRecipeQuery(
                new RecipeFrom.Builder("bkFromCourseList").withCategoryMap(categories).build(), null, false);
        RecipeStore store = GlobalApplication.getRecipeStore();
        // The added ordering fixes which recipe is at index 0, so the ingredient count and the
        // favourite always apply to the same recipe.
        List<Recipe> recipes = store.findRecipes(new SimpleSQLiteQuery(query + " order by recipe_name"));
        assertEquals(2, recipes.size());
        assertEquals(5, catalogue.getRecipeDetails(recipes.get(0).getId(), recipes.get(0).getName()).getIngredients().size());

        // The read-back through isFavourite shows that the first boolean sets the favourite flag.
        store.setFlags(recipes.get(0).getId(), true, false);
        assertTrue(store.getRecipe(recipes.get(0).getId()).isFavourite());
    }
}
