package cc.seltavik.com.chefchili.utils;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;

import java.util.List;

import uploads.OperationCallback;

/**
 * Runs after the previous write succeeds. It sends the path at index for the document's photo_list
 * field, then hands off to PhotoListUploadStep to continue the chain; a failed write goes to the
 * callback.
 */
class PhotoListUploader implements OnSuccessListener<Void> {
    final DocumentReference docRef;
    final List photoPaths;
    final int index;
    final OperationCallback callback;
    final Activity activity;
    final String postId;

    PhotoListUploader(DocumentReference docRef, List paths, int startIdx,
                       OperationCallback callback, Activity ctx, String postId) {
        this.docRef = docRef;
        this.photoPaths = paths;
        this.index = startIdx;
        this.callback = callback;
        this.activity = ctx;
        this.postId = postId;
    }

    @Override
    public void onSuccess(Void unused) {
        // Entries must be Strings, and index must be within photoPaths.
        this.docRef.update("photo_list", FieldValue.arrayUnion(((String) this.photoPaths.get(this.index)).toString()))
                .addOnSuccessListener(new PhotoListUploadStep(this))
                .addOnFailureListener(e -> callback.onFailure(e));
    }
}
