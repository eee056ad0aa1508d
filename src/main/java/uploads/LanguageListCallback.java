/*
 * Listener told the position when the list scrolls to the top or the bottom.
 */
package uploads;

public interface LanguageListCallback {
    void onScrollToTop(int position);
    void onScrollToBottom(int position);
}
