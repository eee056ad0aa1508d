/*
 * Appends each received image URI to the list the caller passed in and gives that list to the
 * draft as its preview URIs. When the draft has no photo paths, each success also schedules
 * ImageUrlRetryRunnable, which calls updatePost one second later.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.net.Uri;
import android.os.Handler;

import app.language.MediaDraft;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

class ImageUrlSuccessListener implements OnSuccessListener<Uri> {
    final UserChannel channel;
    final MediaDraft draft;
    final ArrayList uri;

    ImageUrlSuccessListener(UserChannel channel, ArrayList arrayList, MediaDraft draft) {
        this.channel = channel;
        uri = arrayList;
        this.draft = draft;
    }

    @Override
    public void onSuccess(Uri uri) {
        this.uri.add(uri);
        draft.setPreviewUris(this.uri);
        if (draft.getPhotoPaths().size() == 0) {
            new Handler().postDelayed(new ImageUrlRetryRunnable(this), 1000);
        }
    }
}
