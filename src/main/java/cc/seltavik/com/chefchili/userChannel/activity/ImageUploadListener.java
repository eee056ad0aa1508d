/*
 * Decides the next step after each image upload. Success at an earlier index calls uploadMedia
 * with the next index; at the last index it starts uploadVideo when the post has a video, or else
 * sets uploadFinished, completes the flow if the post record is already saved, and shows the
 * completion notification. Failure shows a toast and closes the progress dialog, which stops the
 * chain. It reads and writes the activity's package-private fields directly.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.os.Handler;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import uploads.UploadCallback;

class ImageUploadListener implements UploadCallback {
    final ImageUploadCallback callback;
    ImageUploadListener(ImageUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {

        System.out.println("Post Upload check : success");
        System.out.println("Upload Success");
        // Compared with the current list size, so the last item of three is index 2.
        if (callback.position >= callback.post.mediaUris.size() - 1) {
            System.out.println("Channel Post Upload Check : decode : position greater");
            if (callback.post.hasVideo) {
                callback.post.uploadVideo();
            } else {
                System.out.println("Channel Post Upload Check : decode : no video : generating notification");

                callback.post.uploadFinished = true;
                // If submitPost's save has not succeeded yet, its own callback completes the flow
                // instead.
                if (callback.post.postSubmitted) {
                    String userID = ChefApi.getCurrentUserId();

                    FcmIntentService.subscribeTopic(userID);

                    if (callback.post.preferences.getBoolean("channel_status", false)) {

                        FcmIntentService.sendTopicNotification(callback.post,
                                "New Post Request : " + callback.post.channelName, "UserId : " + userID
                                , "NewPostRequest", callback.post.preferences);
                    } else {
                        System.out.println("Channel not verified yet");
                    }

                    // PostUploadCompleteTask runs two seconds later through a Handler on the
                    // current thread.
                    new Handler().postDelayed(new PostUploadCompleteTask(this), 2000);
                }

                // Shown whether or not the post record has been saved yet.
                String msg = callback.post.getResources().getString(R.string.post_upload_complete);
                AppUtils.showDailyNotification(callback.post, msg,
                        10029, (0), false);
            }
        } else {
            int newPosition = callback.position + 1;
            callback.post.uploadMedia(newPosition);
        }
    }

    @Override
    public void onFailure(Exception e) {
        System.out.println("Post Upload check : Fail : " + e.toString());
        // No retry: later indices are never uploaded after a failure.
        AppUtils.showToastResId(callback.post, R.string.upload_photo_video_failed_text);
        if (callback.post.progressDialog.isShowing())
            callback.post.progressDialog.dismiss();
    }

    @Override
    public void onProgress(int progress) {
        try {
            System.out.println("Post Upload check : Progress");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
