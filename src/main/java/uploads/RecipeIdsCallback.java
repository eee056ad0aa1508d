/*
 * Callback that gets recipe ids, a completion flag for server success, or an exception.
 */
package uploads;

import java.util.ArrayList;

public interface RecipeIdsCallback {
    void onRecipeIds(ArrayList<Integer> recipeIds);
    void onComplete(boolean serverSuccess);
    void onFailure(Exception e);
}
