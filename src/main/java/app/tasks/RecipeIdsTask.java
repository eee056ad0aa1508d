/*
 * Through start(), this task asks FirestoreDataHelper on a pool thread for recipes sorted by view
 * count and hands them to the callback. The flag picks the trending list over the popular one, and
 * the context is not kept.
 */
package app.tasks;

import android.content.Context;

import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import uploads.RecipeIdsCallback;

/**
 * Fetches the ids of the trending or the popular recipes, most viewed first, from their cloud lists.
 */
public class RecipeIdsTask extends BackgroundTask {

    private final boolean trending;
    private final RecipeIdsCallback callback;

    public RecipeIdsTask(Context context, boolean trending, RecipeIdsCallback callback) {
        this.trending = trending;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        // Ten recipes, and the list's update-time marker, which carries the ordering field too.
        FirestoreDataHelper.loadSortedRecipes(trending, "recipe_view_count", 11, callback);
    }
}
