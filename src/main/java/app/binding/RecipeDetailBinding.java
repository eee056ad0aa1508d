/*
 * Binds a layout of fifteen identified views plus a root RelativeLayout. mapBindings collects them
 * into a 16-slot array by the id table, and the private constructor casts and passes the fifteen
 * to AbstractRecipeDetailBinding and keeps the root itself. A dirty flag under the instance lock
 * tracks pending rebinds that have nothing to compute.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

public class RecipeDetailBinding extends AbstractRecipeDetailBinding {

    /**
     * The toolbar takes slot 1 and adView slot 15; the root is not listed, since mapBindings
     * assigns it slot 0 from its tag.
     */
    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.title, 2);
        viewIds.put(R.id.llyout, 3);
        viewIds.put(R.id.recipe_image, 4);
        viewIds.put(R.id.recipe_name, 5);
        viewIds.put(R.id.ll2, 6);
        viewIds.put(R.id.quantity_title, 7);
        viewIds.put(R.id.dri_info_button, 8);
        viewIds.put(R.id.divider, 9);
        viewIds.put(R.id.bg, 10);
        viewIds.put(R.id.progress_bar, 11);
        viewIds.put(R.id.recycler_view, 12);
        viewIds.put(R.id.divider2, 13);
        viewIds.put(R.id.textview_dri, 14);
        viewIds.put(R.id.adView, 15);
    }
    /**
     * -1L means all bits are dirty, so a rebind is pending from construction on.
     */
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public RecipeDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, viewIds));
    }
    private RecipeDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order, not slot order: adView is slot 15 but goes
        // first, and the toolbar from slot 1 goes last.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[15]
            , (ImageView) bindings[10]
            , (RelativeLayout) bindings[9]
            , (RelativeLayout) bindings[13]
            , (ImageView) bindings[8]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[3]
            , (ProgressBar) bindings[11]
            , (TextView) bindings[7]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (RecyclerView) bindings[12]
            , (TextView) bindings[14]
            , (TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Kept here since the superclass lacks a root field; its tag is cleared before setRootTag
        // ties this binding to root.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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
