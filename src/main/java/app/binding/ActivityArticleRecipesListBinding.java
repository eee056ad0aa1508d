/*
 * Finds the article recipes layout's views and exposes them: the root frame, the recipe list, an
 * overlay view and the promotion content. No expressions are bound, so the dirty flag only shows
 * whether the scheduled pass has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

/**
 * Binds the article recipes layout: the recipe list and the promotion shown over it.
 */
public class ActivityArticleRecipesListBinding extends ViewDataBinding {
    public final FrameLayout promoRoot;
    public final RecyclerView recyclerView;
    public final View promoOverlay;
    public final LinearLayout promoContent;

    private static final SparseIntArray viewIds;
    static {
        // Only three ids are listed; mapBindings fills slot 0 from the tagged root view rather
        // than from this table.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.recycler_view, 1);
        viewIds.put(R.id.promo_overlay, 2);
        viewIds.put(R.id.promo_content, 3);
    }
    private long dirtyFlags = -1L;

    public ActivityArticleRecipesListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIds));
    }
    private ActivityArticleRecipesListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // promoRoot is therefore the layout's root view itself, and the cast requires that root to
        // be a FrameLayout.
        this.promoRoot = (FrameLayout) bindings[0];
        this.recyclerView = (RecyclerView) bindings[1];
        // The overlay is typed only as View, so the layout may use any view class for it.
        this.promoOverlay = (View) bindings[2];
        this.promoContent = (LinearLayout) bindings[3];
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
