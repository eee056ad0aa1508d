/*
 * Exposes the turbo search screen's three lists, the selected-ingredient grid and its two buttons
 * as typed fields, found once when the binding is built. viewIds maps layout ids to slots 1 to 6,
 * mapBindings fills a seven-slot array and the private constructor casts each slot;
 * executeBindings has nothing to set and only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.seltavik.cc.desserts.R;

/**
 * Binds the turbo search layout: the category, ingredient and letter lists, the selected
 * ingredients grid, the search button and the floating button.
 */
public class TurboSearchBinding extends ViewDataBinding {
    public final ListView categoryList;
    public final ListView ingredientList;
    public final ListView letterList;
    public final GridView selectedList;
    public final Button searchButton;
    public final FloatingActionButton fabButton;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.category_list, 1);
        viewIds.put(R.id.ingredient_list, 2);
        viewIds.put(R.id.letter_list, 3);
        viewIds.put(R.id.selected_list, 4);
        viewIds.put(R.id.search_button, 5);
        viewIds.put(R.id.fab_button, 6);
    }
    private long dirtyFlags = -1L;

    public TurboSearchBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: slot 0 is not read here and slots 1 to 6 are the views keyed in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIds));
    }
    private TurboSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.categoryList = (ListView) bindings[1];
        this.ingredientList = (ListView) bindings[2];
        this.letterList = (ListView) bindings[3];
        // selectedList is cast to GridView and fabButton to FloatingActionButton, so the layout
        // must use those classes for these ids; an absent id leaves the field null.
        this.selectedList = (GridView) bindings[4];
        this.searchButton = (Button) bindings[5];
        this.fabButton = (FloatingActionButton) bindings[6];
        root.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    /**
     * Checked under the lock that markDirtyAndRebind and executeBindings also take, so the answer
     * matches the latest mark or clear.
     */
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
