/*
 * Completion callback that reports whether the interstitial was shown.
 */
package uploads;

public interface InterstitialCallback {
    void onComplete(boolean shown);
}
