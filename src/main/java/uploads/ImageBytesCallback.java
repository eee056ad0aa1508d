/*
 * Callback that is passed an image as a raw byte array.
 */
package uploads;

public interface ImageBytesCallback {
    void onImageBytes(byte[] bytes);
}
