/*
 * Binds the language selection layout and exposes two views, a close button and a list, both
 * located by id while the binding is constructed. After that, the binding follows the usual cycle:
 * the constructor requests a pass, and executeBindings only clears dirtyFlags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds the language selection layout: its close button and the list of languages.
 */
public class DialogSelectLanguageBinding extends ViewDataBinding {
    public final ImageView closeButton;
    public final ListView languageListView;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // Ids map to consecutive slots starting at 1; the highest slot here is 2, so mapBindings
        // needs an array of 3.
        viewIds.put(R.id.close, 1);
        viewIds.put(R.id.selection_list, 2);
    }
    private long dirtyFlags = -1L;

    public DialogSelectLanguageBinding(DataBindingComponent bindingComponent, View root) {
        // The size must be one more than the highest slot in viewIds, or indexing slot 2 would
        // fall outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private DialogSelectLanguageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.closeButton = (ImageView) bindings[1];
        // Slot 2 matches the entry for R.id.selection_list; the two reads must stay in step with
        // the id map.
        this.languageListView = (ListView) bindings[2];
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
