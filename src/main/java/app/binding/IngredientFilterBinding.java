/*
 * Binds a layout of 26 identified views with no binding expressions. The public constructor asks
 * mapBindings for a 27-slot array keyed by the id table. The private constructor casts each slot
 * to its widget type, passes 26 of them to AbstractIngredientFilterBinding and keeps slot 0, the
 * root RelativeLayout, for itself. A synchronized dirty flag then only reports whether a rebind is
 * pending.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

public class IngredientFilterBinding extends AbstractIngredientFilterBinding {

    /**
     * Slot numbers 1 to 26 follow the view ids; slot 0 is not listed because mapBindings puts the
     * tagged root there.
     */
    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.labels1, 1);
        viewIds.put(R.id.textview1, 2);
        viewIds.put(R.id.ingredient_title_separator, 3);
        viewIds.put(R.id.txt_clear_ingredients, 4);
        viewIds.put(R.id.data1, 5);
        viewIds.put(R.id.search_ingredient_name, 6);
        viewIds.put(R.id.txt_include_ing, 7);
        viewIds.put(R.id.txt_exclude_ing, 8);
        viewIds.put(R.id.data2, 9);
        viewIds.put(R.id.ll_included_ing, 10);
        viewIds.put(R.id.iv_included_ing, 11);
        viewIds.put(R.id.recycler_included_ing, 12);
        viewIds.put(R.id.ll_excluded_ing, 13);
        viewIds.put(R.id.iv_excluded_ing, 14);
        viewIds.put(R.id.recycler_excluded_ing, 15);
        viewIds.put(R.id.separator1, 16);
        viewIds.put(R.id.rl_main, 17);
        viewIds.put(R.id.ll_dietary_need, 18);
        viewIds.put(R.id.by_dietary_need, 19);
        viewIds.put(R.id.separator2, 20);
        viewIds.put(R.id.txt_clear_grid, 21);
        viewIds.put(R.id.recycler_type_of_diet, 22);
        viewIds.put(R.id.ingredients_list_view, 23);
        viewIds.put(R.id.ll_buttons, 24);
        viewIds.put(R.id.go_simple_search, 25);
        viewIds.put(R.id.progress, 26);
    }
    /**
     * Every bit is set at start, so hasPendingBindings stays true until the first executeBindings.
     */
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public IngredientFilterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Array size 27 is one slot per listed id plus slot 0 for the root; ids not found leave
        // null slots, which the casts pass on unchanged.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, null, viewIds));
    }
    private IngredientFilterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are not in slot order: go_simple_search maps to 25, so bindings[25] is cast to
        // Button and passed fourth; the three RecyclerView slots 15, 12 and 22 sit side by side
        // and must not be reordered.
        super(bindingComponent, root, 0
            , (TextView) bindings[19]
            , (LinearLayout) bindings[5]
            , (RelativeLayout) bindings[9]
            , (Button) bindings[25]
            , (LinearLayout) bindings[3]
            , (ListView) bindings[23]
            , (ImageView) bindings[14]
            , (ImageView) bindings[11]
            , (RelativeLayout) bindings[1]
            , (LinearLayout) bindings[24]
            , (RelativeLayout) bindings[18]
            , (RelativeLayout) bindings[13]
            , (RelativeLayout) bindings[10]
            , (ProgressBar) bindings[26]
            , (RecyclerView) bindings[15]
            , (RecyclerView) bindings[12]
            , (RecyclerView) bindings[22]
            , (RelativeLayout) bindings[17]
            , (SearchView) bindings[6]
            , (RelativeLayout) bindings[16]
            , (LinearLayout) bindings[20]
            , (TextView) bindings[2]
            , (TextView) bindings[21]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            );
        // A type mismatch in any cast, or a root that is not a RelativeLayout, throws
        // ClassCastException before any tag is changed.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last, once fields and root tag are in place, so the scheduled rebind sees a
        // finished binding.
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
        // Only resets the flags; no expression values reach the views.
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
