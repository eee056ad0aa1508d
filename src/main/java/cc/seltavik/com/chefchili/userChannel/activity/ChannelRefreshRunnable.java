/*
 * Posted one second after a photo URL for the first page's last post arrives; runs showPosts to
 * display the page.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class ChannelRefreshRunnable implements Runnable {
    final OtherUsersChannel channel;

    ChannelRefreshRunnable(OtherUsersChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.showPosts();
    }
}
