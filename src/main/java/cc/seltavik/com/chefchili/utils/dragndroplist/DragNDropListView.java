/*
 * A plain ListView subclass with only two constructors; the AttributeSet one is what layout
 * inflation calls, and no behaviour is added.
 */
package cc.seltavik.com.chefchili.utils.dragndroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the contribute recipe form's method steps, inflated from its layout.
 */
public class DragNDropListView extends ListView {

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
