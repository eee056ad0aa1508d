/*
 * Decodes a bitmap in two passes: it reads the file's bounds first, then decodes with a sample
 * size worked out by sampleSize.
 */
package cc.seltavik.com.chefchili.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size.
 */
public class ImageUtils {

    public enum ScaleType {
        /** The whole image fits inside the requested size. */
        FIT
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps the image at least as
     * large as dstWidth x dstHeight. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int dstWidth, int dstHeight, ScaleType scaleType) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels; the flag must be
        // cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        int sample = 1;
        // A failed bounds read leaves non-positive sizes, and any non-positive size keeps the
        // sample at 1.
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return sample;
        }
        // FIT: the longer side relative to its target decides the scale.
        while (srcWidth / (sample * 2) >= dstWidth && srcHeight / (sample * 2) >= dstHeight) {
            sample *= 2;
        }
        return sample;
    }
}
