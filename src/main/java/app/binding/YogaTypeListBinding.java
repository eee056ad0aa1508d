/*
 * Binds a layout of nine identified views plus a root RelativeLayout. mapBindings builds a 10-slot
 * array from the id table, and the private constructor casts nine slots into
 * AbstractYogaTypeListBinding and keeps slot 0 itself. A synchronized dirty flag only tracks
 * whether a rebind is pending.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

public class YogaTypeListBinding extends AbstractYogaTypeListBinding {

    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.title, 2);
        viewIds.put(R.id.data_layout, 3);
        viewIds.put(R.id.yoga_top_bg, 4);
        viewIds.put(R.id.type1_text, 5);
        viewIds.put(R.id.type1_list, 6);
        viewIds.put(R.id.type2_text, 7);
        viewIds.put(R.id.type2_list, 8);
        viewIds.put(R.id.adView, 9);
    }
    private long dirtyFlags = -1L;
    /**
     * Root view from slot 0, kept only to clear its tag during construction.
     */
    private final RelativeLayout rootLayout;

    public YogaTypeListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 10 slots: the nine listed ids plus the root in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIds));
    }
    private YogaTypeListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, type1_list maps to 6, so bindings[6] is cast to RecyclerView and passed
        // fifth.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[9]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[5]
            , (RecyclerView) bindings[8]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[4]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Last step, so the first scheduled rebind runs on a fully built binding.
        markDirtyAndRebind();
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
        // Just zeroes the flags; nothing is bound to the views.
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
