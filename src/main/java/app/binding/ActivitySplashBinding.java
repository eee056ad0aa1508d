/*
 * Binds the splash layout and exposes one view, progressLayout, which is found by id while the
 * binding is built. The rest follows the usual cycle: the constructor requests a bind, and
 * executeBindings only clears the dirty flag without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds the splash layout: the progress shown while the content database is set up.
 */
public class ActivitySplashBinding extends ViewDataBinding {
    public final LinearLayout progressLayout;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // Value 1 is this view's slot in the bindings array; slots start at 1, which is why
        // mapBindings is asked for 2 entries.
        viewIds.put(R.id.progress_layout, 1);
    }
    private long dirtyFlags = -1L;

    public ActivitySplashBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIds));
    }
    private ActivitySplashBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The index must stay in step with the slot set in viewIds, or the cast reads the wrong
        // entry.
        this.progressLayout = (LinearLayout) bindings[1];
        root.setTag(null);
        setRootTag(root);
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
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
