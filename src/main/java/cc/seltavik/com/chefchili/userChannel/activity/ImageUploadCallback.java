/*
 * Carries one image's activity, storage path and list index through the asynchronous upload: when
 * decodeAndUploadImage delivers the JPEG bytes, they are uploaded to Firebase Storage through
 * FirestoreDataHelper, and an ImageUploadListener built from these fields continues the chain.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import uploads.ImageBytesCallback;

class ImageUploadCallback implements ImageBytesCallback {
    final AddChannelPost post;
    final String storagePath;
    final int position;

    ImageUploadCallback(AddChannelPost post, String storagePath, int position) {
        this.post = post;
        this.storagePath = storagePath;
        this.position = position;
    }

    @Override
    public void onImageBytes(byte[] bytes) {
        FirestoreDataHelper.uploadBytes(GlobalApplication.getFirebaseStorage(), storagePath, bytes,
                new ImageUploadListener(this));
    }
}
