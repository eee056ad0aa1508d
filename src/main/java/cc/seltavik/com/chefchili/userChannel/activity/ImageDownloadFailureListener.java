/*
 * Handles a failed image download for a draft by printing the error; only when the draft has no
 * photo paths does it schedule the channel's updatePost for one second later and close the
 * progress dialog if it is showing.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.os.Handler;

import app.language.MediaDraft;

import com.google.android.gms.tasks.OnFailureListener;

class ImageDownloadFailureListener implements OnFailureListener {
    final UserChannel channel;
    final MediaDraft draft;

    ImageDownloadFailureListener(UserChannel channel, MediaDraft draft) {
        this.channel = channel;
        this.draft = draft;
    }

    @Override
    public void onFailure(Exception e) {
        System.out.println("Channels : Image file download fail : " + e.toString());
        e.printStackTrace();
        if (draft.getPhotoPaths().size() == 0) {
            new Handler().postDelayed(new ImageDownloadRetryRunnable(this), 1000);
            if (channel.progressDialog.isShowing()) {
                channel.progressDialog.dismiss();
            }
        }
    }
}
