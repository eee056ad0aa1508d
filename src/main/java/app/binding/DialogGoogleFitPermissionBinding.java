/*
 * Binds the permission layout and exposes one view, connectButton, which mapBindings finds by id
 * while the binding is built. The usual cycle follows: the constructor requests a bind, and
 * executeBindings only clears dirtyFlags, without touching the button.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds the fitness permission layout: the connect button.
 */
public class DialogGoogleFitPermissionBinding extends ViewDataBinding {
    public final Button connectButton;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // Slot 1 in the bindings array holds this view; slots start at 1, so mapBindings below is
        // asked for 2 entries.
        viewIds.put(R.id.connect_button, 1);
    }
    private long dirtyFlags = -1L;

    public DialogGoogleFitPermissionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIds));
    }
    private DialogGoogleFitPermissionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Reads the slot assigned in viewIds; if that mapping changed without this index, the cast
        // would pick the wrong entry.
        this.connectButton = (Button) bindings[1];
        root.setTag(null);
        setRootTag(root);
        // Schedules the first pass only after the button field has been assigned.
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
