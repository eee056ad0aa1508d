/*
 * After the photo at owner.index is written, this ends the chain with onSuccess if that index is
 * the last one. Otherwise it calls ChefApi.uploadPhoto for the next index.
 */
package cc.seltavik.com.chefchili.utils;

import com.google.android.gms.tasks.OnSuccessListener;

class PhotoListUploadStep implements OnSuccessListener<Void> {
    final PhotoListUploader owner;

    PhotoListUploadStep(PhotoListUploader uploader) {
        this.owner = uploader;
    }

    @Override
    public void onSuccess(Void unused) {
        // With 3 paths, index 2 gives 2 >= 2 and finishes, while index 1 continues with index 2.
        // An empty list finishes at once, since 0 >= -1.
        if ((owner.index) >= (owner.photoPaths.size() - 1)) {
            owner.callback.onSuccess();
        } else {
            PhotoListUploader o = owner;
            ChefApi.uploadPhoto(o.index + 1, o.activity, o.photoPaths, o.postId, o.callback);
        }
    }
}
