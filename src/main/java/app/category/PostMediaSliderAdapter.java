/*
 * Shows a swipeable set of media pages in a ViewPager and decides from the text of each URI
 * whether a page holds an image or a video with a thumbnail and play button. The constructor
 * merges the initial URIs into the list and drops duplicates. instantiateItem builds a page and
 * registers a listener for that page on the pager, which updates the page's count label and pauses
 * video; destroyItem removes that listener again. Video playback works through shared fields,
 * which a play tap points back at its own page before starting. Delete taps go to the supplied
 * listener with the page's position and URI.
 */
package app.category;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.userChannel.activity.OtherUsersChannel;
import cc.seltavik.com.chefchili.userChannel.activity.UserChannel;
import cc.seltavik.com.chefchili.utils.CustomVideoView;

import com.bumptech.glide.Glide;
import com.seltavik.cc.desserts.R;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Pager adapter that shows each URI as either an image or a video page. Page views are kept in
 * fields, so these fields refer to the page instantiated most recently until play is tapped on a
 * page, which points them back at that page.
 */
public class PostMediaSliderAdapter extends PagerAdapter {

    /**
     * Rebuilt on each instantiateItem, so it holds the dots of the page built most recently.
     */
    private ImageView[] dotViews;
    private final Context context;
    private LayoutInflater inflater;
    private int dotCount = 0;
    private ArrayList<Uri> uris;
    private ImageView imageView;
    private CustomVideoView videoView;
    private RelativeLayout videoContainer;
    private ImageView playButton;
    private ProgressBar progressBar;
    private ImageView thumbnailView;
    private MediaController mediaController;
    private final boolean showDelete;
    /**
     * Called with the tapped view, the page's position and that position's URI.
     */
    private final MediaDeleteListener deleteListener;
    private final ArrayList<Uri> initialUris;

    public interface MediaDeleteListener {
        void onDelete(View caller, int position, Uri slug);
    }

    /**
     * When initialUris is given, its items are appended to the caller's list, which is changed in
     * place, and then duplicates are dropped in first-seen order. For example, uris [a, b] and
     * initialUris [b, c] give [a, b, b, c], which becomes [a, b, c]. When initialUris is null,
     * uris is kept as given and may be null; getCount then reports 0.
     */
    public PostMediaSliderAdapter(Context context, ArrayList<Uri> uris, ArrayList<Uri> initialUris, MediaDeleteListener deleteListener, boolean showDelete) {

        this.context = context;
        this.uris = uris;
        this.initialUris = initialUris;
        this.deleteListener = deleteListener;
        this.showDelete = showDelete;
        if (initialUris != null) {
            if (uris == null)
                this.uris = new ArrayList<>();

            this.uris.addAll(initialUris);
            this.uris = removeDuplicates(this.uris);
        }
    }

    /**
     * The position is the one captured when the page was built, and the URI is read from the
     * current list at that index.
     */
    private void onDeleteClicked(int position, View caller) {
        deleteListener.onDelete(caller, position, uris.get(position));
    }

    private void hideProgress() { progressBar.setVisibility(View.GONE); }

    /**
     * Shows the spinner and the video surface in place of the thumbnail and play button, then
     * starts the URI for this position. Any earlier playback in the view is stopped first.
     */
    private void onPlayClicked(int position, View view) {
        progressBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        try {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.setVideoURI(uris.get(position));

                // The controller is anchored to this page's video view, so its controls appear
                // over the page that is playing.
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);
                videoView.requestFocus();
                videoView.start();
                // The spinner is hidden after 2000 ms even if loading continues; buffering events
                // in onVideoInfo can show it again.
                new Handler().postDelayed(this::hideProgress, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the spinner on buffering start and end events and returns true for those two events,
     * so they count as handled. Other events return false.
     */
    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            progressBar.setVisibility(View.GONE);
            System.out.println("setOnInfoListener video end");
            return true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            progressBar.setVisibility(View.VISIBLE);
            System.out.println("setOnInfoListener video start");
            return true;
        }
        return false;
    }

    /**
     * Brings back the play button when the video finishes so the page can be played again.
     */
    private void onVideoCompletion(MediaPlayer mp) {
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the page to video mode, showing the thumbnail and play button. The video surface
     * stays hidden until play is tapped.
     */
    private void showVideo(int position) {
        imageView.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        // Each video page gets its own controller, saved so the play tap can restore it.
        mediaController = new MediaController(context);

        // A URI whose text contains "/storage/emulated" is treated as a file path and loaded as a
        // File. Any other URI is handed to Glide as is. Disk caching is turned off either way.
        if (!String.valueOf(uris.get(position)).contains("/storage/emulated")) {
            Glide.with(context).load(uris.get(position)).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_image).into(thumbnailView);
        } else {
            System.out.println("Final Media URI : position : " + position + " : URI : " + uris.get(position));
            File imgFile1 = new File(String.valueOf(uris.get(position)));
            Glide.with(context).load(imgFile1).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_image).into(thumbnailView);
        }

        progressBar.setVisibility(View.GONE);

        // These locals hold this page's views. The play tap copies them back into the fields,
        // because by then the fields may point at a page built later.
        CustomVideoView pageVideoView = videoView;
        ImageView pagePlayButton = playButton;
        ProgressBar pageProgressBar = progressBar;
        ImageView pageThumbnailView = thumbnailView;
        MediaController pageMediaController = mediaController;
        playButton.setOnClickListener(view -> {
            videoView = pageVideoView;
            playButton = pagePlayButton;
            progressBar = pageProgressBar;
            thumbnailView = pageThumbnailView;
            mediaController = pageMediaController;
            onPlayClicked(position, view);
        });

        // These listeners are set on this page's video view, but their bodies read the fields, so
        // they act on whichever page the fields point at when they fire.
        videoView.setOnInfoListener((mp, what, extra) -> onVideoInfo(mp, what, extra));
        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                playButton.setVisibility(View.GONE);
            }

            @Override
            public void onPause() {

            }
        });

        videoView.setOnCompletionListener(mp -> onVideoCompletion(mp));
    }

    /**
     * Changes the given list in place and returns that same list. Equality comes from Uri.equals,
     * and for example [a, b, a] becomes [a, b].
     */
    public static ArrayList<Uri> removeDuplicates(ArrayList<Uri> list) {
        // Create a new LinkedHashSet
        Set<Uri> set = new LinkedHashSet<>();

        // Add the elements to set
        set.addAll(list);

        // Clear the list
        list.clear();

        // add the elements of set
        // with no duplicates to the list
        list.addAll(set);

        // return the list
        return list;
    }

    /**
     * Acts on the video view held in the field. If it is playing, the controller is hidden and the
     * video paused first. Each step has its own try so a failure does not skip the rest.
     */
    public void pauseVideo() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                System.out.println("Video pause call while video playing");
                try {
                    if (mediaController != null) {
                        mediaController.hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    videoView.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Playback is stopped whether or not the video was playing.
            try {
                videoView.stopPlayback();
            } catch (Exception e) {
                System.out.println("Video pause outer issue: " + e);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return uris == null ? 0 : uris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the pager's key is compared by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the view is added to the pager further down.
        View imageLayout = inflater.inflate(R.layout.post_image_slider_custom_layout, null);

        imageView = imageLayout.findViewById(R.id.imageView);
        videoView = imageLayout.findViewById(R.id.video_view);

        videoContainer = imageLayout.findViewById(R.id.rr_video_view);
        playButton = imageLayout.findViewById(R.id.iv_play_video);
        progressBar = imageLayout.findViewById(R.id.pb_video_view);
        thumbnailView = imageLayout.findViewById(R.id.iv_video_thumbnail);
        LinearLayout linearLayout = imageLayout.findViewById(R.id.ll_slider_dots);
        TextView tvPostCount = imageLayout.findViewById(R.id.tv_post_count);
        // Every page starts its label at "1/N" whatever its position; onPageSelected corrects it.
        tvPostCount.setText(String.valueOf("1" + "/" + String.valueOf(uris.size())));

        ImageView deleteMedia = imageLayout.findViewById(R.id.iv_delete_media);

        if (showDelete)
            deleteMedia.setVisibility(View.VISIBLE);
        else
            deleteMedia.setVisibility(View.GONE);

        // Video media is recognised from the text of its URI
        if (uris.get(position).toString().contains(".mp4") || uris.get(position).toString().contains("video/media")
                || uris.get(position).toString().contains("document/video") || uris.get(position).toString().contains("Camera/video")
                || uris.get(position).toString().contains(".mov") || uris.get(position).toString().contains(".3gp") || uris.get(position).toString().contains(".mkv") || uris.get(position).toString().contains(".webm")
                || uris.get(position).toString().contains(".avi") || uris.get(position).toString().contains(".divx") || uris.get(position).toString().contains(".f4v") || uris.get(position).toString().contains(".flv")
                || uris.get(position).toString().contains(".mpeg") || uris.get(position).toString().contains(".vob") || uris.get(position).toString().contains(".wmv") || uris.get(position).toString().contains(".xvid")) {

            showVideo(position);

        } else {

            // Image pages hide the video container and show the image view.
            imageView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            try {
                // Inside the two channel screens and the post-comments screen the image goes
                // through ImageLoader; elsewhere the URI is set on the view directly. An index
                // outside the list is only printed.
                if (context instanceof UserChannel || context instanceof OtherUsersChannel || context instanceof ActivityPostComments)
                    ImageLoader.with(context).load(uris.get(position)).into(imageView);
                else
                    imageView.setImageURI(uris.get(position));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        ((ViewPager) container).addView(imageLayout);

        // Each page adds its own listener, so while several pages are alive, every one of them
        // receives each scroll and selection event.
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // This position is the pager's scrolled page and hides the page position
                    // captured above. Only ".mp4" is checked here, so other video formats also
                    // lead to pauseVideo.
                    if (!uris.get(position).toString().contains(".mp4")) {
                        if (mediaController != null)
                            mediaController.hide();
                        pauseVideo();
                    } else {
                        // When the scrolled page is an .mp4 whose play button was hidden, the
                        // thumbnail and button are shown again.
                        if (playButton.getVisibility() == View.GONE) {
                            thumbnailView.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int newPos) {

                System.out.println("Post media : current : " + newPos + " of total : " + uris.size());

                // Shows the selected page as one-based, for example newPos 2 of 5 gives "3/5".
                tvPostCount.setText(String.valueOf(String.valueOf(newPos + 1) + "/" + String.valueOf(uris.size())));

            }
        };
        ((ViewPager) container).addOnPageChangeListener(pageListener);
        // Keeps the listener on the page so destroyItem can find it and remove it from the pager.
        imageLayout.setTag(pageListener);

        deleteMedia.setOnClickListener(view -> {
            onDeleteClicked(position, view);
        });

        // Builds one inactive dot for each URI inside this page's own dot row.
        dotCount = 0;
        try {
            dotCount = this.getCount();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        dotViews = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            dotViews[i] = new ImageView(context);
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins are in pixels: 8 on the left and 8 on the right of each dot.
            params.setMargins(8, 0, 8, 0);
            linearLayout.addView(dotViews[i], params);
        }

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Stops the video found in this page's own layout rather than the field, then removes the
        // page's listener and the view itself.
        View page = (View) object;
        CustomVideoView pageVideoView = page.findViewById(R.id.video_view);
        if (pageVideoView != null)
            pageVideoView.stopPlayback();
        if (page.getTag() instanceof ViewPager.OnPageChangeListener)
            ((ViewPager) container).removeOnPageChangeListener((ViewPager.OnPageChangeListener) page.getTag());
        container.removeView(page);
    }
}
