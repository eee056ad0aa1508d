/*
 * Listener told when an animation starts and when it ends.
 */
package uploads;

public interface AnimationCallback {
    void onAnimationStart();
    void onAnimationEnd();
}
