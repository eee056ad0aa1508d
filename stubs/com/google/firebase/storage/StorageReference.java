// Stand-in for Cloud Storage for Firebase's StorageReference: one file path under the storage folder.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(storage, joined);
    }

    private File file() {
        return new File(storage.root, path);
    }

    public Task<Uri> getDownloadUrl() {
        return run(() -> {
            if (!file().isFile()) {
                // Failures here are plain FileNotFoundException or IOException, not the
                // StorageException with an error code that Cloud Storage for Firebase gives.
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            return Uri.fromFile(file());
        });
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return run(() -> {
            if (!file().isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            if (file().length() > maxDownloadSizeBytes) {
                throw new IOException("Object is larger than " + maxDownloadSizeBytes + " bytes: " + path);
            }
            return Files.readAllBytes(file().toPath());
        });
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(run(() -> write(bytes)));
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(run(() -> {
            try (InputStream in = FirebaseStorage.currentApplication().getContentResolver().openInputStream(uri)) {
                return write(in.readAllBytes());
            }
        }));
    }

    public Task<Void> delete() {
        return run(() -> {
            if (!file().delete()) {
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            return null;
        });
    }

    private UploadTask.TaskSnapshot write(byte[] bytes) throws IOException {
        file().getParentFile().mkdirs();
        Files.write(file().toPath(), bytes);
        return new UploadTask.TaskSnapshot(bytes.length);
    }

    /** Runs the operation on the main looper and completes the returned task with its outcome. */
    private static <T> Task<T> run(Callable<T> operation) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // The file work itself runs on the main thread and blocks it, whereas the library does its
        // transfers on background threads.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(operation.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
