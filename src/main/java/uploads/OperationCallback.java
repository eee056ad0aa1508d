/*
 * Generic callback: success with no value, or failure with an exception.
 */
package uploads;

public interface OperationCallback {
    void onSuccess();
    void onFailure(Exception e);
}
