/*
 * Finishes a follow once the channel record has been refreshed: shows the follower count, records
 * the change in shared preferences, sets followIdle back to true so follow taps work again, and
 * closes the progress dialog if it is showing.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import uploads.ChannelLoadListener;
import app.language.ChannelPost;

class FollowResultCallback implements ChannelLoadListener {
    final FollowToggleCallback toggleCallback;

    FollowResultCallback(FollowToggleCallback toggle) {
        this.toggleCallback = toggle;
    }

    @Override
    public void onChannelRefreshed(ChannelPost item) {
        String formattedCount = toggleCallback.channel.formatCompactCount(toggleCallback.channel.userInfo.getFollowersCount());

        toggleCallback.channel.binding.followersCountText.setText(formattedCount);

        toggleCallback.channel.prefsEditor7.putBoolean("channel_follow_unfollow_changed", true).apply();
        // is_channel_followed is true here and false in the unfollow path; the user ID and count
        // keys say which channel changed and to what count.
        toggleCallback.channel.prefsEditor7.putBoolean("is_channel_followed", true).apply();

        toggleCallback.channel.prefsEditor7.putString("channel_follow_unfollow_changed_user_id", toggleCallback.channel.userInfo.getUserId()).apply();
        toggleCallback.channel.prefsEditor7.putInt("channel_follow_unfollow_changed_count", toggleCallback.channel.userInfo.getFollowersCount()).apply();

        toggleCallback.channel.followIdle = true;

        if (toggleCallback.channel.progressDialog.isShowing()) {
            toggleCallback.channel.progressDialog.dismiss();
        }
    }
}
