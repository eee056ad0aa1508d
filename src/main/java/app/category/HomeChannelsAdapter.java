/*
 * Shows channels as compact cards, each with a name and a circle-cropped profile image fetched
 * from Firebase Storage. Tapping the image or its container plays a scale-bounce and then opens
 * OtherUsersChannel for that channel. Every card is sized by one cached TableRow.LayoutParams,
 * built on the first bind from the activity's medium column width.
 */
package app.category;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.userChannel.activity.OtherUsersChannel;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.seltavik.cc.desserts.R;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

import app.language.ChannelPost;

@SuppressWarnings("ALL")
public class HomeChannelsAdapter extends RecyclerView.Adapter<HomeChannelsAdapter.HomeChannelViewHolder> {

    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference and read again when a card is tapped.
     */
    ArrayList<ChannelPost> channels;
    Context context;
    /**
     * This guard covers the whole adapter: once any card's bounce starts, taps on all cards are
     * ignored until onAnimationEnd resets it.
     */
    boolean animationIdle = true;
    /**
     * Built lazily on the first bind, then shared by every card.
     */
    private TableRow.LayoutParams cardLayoutParams;

    public HomeChannelsAdapter(Context context, ArrayList<ChannelPost> channels) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.channels = channels;
    }

    @Override
    public void onBindViewHolder(HomeChannelViewHolder holder, int position) {

        holder.channelNameText.setText(channels.get(position).getChannelName());

        //Load profile picture
        StorageReference firebaseStorage = GlobalApplication.getInstance().getStorageReference();
        StorageReference channelProfileStorage = firebaseStorage.child("user_contribution/channel_media/"+channels.get(position).getChannelProfileUrl());
        // The download URL is resolved asynchronously, so the image arrives after the bind
        // returns; a failure is only logged.
        channelProfileStorage.getDownloadUrl().addOnSuccessListener(uri -> {
            try {
                // circleCrop makes the image round. The IllegalArgumentException that Glide raises
                // for a destroyed activity is caught, so a late callback cannot crash.
                Glide.with(context).load(uri).circleCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).into(holder.profilePhoto);
            }
            catch (IllegalArgumentException ex){
                ex.printStackTrace();
            }
        }).addOnFailureListener(exception -> {
            System.out.println("Channels : Image file doanload fail : "+exception.toString());
            exception.printStackTrace();
        });

        // Image taps are forwarded to the container, so both go through the one animated handler
        // below.
        holder.profilePhoto.setOnClickListener(view -> holder.profileContainer.performClick());


        holder.profileContainer.setOnClickListener(view -> {
            if (AppUtils.checkNetwork(context, true)) {

                if (animationIdle) {
                    try {
                        // The flag is cleared before the animator starts, so a quick second tap is
                        // ignored even before onAnimationStart runs.
                        animationIdle = false;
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

                                try {
                                    //..Open channel
                                    Bundle bundle = new Bundle();
                                    Intent intent = new Intent(context, OtherUsersChannel.class);
                                    // position is fixed at bind time; the catch covers a list that
                                    // has shrunk since then.
                                    bundle.putString("other_users_user_id", channels.get(position).getUserId());
                                    bundle.putString("other_users_channel_name", channels.get(position).getChannelName());
                                    bundle.putString("other_users_user_name", channels.get(position).getChannelUserName());
                                    // These two extras carry the stored names from ChannelPost,
                                    // the same ones appended to channel_media above, not resolved
                                    // download URLs.
                                    bundle.putString("other_user_profile_url", channels.get(position).getChannelProfileUrl());
                                    bundle.putString("other_user_cover_url", channels.get(position).getChannelCoverUrl());
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } catch (IndexOutOfBoundsException ex) {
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
                    } catch (IndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                        // Taps are restored here if the setup threw, since onAnimationEnd would
                        // never run.
                        animationIdle = true;
                    }
                }
            }
        });
        // Applied on every bind, so all cards share one width and one set of margins.
        holder.cardMain.setLayoutParams(getCardLayoutParams());
    }

    @Override
    public HomeChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.all_channels_home_card_item, parent, false);
        HomeChannelViewHolder holder = new HomeChannelViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public class HomeChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView channelNameText;
        private ImageView profilePhoto;
        private RelativeLayout cardMain;
        private RelativeLayout profileContainer;

        public HomeChannelViewHolder(View itemView) {
            super(itemView);

            channelNameText = itemView.findViewById(R.id.tv_channel_name);
            profilePhoto = itemView.findViewById(R.id.iv_profile_photo);
            profileContainer = itemView.findViewById(R.id.cv_profile_photo);
            cardMain = itemView.findViewById(R.id.rr_main_card_item);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so each holder is reused only for the position
        // it was created for.
        return position;
    }

    /**
     * The context must be an Activity for this cast. Width is the medium column width for 4
     * divided by 1.2, so 360 px gives 300 px, and height wraps its content. The margin is the
     * dimension's pixel size divided by screen density, so 30 px at density 3.0 sets 10 on each
     * side. Because the result is cached, these values stay fixed for the adapter's lifetime.
     */
    private TableRow.LayoutParams getCardLayoutParams() {
        if (cardLayoutParams == null) {
            int totalWidthForCard = (int) (AppUtils.getMediumColumnWidth((Activity) context, 4) / 1.2);

            cardLayoutParams = new TableRow.LayoutParams(
                    totalWidthForCard,
                    TableRow.LayoutParams.WRAP_CONTENT);

            int marginInDp = (int) (context.getResources().getDimension(R.dimen.margin_10_and_5) / context.getResources().getDisplayMetrics().density);
            cardLayoutParams.setMargins(marginInDp, marginInDp, marginInDp, marginInDp);
        }
        return cardLayoutParams;
    }
}
