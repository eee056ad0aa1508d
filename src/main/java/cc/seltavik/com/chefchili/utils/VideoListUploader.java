/*
 * Runs once the previous write succeeds. It adds the video path at index to the document's
 * video_list array, then lets VideoListUploadStep decide whether the chain continues.
 */
package cc.seltavik.com.chefchili.utils;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;

import java.util.List;

import uploads.OperationCallback;

class VideoListUploader implements OnSuccessListener<Void> {
    final DocumentReference docRef;
    final List videoPaths;
    final int index;
    final OperationCallback callback;
    final Activity activity;
    final String postId;

    VideoListUploader(DocumentReference docRef, List paths, int startIdx,
                      OperationCallback callback, Activity ctx, String postId) {
        this.docRef = docRef;
        this.videoPaths = paths;
        this.index = startIdx;
        this.callback = callback;
        this.activity = ctx;
        this.postId = postId;
    }

    @Override
    public void onSuccess(Void unused) {
        // arrayUnion adds the path only if the array does not already hold it, so a repeated path
        // leaves video_list unchanged. index must lie within videoPaths.
        this.docRef.update("video_list", FieldValue.arrayUnion(((String) this.videoPaths.get(this.index)).toString()))
                .addOnSuccessListener(new VideoListUploadStep(this));
    }
}
