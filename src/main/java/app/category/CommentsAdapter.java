/*
 * Binds a list of comment entries to RecyclerView rows, each showing the author, text, time, like
 * count and an optional reply block. Profile pictures are fetched by asking Firebase Storage for a
 * download URL and handing the result to Glide. Reply and edit taps go straight to the listeners
 * given to the constructor. Like taps are handled here: the entry's liked flag and icon flip at
 * once, a Firestore update is sent, and the count it reports is written back into the entry and
 * the row. The context must be a MainNavActivity, because binding and like handling both cast it
 * to one to format counts.
 */
package app.category;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.MainNavActivity;
import app.language.CommentItem;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.bumptech.glide.Glide;
import com.seltavik.cc.desserts.R;
import com.google.firebase.storage.StorageReference;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import uploads.CountCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is kept as the same reference, not copied, so the adapter reads whatever
     * the caller later puts in it.
     */
    ArrayList<CommentItem> comments;
    /**
     * Sent first, together with channelId, in every like update. When it equals the signed-in
     * user's id, every row shows a reply button.
     */
    private String userId;
    private String channelId;
    private ReplyClickListener replyClickListener;
    private EditClickListener editClickListener;
    /**
     * One non-cancelable dialog is shared by all rows. It is shown when a like request starts and
     * dismissed in both the success and failure callbacks.
     */
    ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Built once and shared by every row; comment and reply times are formatted from
     * epoch-millisecond strings with it.
     */
    private final SimpleDateFormat dateFormat;

    public CommentsAdapter(Context c, ArrayList<CommentItem> comments, String userId,
                           String channelId, SharedPreferences prefs, ReplyClickListener replyClickListener,
                           EditClickListener editClickListener) {
        this.context = c;
        inflater = LayoutInflater.from(c);
        this.comments = comments;
        this.userId = userId;
        this.channelId = channelId;
        this.replyClickListener = replyClickListener;
        this.editClickListener = editClickListener;
        this.prefs = prefs;
        progressDialog = new ProgressDialog(c, R.style.CircularDialogTheme);
        progressDialog.setCancelable(false);
        dateFormat = AppUtils.createIsoDateTimeFormat(c);

    }

    public interface ReplyClickListener {
        void onReply(View caller, int position);
    }

    public interface EditClickListener {
        void onEdit(View caller, int position);
    }

    /**
     * Does nothing unless the network check passes. A like on the signed-in user's own comment is
     * refused with a toast, and so is a like from a guest user. Otherwise the tap toggles the
     * like.
     */
    private void onLikeClicked(int position, CommentViewHolder holder, View view) {
        if (AppUtils.checkNetwork(context, true)) {

            if (!comments.get(position).getUserId().equalsIgnoreCase(ChefApi.getCurrentUserId())) {
                if (ChefApi.isGuestUser()) {
                    AppUtils.showToastResId(context, R.string.cannot_like_comment_guest_user);
                } else {
                    progressDialog.show();

                    // The flag and icon change before the request is sent, so the row reflects the
                    // tap at once and the request carries the new flag.
                    if (comments.get(position).isLiked()) {
                        AnalyticsTracker.getInstance(context).logEvent("Post comment like removed by me");
                        comments.get(position).setLiked(false);
                        holder.likeButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_like_unfill));
                    } else {
                        AnalyticsTracker.getInstance(context).logEvent("Post comment liked by me");
                        comments.get(position).setLiked(true);
                        holder.likeButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_like_fill));
                    }

                    // The count passed here is the entry's count before the change, and the
                    // callback's count replaces it. For example, if the entry shows 4 and is not
                    // liked, a tap fills the icon and sets the flag to true; if the callback then
                    // reports 5, the label reads the formatted 5.
                    FirestoreDataHelper.setCommentLiked(userId, channelId, comments.get(position).getUserId(),
                            comments.get(position).getCommentTimeStamp(),
                            ChefApi.getCurrentUserId(), comments.get(position).getCommentsLiked(),
                            ChefApi.getCurrentUserId(), comments.get(position).isLiked(), new CountCallback() {
                                @Override
                                public void onSuccess(int count) {
                                    comments.get(position).setCommentsLiked(count);

                                    String formattedString = ((MainNavActivity) context).formatCompactCount(comments.get(position).getCommentsLiked());
                                    // A count that formats to "0" shows an empty label instead of
                                    // a zero.
                                    if (!formattedString.equalsIgnoreCase("0")) {
                                        holder.likeCountView.setText(formattedString);
                                    } else
                                        holder.likeCountView.setText("");

                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    // Only the dialog is closed here; the entry's flag and the
                                    // icon keep the state set before the request.
                                    System.out.println("Fail");
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }
                            });
                }
            } else {
                AppUtils.showToastResId(context, R.string.cannot_like_your_own_comment);
            }

        }
    }

    /**
     * Caches the row's views so binding does not repeat the findViewById lookups.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView userNameView;
        TextView commentView;
        TextView timeView;
        TextView replyButton;
        TextView likeCountView;
        ImageView likeButton;
        LinearLayout replyLayout;
        ImageView replyProfileImage;
        TextView replyUserNameView;
        TextView replyTextView;
        TextView replyTimeView;
        ImageView editButton;

        public CommentViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.iv_user_profile_image);
            userNameView = itemView.findViewById(R.id.tv_user_name_comment);
            commentView = itemView.findViewById(R.id.tv_user_comment);
            timeView = itemView.findViewById(R.id.tv_comment_time);
            replyButton = itemView.findViewById(R.id.tv_reply);
            likeCountView = itemView.findViewById(R.id.tv_comment_liked_count);
            likeButton = itemView.findViewById(R.id.iv_like_comment);
            // Decided once per holder from the adapter-wide userId, not from the comment being
            // shown.
            if (userId.equalsIgnoreCase(ChefApi.getCurrentUserId()))
                replyButton.setVisibility(View.VISIBLE);
            else
                replyButton.setVisibility(View.GONE);

            replyLayout = itemView.findViewById(R.id.ll_reply_main_layout);
            replyProfileImage = itemView.findViewById(R.id.iv_user_profile_image_reply);
            replyUserNameView = itemView.findViewById(R.id.tv_user_name_comment_reply);
            replyTextView = itemView.findViewById(R.id.tv_user_comment_reply);
            replyTimeView = itemView.findViewById(R.id.tv_comment_time_reply);
            editButton = itemView.findViewById(R.id.iv_edit_comment);
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the parent to RecyclerView.
        CommentViewHolder rv = new CommentViewHolder(inflater.inflate(R.layout.adapter_comments_item, parent, false));
        return rv;
    }

    /**
     * The listener captures the position the row was bound at and is replaced on every bind.
     */
    public void bindLikeClick(CommentViewHolder holder, int position) {
        holder.likeButton.setOnClickListener(view -> onLikeClicked(position, holder, view));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        String userName = comments.get(position).getUserName();
        String comment = comments.get(position).getComment();

        holder.userNameView.setText(userName);
        holder.commentView.setText(comment);

        String formattedString = ((MainNavActivity) context).formatCompactCount(comments.get(position).getCommentsLiked());

        // Zero likes show an empty label, matching the rule in the like callback.
        holder.likeCountView.setText(formattedString.equalsIgnoreCase("0") ? "" : formattedString);
        holder.likeButton.setImageDrawable(comments.get(position).isLiked() ? ContextCompat.getDrawable(context, R.drawable.ic_like_fill) : ContextCompat.getDrawable(context, R.drawable.ic_like_unfill));

        // If the timestamp is not a number, the parse fails and commentTime stays 0, so the row
        // shows the formatted moment at 0 ms instead of crashing.
        long commentTime = 0;
        try {
            commentTime = Long.parseLong(comments.get(position).getCommentTimeStamp());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        holder.timeView.setText(dateFormat.format(commentTime));

        // Only the author of a comment sees its edit button.
        if (comments.get(position).getUserId().equalsIgnoreCase(ChefApi.getCurrentUserId()))
            holder.editButton.setVisibility(View.VISIBLE);
        else
            holder.editButton.setVisibility(View.GONE);

        StorageReference storage = GlobalApplication.getInstance().getStorageReference();
        // For the signed-in user's own comments, the picture is fetched only when either channel
        // preference is true; otherwise the default user drawable is shown. Other users' pictures
        // are always fetched.
        if (comments.get(position).getUserId().equalsIgnoreCase(ChefApi.getCurrentUserId())) {

            if (prefs.getBoolean("channel_status", false) || prefs.getBoolean("channel_repost_status", false)) {
                // The URL lookup is asynchronous. A failure is only logged, so the image view
                // keeps whatever it showed before.
                storage.child("user_contribution/channel_media/" + comments.get(position).getUserImage()).getDownloadUrl().addOnSuccessListener(uri -> {
                    loadProfileImage(holder, uri);
                }).addOnFailureListener(CommentsAdapter::logDownloadError);
            } else
                holder.profileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.user));

        } else {
            storage.child("user_contribution/channel_media/" + comments.get(position).getUserImage()).getDownloadUrl().addOnSuccessListener(uri -> {
                loadChannelImage(holder, uri);
            }).addOnFailureListener(CommentsAdapter::logChannelDownloadError);
        }

        // An empty reply string means there is no reply, and the reply block is hidden. The reply
        // text must not be null, because equalsIgnoreCase is called on it.
        if (!comments.get(position).getCommentReply().equalsIgnoreCase("")) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyUserNameView.setText(comments.get(position).getReplyUserName());
            holder.replyTextView.setText(comments.get(position).getCommentReply());

            long replyTime = 0;
            try {
                replyTime = Long.parseLong(comments.get(position).getReplyTimeStamp());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.replyTimeView.setText(dateFormat.format(replyTime));
            // The reply picture path comes from getUserProfile, while the comment author's picture
            // uses getUserImage.
            storage.child("user_contribution/channel_media/" + comments.get(position).getUserProfile()).getDownloadUrl().addOnSuccessListener(uri -> {
                loadReplyImage(holder, uri);
            }).addOnFailureListener(CommentsAdapter::logReplyDownloadError);
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        // Both listeners pass the bind-time position to the outside listener.
        holder.replyButton.setOnClickListener(view -> {
            onReplyClicked(position, view);
        });

        holder.editButton.setOnClickListener(view -> {
            onEditClicked(position, view);
        });

        bindLikeClick(holder, position);
    }

    /**
     * Glide caches both the original and the transformed image on disk. An
     * IllegalArgumentException from Glide, such as for a destroyed activity context, is printed
     * instead of crashing.
     */
    private void loadProfileImage(CommentViewHolder holder, Uri uri) {
        try {
            Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.profileImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure handler for the signed-in user's own picture; it only logs.
     */
    private static void logDownloadError(Exception exception) {
        System.out.println("Channels : Image file download fail : " + exception.toString());
        exception.printStackTrace();
    }

    /**
     * Same load as loadProfileImage, used for other users' pictures.
     */
    private void loadChannelImage(CommentViewHolder holder, Uri uri) {
        try {
            Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.profileImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static void logChannelDownloadError(Exception exception) {
        System.out.println("Channels : Image file download fail : " + exception.toString());
        exception.printStackTrace();
    }

    /**
     * Same load, but into the reply block's image view.
     */
    private void loadReplyImage(CommentViewHolder holder, Uri uri) {
        try {
            Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.replyProfileImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static void logReplyDownloadError(Exception exception) {
        System.out.println("Channels : Image file download fail : " + exception.toString());
        exception.printStackTrace();
    }

    /**
     * The listener must be non-null; it receives the tapped view and the row's bind-time position.
     */
    private void onReplyClicked(int position, View caller) {
        replyClickListener.onReply(caller, position);
    }

    /**
     * The listener must be non-null; it receives the tapped view and the row's bind-time position.
     */
    private void onEditClicked(int position, View caller) {
        editClickListener.onEdit(caller, position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for a row at
        // that same position.
        return i;
    }
}
