/*
 * Stand-in for Cloud Storage for Firebase's FirebaseStorage: files are kept under the app's files
 * folder, in <files dir>/firebase_storage/<path>, and download URLs are file: URLs.
 */
package com.google.firebase.storage;

import android.app.Application;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(currentApplication().getFilesDir(), "firebase_storage"));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
