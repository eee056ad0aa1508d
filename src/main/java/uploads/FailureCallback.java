/*
 * Failure-only callback that receives the exception that occurred.
 */
package uploads;

public interface FailureCallback {
    void onFailure(Exception e);
}
