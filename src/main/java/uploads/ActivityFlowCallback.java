/*
 * Callback for an operation that reports its start, per-stage progress, then failure or success.
 */
package uploads;

public interface ActivityFlowCallback {
    void start();
    void onProgress(int stage, int progress);
    void onFailure();
    void onSuccess();
}
