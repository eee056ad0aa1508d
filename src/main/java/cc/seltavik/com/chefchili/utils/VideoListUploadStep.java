/*
 * After the video at owner.index is written, this ends the chain with onSuccess if that index is
 * the last one. Otherwise it calls ChefApi.uploadVideo for the next index.
 */
package cc.seltavik.com.chefchili.utils;

import com.google.android.gms.tasks.OnSuccessListener;

class VideoListUploadStep implements OnSuccessListener<Void> {
    final VideoListUploader owner;

    VideoListUploadStep(VideoListUploader uploader) {
        this.owner = uploader;
    }

    @Override
    public void onSuccess(Void unused) {
        // With 2 paths, index 1 gives 1 >= 1 and finishes, while index 0 continues with index 1.
        if ((owner.index) >= (owner.videoPaths.size() - 1)) {
            owner.callback.onSuccess();
        } else {
            VideoListUploader o = owner;
            ChefApi.uploadVideo(o.index + 1, o.activity, o.videoPaths, o.postId, o.callback);
        }
    }
}
