/*
 * Callback that receives a RecipeVideo list, or an exception on failure.
 */
package uploads;

import java.util.ArrayList;
import model.RecipeVideo;

public interface RecipeVideoCallback {
    void onResult(ArrayList<RecipeVideo> videos);
    void onFailure(Exception e);
}
