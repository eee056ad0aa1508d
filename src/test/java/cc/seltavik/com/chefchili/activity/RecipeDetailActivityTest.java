/*
 * Opens the detail screen of the first free catalogue recipe and checks what it shows and what it
 * stores. Each test unpacks the catalogue anew and builds the screen through openDetail, which
 * passes a one-element id list and waits for loading. Expected values are read from the same
 * stores the screen uses, so the test does not depend on which recipe comes first. Private members
 * are reached by reflection where no view gives access to them.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;


import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.desserts.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The detail screen of a recipe from the shipped catalogue: its title, ingredients, method and
 * (through the nutrition button) nutrients; the favourite button, servings, the stored reviews
 * and reporting a review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class RecipeDetailActivityTest {
    /**
     * Set afresh before every test, so no test sees another test's application.
     */
    private GlobalApplication app;
    /**
     * The first free recipe by name; every test opens this one.
     */
    private Recipe recipe;

    private static void settle(int rounds) throws InterruptedException {
        CatalogueStart.settle(rounds, 50, 50);
    }

    @Before
    public void unpackCatalogue() throws Exception {
        app = CatalogueStart.unpackCatalogue();
        List<Recipe> recipes = GlobalApplication.getRecipeStore()
                .findRecipes(new SimpleSQLiteQuery("SELECT * FROM recipe WHERE free = 1 ORDER BY recipe_name"));
        recipe = recipes.get(0);
    }

    private RecipeDetailActivity openDetail() throws InterruptedException {
        Intent intent = new Intent(app, RecipeDetailActivity.class);
        intent.putIntegerArrayListExtra("recipe_id_list", new ArrayList<>(Collections.singletonList(recipe.getId())));
        intent.putExtra("selectedRecipePos", 0);
        ActivityController<RecipeDetailActivity> controller = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup();
        // Forty rounds let the screen load the recipe, its ingredients and its reviews before any
        // view is read.
        settle(40);
        return controller.get();
    }

    @Test
    public void showsTitleIngredientsMethodAndNutrients() throws Exception {
        // The details are read straight from the database to give the expected ingredient count
        // and first method step.
        RecipeDetails details = DatabaseHelper.getInstance(app).getRecipeDetails(recipe.getId(), recipe.getName());
        RecipeDetailActivity activity = openDetail();

        assertEquals(recipe.getName(), activity.binding.recipeTitle.getText().toString());
        assertEquals(details.getIngredients().size(), activity.binding.ingredientsRecycler.getAdapter().getItemCount());
        // Only the first non-empty line is compared, because the screen may format the method text
        // differently as a whole.
        String firstStep = details.getMethod().trim().split("\n")[0].trim();
        assertTrue(activity.binding.methodText.getText().toString().contains(firstStep));

        activity.binding.nutritionButton.performClick();
        settle(5);
        // The nutrition button must start the nutrition screen, which is then built from that same
        // intent.
        Intent nutrition = shadowOf(activity).getNextStartedActivity();
        assertEquals(NutritionValuesActivity.class.getName(), nutrition.getComponent().getClassName());
        NutritionValuesActivity values = Robolectric.buildActivity(NutritionValuesActivity.class, nutrition).setup().get();
        settle(20);
        RecyclerView list = values.findViewById(R.id.nutrient_list);
        // Any non-zero count passes, since the test only proves that nutrients load for this
        // recipe.
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void favouriteButtonTogglesTheStoredFavourite() throws Exception {
        RecipeDetailActivity activity = openDetail();
        // Each click has to reach the store; two clicks bring the flag back to its start, false.
        activity.binding.favouriteButton.performClick();
        settle(20);
        assertTrue(GlobalApplication.getRecipeStore().getRecipe(recipe.getId()).isFavourite());
        activity.binding.favouriteButton.performClick();
        settle(20);
        assertFalse(GlobalApplication.getRecipeStore().getRecipe(recipe.getId()).isFavourite());
    }

    /** Quantities follow the chosen servings: twice the servings, twice each quantity. */
    @Test
    public void servingsScaleTheQuantities() throws Exception {
        RecipeDetailActivity activity = openDetail();
        RecyclerView list = activity.binding.ingredientsRecycler;
        String before = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quantity_text)).getText().toString();
        // Units and other text are stripped before parsing, so "200 g" becomes 200.
        float quantity = Float.parseFloat(before.replaceAll("[^0-9.]", ""));
        Spinner servings = activity.binding.servingSpinner;
        // Spinner position p stands for p + 1 servings, so for 4 servings position 7 means 8
        // servings.
        int doubled = recipe.getServings() * 2 - 1;
        servings.setSelection(doubled);
        // The listener is called by hand so the scaling runs now and does not wait for a later
        // layout pass.
        servings.getOnItemSelectedListener().onItemSelected(servings, servings.getSelectedView(), doubled, doubled);
        settle(20);
        String after = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quantity_text)).getText().toString();
        // With 200 g at 4 servings, 8 servings must show 400, within 0.01.
        assertEquals(quantity * 2, Float.parseFloat(after.replaceAll("[^0-9.]", "")), 0.01f);
    }

    /** A signed-in user without an own review sees the newest stored review of the recipe. */
    @Test
    public void showsTheNewestStoredReview() throws Exception {
        // Reviews appear only for a Firebase login, so the preference is set and an anonymous user
        // signed in before the screen opens.
        GlobalApplication.getPreferences(app).edit().putBoolean("is_firebase_login", true).apply();
        FirebaseAuth.getInstance().signInAnonymously();
        settle(2);
        // The second review has the later timestamp (2000 against 1000), so it must be the one
        // shown.
        for (String[] row : new String[][]{{"reviewer-1", "Good.", "1000"}, {"reviewer-2", "Moist and rich.", "2000"}}) {
            ImageRecord review = new ImageRecord();
            review.setEntityId(recipe.getId());
            review.setUserId(row[0]);
            review.setUserName(row[0]);
            review.setUserRate(4f);
            review.setUserReview(row[1]);
            review.setTimeStamp(Long.parseLong(row[2]));
            GlobalApplication.getRecipeStore().insertReview(review);
        }
        RecipeDetailActivity activity = openDetail();
        assertEquals("Moist and rich.", activity.binding.reviewComment.getText().toString());
        assertEquals("reviewer-2", activity.binding.reviewerName.getText().toString());
    }

    /**
     * A review is reported under its user id; a guest review without one under its device id. The
     * device id is stored beside the user id.
     */
    @Test
    public void reportingAReviewReportsItsUserOrElseItsDeviceId() throws Exception {
        // An anonymous sign-in comes first; reporting may need a signed-in user.
        FirebaseAuth.getInstance().signInAnonymously();
        settle(2);
        RecipeDetailActivity activity = openDetail();
        // A guest review without a user id is reported under its device id alone.
        assertEquals(List.of("guest-device-7"), report(activity, null, "guest-device-7"));
        // The results accumulate and are sorted by id, so the second report adds device-3 and
        // user-3 around the earlier guest-device-7.
        assertEquals(List.of("device-3", "guest-device-7", "user-3"), report(activity, "user-3", "device-3"));
    }

    /** Reports the review through the report dialog's OK; the reported ids stored so far. */
    private static List<String> report(RecipeDetailActivity activity, String userId, String deviceId) throws Exception {
        ImageRecord review = new ImageRecord();
        review.setUserId(userId);
        review.setDeviceId(deviceId);
        // The reported review is placed in the private field that the report handler reads,
        // without opening its dialog.
        Field current = RecipeDetailActivity.class.getDeclaredField("currentReview");
        current.setAccessible(true);
        current.set(activity, review);
        Method confirm = RecipeDetailActivity.class.getDeclaredMethod("onReportConfirm", DialogInterface.class, int.class);
        confirm.setAccessible(true);
        // A new empty dialog and button index 0 are passed as arguments only; the handler is
        // called as if OK were pressed.
        confirm.invoke(activity, new AlertDialog.Builder(activity).create(), 0);
        settle(20);
        List<String> ids = new ArrayList<>();
        // The reported ids are read from the user database's reported_user table, so the result
        // includes every earlier report.
        try (Cursor c = GlobalApplication.getUserDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT userId FROM reported_user ORDER BY userId")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }
}
