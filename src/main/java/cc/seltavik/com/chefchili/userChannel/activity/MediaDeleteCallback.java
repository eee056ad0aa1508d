/*
 * Finishes one media delete: on success it removes the slide at position from mediaUrls and
 * thumbNailName, marks the post mediaEdited and rebuilds the slider. On failure it closes the
 * progress dialog and shows an error toast.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.content.DialogInterface;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import uploads.OperationCallback;

class MediaDeleteCallback implements OperationCallback {

    final ActivityEditChannelPost activity;

    final DialogInterface dialog;
    final int position;

    MediaDeleteCallback(ActivityEditChannelPost activity, DialogInterface dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onSuccess() {
        dialog.dismiss();
            // Removing the same index from both lists keeps them aligned, which deleteMediaAt
            // needs for later deletes.
            activity.mediaUrls.remove(position);
            activity.thumbNailName.remove(position);
            activity.mediaSliderAdapters.notifyDataSetChanged();
            activity.mediaEdited = true;
            activity.refreshMediaAdapter();
            boolean REPOST = activity.prefs8.getBoolean("channel_repost_status", false);
            if (REPOST) {
                activity.prefsEditor5.putBoolean("channel_repost_changes_made_without_submit", true).apply();
            }
            if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
    }

    @Override
    public void onFailure(Exception e) {
        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        AppUtils.showToastResId(activity, R.string.media_deletion_failure_try_later);
    }
}
