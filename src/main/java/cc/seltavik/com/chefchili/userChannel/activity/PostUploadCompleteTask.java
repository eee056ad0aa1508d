/*
 * When run, reaches the AddChannelPost screen through the listener's callback, sets RESULT_OK with
 * its postTime under "post_time", and finishes it.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Posted once the last image is up and the post is saved: returns the post key to the caller and
 * closes AddChannelPost, as the save callback does when the uploads finished first.
 */
class PostUploadCompleteTask implements Runnable {
    final ImageUploadListener listener;

    PostUploadCompleteTask(ImageUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AddChannelPost post = listener.callback.post;
        Intent result = new Intent();
        result.putExtra("post_time", post.postTime);
        post.setResult(Activity.RESULT_OK, result);
        // The progress dialog is dismissed before finish, and only while it is still showing.
        if (post.progressDialog.isShowing()) post.progressDialog.dismiss();
        post.finish();
    }
}
