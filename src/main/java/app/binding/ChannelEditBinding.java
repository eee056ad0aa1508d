/*
 * Binds a layout of seven named views plus its root LinearLayout. mapBindings fills an 8-slot
 * array from the id table, and the private constructor casts the slots into
 * AbstractChannelEditBinding's fields and keeps slot 0 itself. A synchronized dirty flag tracks
 * pending rebinds that have nothing to evaluate.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

public class ChannelEditBinding extends AbstractChannelEditBinding {

    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.main_layout, 1);
        viewIds.put(R.id.tv_channel_name, 2);
        viewIds.put(R.id.card_layout, 3);
        viewIds.put(R.id.description, 4);
        viewIds.put(R.id.tv_counter, 5);
        viewIds.put(R.id.cancel_edit, 6);
        viewIds.put(R.id.submit, 7);
    }
    /**
     * -1L marks every bit dirty, so a rebind counts as pending until executeBindings first clears
     * it.
     */
    private long dirtyFlags = -1L;
    /**
     * Root view, held here because the superclass has no field for it; in this class it is only
     * used to clear its tag.
     */
    private final LinearLayout rootLayout;

    public ChannelEditBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIds));
    }
    private ChannelEditBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is fixed by viewIds: R.id.description maps to 4, so bindings[4] is cast to
        // EditText and passed third, as description.
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (CardView) bindings[3]
            , (EditText) bindings[4]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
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
