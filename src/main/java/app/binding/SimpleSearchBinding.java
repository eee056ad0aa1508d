/*
 * Holds typed references to the eleven views of the simple search screen, found once when the
 * binding is built from the inflated root. The static viewIds table maps each layout id to a slot,
 * mapBindings fills an array by that table, and the private constructor casts each slot to its
 * field. The binding has no variables, so rebinding only clears its dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds the simple search layout: the search field with its voice button, the recipe or ingredient
 * choice, the hint, notice and no-results views, the progress view, the results and the contribute
 * button.
 */
public class SimpleSearchBinding extends ViewDataBinding {
    public final SearchView searchView;
    public final ImageView voiceButton;
    public final RadioGroup searchModeGroup;
    public final RadioButton recipeOption;
    public final RadioButton ingredientOption;
    public final TextView hintView;
    public final TextView fallbackNoticeView;
    public final TextView noResultsView;
    public final ProgressBar progressView;
    public final ListView resultsList;
    public final Button contributeButton;

    /**
     * Layout id to slot index, shared by all instances; each index must match the cast that reads
     * it in the private constructor, or a field would receive the wrong view.
     */
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.search_view, 1);
        viewIds.put(R.id.voice_button, 2);
        viewIds.put(R.id.search_mode_group, 3);
        viewIds.put(R.id.recipe_option, 4);
        viewIds.put(R.id.ingredient_option, 5);
        viewIds.put(R.id.hint_view, 6);
        viewIds.put(R.id.fallback_notice_view, 7);
        viewIds.put(R.id.no_results_view, 8);
        viewIds.put(R.id.progress_view, 9);
        viewIds.put(R.id.results_list, 10);
        viewIds.put(R.id.contribute_button, 11);
    }
    private long dirtyFlags = -1L;

    public SimpleSearchBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: slot 0 is not read here and slots 1 to 11 take the views keyed in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, viewIds));
    }
    private SimpleSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast relies on the layout giving that id to that widget class; an id not found in
        // the inflated tree leaves its slot, and so its field, null.
        this.searchView = (SearchView) bindings[1];
        this.voiceButton = (ImageView) bindings[2];
        this.searchModeGroup = (RadioGroup) bindings[3];
        this.recipeOption = (RadioButton) bindings[4];
        this.ingredientOption = (RadioButton) bindings[5];
        this.hintView = (TextView) bindings[6];
        this.fallbackNoticeView = (TextView) bindings[7];
        this.noResultsView = (TextView) bindings[8];
        this.progressView = (ProgressBar) bindings[9];
        this.resultsList = (ListView) bindings[10];
        this.contributeButton = (Button) bindings[11];
        root.setTag(null);
        setRootTag(root);
        // Called last so every field is set before a rebind is queued; it sets the flag to 1 and
        // asks the framework to run executeBindings.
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
            // Nothing is bound to any view, so clearing the flag under the lock is the whole
            // rebind and makes hasPendingBindings return false.
            dirtyFlags = 0L;
        }
    }
}
