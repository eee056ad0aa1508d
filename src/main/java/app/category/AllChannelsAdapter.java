/*
 * Binds a list of ChannelPost entries to cards showing the channel name, owner, follower count,
 * profile and cover images, and a follow/unfollow button. On each bind, both images are resolved
 * from Firebase Storage asynchronously and loaded with Glide. Tapping a card plays a short
 * scale-bounce and, when it ends, opens OtherUsersChannel with that channel's details. The follow
 * button calls ChefApi.toggleChannelFollow, then flips the row's active flag, writes the new
 * count, refreshes the channel through FirestoreDataHelper and subscribes to or unsubscribes from
 * the owner's FCM topic. A non-cancelable progress dialog and an adapter-wide flag allow only one
 * follow request at a time.
 */
package app.category;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ads.MainNavActivity;

import uploads.ChannelLoadListener;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.userChannel.activity.OtherUsersChannel;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.bumptech.glide.Glide;
import com.seltavik.cc.desserts.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

import app.language.ChannelPost;

import uploads.CountCallback;

@SuppressWarnings("ALL")
public class AllChannelsAdapter extends RecyclerView.Adapter<AllChannelsAdapter.ChannelViewHolder> {

    private LayoutInflater inflater;
    /**
     * The adapter keeps the caller's list by reference, not a copy, so addChannels and
     * clearChannels change the caller's list too. Every click handler looks its position up in
     * this list at click time.
     */
    ArrayList<ChannelPost> channels;
    Context context;
    Activity activity;
    /**
     * The count returned by the last follow toggle; it is shared by all rows and only passes the
     * value on to the row's ChannelPost.
     */
    int followerCount;
    /**
     * A download URL is appended on each successful image load during every bind.
     */
    ArrayList<Uri> profileUris = new ArrayList<>();
    ArrayList<Uri> coverUris = new ArrayList<>();
    /**
     * This flag covers the whole adapter, not one row: while a follow request is pending, taps on
     * every row's follow button are ignored. It is set back to true by either the refresh callback
     * or onFailure.
     */
    boolean followEnabled = true;
    /**
     * This flag also covers the whole adapter: once any card's bounce starts, taps on all cards
     * are ignored until onAnimationEnd resets it.
     */
    boolean animationIdle = true;

    ProgressDialog progressDialog;

    public AllChannelsAdapter(Context context, Activity activity, ArrayList<ChannelPost> channels) {
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.channels = channels;

        // The dialog is non-cancelable, so the back button cannot close it while a follow request
        // runs; only the follow callbacks dismiss it.
        progressDialog= new ProgressDialog(context,R.style.CircularDialogTheme);
        progressDialog.setCancelable(false);
    }

    /**
     * Appends a page of channels and redraws every row; notifyDataSetChanged makes all visible
     * cards rebind and request their images again.
     */
    public void addChannels(List<ChannelPost> channels) {
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    /**
     * Clear the list before reloading from scratch; addChannels only appends, so reloading without
     * clearing would repeat earlier entries.
     */
    public void clearChannels() {
        this.channels.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {

        holder.setIsRecyclable(true);
        holder.channelNameText.setText(channels.get(position).getChannelName());
        holder.userNameText.setText(context.getResources().getString(R.string.text_by_small_case)+" " +
                channels.get(position).getChannelUserName());
        // The context must be a MainNavActivity; any other context throws ClassCastException here.
        // formatCompactCount shapes only this bind-time label, while a follow toggle below writes
        // the plain number.
        String formattedFollowerCount = ((MainNavActivity) context).formatCompactCount(channels.get(position).getFollowersCount());
        holder.followersText.setText(formattedFollowerCount + " " + context.getResources().getString(R.string.followers_text));
        // Both image views get placeholder backgrounds on every bind, before the asynchronous
        // loads below fill in the pictures.
        holder.coverPhoto.setBackground(ContextCompat.getDrawable(context, R.drawable.home_login_card_bg));
        holder.profilePhoto.setBackground(ContextCompat.getDrawable(context, R.drawable.taste_bud_tags));

        // isActive means the current user already follows this channel, so true shows Unfollow in
        // the unfollow color.
        updateFollowButton(holder, channels.get(position).isActive());

        //Load profile picture & cover photo
        StorageReference firebaseStorage = GlobalApplication.getInstance().getStorageReference();
        // Both paths are the channel_media folder plus the name stored on the ChannelPost.
        // getDownloadUrl is an asynchronous Firebase task, so the images arrive after
        // onBindViewHolder has returned.
        StorageReference channelProfileStorage = firebaseStorage.child("user_contribution/channel_media/" + channels.get(position).getChannelProfileUrl());
        StorageReference channelCoverStorage = firebaseStorage.child("user_contribution/channel_media/" + channels.get(position).getChannelCoverUrl());
        // Profile and cover URIs of this row, kept for opening the channel.
        final Uri[] channelUris = new Uri[2];
        // Slot 0 takes the profile URI and slot 1 the cover URI, each only when its own task
        // succeeds.
        channelProfileStorage.getDownloadUrl().addOnSuccessListener(uri -> {
            profileUris.add(uri);
            channelUris[0] = uri;
            try {
                // Glide throws IllegalArgumentException when a load starts for a destroyed
                // activity. It is caught so that a callback arriving after the screen closes does
                // not crash.
                Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).into(holder.profilePhoto);
            }
            catch (IllegalArgumentException ex){
                ex.printStackTrace();
            }
        }).addOnFailureListener(exception -> {
            // A failed download is only logged, and the placeholder background stays in place.
            System.out.println("Channels : Image file doanload fail : "+exception.toString());
            exception.printStackTrace();
        });

        channelCoverStorage.getDownloadUrl().addOnSuccessListener(uri -> {
           coverUris.add(uri);
           channelUris[1] = uri;
           try {
               Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).into(holder.coverPhoto);
           }
           catch (IllegalArgumentException ex){
               ex.printStackTrace();
           }
        }).addOnFailureListener(exception -> {
            System.out.println("Channels : Image file doanload fail : "+exception.toString());
            exception.printStackTrace();
        });


        holder.cardMain.setOnClickListener(view -> {
            // Taps do nothing without a network connection.
            if (AppUtils.checkNetwork(context, true)) {
                if (animationIdle ) {
                    try {
                        // The flag is cleared before the animator starts, not only in
                        // onAnimationStart, so a second tap that arrives before the animation
                        // begins is already ignored.
                        animationIdle = false;
                        // The card scales 1 to 0.9 and back to 1 on both axes over 400 ms, giving
                        // a press-and-release bounce. The channel opens only after the bounce
                        // ends.
                        ObjectAnimator animX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f, 1f);
                        ObjectAnimator animY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f, 1f);
                        AnimatorSet animSetXY = new AnimatorSet();
                        animSetXY.playTogether(animX, animY);

                        animSetXY.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                //Prevent user from clicking during animation
                                animationIdle = false;

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // position is the value captured when this row was bound. The
                                // IndexOutOfBoundsException catch covers a list that has shrunk
                                // since then, for example after clearChannels.
                                try{
                                    //..Open channel
                                    Bundle bundle = new Bundle();
                                    Intent intent = new Intent(context, OtherUsersChannel.class);
                                    try {
                                        bundle.putString("other_users_user_id", channels.get(position).getUserId());
                                        bundle.putString("other_users_channel_name", channels.get(position).getChannelName());
                                        bundle.putString("other_users_user_name", channels.get(position).getChannelUserName());
                                        // If a download URL has not arrived yet, its slot is still
                                        // null and toString throws. The inner catch logs this, and
                                        // the activity is still started, but without any extras,
                                        // because putExtras comes after the failing line.
                                        bundle.putString("other_user_profile_url", channelUris[0].toString());
                                        bundle.putString("other_user_cover_url", channelUris[1].toString());
                                        intent.putExtras(bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    context.startActivity(intent);
                                }catch(IndexOutOfBoundsException ex){
                                    ex.printStackTrace();
                                }


                                //Enable button for use
                                animationIdle = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });


                        animSetXY.setDuration(400);
                        animSetXY.setInterpolator(new AccelerateInterpolator(1f));
                        animSetXY.start();
                    }catch(IndexOutOfBoundsException ex){
                        ex.printStackTrace();
                        // Taps are restored here if the animator setup itself threw, since
                        // onAnimationEnd would then never run.
                        animationIdle = true;
                    }
                }
            }
        });

        holder.followButtonCard.setOnClickListener(view -> {
            if (AppUtils.checkNetwork(context, true)) {
                // A guest user gets a toast, and no request is sent.
                if (ChefApi.isGuestUser()) {
                    AppUtils.showToastResId(context, R.string.cannot_follow_channel_guest_user);
                } else {

                    if (followEnabled) {
                        // The dialog is shown before the request and dismissed by whichever
                        // callback finishes it.
                        progressDialog.show();
                        followEnabled = false;
                        // The third argument is the row's current follow state, which tells the
                        // call which way to toggle. On success, count is the channel's new
                        // follower count.
                        ChefApi.toggleChannelFollow(activity, channels.get(position).getUserId(), channels.get(position).isActive(), new CountCallback() {
                            @Override
                            public void onSuccess(int count) {
                                // isActive still holds the old state here, so true means the user
                                // has just unfollowed. The row is marked unfollowed, the button is
                                // redrawn, the count is written, and the owner's topic is dropped.
                                // For example, 12 followers before becomes a count of 11, shown as
                                // "11" plus the followers text.
                                if (channels.get(position).isActive()) {
                                    AnalyticsTracker.getInstance(context).logEvent("User channel unfollowed");
                                    channels.get(position).setActive(false);
                                    updateFollowButton(holder, channels.get(position).isActive());
                                    followerCount = count;
                                    // The count is written without formatCompactCount, so 1500
                                    // shows in full until the refresh below rebinds the row.
                                    String formattedFollowerCount = String.valueOf(followerCount);
                                    holder.followersText.setText(formattedFollowerCount + " " + context.getResources().getString(R.string.followers_text));
                                    channels.get(position).setFollowersCount(followerCount);
                                    // Only this refresh callback re-enables the follow buttons and
                                    // dismisses the dialog. Its follower count replaces the
                                    // toggle's count, and notifyDataSetChanged rebinds all rows
                                    // with the compact format.
                                    FirestoreDataHelper.refreshChannel(activity, channels.get(position), false, new ChannelLoadListener() {
                                        @Override
                                        public void onChannelRefreshed(ChannelPost updatedChannel) {
                                            channels.get(position).setFollowersCount(updatedChannel.getFollowersCount());
                                            notifyDataSetChanged();
                                            followEnabled = true;
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                                    // The topic name is "Follower_" plus the owner's user id. The
                                    // unsubscribe is issued immediately, without waiting for the
                                    // refresh.
                                    FcmIntentService.unsubscribeTopic("Follower_" + channels.get(position).getUserId());
                                } else {
                                    // This branch mirrors the one above: it marks the row as
                                    // followed, refreshes with true and subscribes to the owner's
                                    // topic.
                                    AnalyticsTracker.getInstance(context).logEvent("User channel followed");
                                    channels.get(position).setActive(true);
                                    updateFollowButton(holder, channels.get(position).isActive());
                                    followerCount = count;
                                    String formattedFollowerCount = String.valueOf(followerCount);
                                    holder.followersText.setText(formattedFollowerCount + " " + context.getResources().getString(R.string.followers_text));
                                    channels.get(position).setFollowersCount(followerCount);
                                    FirestoreDataHelper.refreshChannel(activity, channels.get(position), true, new ChannelLoadListener() {
                                        @Override
                                        public void onChannelRefreshed(ChannelPost updatedChannel) {
                                            channels.get(position).setFollowersCount(updatedChannel.getFollowersCount());
                                            notifyDataSetChanged();
                                            followEnabled = true;
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                                    FcmIntentService.subscribeTopic("Follower_" + channels.get(position).getUserId());
                                }
                            }

                            @Override
                            public void onFailure(Exception exception) {
                               // On failure, the row's follow state and count are left unchanged,
                               // and the button is re-enabled.
                               AppUtils.showToast(context,context.getResources().getString(R.string.download_unsuccessful_msg));
                                followEnabled = true;
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.all_channels_card_item, parent, false);
        ChannelViewHolder holder = new ChannelViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Holds one card's views, looked up once when the card is inflated.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        private ShapeableImageView coverPhoto;
        private ImageView profilePhoto;
        private TextView channelNameText;
        private TextView userNameText;
        TextView followersText;
        private RelativeLayout cardMain;
        private TextView followLabel;
        private CardView followButtonCard,followButtonBackground;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            coverPhoto = itemView.findViewById(R.id.iv_cover_photo);
            profilePhoto = itemView.findViewById(R.id.iv_profile_photo);
            channelNameText = itemView.findViewById(R.id.tv_channel_name);
            userNameText = itemView.findViewById(R.id.tv_user_name);
            followersText = itemView.findViewById(R.id.tv_followers_count);
            cardMain = itemView.findViewById(R.id.rr_main_card_item);
            followButtonCard = itemView.findViewById(R.id.cv_follow_channel);
            followLabel = itemView.findViewById(R.id.tv_follow);
            followButtonBackground = itemView.findViewById(R.id.cv_inside_card_follow_unfollow);
        }
    }

    /**
     * Item ids are just positions, so they shift whenever the list is cleared or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Called on bind and after each successful toggle, so the button always matches the row's
     * isActive flag.
     */
    final void updateFollowButton(ChannelViewHolder holder, boolean isActive) {
        if (isActive) {
            holder.followLabel.setText(R.string.text_unfollow);
            holder.followButtonBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.unfollow_button));
        } else {
            holder.followLabel.setText(R.string.text_follow);
            holder.followButtonBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.start_channel_button_bg_color));
        }
    }
}
