/*
 * Callback that receives a Firestore DocumentSnapshot, or an exception on failure.
 */
package uploads;

import com.google.firebase.firestore.DocumentSnapshot;

public interface DocumentCallback {
    void onSuccess(DocumentSnapshot document);
    void onFailure(Exception e);
}
