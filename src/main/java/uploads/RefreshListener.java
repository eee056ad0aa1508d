/*
 * Single-method listener with no arguments, invoked to request a refresh.
 */
package uploads;

public interface RefreshListener {
    void onRefresh();
}
