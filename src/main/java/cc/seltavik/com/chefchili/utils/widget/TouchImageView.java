/*
 * Behaves as a plain ImageView; it has only two constructors, and the AttributeSet one is what
 * layout inflation calls.
 */
package cc.seltavik.com.chefchili.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of zoomable pictures, inflated from layouts and given its bitmap by the caller.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
