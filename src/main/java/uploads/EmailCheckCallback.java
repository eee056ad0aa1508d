/*
 * Callback that reports, once loading completes, whether the checked e-mail exists.
 */
package uploads;

public interface EmailCheckCallback {
    void onLoadComplete(boolean exists);
}
