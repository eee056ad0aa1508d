/*
 * OperationCallback that treats success and failure alike. It prints the outcome together with the
 * static MainNavActivity.pendingCategoryId, resets that id to 0, then calls
 * subscribeFollowerTopics.
 */
package app.ads;

import uploads.OperationCallback;

class RecipeViewCountListener implements OperationCallback {
    final MainNavActivity activity;

    RecipeViewCountListener(MainNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        System.out.println("Centralized: decrementCurrentRecipeViewCount fail: recipeId: "
                + MainNavActivity.pendingCategoryId);
        // The id is printed before it is cleared, and it is reset on both paths so the next run
        // starts from 0.
        MainNavActivity.pendingCategoryId = 0;
        activity.subscribeFollowerTopics();
    }

    @Override
    public void onSuccess() {
        System.out.println("Centralized: decrementCurrentRecipeViewCount success: recipeId: "
                + MainNavActivity.pendingCategoryId);
        MainNavActivity.pendingCategoryId = 0;
        activity.subscribeFollowerTopics();
    }
}
