/*
 * Receives the result of the follow toggle started by onFollowClick. On success it flips
 * userInfo's followed flag, repaints the main and toolbar follow buttons, and shows the returned
 * follower count. It then calls FirestoreDataHelper.refreshChannel with the new state and a result
 * callback, and changes the notification topic subscription for the channel's user. On failure it
 * shows a toast, sets followIdle back to true and closes the progress dialog.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import uploads.CountCallback;

import com.seltavik.cc.desserts.R;

class FollowToggleCallback implements CountCallback {
    final OtherUsersChannel channel;

    FollowToggleCallback(OtherUsersChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onSuccess(int count) {
        // isActive is the state before the tap: true means the channel was followed, so this
        // branch completes an unfollow and the else branch a follow.
        if (channel.userInfo.isActive()) {
            channel.userInfo.setActive(false);

            channel.binding.followButtonContainer.getBackground().setTint(channel.getResources().getColor(R.color.start_channel_button_bg_color));
            channel.binding.toolbarFollowButtonContainer.getBackground().setTint(channel.getResources().getColor(R.color.start_channel_button_bg_color));

            channel.binding.followButton.setText(channel.getResources().getString(R.string.text_follow));
            channel.binding.toolbarFollowButton.setText(channel.getResources().getString(R.string.text_follow));

            channel.followerCount = count;

            String formattedCount1 = channel.formatCompactCount(channel.followerCount);

            channel.binding.followersCountText.setText(formattedCount1);

            channel.userInfo.setFollowersCount(channel.followerCount);

            // followIdle stays false until UnfollowResultCallback runs after the refresh, so
            // follow taps remain blocked until then.
            FirestoreDataHelper.refreshChannel(channel, channel.userInfo, false, new UnfollowResultCallback(this));

            // The topic is Follower_ plus the channel's user ID, matching the subscribe call in
            // the follow branch.
            FcmIntentService.unsubscribeTopic("Follower_" + channel.userInfo.getUserId());
        } else {
            channel.userInfo.setActive(true);

            channel.binding.followButtonContainer.getBackground().setTint(channel.getResources().getColor(R.color.unfollow_button));
            channel.binding.toolbarFollowButtonContainer.getBackground().setTint(channel.getResources().getColor(R.color.unfollow_button));

            channel.binding.followButton.setText(channel.getResources().getString(R.string.text_unfollow));
            channel.binding.toolbarFollowButton.setText(channel.getResources().getString(R.string.text_unfollow));

            channel.followerCount = count;
            String formattedCount = channel.formatCompactCount(channel.followerCount);

            channel.binding.followersCountText.setText(formattedCount);

            channel.userInfo.setFollowersCount(channel.followerCount);

            FirestoreDataHelper.refreshChannel(channel, channel.userInfo, true, new FollowResultCallback(this));

            FcmIntentService.subscribeTopic("Follower_" + channel.userInfo.getUserId());
        }
    }

    @Override
    public void onFailure(Exception e) {
        AppUtils.showToast(channel, channel.getResources().getString(R.string.download_unsuccessful_msg));

        channel.followIdle = true;

        if (channel.progressDialog.isShowing()) {
            channel.progressDialog.dismiss();
        }
    }
}
