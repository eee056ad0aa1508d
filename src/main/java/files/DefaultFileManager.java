/*
 * Resolves an album's folder by name as a child of the public Pictures directory. It only builds
 * the path and never creates the folder.
 */
package files;

import android.os.Environment;

import java.io.File;

/**
 * Keeps each album in a folder of that name under the shared Pictures directory.
 */
public class DefaultFileManager extends FileManager {
    @Override
    public File getAlbumDirectory(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
