/*
 * Moves the one-at-a-time upload chain: each instance knows its batch index and, after a success
 * or failure, either uploads the next index or, at the last index, finishes the batch. Finishing
 * starts compressAndUploadVideo when the batch holds a video; otherwise it sets mediaUploaded,
 * submits the new media and clears the in-progress flag. A failed item is removed from the batch
 * lists first, and the remaining items still finish normally.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import uploads.UploadCallback;

class MediaUploadCallback implements UploadCallback {

    final ActivityEditChannelPost activity;

    final int index;

    MediaUploadCallback(ActivityEditChannelPost activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSuccess() {
        System.out.println("Post Upload check : success");
        System.out.println("Upload Success");
        // In a batch of 3, index 2 is the last one and ends the chain.
        if (index >= activity.fetchedMediaUrls.size() - 1) {
            if (activity.hasVideos) {
                activity.compressAndUploadVideo();
            } else {
                activity.mediaUploaded = true;
                activity.refreshMediaAdapter();
                activity.submitNewMedia();
                String message_ = activity.getResources().getString(R.string.post_upload_complete);
                AppUtils.showDailyNotification(activity, message_, 10029, 0, false);
                activity.prefsEditor5.putBoolean("is_channel_media_upload_in_progress", false).apply();
            }
        } else {
            int imagePosition = index + 1;
            activity.uploadMediaAt(imagePosition);
        }
    }

    @Override
    public void onFailure(Exception e) {
        System.out.println("Post Upload check : Fail : " + e.toString());
        // The item leaves the batch as one that can't be decoded does in uploadMediaAt. Items go
        // up one at a time, so its name is the last one named.
        String failedName = activity.mediaNamesList.remove(activity.mediaNamesList.size() - 1);
        activity.thumbNailName.remove(failedName);
        activity.mediaUrls.remove(activity.fetchedMediaUrls.get(index));
        AppUtils.showToastResId(activity, R.string.upload_photo_video_failed_text);
        int imagePosition = index + 1;
        // If the last item fails but earlier ones went up, the batch is finished through
        // onSuccess; with none left the dialog closes and the flag is cleared.
        if (index >= activity.fetchedMediaUrls.size() - 1) {
            // The items that did go up are handed on as after the last upload.
            if (activity.mediaNamesList.size() > 0) {
                onSuccess();
            } else {
                if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
                activity.prefsEditor5.putBoolean("is_channel_media_upload_in_progress", false).apply();
            }
        } else {
            activity.uploadMediaAt(imagePosition);
        }
    }

    @Override
    public void onProgress(int percent) {
        try {
            System.out.println("Post Upload check : Progress");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
