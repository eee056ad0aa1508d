/*
 * Finds the article list layout's single RecyclerView by id and exposes it. Nothing is bound, so
 * the rebind the constructor requests only leads executeBindings to clear the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

/**
 * Binds the article list layout: the list of articles.
 */
public class ActivityArticleListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // Slot 1 is the one the private constructor casts to RecyclerView. Changing either number
        // without the other leaves the field null or casts the wrong view.
        viewIds.put(R.id.recycler_view, 1);
    }
    private long dirtyFlags = -1L;

    public ActivityArticleListBinding(DataBindingComponent bindingComponent, View root) {
        // Length 2 covers slot 0 for the root and slot 1 for the list. If the layout lacks that
        // id, recyclerView stays null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIds));
    }
    private ActivityArticleListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.recyclerView = (RecyclerView) bindings[1];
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
