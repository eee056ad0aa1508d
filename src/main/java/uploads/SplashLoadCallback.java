/*
 * Callback told when loading starts and when it finishes, including whether extraction completed.
 */
package uploads;

public interface SplashLoadCallback {
    void onStarted();
    void onFinished(boolean extractionComplete);
}
