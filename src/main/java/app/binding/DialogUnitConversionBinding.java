/*
 * Finds the close button and the unit list in an inflated layout, keeps them as typed fields, and
 * tracks a pending rebind in one dirty word. The public constructor maps the view tree into an
 * array by id. The private one casts two slots into the fields, tags the root with this binding
 * and schedules a rebind. executeBindings later only resets the word, since no variable feeds
 * these views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

/**
 * Binds the unit conversion layout: its close button and the list of units.
 */
public class DialogUnitConversionBinding extends ViewDataBinding {
    public final ImageView closeButton;
    public final RecyclerView unitRecyclerView;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // Slot numbers are the array indices the private constructor reads. The highest slot, 2,
        // fixes the array size of 3 passed to mapBindings.
        viewIds.put(R.id.close_button, 1);
        viewIds.put(R.id.unit_recycler_view, 2);
    }
    private long dirtyFlags = -1L;

    public DialogUnitConversionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private DialogUnitConversionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.closeButton = (ImageView) bindings[1];
        this.unitRecyclerView = (RecyclerView) bindings[2];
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
