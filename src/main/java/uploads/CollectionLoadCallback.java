/*
 * Success-only callback with no arguments and no failure method.
 */
package uploads;

public interface CollectionLoadCallback {
    void onSuccess();
}
