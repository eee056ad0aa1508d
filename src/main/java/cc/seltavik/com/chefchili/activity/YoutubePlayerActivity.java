/*
 * Shows one video in a YouTubePlayerView. onCreate reads the link and the auto-play flag from the
 * intent and turns the link into a video id. It then ties the player view to the activity
 * lifecycle and waits for the player's onReady callback before loading or cueing the video.
 */
package cc.seltavik.com.chefchili.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.seltavik.cc.desserts.R;

/**
 * Plays the recipe's preparation video, whose YouTube link the caller hands as bk_image_name;
 * bk_auto_play starts it at once, otherwise it waits for a tap.
 */
public class YoutubePlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player);
        String videoId = getVideoId(getIntent().getStringExtra("bk_image_name"));
        boolean autoPlay = getIntent().getBooleanExtra("bk_auto_play", false);
        YouTubePlayerView playerView = findViewById(R.id.youtube_player_view);
        // Observing the lifecycle lets the view follow the activity, so no release call is needed
        // here.
        getLifecycle().addObserver(playerView);
        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer player) {
                // The player can be used only from onReady. loadVideo starts playing at once,
                // while cueVideo only readies the video; both start from 0 seconds.
                if (autoPlay) {
                    player.loadVideo(videoId, 0f);
                } else {
                    player.cueVideo(videoId, 0f);
                }
            }
        });
    }

    // Takes the id from a watch link (v=...) or a short link (youtu.be/...); anything else is the id.
    private static String getVideoId(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.getQueryParameter("v") != null) {
            return uri.getQueryParameter("v");
        }
        return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : url.trim();
    }
}
