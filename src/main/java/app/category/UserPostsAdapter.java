/*
 * Shows a list of one user's posts as RecyclerView rows, filling each row from a MediaDraft at
 * bind time: title, author line, caption, optional tags, like and comment counts, timestamp,
 * review status and a media slider. Every row shares the same profile image, user id and
 * own-profile flag passed to the constructor. Clicks on like, edit and refresh go back to
 * caller-supplied listeners. The error button opens a repost bottom sheet, and the comment button
 * starts the comments screen with a Bundle describing the post. stopMedia pauses video in the
 * slider adapter created by the most recent bind.
 */
package app.category;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ads.MainNavActivity;
import app.language.MediaDraft;
import channel.ui.RepostMessageSheet;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import imageloader.ImageLoader;

/**
 * Binds one post per row. Context must be a MainNavActivity, because binding, the repost sheet and
 * the count formatting all cast it to one.
 */
public class UserPostsAdapter extends RecyclerView.Adapter<UserPostsAdapter.PostViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MediaDraft> posts;
    private PostMediaSliderAdapter mediaAdapter;
    private OnLikeClickListener likeListener;
    private OnEditClickListener editListener;
    private OnRefreshClickListener refreshListener;
    /**
     * Created once in the constructor and reused for every row's timestamp.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * Same for all rows; in status 2 it decides whether the resubmit text and error button appear
     * when the stored repost flag is true.
     */
    private boolean isOwnProfile;
    /**
     * Identifies the profile owner; checked against a fixed set of ids to decide whether tags are
     * shown, and passed to the comments screen.
     */
    private String userId;
    /**
     * One image shared by all rows: loaded into each row's avatar and passed to the comments
     * screen.
     */
    private Uri profileUrl;
    /**
     * Refreshed from the activity on every bind, so the comment click handler writes through
     * whichever editor the latest bind fetched.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int count = 0;

    /**
     * Receives the clicked view and the position captured when the row was bound.
     */
    public interface OnLikeClickListener {
        void onLikeClick(View view, int position);
    }

    public interface OnEditClickListener {
        void onEditClick(View view, int position);
    }

    /**
     * Called with the adapter position the holder has at click time, not at bind time.
     */
    public interface OnRefreshClickListener {
        void onRefreshClick(View view, int position);
    }

    /**
     * The posts list is kept by reference, so the caller must notify this adapter after changing
     * it.
     */
    public UserPostsAdapter(Context context, ArrayList<MediaDraft> posts, Uri profileUrl, String userId, boolean isOwnProfile,
                            OnLikeClickListener likeListener, OnEditClickListener editListener, OnRefreshClickListener refreshListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.posts = posts;
        this.likeListener = likeListener;
        this.editListener = editListener;
        this.refreshListener = refreshListener;
        this.profileUrl = profileUrl;
        this.userId = userId;
        this.isOwnProfile = isOwnProfile;
        dateFormat = AppUtils.createIsoDateTimeFormat(context);
    }

    private void onEditClick(int position, View view) {
        editListener.onEditClick(view, position);
    }

    /**
     * A null view is replaced by the row's root view so the listener always gets a view; any
     * exception from the listener is printed and not rethrown.
     */
    private void onRefreshClicked(PostViewHolder holder, View view) {
        try {
            if (view != null) {
                refreshListener.onRefreshClick(view, holder.getAdapterPosition());
            } else {
                view = holder.itemView.getRootView();
                refreshListener.onRefreshClick(view, holder.getAdapterPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only runs when the network check passes. Each tag is turned into a string; a post with null
     * tags puts a null list into the bundle instead of an empty one. The sheet is shown through
     * the hosting activity's fragment manager.
     */
    private void showRepostList(int position, View view) {
        if (AppUtils.checkNetwork(context, true)) {
            RepostMessageSheet repostMessageSheet = new RepostMessageSheet();
            Bundle bundle = new Bundle();
            ArrayList<String> tags = new ArrayList<>();
            if (posts.get(position).getTags() != null) {
                for (int x = 0; x < posts.get(position).getTags().size(); x++) {
                    tags.add(posts.get(position).getTags().get(x).toString());
                }
            } else {
                tags = null;
            }
            bundle.putStringArrayList("channel_repost_message_list", tags);
            bundle.putBoolean("is_for_channel", false);
            repostMessageSheet.setArguments(bundle);
            repostMessageSheet.show(((MainNavActivity) context).getSupportFragmentManager(), "RepostListBottomSheet");
        }
    }

    /**
     * Builds a new slider adapter on every bind and stores it in mediaAdapter, replacing the
     * previous one, so stopMedia reaches only the slider of the last bound row. Exceptions while
     * building or attaching it are printed and the pager keeps its old adapter.
     */
    private void setupMediaSlider(int position, PostViewHolder holder, ArrayList<Uri> uris,
                                  ArrayList<Uri> preview) {
        try {
            mediaAdapter = new PostMediaSliderAdapter(context, uris, preview, null, false);
            holder.viewPager.setAdapter(mediaAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        // Preferences are read fresh on every bind; the repost flag read below can therefore
        // change between binds.
        prefs = ((MainNavActivity) context).getSharedPrefs(context);
        prefsEditor = ((MainNavActivity) context).getPrefsEditor(context);
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time.
                likeListener.onLikeClick(v, position);
            }
        });
        // Titles longer than 30 characters are drawn at text size 15 so they fit.
        if (posts.get(position).getTitle().length() > 30) {
            holder.channelName.setTextSize(15);
        }
        holder.channelName.setText(posts.get(position).getTitle());
        holder.userName.setText(context.getResources().getString(R.string.text_by_small_case) + " " + posts.get(position).getLocation());
        String labels = "";
        StringBuilder tags = new StringBuilder("");
        // Pending files become tags joined by commas, each label looked up through AppUtils; for
        // example two entries labelled a and b give "#a, #b". A null or empty list leaves the
        // builder empty.
        if (posts.get(position).getPendingFiles() != null && posts.get(position).getPendingFiles().size() != 0) {
            for (int x = 0; x < posts.get(position).getPendingFiles().size(); x++) {
                if (x > 0) {
                    tags.append(", ");
                }
                tags.append("#");
                tags.append(AppUtils.getTagLabel(context, posts.get(position).getPendingFiles().get(x)));
            }
        }
        // Each stored file is read as a language code. A code with a hyphen uses its first two
        // parts as language and country, so "en-US" becomes the display language "English"; the
        // first entry starts the string as "#English" and each later one adds ", #" and its name.
        if (posts.get(position).getStoredFiles() != null && posts.get(position).getStoredFiles().size() != 0) {
            for (int x = 0; x < posts.get(position).getStoredFiles().size(); x++) {
                String lang;
                if (x == 0) {
                    lang = posts.get(position).getStoredFiles().get(x).toString();
                    if (lang.contains("-")) {
                        String[] langArray = lang.split("-");
                        lang = new Locale(langArray[0], langArray[1]).getDisplayLanguage();
                    } else
                        lang = new Locale(lang).getDisplayLanguage();
                    labels = labels.concat("#").concat(lang);
                } else {
                    lang = posts.get(position).getStoredFiles().get(x).toString();
                    if (lang.contains("-")) {
                        String[] langArray = lang.split("-");
                        lang = new Locale(langArray[0], langArray[1]).getDisplayLanguage();
                    } else
                        lang = new Locale(lang).getDisplayLanguage();
                    labels = labels.concat(", ").concat("#").concat(lang);
                }
            }
        }
        String captionText = posts.get(position).getDescription();
        String tagsText = "";
        // Tags are only shown for these accounts
        if (userId.equalsIgnoreCase("Z8lCzNFUQTSJ65JOSFFXbrVd1gf2") ||
                userId.equalsIgnoreCase("taSXGO8CKmXeB15rXjlN8wlVWeP2") ||
                userId.equalsIgnoreCase("HuBDx3cuy2ZgpVX3IouY1RfG8aA2") ||
                userId.equalsIgnoreCase("HkfCAxehMua53XtinSdQmnvUx742") ||
                userId.equalsIgnoreCase("CeMT2dKXA0eIdsmlcuwKKfmumJj1") ||
                userId.equalsIgnoreCase("2vJGd1b3RjhmI2mR8IppZzYwHvn1")) {
            // A blank tag string leaves tagsText empty, so the tags view is cleared rather than
            // showing nothing but spaces.
            if (!tags.toString().trim().equalsIgnoreCase("")) {
                tagsText = tags.toString();
            }
        }
        holder.captionText.setText(captionText);
        holder.tagsText.setText(tagsText);
        // The like count comes from getPhotoCount and the comment count from getVideoCount; a
        // formatted value of "0" is shown as empty text instead.
        String likes = ((MainNavActivity) context).formatCompactCount(posts.get(position).getPhotoCount());
        if (!likes.equalsIgnoreCase("0")) {
            holder.likesCountText.setText(likes);
        } else {
            holder.likesCountText.setText("");
        }
        String comments = ((MainNavActivity) context).formatCompactCount(posts.get(position).getVideoCount());
        if (!comments.equalsIgnoreCase("0")) {
            holder.commentsCountText.setText(comments);
        } else {
            holder.commentsCountText.setText("");
        }
        // isEditable selects the filled like icon; the same flag is sent to the comments screen as
        // post_liked_by_me.
        if (posts.get(position).isEditable()) {
            holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_fill));
        } else {
            holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_unfill));
        }
        // getThumbnailUrl holds the post time as epoch milliseconds in a string. If it does not
        // parse, the value stays 0 and the timestamp shows the epoch instant instead of failing
        // the bind.
        long thumbnailUrl1 = 0;
        try {
            thumbnailUrl1 = Long.parseLong(posts.get(position).getThumbnailUrl());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.dateTimeText.setText(dateFormat.format(thumbnailUrl1));
        // getPageSize carries the review status: 0 is pending, 1 is verified, 2 needs
        // resubmission. Any other value sets none of the status views here.
        if (posts.get(position).getPageSize() == 0) {
            String reviewPending = context.getResources().getString(R.string.text_verification_pending);
            holder.postStatusText.setText(reviewPending);
            holder.postStatusText.setTextColor(context.getResources().getColor(R.color.holo_blue_dark));
            // In pending state the refresh button appears only for posts marked selected.
            if (posts.get(position).isSelected()) {
                holder.refreshButton.setVisibility(View.VISIBLE);
            } else {
                holder.refreshButton.setVisibility(View.GONE);
            }
            holder.editButton.setVisibility(View.GONE);
            holder.errorButton.setVisibility(View.GONE);
        } else if (posts.get(position).getPageSize() == 1) {
            String reviewPending = context.getResources().getString(R.string.text_verified);
            holder.postStatusText.setText(reviewPending);
            holder.postStatusText.setTextColor(context.getResources().getColor(R.color.dark_grey_light_grey));
            holder.editButton.setVisibility(View.GONE);
            holder.refreshButton.setVisibility(View.GONE);
            holder.errorButton.setVisibility(View.GONE);
        } else {
            if (posts.get(position).getPageSize() == 2) {
                String rePost = "";
                // With the stored repost flag false, every profile gets the resubmit text and
                // error button. With it true, only the own profile does; other profiles get an
                // empty status text and the error button's visibility is left as it was.
                if ((!prefs.getBoolean("channel_repost_status", false))) {
                    rePost = context.getResources().getString(R.string.text_resubmit_camelcase_underlined);
                    holder.errorButton.setVisibility(View.VISIBLE);
                } else {
                    if (isOwnProfile) {
                        rePost = context.getResources().getString(R.string.text_resubmit_camelcase_underlined);
                        holder.errorButton.setVisibility(View.VISIBLE);
                    }
                }
                holder.postStatusText.setText(rePost);
                holder.postStatusText.setTextColor(context.getResources().getColor(R.color.error_msg_color));
                holder.editButton.setVisibility(View.VISIBLE);
                holder.refreshButton.setVisibility(View.GONE);
            }
        }
        // Edit and repost handlers use the bind-time position, while refresh reads the holder's
        // current position when clicked.
        holder.editButton.setOnClickListener(v -> onEditClick(position, v));
        holder.refreshButton.setOnClickListener(v -> onRefreshClicked(holder, v));
        holder.errorButton.setOnClickListener(v -> showRepostList(position, v));
        // The click handler below needs an effectively final copy, because tagsText is reassigned
        // above.
        String finalTagsText = tagsText;
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images passed to comments are all photo URIs followed by all preview URIs, in
                // that order; null or empty lists add nothing.
                if (AppUtils.checkNetwork(context, true)) {
                    ArrayList<Uri> commentImages = new ArrayList();
                    if (posts.get(position).getPhotoUris() != null && posts.get(position).getPhotoUris().size() > 0) {
                        commentImages.addAll(posts.get(position).getPhotoUris());
                    }
                    if (posts.get(position).getPreviewUris() != null && posts.get(position).getPreviewUris().size() > 0) {
                        commentImages.addAll(posts.get(position).getPreviewUris());
                    }
                    Bundle commentBundle = new Bundle();
                    Intent commentIntent = new Intent(context, ActivityPostComments.class);
                    commentBundle.putParcelable("other_user_profile_url", profileUrl);
                    commentBundle.putString("other_users_channel_name", posts.get(position).getTitle());
                    commentBundle.putString("other_users_user_name", posts.get(position).getLocation());
                    commentBundle.putString("post_time", String.valueOf(posts.get(position).getThumbnailUrl()));
                    commentBundle.putParcelableArrayList("post_media_url", commentImages);
                    commentBundle.putString("post_caption", captionText);
                    commentBundle.putString("post_tags", finalTagsText);
                    commentBundle.putString("other_users_user_id", userId);
                    commentBundle.putInt("post_like_count", posts.get(position).getPhotoCount());
                    commentBundle.putBoolean("post_liked_by_me", posts.get(position).isEditable());
                    commentIntent.putExtras(commentBundle);
                    // The row's position is saved to preferences before the comments screen
                    // starts, so it is stored by the time that screen opens.
                    prefsEditor.putInt("user_comment_count_changed_post_id", position).apply();
                    context.startActivity(commentIntent);
                }
            }
        });
        // Every row loads the same profileUrl into its avatar.
        ImageLoader.with(context).load(profileUrl).into(holder.channelImage);
        setupMediaSlider(position, holder, posts.get(position).getPhotoUris(), posts.get(position).getPreviewUris());
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_users_posts_data, parent, false);
        return new PostViewHolder(itemView);
    }

    /**
     * Looks up each child view once per inflated row so binds reuse the references.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        ImageView channelImage;
        TextView channelName;
        TextView userName;
        TextView captionText;
        ViewPager viewPager;
        TextView likesCountText;
        TextView commentsCountText;
        ImageView likeButton;
        ImageView commentButton;
        TextView dateTimeText;
        TextView postStatusText;
        TextView tagsText;

        ImageView editButton;
        ImageView refreshButton;
        ImageView errorButton;

        public PostViewHolder(@NonNull View itemView) {
            super(itemView);
            channelImage = itemView.findViewById(R.id.iv_channel_profile_image);
            channelName = itemView.findViewById(R.id.tv_channel_name);
            userName = itemView.findViewById(R.id.tv_user_name);
            captionText = itemView.findViewById(R.id.tv_post_caption);
            viewPager = itemView.findViewById(R.id.viewPager);
            likesCountText = itemView.findViewById(R.id.tv_likes_count);
            commentsCountText = itemView.findViewById(R.id.tv_comments_count);
            likeButton = itemView.findViewById(R.id.iv_likes);
            commentButton = itemView.findViewById(R.id.iv_comments);
            dateTimeText = itemView.findViewById(R.id.tv_date_time);
            postStatusText = itemView.findViewById(R.id.tv_post_status);
            editButton = itemView.findViewById(R.id.iv_edit_post);
            errorButton = itemView.findViewById(R.id.iv_error_post);
            refreshButton = itemView.findViewById(R.id.iv_refresh_post);
            tagsText = itemView.findViewById(R.id.tv_post_tags);
        }
    }

    /**
     * Does nothing if no row has been bound yet; otherwise pauses only the adapter from the latest
     * bind.
     */
    public void stopMedia() {
        if (mediaAdapter != null) {
            mediaAdapter.pauseVideo();
        }
    }

    /**
     * Reads the caller's list directly, so the count follows changes made through that shared
     * reference.
     */
    @Override
    public int getItemCount() {
        return posts.size();
    }
}
