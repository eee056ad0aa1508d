/*
 * Appends each received URI to the caller's list and sets that list as the draft's preview URIs.
 * When the draft has no photo paths, each success schedules MediaUrlRetryRunnable, which calls
 * addNewPost one second later.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.net.Uri;
import android.os.Handler;

import app.language.MediaDraft;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

class MediaUrlCollectListener implements OnSuccessListener<Uri> {
    final UserChannel channel;
    final MediaDraft draft;
    final ArrayList uri;

    MediaUrlCollectListener(UserChannel channel, ArrayList arrayList, MediaDraft draft) {
        this.channel = channel;
        uri = arrayList;
        this.draft = draft;
    }

    @Override
    public void onSuccess(Uri uri) {
        this.uri.add(uri);
        draft.setPreviewUris(this.uri);
        if (draft.getPhotoPaths().size() == 0) {
            new Handler().postDelayed(new MediaUrlRetryRunnable(this), 1000);
        }
    }
}
