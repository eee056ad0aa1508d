/*
 * Callback that receives a list of ChannelPost on success, or an exception.
 */
package uploads;

import app.language.ChannelPost;
import java.util.ArrayList;

public interface ChannelListCallback {
    void onSuccess(ArrayList<ChannelPost> posts);
    void onFailure(Exception e);
}
