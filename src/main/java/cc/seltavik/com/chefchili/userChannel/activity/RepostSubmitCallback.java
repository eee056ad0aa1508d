package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.Activity;
import android.content.Intent;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import uploads.OperationCallback;

/**
 * Completes a save after media were deleted. It subscribes to the user's topic, notifies or
 * records a pending repost change, and returns RESULT_OK with post_time. Failure closes the
 * progress dialog and shows an error so the user can try again.
 */
class RepostSubmitCallback implements OperationCallback {

    final ActivityEditChannelPost activity;

    RepostSubmitCallback(ActivityEditChannelPost activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        FcmIntentService.subscribeTopic(activity.userId);
        boolean REPOST = activity.prefs8.getBoolean("channel_repost_status", false);
        if (!REPOST) {
            FcmIntentService.sendTopicNotification(activity, "Edit Post Request : " + activity.channelName, "UserId : " + activity.userId, "NewPostRequest", activity.prefs8);
        } else if (REPOST){
            activity.prefsEditor5.putBoolean("channel_repost_changes_made_without_submit", true).apply();
        }
        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("post_time", activity.postTime);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFailure(Exception e) {
        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        AppUtils.showToastResId(activity, R.string.upload_photo_video_failed_text);
    }
}
