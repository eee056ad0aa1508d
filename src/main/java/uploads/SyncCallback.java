/*
 * Callback for a sync: started, then completed or failed, with no details.
 */
package uploads;

public interface SyncCallback {
    void onStarted();
    void onCompleted();
    void onFailed();
}
