/*
 * Callback that receives a list of strings on success, or an exception.
 */
package uploads;

import java.util.ArrayList;

public interface ActivityListCallback {
    void onSuccess(ArrayList<String> list);
    void onFailure(Exception e);
}
