// Stand-in for com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView (android-youtube-player):
// a frame that the yoga detail layout inflates; it plays nothing.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
