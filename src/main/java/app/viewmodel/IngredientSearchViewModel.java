/*
 * Backs ingredient-based lookups: the nutrients listed for one ingredient, and a combined search
 * over several ingredients with quantities. Both LiveData holders, plus the public
 * missingIngredientNames, are created lazily on first use and then reused. The combined search
 * queries each ingredient in turn, merges the per-ingredient lists with Nutrient.merge, drops
 * zero-valued entries, and posts both the merged list and the names of ingredients that produced
 * nothing.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.tasks.BackgroundTask;
import cc.seltavik.com.chefchili.dto.Ingredient;
import database.DatabaseHelper;
import model.Nutrient;

import java.util.ArrayList;
import java.util.List;

public class IngredientSearchViewModel extends BaseViewModel {
    /**
     * Created only by searchByIngredients, so it is null until the first search; observers must
     * attach after that call.
     */
    public MutableLiveData<List<String>> missingIngredientNames;
    private MutableLiveData<List<Nutrient>> ingredientResults;
    private MutableLiveData<List<Nutrient>> recipesByIngredient;
    private final Application application;

    public IngredientSearchViewModel(Application application) {
        super(application);
        this.application = application;
    }

    public MutableLiveData<List<Nutrient>> getIngredientRecipes(int ingredientId) {
        if (recipesByIngredient == null) {
            recipesByIngredient = new MutableLiveData<>();
        }

        new RecipesByIngredientTask(ingredientId).start();
        return recipesByIngredient;
    }

    /**
     * nutritionPercentageValue becomes the task's minCount, which is passed to every
     * per-ingredient query together with addGiftCards.
     */
    public MutableLiveData<List<Nutrient>> searchByIngredients(List<Ingredient> ingredients, int nutritionPercentageValue, boolean addGiftCards) {
        if (ingredientResults == null) {
            ingredientResults = new MutableLiveData<>();
        }
        if (missingIngredientNames == null) {
            missingIngredientNames = new MutableLiveData<>();
        }

        new IngredientSearchTask(ingredients, nutritionPercentageValue, addGiftCards).start();
        return ingredientResults;
    }

    class RecipesByIngredientTask extends BackgroundTask {
        int ingredientId;

        RecipesByIngredientTask(int ingredientId) {
            this.ingredientId = ingredientId;
        }

        @Override
        protected void runInBackground() {

            List<Nutrient> list = DatabaseHelper.getInstance(application.getApplicationContext())
                    .getNutrients(ingredientId);
            recipesByIngredient.postValue(list);
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }

    class IngredientSearchTask extends BackgroundTask {
        int minCount;
        List<Ingredient> ingredients;
        List<String> missingNames;
        List<Nutrient> results;
        boolean addGiftCards;

        IngredientSearchTask(List<Ingredient> ingredients, int nutritionValue, boolean addGiftCards) {
            minCount = nutritionValue;
            this.ingredients = ingredients;
            missingNames = new ArrayList<>();
            this.addGiftCards = addGiftCards;
        }

        @Override
        protected void runInBackground() {
            // An empty ingredient list skips this loop, leaves results null, and ends with an
            // empty list posted.
            for (int i = 0; i < ingredients.size(); i++) {
                List<Nutrient> nutrients = DatabaseHelper.getInstance(application.getApplicationContext())
                        .getIngredientNutrients(
                                ingredients.get(i).getId(),
                                ingredients.get(i).getQuantity(),
                                minCount,
                                addGiftCards
                        );
                // An ingredient counts as missing when its quantity is exactly zero or its query
                // returned nothing; its nutrients still go through the merge step below.
                if (ingredients.get(i).getQuantity() == 0.0f || nutrients == null || nutrients.size() == 0) {
                    missingNames.add(ingredients.get(i).getName());
                }
                // The first ingredient, or any later one while the running result is still null or
                // empty, replaces results instead of merging; for example, if ingredient 0 returns
                // nothing and ingredient 1 returns five nutrients, results becomes those five.
                if (i != 0 && results != null && results.size() != 0) {
                    results = Nutrient.merge(results, nutrients);
                } else {
                    results = nutrients;
                }
            }

            // Keep only entries with a non-zero value
            List<Nutrient> updatedList = new ArrayList<>();
            for (int i = 0; results != null && i < results.size(); i++) {
                // Values are compared as strings, so only the literal texts "0.0" and "0.00" count
                // as zero; entries with a null value are dropped too.
                if (results.get(i).getValue() != null
                        && !results.get(i).getValue().equalsIgnoreCase("0.0")
                        && !results.get(i).getValue().equalsIgnoreCase("0.00")) {
                    updatedList.add(results.get(i));
                }
            }
            results = updatedList;

            // Both posts come from the same run, so the missing names match the posted results.
            ingredientResults.postValue(results);
            missingIngredientNames.postValue(missingNames);
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }


}
