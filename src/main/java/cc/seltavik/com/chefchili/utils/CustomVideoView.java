/*
 * Overrides start and pause to call a PlayPauseListener after the VideoView has acted. The media
 * controller reaches the same methods, so its buttons are reported too.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when playback starts or pauses, also when the media
 * controller does it.
 */
public class CustomVideoView extends VideoView {

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    private PlayPauseListener listener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        // Only the attribute constructor exists, so the view is made by layout inflation.
        super(context, attrs);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        // With no listener set, playback changes go unreported.
        if (listener != null) {
            listener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }
}
