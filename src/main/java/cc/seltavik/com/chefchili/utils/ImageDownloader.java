/*
 * Enqueues an image package download through AppUtils and stores the returned id in the app
 * preferences.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import model.ImagePackageRequest;

/**
 * Hands an image package to the system download manager. The download id is stored under
 * "downLoadId", which the download status checks read.
 */
public class ImageDownloader {
    private final Context context;

    public ImageDownloader(Context context) {
        this.context = context;
    }

    public void download(ImagePackageRequest request) {
        long downloadId = AppUtils.enqueueDownload(context, request.getUrl(), request.getTitle(), request.getFileName());
        // Each call overwrites "downLoadId", so only the most recent download can be looked up.
        GlobalApplication.getPreferences(context).edit().putLong("downLoadId", downloadId).apply();
    }
}
