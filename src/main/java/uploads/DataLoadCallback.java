/*
 * Callback that receives a string-keyed map of values, or an exception.
 */
package uploads;

import java.util.HashMap;

public interface DataLoadCallback {
    void onSuccess(HashMap<String, Object> data);
    void onError(Exception e);
}
