/*
 * Callback that receives one loaded MediaDraft, or an exception on failure.
 */
package uploads;

import app.language.MediaDraft;

public interface PostCallback {
    void onPostLoaded(MediaDraft post);
    void onFailure(Exception e);
}
