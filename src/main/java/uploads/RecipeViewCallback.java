/*
 * Callback that receives a RecipeView list, or an exception on failure.
 */
package uploads;

import java.util.ArrayList;
import model.RecipeView;

public interface RecipeViewCallback {
    void onSuccess(ArrayList<RecipeView> views);
    void onFailure(Exception e);
}
