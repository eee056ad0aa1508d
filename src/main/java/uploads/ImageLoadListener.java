/*
 * Listener told whether an image load succeeded or failed, without any details.
 */
package uploads;

public interface ImageLoadListener {
    void onLoadSuccess();
    void onLoadFailed();
}
