/*
 * Callback that receives an int count on success, or an exception.
 */
package uploads;

public interface CountCallback {
    void onSuccess(int count);
    void onFailure(Exception e);
}
