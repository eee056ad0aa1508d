/*
 * Single-method callback that passes one boolean result to the caller.
 */
package uploads;

public interface BooleanCallback {
    void onResult(boolean result);
}
