/*
 * Supplies ViewPager pages for a post's media URIs, one page per URI once duplicates are dropped.
 * instantiateItem inflates a page and decides from substrings of the URI whether it is a video. A
 * video page gets a tappable thumbnail that starts a VideoView through bindVideoItem and
 * setupVideo; any other page loads the URI into the main ImageView. Each page registers its own
 * page-change listener on the pager and keeps it in the page view's tag so destroyItem can remove
 * it again. The delete icon forwards its page position to the OnDeleteClickListener given at
 * construction, and all video pages share the mediaController field.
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
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;

import cc.seltavik.com.chefchili.userChannel.activity.ActivityEditChannelPost;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.userChannel.activity.OtherUsersChannel;
import cc.seltavik.com.chefchili.userChannel.activity.UserChannel;

import com.seltavik.cc.desserts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

public class MediaSliderAdapter extends PagerAdapter {

    /**
     * Recomputed from getCount() in every instantiateItem call, so it is 0 when there are no URIs.
     */
    private int dotCount = 0;
    private final OnDeleteClickListener deleteListener;
    private LayoutInflater inflater;
    /**
     * Replaced on every instantiateItem call, so it holds only the indicator views of the most
     * recently built page; each dot lives inside that page's own sliderDotsLayout.
     */
    private ImageView[] dots;
    private ArrayList<Uri> mediaUris;
    private ArrayList<String> mediaLabels;
    private String mediaKey;
    /**
     * Null until the first video page is bound; onPageScrolled checks for null before hiding it.
     */
    private MediaController mediaController;
    final private Context context;

    public MediaSliderAdapter(Context context, ArrayList<Uri> mediaUris, ArrayList<String> mediaLabels,
                              String mediaKey, OnDeleteClickListener deleteListener) {
        this.context = context;
        this.mediaUris = mediaUris;
        this.mediaLabels = mediaLabels;
        this.mediaKey = mediaKey;
        this.deleteListener = deleteListener;

        // Deduplication works in place on the caller's list. The caller therefore sees duplicates
        // removed too, and delete positions refer to the deduplicated order. A null list stays
        // null, and getCount() then reports 0 pages.
        if (this.mediaUris != null && mediaUris.size() > 0) this.mediaUris = dedupeUris(this.mediaUris);
    }

    /**
     * The position is the one captured when the page was built, so it indexes the deduplicated
     * list; the listener receives the view first and the position second.
     */
    private void onDeleteClicked(int position, View view) {
        deleteListener.onDelete(view, position);
    }

    /**
     * Used as the VideoView info listener in setupVideo. Code 702 hides the spinner and 701 shows
     * it, and both return true to mark them handled; every other code returns false and is left
     * unhandled.
     */
    private static boolean onVideoInfo(ProgressBar progressBar, MediaPlayer mediaPlayer, int what, int extra) {
        if (what == 702) {
            progressBar.setVisibility(View.GONE);
            return true;
        } else if (what == 701) {
            progressBar.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs when the play icon is tapped. The URI is set before start() so playback uses this
     * page's media, and the thumbnail and play icon are hidden so the VideoView shows through.
     */
    private void setupVideo(ProgressBar progressBar, VideoView videoView, int position,
                            ImageView ivPlayVideo, ImageView ivVideoThumbnail, View deleteView) {
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVideoURI(this.mediaUris.get(position));
        videoView.requestFocus();
        ivPlayVideo.setVisibility(View.GONE);
        ivVideoThumbnail.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // The spinner is hidden after 2000 ms whatever the buffering state is. A later 701 from
        // the info listener can show it again.
        Handler handler = new Handler();
        handler.postDelayed(() -> hideProgress(progressBar), 2000);
        videoView.setOnInfoListener((mediaPlayer, what, extra) -> onVideoInfo(progressBar, mediaPlayer, what, extra));
    }

    /**
     * Runs on playback completion. Only the play icon reappears; the VideoView stays visible and
     * the thumbnail stays hidden, so a tap replays through setupVideo.
     */
    private static void showThumbnail(ImageView ivPlayVideo, MediaPlayer mediaPlayer) {
        ivPlayVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Puts a video page into its idle state: the image view is hidden and the video container is
     * shown with its thumbnail and play icon, while the VideoView stays hidden until play is
     * tapped.
     */
    private void bindVideoItem(ImageView mainThumb, RelativeLayout videoContainer, ImageView ivPlayVideo,
                               VideoView videoView, ProgressBar progressBar, int position,
                               ImageView ivVideoThumbnail) {
        mainThumb.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        ivVideoThumbnail.setVisibility(View.VISIBLE);
        ivPlayVideo.setVisibility(View.VISIBLE);
        // A new controller replaces the field each time a video page is bound. The field therefore
        // always refers to the most recently bound video page's controller, which onPageScrolled later hides.
        mediaController = new MediaController(this.context);

        // URI text containing /storage/emulated is treated as a filesystem path and loaded as a
        // File; anything else, such as a content URI, is passed to Glide as a Uri. For example,
        // /storage/emulated/0/DCIM/a.mp4 takes the File branch.
        if (!String.valueOf(mediaUris.get(position)).contains("/storage/emulated")) {
            Glide.with(this.context)
                    .load(mediaUris.get(position))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image)
                    .into(ivVideoThumbnail);
        } else {
            System.out.println("Final Media URI : position : " + position + " : URI : " + mediaUris.get(position));
            File imgFile = new File(String.valueOf(mediaUris.get(position)));
            Glide.with(this.context)
                    .load(imgFile)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image)
                    .into(ivVideoThumbnail);
        }

        // Hides the spinner shown at the start of binding without waiting for Glide, whose load
        // completes asynchronously.
        progressBar.setVisibility(View.GONE);
        // The lambda captures this page's views and position, so each page starts its own
        // VideoView.
        ivPlayVideo.setOnClickListener(v ->
                setupVideo(progressBar, videoView, position, ivPlayVideo, ivVideoThumbnail, v));
        videoView.setOnCompletionListener(mediaPlayer -> {
            showThumbnail(ivPlayVideo, mediaPlayer);
        });
    }

    /**
     * Keeps the first occurrence of each Uri by equals and preserves order, e.g. [a, b, a, c]
     * becomes [a, b, c]. The list passed in is mutated and returned; the constructor calls this
     * only for a non-null, non-empty list.
     */
    public static ArrayList<Uri> dedupeUris(ArrayList<Uri> arrUri) {
        Set<Uri> setWithoutDuplicateUris = new LinkedHashSet<>(); // LinkedHashSet : as it maintains insertion order.

        setWithoutDuplicateUris.addAll(arrUri); // Adding all elements of arrUri to setWithoutDuplicateUris.

        arrUri.clear(); // Clearing arrUri.
        arrUri.addAll(setWithoutDuplicateUris); // Adding all unique elements back to arrUri.

        return arrUri;
    }

    /**
     * Undoes instantiateItem. The tag holds the page's own OnPageChangeListener, which has to be
     * removed from the pager, or it would keep updating the views of a discarded page. The casts
     * expect a ViewPager container and the view that instantiateItem returned.
     */
    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object view) {
        ((ViewPager) viewGroup).removeOnPageChangeListener((ViewPager.OnPageChangeListener) ((View) view).getTag());
        viewGroup.removeView((View) view);
    }

    @Override
    public int getCount() {
        return mediaUris == null ? 0 : mediaUris.size();
    }

    /**
     * Builds one page, adds it to the container, and returns the view so ViewPager can track it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's XML layout params are dropped and
        // ViewPager supplies its own at vp.addView.
        View view = inflater.inflate(R.layout.edit_post_image_slider_custom_layout, null);

        ImageView mainThumb = view.findViewById(R.id.imageView);
        VideoView videoView = view.findViewById(R.id.video_view);
        RelativeLayout videoContainer = view.findViewById(R.id.rr_video_view);
        ImageView ivPlayVideo = view.findViewById(R.id.iv_play_video);
        ProgressBar progressBar = view.findViewById(R.id.pb_video_view);
        ImageView ivVideoThumbnail = view.findViewById(R.id.iv_video_thumbnail);
        LinearLayout sliderDotsLayout = view.findViewById(R.id.ll_slider_dots);
        final TextView tvPostCount = view.findViewById(R.id.tv_post_count);

        // Every new page starts its counter at 1/N, e.g. 1/3 for three URIs, whatever its
        // position; onPageSelected rewrites it on the next selection.
        String inc = "1/";
        inc = inc + String.valueOf(mediaUris.size());
        tvPostCount.setText(inc);

        ImageView ivDeleteMedia = view.findViewById(R.id.iv_delete_media);

        if (mediaUris.get(position).toString().contains(".mp4") ||
                mediaUris.get(position).toString().contains("video/media") ||
                mediaUris.get(position).toString().contains("document/video") ||
                mediaUris.get(position).toString().contains("Camera/video") ||
                mediaUris.get(position).toString().contains(".mov") ||
                mediaUris.get(position).toString().contains(".3gp") ||
                mediaUris.get(position).toString().contains(".mkv") ||
                mediaUris.get(position).toString().contains(".webm") ||
                mediaUris.get(position).toString().contains(".avi") ||
                mediaUris.get(position).toString().contains(".divx") ||
                mediaUris.get(position).toString().contains(".f4v") ||
                mediaUris.get(position).toString().contains(".flv") ||
                mediaUris.get(position).toString().contains(".mpeg") ||
                mediaUris.get(position).toString().contains(".vob") ||
                mediaUris.get(position).toString().contains(".wmv") ||
                mediaUris.get(position).toString().contains(".xvid")) {

            bindVideoItem(mainThumb, videoContainer, ivPlayVideo, videoView,
                    progressBar, position, ivVideoThumbnail);
        } else {
            mainThumb.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            try {
                // These four activities load images through Picasso and swallow its failures. Any
                // other context sets the URI on the view directly.
                if (context instanceof UserChannel ||
                        context instanceof OtherUsersChannel ||
                        context instanceof ActivityPostComments ||
                        context instanceof ActivityEditChannelPost) {
                    try {
                        Picasso.with(context).load(mediaUris.get(position)).into(mainThumb);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    mainThumb.setImageURI(mediaUris.get(position));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        ViewPager vp = (ViewPager) container;
        vp.addView(view);

        /* Update the post counter and pause playback when the page changes */
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pagerPosition) {

                System.out.println("Post media : total : " + mediaUris.size());
                System.out.println("Post media : current : " + pagerPosition);

                String inc = "";
                inc = inc + (pagerPosition + 1) + "/" +
                        String.valueOf(mediaUris.size());
                tvPostCount.setText(inc);

            }

            @Override
            public void onPageScrolled(int pagerPosition, float f, int i1) {
                try {
                    if (mediaUris.get(pagerPosition).toString().contains(".mp4")) {
                        if (ivPlayVideo.getVisibility() == View.GONE) {
                            ivVideoThumbnail.setVisibility(View.VISIBLE);
                            ivPlayVideo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mediaController != null) {
                            mediaController.hide();
                        }

                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int pagerPosition) {
            }
        };
        vp.addOnPageChangeListener(pageListener);
        // destroyItem reads this tag to find the listener again.
        view.setTag(pageListener);

        dotCount = 0;
        try {
            dotCount = getCount();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        // One indicator per page, e.g. 4 URIs give 4 dots, each created with the non-active
        // drawable.
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {
            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.non_active_dot));

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

            // setMargins takes pixels, so the spacing is 8 px on each side and is not scaled for
            // screen density.
            params.setMargins(8, 0, 8, 0);
            sliderDotsLayout.addView(dots[i], params);
        }

        ivDeleteMedia.setOnClickListener(v -> onDeleteClicked(position, v));

        return view;
    }

    private static void hideProgress(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, which instantiateItem returns, so an identity comparison is
        // enough.
        return view == object;
    }

    /**
     * Implemented by the hosting screen, which receives the tapped delete icon and the page index
     * in deduplicated order.
     */
    public interface OnDeleteClickListener {
        void onDelete(View view, int position);
    }
}
