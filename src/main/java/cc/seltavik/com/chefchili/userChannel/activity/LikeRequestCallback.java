package cc.seltavik.com.chefchili.userChannel.activity;

import uploads.CountCallback;

/**
 * Puts the returned like count into photoCount of the allPosts entry tapped at click time.
 */
class LikeRequestCallback implements CountCallback {
    final int position;
    final OtherUsersChannel channel;

    LikeRequestCallback(OtherUsersChannel channel, int position) {
        this.channel = channel;
        this.position = position;
    }

    @Override
    public void onSuccess(int count) {
        channel.allPosts.get(position).setPhotoCount(count);

        channel.postAdapter.notifyDataSetChanged();

        if (channel.progressDialog.isShowing())
            channel.progressDialog.dismiss();
    }

    /**
     * On failure the error is logged and the dialog dismissed; the already flipped liked flag is kept.
     */
    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        if (channel.progressDialog.isShowing())
            channel.progressDialog.dismiss();
    }
}
