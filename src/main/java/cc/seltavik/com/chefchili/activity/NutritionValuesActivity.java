/*
 * Sets up an empty nutrient list bound to its adapter, then a BackgroundTask fills it.
 * doInBackground reads the values from the database: for the single ingredient id, or for every
 * ingredient in the list, merged into one total. onPostExecute then adds the result to the shared
 * list and notifies the adapter. The values are gathered in the task's own field and reach the
 * adapter's list only in that last step.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.NutrientAdapter;
import app.ads.MainNavActivity;
import app.tasks.BackgroundTask;

import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import database.DatabaseHelper;

import model.Nutrient;

/**
 * Nutrient values per serving: of a whole recipe when the caller hands its ingredient list (the
 * amounts of all ingredients summed), otherwise of 100 g of the one ingredient it names.
 */
public class NutritionValuesActivity extends MainNavActivity {
    /**
     * The adapter holds this same list, so adding to it and notifying the adapter updates the
     * screen.
     */
    private final List<Nutrient> nutrients = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_values);
        // getExtras is not checked for null, so the screen must be started with extras.
        Bundle extras = getIntent().getExtras();
        setupToolbarTitle(extras.getString("title", ""));
        AppUtils.loadImageFromFile(this, "https://storage.googleapis.com/edutainment_ventures/",
                extras.getString("bk_image_name"), (ImageView) findViewById(R.id.nutrition_image), false);
        RecyclerView recyclerView = findViewById(R.id.nutrient_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        NutrientAdapter adapter = new NutrientAdapter(this, nutrients);
        recyclerView.setAdapter(adapter);
        ArrayList<Ingredient> ingredients = extras.getParcelableArrayList("ingredient_list");
        // A missing serving count defaults to 1; a missing ingredient id defaults to 0.
        int servings = extras.getInt("bk_recipe_serving_count", 1);
        int ingredientId = extras.getInt("baseingredientid");
        new BackgroundTask() {
            private List<Nutrient> result = new ArrayList<>();

            @Override
            protected void doInBackground() {
                DatabaseHelper db = DatabaseHelper.getInstance(NutritionValuesActivity.this);
                // With no ingredient list, only the single ingredient named by its id is read.
                if (ingredients == null) {
                    result = db.getNutrients(ingredientId);
                    return;
                }
                for (Ingredient ingredient : ingredients) {
                    // The ingredient id travels in quantity and its grams in amount (see IngredientsListAdapter).
                    List<Nutrient> values = db.getNutrients(ingredient.getQuantity(), ingredient.getAmount(), servings, false);
                    // The first ingredient's values start the total and each later one is merged
                    // in, so three ingredients give merge(merge(a, b), c). An empty list leaves
                    // the result empty.
                    result = result.isEmpty() ? values : Nutrient.merge(result, values);
                }
            }

            @Override
            protected void onPostExecute() {
                nutrients.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
