/*
 * Posted one second after a first-page photo download fails; runs showPosts so the page still
 * appears.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class ChannelRefreshRetryRunnable implements Runnable {
    final OtherUsersChannel channel;

    ChannelRefreshRetryRunnable(OtherUsersChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.showPosts();
    }
}
