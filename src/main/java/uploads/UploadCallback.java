/*
 * Upload callback with int progress, then success, or failure with an exception.
 */
package uploads;

public interface UploadCallback {
    void onSuccess();
    void onFailure(Exception e);
    void onProgress(int progress);
}
