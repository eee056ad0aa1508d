/*
 * Abstract source of an album's picture directory, with subclasses choosing the location.
 */
package files;

import java.io.File;

/**
 * Where pictures taken for the app are stored.
 */
public abstract class FileManager {
    public abstract File getAlbumDirectory(String albumName);
}
