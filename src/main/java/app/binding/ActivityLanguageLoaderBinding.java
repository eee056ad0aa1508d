/*
 * Binds the language loader screen, whose only named view is its list, as a typed field.
 * mapBindings fills a two-slot array from the static table, and the private constructor takes slot
 * 1 into languageRecycler, ties the binding to the root and schedules a pass that only resets the
 * dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

/**
 * Binds the language loader layout: the list of languages.
 */
public class ActivityLanguageLoaderBinding extends ViewDataBinding {
    public final RecyclerView languageRecycler;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.language_recycler, 1);
    }
    private long dirtyFlags = -1L;

    public ActivityLanguageLoaderBinding(DataBindingComponent bindingComponent, View root) {
        // 2 is slot 0 plus the single slot 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIds));
    }
    private ActivityLanguageLoaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // If the layout has no view with language_recycler as its id, this slot and the field stay
        // null.
        this.languageRecycler = (RecyclerView) bindings[1];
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
