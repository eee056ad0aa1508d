/*
 * Callback that receives a list of string ids, or a failure without details.
 */
package uploads;

import java.util.ArrayList;

public interface FirestoreListCallback {
    void onSuccess(ArrayList<String> ids);
    void onFailure();
}
