/*
 * Callback for compressing and then uploading a video: float compression progress, int upload
 * progress, and a separate failure for each stage.
 */
package uploads;

public interface VideoCompressionCallback {
    void onCompressionStart();
    void onCompressionProgress(float progress);
    void onCompressionComplete();
    void onCompressionFailed(Exception e);
    void onUploadProgress(int progress);
    void onSuccess();
    void onUploadFailed(Exception e);
}
