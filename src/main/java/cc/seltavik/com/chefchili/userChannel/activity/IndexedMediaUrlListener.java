/*
 * Appends each received URI to the caller's list, passes UserChannel.removeDuplicateUris of that
 * list to the draft's setPhotoUris, and schedules addNewPost one second later once the raw list
 * size reaches the draft's photo path count. Example: with 3 photo paths the third success
 * schedules it, and a fourth would schedule it again.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.net.Uri;
import android.os.Handler;

import app.language.MediaDraft;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

class IndexedMediaUrlListener implements OnSuccessListener<Uri> {
    final UserChannel channel;
    final MediaDraft draft;
    final int index;
    final ArrayList uri;

    IndexedMediaUrlListener(UserChannel channel, ArrayList arrayList, MediaDraft draft, int i) {
        this.channel = channel;
        uri = arrayList;
        this.draft = draft;
        index = i;
    }

    @Override
    public void onSuccess(Uri uri) {
        this.uri.add(uri);
        draft.setPhotoUris(UserChannel.removeDuplicateUris(this.uri));
        if (this.uri.size() >= draft.getPhotoPaths().size()) {
            new Handler().postDelayed(new IndexedMediaUrlRetryRunnable(this), 1000);
        }
    }
}
