/*
 * Uploads every media item of a channel post, keeping the position i aligned across three intent
 * lists. Each item is classed as image or video by markers in its mediaUriList string. Images are
 * decoded from postMediaList, re-encoded as JPEG and sent with FirestoreDataHelper.uploadBytes.
 * Videos are handed to CompressAndUploadChannelVideoService, whose callback continues the chain.
 * Storage names are built from the current user id, postTime and the item index.
 */
package cc.seltavik.com.chefchili.userChannel.services;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.app.JobIntentService;

import uploads.ImageBytesCallback;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import uploads.UploadCallback;
import uploads.VideoCompressionCallback;

/**
 * Uploads a post's media one item at a time. Item i+1 starts only from item i's success callback,
 * and the static callback hears onSuccess after the last index. The callback is set by startUpload;
 * the rest of the state lives in static fields filled by onHandleWork.
 */
public class CompressAndUploadChannelPostMediaService extends JobIntentService {
    /**
     * Source URIs read from the intent; an image item is decoded from the entry at its own index.
     */
    private static ArrayList<Uri> postMediaList;
    /**
     * Read by every callback in the chain when it fires; a new startUpload replaces it for any
     * chain still in progress.
     */
    private static VideoCompressionCallback callback;
    private static Context appContext;
    /**
     * Read from the intent and forwarded unchanged to the video service for each video item.
     */
    private static String videoInputPath;
    private static String videoOutputPath;
    /**
     * Middle part of every storage file name, so all items of one post share it.
     */
    private static String postTime;
    /**
     * Only tested for null at each index; a null entry skips that item without any callback, which
     * also ends the chain.
     */
    private static ArrayList<Uri> encodedMediaList;
    /**
     * Decides image or video by its string form and sets the chain length: the item at size - 1 is
     * the last one.
     */
    private static ArrayList<Uri> mediaUriList;

    /**
     * The callback is stored before the work is enqueued so it is in place when onHandleWork
     * starts the chain; 10091 is this service's job id, separate from the video service's 10090.
     */
    public static void startUpload(Context context, Intent intent, VideoCompressionCallback videoCompressionCallback) {
        callback = videoCompressionCallback;
        JobIntentService.enqueueWork(context, CompressAndUploadChannelPostMediaService.class, 10091, intent);
    }

    /**
     * Opens the URI read-only, decodes the full bitmap, re-encodes it as JPEG at quality 50 and
     * hands the bytes to the callback on the calling thread. Open and decode errors are printed
     * here, not rethrown.
     */
    private static void compressImageToBytes(Uri imageUri, ImageBytesCallback callback) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Bitmap image = null;

        try {
            ContentResolver resolver = appContext.getApplicationContext().getContentResolver();
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(imageUri, "r");
            image = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, stream);

        callback.onImageBytes(stream.toByteArray());
    }

    /**
     * Supplies the folder prefix that uploadPostMediaAt puts before each file name.
     */
    public static String getStorageFolder(boolean isVideo) {
        return isVideo ? "user_contribution/channel_media/" : "user_contribution/channel_media/";
    }

    /**
     * Joins user id, post time and index with underscores and returns that string; for example,
     * user u1, post time t9 and index 2 give u1_t9_2.
     */
    private static String buildStorageFileName(boolean isImageReady, int index) {
        String fileName = ChefApi.getCurrentUserId() + "_" + postTime + "_" + index;
        if (isImageReady) {
            fileName.concat(".jpg");
        }

        return fileName;
    }

    /**
     * Uploads item i. On success, it calls itself with i + 1 from inside the upload or video
     * callback until i is the last index of mediaUriList, and then the outer callback gets
     * onSuccess. A failure stops the chain, so later items are never attempted.
     */
    private static void uploadPostMediaAt(int i) {
        try {
            if (CompressAndUploadChannelPostMediaService.encodedMediaList.get(i) != null) {
                File file = new File(String.valueOf(CompressAndUploadChannelPostMediaService.encodedMediaList.get(i)));
                System.out.println("Post Upload check : imagesEncodedList.get(i) : " + String.valueOf(CompressAndUploadChannelPostMediaService.encodedMediaList.get(i)));
                System.out.println("Post Upload check : file : " + file);
                System.out.println("Post Upload check : file : exists");
                System.out.println("Media file Pixel : add post : " + CompressAndUploadChannelPostMediaService.mediaUriList.get(i).toString());
                // A URI counts as a video if its string contains any of video/media,
                // document/video, .mp4 or Camera/video; otherwise it is an image. The same test is
                // repeated just below to choose the branch.
                boolean isImageReady = !CompressAndUploadChannelPostMediaService.mediaUriList.get(i).toString().contains("video/media") && !CompressAndUploadChannelPostMediaService.mediaUriList.get(i).toString().contains("document/video") && !CompressAndUploadChannelPostMediaService.mediaUriList.get(i).toString().contains(".mp4") && !CompressAndUploadChannelPostMediaService.mediaUriList.get(i).toString().contains("Camera/video");
                // Videos use index i + 5 and an .mp4 suffix, so for user u1, post time t9 and i =
                // 1 an image is named u1_t9_1 and a video u1_t9_6.mp4.
                String fileName = isImageReady ? buildStorageFileName(true, i) : buildStorageFileName(true, i + 5).concat(".mp4");
                String storageMedia = CompressAndUploadChannelPostMediaService.getStorageFolder(true);
                // Captured by both callbacks below, so each item keeps its own path even though
                // the chain moves on.
                String storagePath = storageMedia + fileName;
                // Images are compressed and uploaded here; videos are handed to the video service
                if (!CompressAndUploadChannelPostMediaService.mediaUriList.get(i).toString().contains("video/media") && !CompressAndUploadChannelPostMediaService.mediaUriList.get(i).toString().contains("document/video") && !CompressAndUploadChannelPostMediaService.mediaUriList.get(i).toString().contains(".mp4") && !CompressAndUploadChannelPostMediaService.mediaUriList.get(i).toString().contains("Camera/video")) {
                    CompressAndUploadChannelPostMediaService.compressImageToBytes(CompressAndUploadChannelPostMediaService.postMediaList.get(i), new ImageBytesCallback() {
                        @Override
                        public void onImageBytes(byte[] compressedData) {
                            FirestoreDataHelper.uploadBytes(GlobalApplication.getFirebaseStorage(), storagePath, compressedData, new UploadCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    System.out.println("Post Upload check : Fail : " + exception.toString());
                                    // Upload failure goes to the outer callback and the chain
                                    // stops here.
                                    callback.onUploadFailed(exception);
                                }

                                @Override
                                public void onProgress(int progress) {
                                    try {
                                        System.out.println("Post Upload check : Progress");
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onSuccess() {
                                    System.out.println("Post Upload check : success");
                                    System.out.println("Upload Success");
                                    // With 3 items, success at i = 2 (2 >= 3 - 1) ends the chain
                                    // with onSuccess, while success at i = 0 or 1 moves on to the
                                    // next item.
                                    if (i >= CompressAndUploadChannelPostMediaService.mediaUriList.size() - 1) {
                                        callback.onSuccess();
                                    } else {
                                        uploadPostMediaAt(i + 1);
                                    }

                                }
                            });
                        }
                    });
                } else {
                    // Of the values sent, only the storage path depends on i; the video service
                    // reads it under storagePhotoPath.
                    Intent intent = new Intent(appContext, CompressAndUploadChannelVideoService.class);
                    intent.putExtra("videoInputPath", videoInputPath);
                    intent.putExtra("videoOutputPath", videoOutputPath);
                    intent.putExtra("storagePhotoPath", storagePath);
                    // This anonymous callback becomes the video service's static callback. It
                    // passes on compression start, completion and failures, drops progress events,
                    // and continues the chain on success.
                    CompressAndUploadChannelVideoService.startUpload(appContext, intent, new VideoCompressionCallback() {
                        @Override
                        public void onSuccess() {
                            System.out.println("Post Upload check : success");
                            System.out.println("Upload Success");
                            // Same end-of-chain test as for images, so a video at the last index
                            // also finishes the whole upload.
                            if (i >= CompressAndUploadChannelPostMediaService.mediaUriList.size() - 1) {
                                callback.onSuccess();
                            } else {
                                uploadPostMediaAt(i + 1);
                            }

                        }

                        @Override
                        public void onCompressionProgress(float progress) {
                        }

                        @Override
                        public void onCompressionFailed(Exception e) {
                            System.out.println("Recipe video onCompressionFail:" + e);
                            // Compression failure is forwarded. Upload failure below is also
                            // forwarded and does not start the next item.
                            callback.onCompressionFailed(e);
                        }

                        @Override
                        public void onUploadFailed(Exception e) {
                            System.out.println("Recipe video onUploadFail:" + e);
                            callback.onUploadFailed(e);
                        }

                        @Override
                        public void onUploadProgress(int progress) {
                        }

                        @Override
                        public void onCompressionStart() {
                            System.out.println("Recipe video onCompressionStart");
                            callback.onCompressionStart();
                        }

                        @Override
                        public void onCompressionComplete() {
                            System.out.println("Recipe video onCompressionComplete");
                            callback.onCompressionComplete();
                        }
                    });
                }
            }
        } catch (Exception exception) {
            // Any exception, including an index past the end of a list or a picture that can't be
            // decoded, is printed, stops the chain and is reported as a failed upload.
            exception.printStackTrace();
            callback.onUploadFailed(exception);
        }

    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Every field comes from fixed intent keys. If a list is missing it stays null, and the
        // first get in uploadPostMediaAt throws into its catch, which reports a failed upload.
        videoInputPath = intent.getStringExtra("videoInputPath");
        videoOutputPath = intent.getStringExtra("videoOutputPath");
        postTime = intent.getStringExtra("post_time");
        postMediaList = intent.getParcelableArrayListExtra("channel_post_media_list");
        encodedMediaList = intent.getParcelableArrayListExtra("channel_media_encoded_list");
        mediaUriList = intent.getParcelableArrayListExtra("channel_post_media_uri_list");
        // Only the first item starts here; each later item is started from the previous item's
        // success callback.
        uploadPostMediaAt(0);
    }
}
