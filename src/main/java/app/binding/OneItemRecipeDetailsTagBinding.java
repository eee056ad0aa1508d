/*
 * Binds one recipe detail tag, keeping its container, icon, title and link text as typed fields.
 * inflate builds a tag from its layout. Construction maps the tree into a five-slot array by id,
 * casts slots 1 to 4, tags the root and schedules a rebind, and executeBindings only clears the
 * dirty word.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds one recipe detail tag: its container, icon, title and link text.
 */
public class OneItemRecipeDetailsTagBinding extends ViewDataBinding {
    public final LinearLayout tagContainer;
    public final ImageView iconButton;
    public final TextView titleText;
    public final TextView linkText;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.tag_container, 1);
        viewIds.put(R.id.icon_button, 2);
        // title_text also appears in other id tables. Each binding looks it up only within its own
        // inflated tree, so the shared name causes no clash.
        viewIds.put(R.id.title_text, 3);
        viewIds.put(R.id.link_text, 4);
    }
    private long dirtyFlags = -1L;

    public OneItemRecipeDetailsTagBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: slot 0 plus the four ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIds));
    }
    private OneItemRecipeDetailsTagBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tagContainer = (LinearLayout) bindings[1];
        this.iconButton = (ImageView) bindings[2];
        this.titleText = (TextView) bindings[3];
        this.linkText = (TextView) bindings[4];
        root.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    public static OneItemRecipeDetailsTagBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.one_item_recipe_details_tag, parent, attachToParent);
    }
    /**
     * The result depends only on the dirty word. It is true from construction until the first
     * executeBindings, and again after each markDirtyAndRebind.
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
