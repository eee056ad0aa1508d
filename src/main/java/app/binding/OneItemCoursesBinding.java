/*
 * Binds one course tile, keeping its image and title views as typed fields. inflate creates a tile
 * from its layout. The constructors map the tree into a three-slot array, cast slots 1 and 2 into
 * the fields, tag the root and schedule a rebind. executeBindings only clears the dirty word,
 * since no variable feeds the tile.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds one course tile: its image and title.
 */
public class OneItemCoursesBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final TextView titleText;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.image_view, 1);
        // These slot numbers must match the indices the private constructor casts. Changing one
        // without the other binds the wrong view or throws ClassCastException.
        viewIds.put(R.id.title_text, 2);
    }
    private long dirtyFlags = -1L;

    public OneItemCoursesBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private OneItemCoursesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageView = (ImageView) bindings[1];
        this.titleText = (TextView) bindings[2];
        root.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    /**
     * With attachToParent false, the tile is returned unattached and parent is used only for
     * layout parameters.
     */
    public static OneItemCoursesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.one_item_courses, parent, attachToParent);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void markDirtyAndRebind() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
