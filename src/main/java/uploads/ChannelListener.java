/*
 * Single-method listener with no arguments, invoked to cancel loading.
 */
package uploads;

public interface ChannelListener {
    void onCancelLoading();
}
