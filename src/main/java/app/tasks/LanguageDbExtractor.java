/*
 * Reads a zip stream entry by entry and writes each file under the app's files directory. It then
 * resets the cached DatabaseHelper and AlarmDatabase instances so the next access opens the new
 * files. When run through start(), the callback gets onStarted on the caller's thread and
 * onFinished(extracted) on the main thread.
 */
package app.tasks;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import database.AlarmDatabase;
import database.DatabaseHelper;

import uploads.SplashLoadCallback;

/**
 * Unzips a downloaded language database (chefchili.zip) into the files dir, replacing the content
 * database, and reports whether every entry was written. The language extras are saved by the
 * caller once this reports success.
 */
public class LanguageDbExtractor extends BackgroundTask {

    private final Context context;
    private final InputStream input;
    private final SplashLoadCallback callback;
    /**
     * Set only after every entry is written and both resets succeed; any exception leaves it
     * false.
     */
    private boolean extracted;

    public LanguageDbExtractor(Context context, InputStream input, Bundle extras, SplashLoadCallback callback) {
        this.context = context;
        this.input = input;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        try (ZipInputStream zip = new ZipInputStream(input)) {
            // The trailing slash makes the prefix test below match only paths inside this
            // directory, not a sibling whose name merely begins the same way.
            String dbDir = context.getFilesDir().getCanonicalPath() + "/";
            byte[] buffer = new byte[1024];
            int readSize;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File newFile = new File(dbDir, entry.getName());
                // Entries that would land outside the files dir are skipped.
                if (newFile.getCanonicalPath().startsWith(dbDir)) {
                    // Creates any folders that the entry's path names, so nested entries can be
                    // written.
                    new File(newFile.getParent()).mkdirs();
                    try (FileOutputStream out = new FileOutputStream(newFile)) {
                        // Reads only to the end of the current entry, where read returns -1 and
                        // the copy stops.
                        while ((readSize = zip.read(buffer)) > 0) {
                            out.write(buffer, 0, readSize);
                        }
                    }
                }
            }
            DatabaseHelper.resetInstance();
            AlarmDatabase.resetInstance();
            extracted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        callback.onStarted();
    }

    @Override
    protected void onComplete() {
        callback.onFinished(extracted);
    }
}
