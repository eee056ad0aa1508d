/*
 * Callback for a delivery: a path on success, int progress, or a failure flagged as
 * user-initiated.
 */
package uploads;

public interface AssetDeliveryCallback {
    void onSuccess(String path);
    void onProgress(int progress);
    void onFailure(boolean userInitiated);
}
