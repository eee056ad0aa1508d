/*
 * Connects a dialog layout to the view fields of ConfirmDialogBinding. The static table assigns
 * six view ids to slots 1 to 6. mapBindings walks the root view into a seven-slot array, and the
 * private constructor casts each slot and passes it to the superclass, keeping slot 0 as the root
 * RelativeLayout. The layout has no bound variables, so dirtyFlags only records whether a rebind
 * is still pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

public class AlertDialogBindingImpl extends ConfirmDialogBinding  {

    private static final SparseIntArray sViewsWithIds;

    // view ids and their positions in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alert_title, 1);
        sViewsWithIds.put(R.id.alert_msg, 2);
        sViewsWithIds.put(R.id.alert_desc, 3);
        sViewsWithIds.put(R.id.ll, 4);
        sViewsWithIds.put(R.id.alert_not_now_button, 5);
        sViewsWithIds.put(R.id.alert_get_button, 6);
    }

    private final android.widget.RelativeLayout mboundView0;

    public AlertDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots are needed: index 0 for the root plus one per table entry, and the largest
        // index is 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private AlertDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Slots are passed in the superclass's
        // parameter order, so alert_desc from slot 3 comes first and alert_title from slot 1 comes
        // fifth.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        markDirty();
    }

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
