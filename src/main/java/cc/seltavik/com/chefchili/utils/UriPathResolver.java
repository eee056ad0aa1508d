/*
 * Resolves a Uri in two steps. A storage-framework document Uri is first rewritten by its provider
 * authority: straight into a path, into a downloads content Uri, or into a MediaStore collection
 * plus an _id selection. Then any content Uri is queried for its data column, and a file Uri gives
 * its own path. Every other case, and any query that fails or finds no row, returns null.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Turns a picked file's content or file Uri into a file system path, or null when the provider
 * gives none.
 */
public class UriPathResolver {

    public static String getPathFromUri(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            String authority = uri.getAuthority();
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = documentId.split(":");
                // A document id of the form volume:relative path, such as primary:Pictures/a.jpg,
                // becomes <external storage dir>/Pictures/a.jpg; the volume part is not used.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // Download ids must be numeric; a non-numeric id returns null at once.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = documentId.split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The id after the colon picks the row within the chosen collection.
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // The DATA column name is the same for every MediaStore collection, so the Images
            // constant also serves video and audio rows; exceptions are printed and fall through
            // to null.
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
