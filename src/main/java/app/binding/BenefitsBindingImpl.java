/*
 * Connects a list screen layout to the view fields of ListScreenBinding. Five view ids occupy
 * slots 1 to 5. mapBindings collects them and the root into a six-slot array, and the private
 * constructor casts them for the superclass while keeping slot 0 as its own RelativeLayout.
 * markDirty ends construction and requests the first rebind, and executeBindings only clears the
 * flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

public class BenefitsBindingImpl extends ListScreenBinding  {

    private static final SparseIntArray sViewsWithIds;

    // view ids and their positions in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.benefits_list, 3);
        sViewsWithIds.put(R.id.benefits_msgs, 4);
        sViewsWithIds.put(R.id.adView, 5);
    }

    private final android.widget.RelativeLayout mboundView0;

    public BenefitsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    /**
     * The argument order is set by the superclass, not by the table: adView from slot 5 is passed
     * first and toolbar from slot 1 last.
     */
    private BenefitsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        markDirty();
    }

    /**
     * This initializer runs after the superclass constructor and before this constructor's body.
     * Any nonzero value makes hasPendingBindings return true.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0x0L;
        }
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

    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
