package cc.seltavik.com.chefchili.userChannel.activity;

import callbacks.ChannelListener2;
import language.ChannelInfo;

/**
 * Runs after the followed channel is saved. It shows the count, leaves preference flags for
 * another screen to pick up, then allows the next follow tap. item is not used.
 */
class FollowResultCallback implements ChannelListener2 {
    final FollowToggleCallback toggleCallback;

    FollowResultCallback(FollowToggleCallback toggle) {
        this.toggleCallback = toggle;
    }

    @Override
    public void onSuccess(ChannelInfo item) {
        String formattedCount = toggleCallback.channel.formatCompactCount(toggleCallback.channel.userInfo.getFollowersCount());

        toggleCallback.channel.binding.followersCountText.setText(formattedCount);

        // The count comes from userInfo, already set by FollowToggleCallback.
        toggleCallback.channel.prefsEditor7.putBoolean("channel_follow_unfollow_changed", true).apply();
        toggleCallback.channel.prefsEditor7.putBoolean("is_channel_followed", true).apply();

        toggleCallback.channel.prefsEditor7.putString("channel_follow_unfollow_changed_user_id", toggleCallback.channel.userInfo.getUserId()).apply();
        toggleCallback.channel.prefsEditor7.putInt("channel_follow_unfollow_changed_count", toggleCallback.channel.userInfo.getFollowersCount()).apply();

        toggleCallback.channel.followIdle = true;

        if (toggleCallback.channel.progressDialog.isShowing()) {
            toggleCallback.channel.progressDialog.dismiss();
        }
    }
}
