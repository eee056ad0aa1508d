/*
 * Listener notified with the new int phase whenever the phase changes.
 */
package uploads;

public interface KetoPhaseListener {
    void onKetoPhaseChanged(int phase);
}
