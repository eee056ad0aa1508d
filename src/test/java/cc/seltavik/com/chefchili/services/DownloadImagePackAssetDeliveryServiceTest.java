/*
 * Runs the DownloadImagePackAssetDeliveryService worker with a pack name as input data. When a
 * pack folder is present in the files directory, the worker must succeed and schedule UnzipService
 * as job 1035. The test then runs UnzipService on that folder and checks that the image landed in
 * the images path and that unzippingStatus ended false. When no pack is present, the worker still
 * reports success, schedules no unzip job and posts notification 1456 with the extraction error
 * text.
 */
package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.seltavik.cc.desserts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The image pack worker hands a delivered pack to UnzipService, which unpacks its zips into the
 * images folder; a pack that cannot be delivered ends in the error notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class DownloadImagePackAssetDeliveryServiceTest {

    /**
     * Builds WorkerParameters by hand so doWork runs synchronously: the pack name goes under
     * "sp_image_pack_name", with run attempt 1 and a direct executor, and the remaining
     * collaborators are null.
     */
    private static ListenableWorker.Result runWorker(Context app, String packName) {
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(),
                new Data.Builder().putString("sp_image_pack_name", packName).build(), Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        return new DownloadImagePackAssetDeliveryService(app, parameters).doWork();
    }

    @Test
    public void deliveredPackIsUnpackedIntoImages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The storage root is set before anything reads it; the images folder checked at the end
        // comes from GlobalApplication.getImagesPath.
        GlobalApplication.setStoragePath(app, app.getFilesDir().getAbsolutePath() + "/");
        // The pack as delivery leaves it in the app's files.
        File assets = new File(app.getFilesDir(), "assetpacks/image_pack_1/assets");
        // mkdirs creates the whole assetpacks/image_pack_1/assets chain, which must exist before
        // the zip file can be opened for writing.
        assets.mkdirs();
        // One zip with a single three-byte entry; after unpacking, those bytes are compared one by
        // one.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(assets, "images_1.zip")))) {
            zip.putNextEntry(new ZipEntry("apple_pie.jpg"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }

        // Unpacking is left to UnzipService, which the next lines find scheduled and run by hand,
        // because Robolectric does not execute scheduled jobs.
        assertEquals(ListenableWorker.Result.success(), runWorker(app, "image_pack_1"));

        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1035);
        assertEquals(UnzipService.class.getName(), job.getService().getClassName());
        // The queued work item, as UnzipService.startUnzip builds it for this pack.
        Robolectric.buildService(UnzipService.class).create().get()
                .onHandleWork(new Intent().putExtra("path", assets.getPath()));

        File image = new File(GlobalApplication.getImagesPath(app), "apple_pie.jpg");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(image.toPath()));
        // With a default of true, the check fails if the key was never written, so only an
        // explicit false passes.
        assertFalse(GlobalApplication.getPreferences(app).getBoolean("unzippingStatus", true));
    }

    @Test
    public void undeliveredPackShowsTheErrorNotification() {
        Context app = RuntimeEnvironment.getApplication();

        // No folder exists for image_pack_2, so the pack cannot be found; the worker still returns
        // success rather than failure or retry.
        assertEquals(ListenableWorker.Result.success(), runWorker(app, "image_pack_2"));
        // Idles the main looper so that any work posted to it is done before the notification
        // manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        // No unzip job may be pending, so a pack that was never delivered does not start
        // UnzipService.
        assertNull(shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1035));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1456);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.db_extraction_error_msg), notification.extras.getString(NotificationCompat.EXTRA_TEXT));
    }
}
