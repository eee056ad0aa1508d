/*
 * Callback that receives a list of MediaDraft, or an exception on failure.
 */
package uploads;

import app.language.MediaDraft;
import java.util.ArrayList;

public interface PostListCallback {
    void onPostsLoaded(ArrayList<MediaDraft> posts);
    void onFailure(Exception e);
}
