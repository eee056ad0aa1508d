/*
 * Callback that receives a list of ActivityItem on success, or an exception.
 */
package uploads;

import java.util.ArrayList;
import model.ActivityItem;

public interface ActivityLogCallback {
    void onSuccess(ArrayList<ActivityItem> items);
    void onFailure(Exception e);
}
