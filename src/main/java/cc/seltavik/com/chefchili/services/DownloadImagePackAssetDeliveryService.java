/*
 * Runs as a WorkManager worker that fetches an image pack through PlayAssetsLoader, taking the
 * pack name from the work input. On success the pack path goes to UnzipService and the loader is
 * released. On failure the pack is removed, the loader released, a download through AppUtils may
 * be restarted, and an error notification is shown. Each outcome is also logged to
 * AnalyticsTracker.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.PlayAssetsLoader;

import com.seltavik.cc.desserts.R;

import uploads.AssetDeliveryCallback;

public class DownloadImagePackAssetDeliveryService extends Worker {
    /**
     * Static, so it is shared by every instance and overwritten by each constructor call; the
     * failure callback reads it when removing the pack.
     */
    private static String imagePackName;
    private PlayAssetsLoader assetLoader;
    private final Context appContext;

    public DownloadImagePackAssetDeliveryService(Context context, WorkerParameters params) {
        super(context, params);
        appContext = context;
        imagePackName = params.getInputData().getString("sp_image_pack_name");
    }

    private void downloadImagePack(Context context) {
        System.out.println("Image pack play asset download call");
        AnalyticsTracker.getInstance(context).logEvent("user_action", "Image assets delivery", "Started");

        // assetLoader is assigned only after the PlayAssetsLoader constructor returns, which is
        // why both callbacks check it for null before releasing.
        assetLoader = new PlayAssetsLoader(context, imagePackName,
                new AssetDeliveryCallback() {
                    @Override
                    public void onSuccess(String path) {
                        System.out.println("PlayAssetsLoader : Success, imagePack path:" + path);
                        UnzipService.startUnzip(context, path);

                        AnalyticsTracker.getInstance(context).logEvent("user_action",
                                "Image assets delivery", "Success");

                        if (assetLoader != null) {
                            assetLoader.release();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure(boolean userInitiated) {
                        System.out.println("PlayAssetsLoader : FAIL");
                        AnalyticsTracker.getInstance(context).logEvent("user_action",
                                "Image assets delivery", "Fail");

                        if (assetLoader != null) {
                            try {
                                // A failure here is printed and ignored so that release still
                                // runs.
                                assetLoader.removePack(imagePackName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            assetLoader.release();
                        }
                        String message = appContext.getString(R.string.db_extraction_error_msg);
                        long imageDownLid = GlobalApplication.getPreferences(context).getLong(
                                "downLoadId", 0L);
                        // Only when the stored downLoadId equals 99999 is the image download
                        // restarted through AppUtils; a missing value reads as 0 and skips the
                        // restart.
                        if (imageDownLid == 99999L) {
                            System.out
                                    .println("Image pack extraction FAIL, restarting image download from cloud");
                            AppUtils.downloadImagesPackage(appContext);
                        }
                        // The error notification is shown on every failure, whether or not a new
                        // download was started.
                        AppUtils.showDailyNotification(appContext, message,
                                1456, 0, false);
                    }
                });
    }

    @Override
    public ListenableWorker.Result doWork() {
        downloadImagePack(appContext);
        // Success is returned right after the loader is created, before either callback has run,
        // so the work result does not reflect the download's outcome.
        return ListenableWorker.Result.success();
    }
}
