/*
 * Binds a layout of fifteen identified views and its root. mapBindings fills a 16-slot array by
 * the id table, and the private constructor casts every slot, including the root in slot 0, into
 * AbstractShoppingListBinding's fields. The dirty flag, read and written under the instance lock,
 * only says whether a rebind is pending, since executeBindings has no expressions to apply.
 */
package app.binding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

public class ShoppingListBinding extends AbstractShoppingListBinding {

    /**
     * pb_shopping_list is slot 1 and adView slot 15; slot 0 is the root, placed by mapBindings
     * from its tag.
     */
    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.pb_shopping_list, 1);
        viewIds.put(R.id.navigation_layout, 2);
        viewIds.put(R.id.ll_by_recipe, 3);
        viewIds.put(R.id.tv_by_recipe, 4);
        viewIds.put(R.id.view_by_recipe, 5);
        viewIds.put(R.id.ll_by_ingredients, 6);
        viewIds.put(R.id.tv_by_ingredients, 7);
        viewIds.put(R.id.view_by_ingredients, 8);
        viewIds.put(R.id.expandable_shopping_list, 9);
        viewIds.put(R.id.no_items_layout, 10);
        viewIds.put(R.id.no_items, 11);
        viewIds.put(R.id.no_items_text_view, 12);
        viewIds.put(R.id.rr_as_required, 13);
        viewIds.put(R.id.tv_as_required, 14);
        viewIds.put(R.id.adView, 15);
    }
    /**
     * All bits are set at first, so hasPendingBindings returns true until executeBindings has run
     * once.
     */
    private long dirtyFlags = -1L;

    public ShoppingListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, viewIds));
    }
    private ShoppingListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, pb_shopping_list maps to 1, so bindings[1] is cast to ProgressBar and
        // passed tenth, as pbShoppingList; bindings[0] goes fifth, into rootLayout.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[15]
            , (ExpandableListView) bindings[9]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[3]
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[2]
            , (ImageView) bindings[11]
            , (RelativeLayout) bindings[10]
            , (TextView) bindings[12]
            , (ProgressBar) bindings[1]
            , (RelativeLayout) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (View) bindings[8]
            , (View) bindings[5]
            );
        // rootLayout holds the root from slot 0, so this clears the root's tag before setRootTag
        // stores this binding on it.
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
