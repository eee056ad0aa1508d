/*
 * Binds one daily activity row, keeping its icon, name, date, duration and calories views as typed
 * fields. A row is made through inflate, which inflates the layout and returns its binding.
 * Construction maps the tree into a six-slot array, casts slots 1 to 5, tags the root and
 * schedules a rebind. executeBindings writes no view; it only clears the dirty word.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds one daily activity row: its icon, name, date, duration and calories.
 */
public class ItemDailyActivityBinding extends ViewDataBinding {
    public final ImageView iconImage;
    public final TextView nameText;
    public final TextView dateText;
    public final TextView durationText;
    public final TextView caloriesText;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.icon_image, 1);
        viewIds.put(R.id.name_text, 2);
        viewIds.put(R.id.date_text, 3);
        viewIds.put(R.id.duration_text, 4);
        viewIds.put(R.id.calories_text, 5);
    }
    private long dirtyFlags = -1L;

    public ItemDailyActivityBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: slot 0 plus the five ids, whose highest slot is 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIds));
    }
    private ItemDailyActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.iconImage = (ImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.dateText = (TextView) bindings[3];
        this.durationText = (TextView) bindings[4];
        this.caloriesText = (TextView) bindings[5];
        root.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    /**
     * With attachToParent false, parent only supplies layout parameters and the row comes back
     * detached, as a RecyclerView adapter needs. With true, the row is added to parent at once.
     */
    public static ItemDailyActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_daily_activity, parent, attachToParent);
    }
    /**
     * Reads the word under the same lock that markDirtyAndRebind and executeBindings write it
     * under, so a check from another thread sees the latest value.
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
