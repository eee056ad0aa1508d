/*
 * Gives the recipe drawer layout a data binding with eight view references and nothing to bind.
 * The public constructor maps views by id, and the private one casts the slots into the
 * superclass's fields. A locked dirty flag backs hasPendingBindings, markDirty and
 * executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.seltavik.cc.desserts.R;

public class RecipeDrawerBindingImpl extends RecipeDrawerBinding {
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts at -1, so the binding is pending until executeBindings sets 0.
     */
    private long _dirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.adView, 6);
        sViewsWithIds.put(R.id.nv, 7);
    }

    public RecipeDrawerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: slot 0 plus the seven ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private RecipeDrawerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass's parameters, not slot order; slot 6, id adView, comes
        // second.
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.navigation.NavigationView) bindings[7]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        // Clears drawerLayout's tag once mapping is done.
        this.drawerLayout.setTag(null);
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
            // Any nonzero value marks pending work, so 1 is enough here.
            _dirtyFlags = 1;
        }
        // Called after releasing the lock.
        requestRebind();
    }

    // Nothing is bound here, so only the dirty flag is cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting to 0 ends the pending state until the next markDirty.
            _dirtyFlags = 0;
        }
    }
}
