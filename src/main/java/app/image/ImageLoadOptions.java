package app.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache strategies for the Glide loads of channel images.
 */
public final class ImageLoadOptions {
    /** Channel profile and cover photos: Glide's own choice per source. */
    public static final DiskCacheStrategy DEFAULT = DiskCacheStrategy.AUTOMATIC;
    /** Profile pictures in comment rows: the same few pictures repeat, so source and resized copies are kept. */
    public static final DiskCacheStrategy PROFILE_IMAGE = DiskCacheStrategy.ALL;
    /** Thumbnails of the media picked for a post: local files, not cached. */
    public static final DiskCacheStrategy THUMBNAIL = DiskCacheStrategy.NONE;

    private ImageLoadOptions() {
    }
}
