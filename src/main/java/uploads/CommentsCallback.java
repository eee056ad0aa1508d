/*
 * Callback that receives the loaded CommentItem list, or an exception on failure.
 */
package uploads;

import app.language.CommentItem;
import java.util.ArrayList;

public interface CommentsCallback {
    void onCommentsLoaded(ArrayList<CommentItem> commentItems);
    void onFailure(Exception e);
}
