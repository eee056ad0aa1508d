/*
 * Only a container for the nested callback interface; it has no state or methods of its own.
 */
package compression;

/**
 * Holds the listener type through which a video compression reports its progress and result.
 */
public class VideoCompressionListenerHolder {

    public interface VideoCompressionListener {
        void onStart();

        void onCompressionProgress(float percent);

        void onSuccess(String outputPath);

        void onCompressionFail();
    }
}
