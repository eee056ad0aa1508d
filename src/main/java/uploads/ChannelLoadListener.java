/*
 * Listener that is passed the ChannelPost once it has been refreshed.
 */
package uploads;

import app.language.ChannelPost;

public interface ChannelLoadListener {
    void onChannelRefreshed(ChannelPost channel);
}
