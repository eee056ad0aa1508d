/*
 * Appends each received URI to the caller's list and sets UserChannel.removeDuplicateUris of it as
 * the draft's photo URIs. It then schedules updatePost one second later with no condition, so
 * every success leads to its own updatePost call.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.net.Uri;
import android.os.Handler;

import app.language.MediaDraft;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

class VideoUrlSuccessListener implements OnSuccessListener<Uri> {
    final UserChannel channel;
    final MediaDraft draft;
    final ArrayList uri;

    VideoUrlSuccessListener(UserChannel channel, ArrayList arrayList, MediaDraft draft) {
        this.channel = channel;
        uri = arrayList;
        this.draft = draft;
    }

    @Override
    public void onSuccess(Uri uri) {
        this.uri.add(uri);
        draft.setPhotoUris(UserChannel.removeDuplicateUris(this.uri));
        new Handler().postDelayed(new VideoUrlRetryRunnable(this), 1000);
    }
}
