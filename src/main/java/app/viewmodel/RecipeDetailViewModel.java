/*
 * Loads one recipe and its nutrition details for the detail screen, each on its own background
 * task. The recipe comes from the shared RecipeStore, while the nutrition details are read through
 * DatabaseHelper, so the two LiveData values are posted separately.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.RecipeStore;
import app.tasks.BackgroundTask;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import database.DatabaseHelper;
import model.Recipe;
import model.RecipeDetails;

public class RecipeDetailViewModel extends BaseViewModel {
    private final RecipeStore database;
    private final MutableLiveData<Recipe> recipeDetail;
    private final MutableLiveData<RecipeDetails> nutrition;
    private final Application application;

    public RecipeDetailViewModel(Application application) {
        super(application);
        database = GlobalApplication.getRecipeStore();
        recipeDetail = new MutableLiveData<>();
        nutrition = new MutableLiveData<>();
        this.application = application;
    }

    public MutableLiveData<Recipe> getRecipeDetail(int recipeId) {
        new RecipeDetailTask(recipeId).start();
        return recipeDetail;
    }

    /**
     * source and recipeCode are handed to NutritionTask as id and name, and reach getRecipeDetails
     * in that order.
     */
    public MutableLiveData<RecipeDetails> getNutrition(int source, String recipeCode) {
        new NutritionTask(source, recipeCode).start();
        return nutrition;
    }

    private class RecipeDetailTask extends BackgroundTask {
        int recipeId;

        public RecipeDetailTask(int recipeId) {
            this.recipeId = recipeId;
        }

        @Override
        protected void runInBackground() {
            try {
                // An exception from the store is printed and nothing is posted, so observers keep
                // the previous recipe.
                Recipe recipe = database.getRecipe(recipeId);
                recipeDetail.postValue(recipe);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }

    class NutritionTask extends BackgroundTask {
        private String name;
        private int id;

        public NutritionTask(int id, String name) {
            this.name = name;
            this.id = id;
        }

        @Override
        protected void runInBackground() {
            // Unlike the recipe task, failures here are not caught, and whatever getRecipeDetails
            // returns, null included, is posted.
            RecipeDetails recipeDetails =
                    DatabaseHelper.getInstance(application.getApplicationContext())
                            .getRecipeDetails(id, name);
            nutrition.postValue(recipeDetails);
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }
}
