package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.desserts.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import database.DatabaseHelper;
import model.ImageRecord;
import model.Recipe;
import model.RecipeDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The detail screen of a recipe from the shipped catalogue: its title, ingredients, method and
 * (through the nutrition button) nutrients, and the favourite button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class RecipeDetailActivityTest {
    private GlobalApplication app;
    private Recipe recipe;

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Before
    public void unpackCatalogue() throws Exception {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        GlobalApplication.getPreferences(app).edit().putString("sp_selected_app_language_locale", "en").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            settle(1);
        }
        List<Recipe> recipes = GlobalApplication.getRecipeStore()
                .findRecipes(new SimpleSQLiteQuery("SELECT * FROM recipe ORDER BY recipe_name"));
        recipe = recipes.get(0);
    }

    private RecipeDetailActivity openDetail() throws InterruptedException {
        Intent intent = new Intent(app, RecipeDetailActivity.class);
        intent.putIntegerArrayListExtra("recipe_id_list", new ArrayList<>(Collections.singletonList(recipe.getId())));
        intent.putExtra("selectedRecipePos", 0);
        ActivityController<RecipeDetailActivity> controller = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup();
        settle(40);
        return controller.get();
    }

    @Test
    public void showsTitleIngredientsMethodAndNutrients() throws Exception {
        RecipeDetails details = DatabaseHelper.getInstance(app).getRecipeDetails(recipe.getId(), recipe.getName());
        RecipeDetailActivity activity = openDetail();

        assertEquals(recipe.getName(), activity.binding.recipeTitle.getText().toString());
        assertEquals(details.getIngredients().size(), activity.binding.ingredientsRecycler.getAdapter().getItemCount());
        String firstStep = details.getMethod().trim().split("\n")[0].trim();
        assertTrue(activity.binding.methodText.getText().toString().contains(firstStep));

        activity.binding.nutritionButton.performClick();
        settle(5);
        Intent nutrition = shadowOf(activity).getNextStartedActivity();
        assertEquals(NutritionValuesActivity.class.getName(), nutrition.getComponent().getClassName());
        NutritionValuesActivity values = Robolectric.buildActivity(NutritionValuesActivity.class, nutrition).setup().get();
        settle(20);
        RecyclerView list = values.findViewById(R.id.nutrient_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void favouriteButtonPutsTheRecipeInFavourites() throws Exception {
        RecipeDetailActivity activity = openDetail();
        // No screen assigns the session's menu mappings yet (see the report); the home screen is meant to.
        MainNavActivity.sessionMaps = new ArrayList<>();
        activity.binding.favouriteButton.performClick();
        settle(20);
        assertTrue(GlobalApplication.getRecipeStore().getRecipe(recipe.getId()).isFavourite());
    }

    @Test
    public void reportingAGuestReviewReportsItsDeviceId() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        settle(2);
        RecipeDetailActivity activity = openDetail();
        ImageRecord review = new ImageRecord();
        review.setDeviceId("guest-device-7");
        Field current = RecipeDetailActivity.class.getDeclaredField("currentReview");
        current.setAccessible(true);
        current.set(activity, review);
        Method confirm = RecipeDetailActivity.class.getDeclaredMethod("onReportConfirm", DialogInterface.class, int.class);
        confirm.setAccessible(true);
        confirm.invoke(activity, new AlertDialog.Builder(activity).create(), 0);
        settle(20);
        try (Cursor c = GlobalApplication.getUserDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT userId FROM reported_user")) {
            assertTrue(c.moveToFirst());
            assertEquals("guest-device-7", c.getString(0));
        }
    }
}
