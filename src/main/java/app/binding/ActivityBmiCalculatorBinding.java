/*
 * Attaches a binding to the BMI calculator layout's root without exposing any child view.
 * Requesting a rebind only sets dirtyFlags, and executeBindings then clears it, so
 * hasPendingBindings turns false after each pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds the BMI calculator layout. No view is read through the binding.
 */
public class ActivityBmiCalculatorBinding extends ViewDataBinding {
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
    }
    /**
     * All bits are set at creation, so the binding counts as pending until executeBindings first
     * runs.
     */
    private long dirtyFlags = -1L;

    public ActivityBmiCalculatorBinding(DataBindingComponent bindingComponent, View root) {
        // An empty id table and a size of 1 mean only the root slot exists, and the private
        // constructor ignores the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIds));
    }
    private ActivityBmiCalculatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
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
