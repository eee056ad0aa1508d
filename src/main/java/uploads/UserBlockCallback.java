/*
 * Callback that is passed a single int status; its values are not defined here.
 */
package uploads;

public interface UserBlockCallback {
    void onResult(int status);
}
