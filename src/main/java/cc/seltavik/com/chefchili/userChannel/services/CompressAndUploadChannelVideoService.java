/*
 * Compresses one video and uploads the smaller of the original and compressed files to the given
 * storage path. startUpload enqueues the intent under job id 10090 and stores a static callback.
 * onHandleWork reads the paths and, when an input path is present, starts VideoCompressor; its
 * listener forwards start, progress and failure and keeps GlobalApplication.isCompressing current.
 * On compression success it copies the paths into instance fields under a lock and calls
 * uploadSmallerFile, which hands the chosen file to uploadVideoFile. The upload reports progress,
 * failure and success to the callback and removes the compressed output after success.
 */
package cc.seltavik.com.chefchili.userChannel.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import app.tasks.VideoCompressor;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import compression.VideoCompressionListenerHolder;

import java.io.File;

import uploads.UploadCallback;
import uploads.VideoCompressionCallback;

public class CompressAndUploadChannelVideoService extends JobIntentService {
    /**
     * Instance paths are written only in the compression success callback and read by
     * uploadSmallerFile and uploadVideoFile.
     */
    private String inputPath;
    private String outputPath;
    /**
     * Static so startUpload and the anonymous listeners share it; it is read when each event fires
     * rather than captured, so the latest value set by startUpload is used.
     */
    private static VideoCompressionCallback compressionCallback;
    private String storagePhotoPath;

    public static void startUpload(Context context, Intent intent, VideoCompressionCallback videoCompressionCallback) {
        JobIntentService.enqueueWork(context, CompressAndUploadChannelVideoService.class, 10090, intent);
        compressionCallback = videoCompressionCallback;
    }

    // Uploads whichever of the original and compressed files is smaller
    private void uploadSmallerFile(VideoCompressionCallback cb) {
        System.out.println("Channel Post Upload Check : onHandleWork : uploadData");
        File inputFilePath = new File(inputPath);
        long inputFileSize = inputFilePath.length();
        File outputFilePath = new File(outputPath);
        // A tie uploads the original; for example, a 10 MB input and 6 MB output uploads the
        // output, while a 10 MB output uploads the input.
        if (outputFilePath.length() < inputFileSize) {
            uploadVideoFile(outputFilePath, cb);
        } else {
            uploadVideoFile(inputFilePath, cb);
        }
    }

    private void uploadVideoFile(File file, VideoCompressionCallback cb) {
        // Copied into locals so the callbacks use this call's values even if the fields are
        // written again later.
        final String uploadPath = storagePhotoPath;
        final String compressedPath = outputPath;
        FirestoreDataHelper.uploadFile(GlobalApplication.getFirebaseStorage(), storagePhotoPath, file, new UploadCallback() {
            @Override
            public void onFailure(Exception exc) {
                // cb may be null when no callback was registered, so every event checks it first.
                if (cb != null) {
                    cb.onUploadFailed(exc);
                }
            }

            @Override
            public void onProgress(int i) {
                if (cb != null) {
                    cb.onUploadProgress(i);
                }
            }

            @Override
            public void onSuccess() {
                System.out.println("Recipe video uploaded to :- " + uploadPath);
                // The compressed output is deleted only after a successful upload, whichever file
                // was sent; after a failure it stays on disk.
                File file2 = new File(compressedPath);
                if (file2.exists()) {
                    file2.delete();
                }
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // These locals shadow the fields, which stay unset until compression succeeds.
        final String inputPath = intent.getStringExtra("videoInputPath");
        final String outputPath = intent.getStringExtra("videoOutputPath");
        final String storagePhotoPath = intent.getStringExtra("storagePhotoPath");
        System.out.println("Channel Post Upload Check : onHandleWork");
        System.out.println("Channel Post Upload Check : onHandleWork : videoInputPath : " + inputPath);
        System.out.println("Channel Post Upload Check : onHandleWork : videoOutputPath : " + outputPath);
        System.out.println("Channel Post Upload Check : onHandleWork : storagePhotoPath : " + storagePhotoPath);
        // Without an input path, nothing is compressed or uploaded and no callback fires.
        if (inputPath != null) {
            new VideoCompressor(this, inputPath, outputPath, new VideoCompressionListenerHolder.VideoCompressionListener() {
                @Override
                public void onCompressionFail() {
                    System.out.println("Channel Post Upload Check : onHandleWork : compression fail");
                    if (compressionCallback != null) {
                        // The listener's failure carries no exception, so the callback receives
                        // null.
                        compressionCallback.onCompressionFailed(null);
                    }
                    GlobalApplication.isCompressing = false;
                }

                @Override
                public void onCompressionProgress(float f) {
                    System.out.println("Channel Post Upload Check : onHandleWork : compression progress : " + f);
                    if (compressionCallback != null) {
                        compressionCallback.onCompressionProgress(f);
                    }
                }

                @Override
                public void onStart() {
                    System.out.println("Channel Post Upload Check : onHandleWork : compression start");
                    if (compressionCallback != null) {
                        compressionCallback.onCompressionStart();
                    }
                    // The flag is cleared on success or failure, and at the latest by this
                    // main-looper timer after 120000 ms (two minutes), even if compression is
                    // still running then.
                    GlobalApplication.isCompressing = true;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> clearCompressingFlag(), 120000L);
                }

                @Override
                public void onSuccess(String str) {
                    System.out.println("Channel Post Upload Check : onHandleWork : compression success");
                    GlobalApplication.isCompressing = false;
                    // The lock keeps the three field writes and the upload start together, so
                    // uploadSmallerFile reads one consistent set of paths.
                    synchronized (CompressAndUploadChannelVideoService.this) {
                        CompressAndUploadChannelVideoService.this.inputPath = inputPath;
                        CompressAndUploadChannelVideoService.this.outputPath = str;
                        CompressAndUploadChannelVideoService.this.storagePhotoPath = storagePhotoPath;
                        uploadSmallerFile(compressionCallback);
                    }
                    // Completion is reported after uploadSmallerFile returns, which may be before
                    // the upload itself finishes.
                    if (compressionCallback != null) {
                        compressionCallback.onCompressionComplete();
                    }
                }
            }).start();
        }
    }

    /**
     * Run by the timer posted in onStart; it resets the flag whatever the compression state.
     */
    private static void clearCompressingFlag() {
        GlobalApplication.isCompressing = false;
    }
}
