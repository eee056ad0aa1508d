/*
 * Runs synchronously: show() picks a random recipe id from DatabaseHelper and, when one is found,
 * posts the daily notification with that recipe's title.
 */
package app.tasks;

import android.content.Context;

import cc.seltavik.com.chefchili.utils.AppUtils;

import database.DatabaseHelper;

/**
 * Posts the recipe of the day: a recipe picked from the content database, shown in the daily
 * notification.
 */
public class RecipeNotifier {
    private final Context context;

    public RecipeNotifier(Context context) {
        this.context = context;
    }

    public void show() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        int recipeId = databaseHelper.getRandomRecipeId();
        // An id of 0 is taken to mean no recipe, so nothing is posted.
        if (recipeId != 0) {
            AppUtils.showDailyNotification(context, databaseHelper.getRecipeTitle(recipeId), 1455, 0, false);
        }
    }
}
