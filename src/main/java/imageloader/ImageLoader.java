/*
 * Builds a Glide request in steps on one mutable object. with takes the request manager, load
 * starts a fresh request that fit and placeholder then replace in turn, and into starts the load.
 * load must come first, because until then request is null.
 */
package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * A short chain over Glide: with(context).load(source)[.fit()][.placeholder(res)].into(view).
 */
public class ImageLoader {
    private final RequestManager requestManager;
    /**
     * Reassigned at each step because each Glide builder call returns the builder to carry on
     * with.
     */
    private RequestBuilder<Drawable> request;

    private ImageLoader(Context context) {
        this.requestManager = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(Object source) {
        // Calling load again drops any fit or placeholder set before it.
        request = requestManager.load(source);
        return this;
    }

    public ImageLoader loadUri(Uri uri) {
        return load(uri);
    }

    public ImageLoader loadUrl(String url) {
        return load(url);
    }

    /** Scales the image to fit inside the view's bounds, keeping its aspect ratio. */
    public ImageLoader fit() {
        // fitCenter scales the image down or up so the whole image fits within the view while
        // keeping its aspect ratio.
        request = request.fitCenter();
        return this;
    }

    public ImageLoader placeholder(int resId) {
        request = request.placeholder(resId);
        return this;
    }

    public void into(ImageView imageView) {
        request.into(imageView);
    }
}
