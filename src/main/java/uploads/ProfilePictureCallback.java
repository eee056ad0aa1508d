/*
 * Success-only callback that is passed the profile picture's URL string.
 */
package uploads;

public interface ProfilePictureCallback {
    void onSuccess(String url);
}
