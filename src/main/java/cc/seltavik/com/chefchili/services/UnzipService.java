/*
 * Runs queued background work that extracts every .zip file found directly in a given folder into
 * the app's images folder. startUnzip queues the folder path as an intent extra; onHandleWork
 * lists the folder, raises the shared "unzippingStatus" preference, extracts each archive in turn
 * through unzip, and then lowers the flag again. An exception from any archive stops the loop, so
 * later archives in the folder are not extracted, but the flag is still cleared.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the zip files of a delivered image pack into the images folder. "unzippingStatus" is
 * true while it runs.
 */
public class UnzipService extends JobIntentService {

    public static void startUnzip(Context context, String path) {
        // All work for this service is queued under the same job id, since JobIntentService
        // requires one id per service class.
        enqueueWork(context, UnzipService.class, 1035, new Intent().putExtra("path", path));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // listFiles gives null when the path is not a readable folder; the method then returns
        // before the status flag is touched.
        File[] files = new File(intent.getStringExtra("path")).listFiles();
        if (files == null) {
            return;
        }
        GlobalApplication.getPreferences(this).edit().putBoolean("unzippingStatus", true).apply();
        File imagesDir = new File(GlobalApplication.getImagesPath(this));
        try {
            for (File file : files) {
                if (file.getName().endsWith(".zip")) {
                    unzip(file, imagesDir);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlobalApplication.getPreferences(this).edit().putBoolean("unzippingStatus", false).apply();
    }

    private static void unzip(File zipFile, File targetDir) throws Exception {
        // The trailing separator makes the prefix test below exact: with target /x/images/, an
        // entry "../images2/a" resolves to /x/images2/a and fails the test, which a bare /x/images
        // prefix would pass.
        String targetPath = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // Entries that would land outside the images folder are skipped.
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because an archive need not list its directory
                // entries before the files inside them.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, so each output file gets
                    // only its own entry's bytes.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
