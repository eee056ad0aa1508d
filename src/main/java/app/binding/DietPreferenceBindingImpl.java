/*
 * Gives the diet preference layout a data binding that exposes its views and binds no values. The
 * public constructor finds 15 views by id, the private one casts them into the superclass's
 * fields, and a dirty flag read and written under the instance lock tracks pending work.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.seltavik.cc.desserts.R;

public class DietPreferenceBindingImpl extends DietPreferenceBinding {
    /**
     * Maps each layout id to its array slot, 1 through 14; slot 0 has no entry.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * -1 sets every bit, so a new binding reports pending work until executeBindings clears it.
     */
    private long _dirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mid_view, 1);
        sViewsWithIds.put(R.id.ll_all, 2);
        sViewsWithIds.put(R.id.all_pref, 3);
        sViewsWithIds.put(R.id.all_text, 4);
        sViewsWithIds.put(R.id.ll_vegan, 5);
        sViewsWithIds.put(R.id.vegan_pref, 6);
        sViewsWithIds.put(R.id.vegan_text, 7);
        sViewsWithIds.put(R.id.ll_veg, 8);
        sViewsWithIds.put(R.id.veg_pref, 9);
        sViewsWithIds.put(R.id.veg_text, 10);
        sViewsWithIds.put(R.id.ll_non_veg, 11);
        sViewsWithIds.put(R.id.non_veg_pref, 12);
        sViewsWithIds.put(R.id.non_veg_text, 13);
        sViewsWithIds.put(R.id.adView, 14);
    }

    public DietPreferenceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 slots cover indices 0 to 14, and null passes no include table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private DietPreferenceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass's parameter order, not slot order: the first view is slot
        // 14, id adView. The 0 tracks no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tag on rootLayout once mapping is done.
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from that view later.
        setRootTag(root);
        // invalidate all pending bindings
        markDirty();
    }

    // Reports whether bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (_dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized(this) {
            _dirtyFlags = 1;
        }
        // Runs outside the lock, so rebind scheduling does not hold it.
        requestRebind();
    }

    // Nothing is bound here, so only the dirty flag is cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            _dirtyFlags = 0;
        }
    }
}
