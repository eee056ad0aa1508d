/*
 * Collects the seven views of the tips screen into typed fields when the binding is built from its
 * inflated root. The static viewIds table gives each layout id a slot, mapBindings fills an
 * eight-slot array by that table, and the private constructor casts each slot to its field. With
 * no variables, rebinding only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.seltavik.cc.desserts.R;

/**
 * Binds the tips layout: the background image, the lumen icon and premium button, the tabs with
 * their pager, and the empty and progress views.
 */
public class TipsLayoutBinding extends ViewDataBinding {
    public final ImageView backgroundImage;
    public final ImageView lumenIcon;
    public final Button premiumButton;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final TextView emptyView;
    public final ProgressBar progressBar;

    /**
     * Shared by all instances; the slot numbers here must match the indices read in the private
     * constructor.
     */
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.background_image, 1);
        viewIds.put(R.id.lumen_icon, 2);
        viewIds.put(R.id.premium_button, 3);
        viewIds.put(R.id.tab_layout, 4);
        viewIds.put(R.id.view_pager, 5);
        viewIds.put(R.id.empty_view, 6);
        viewIds.put(R.id.progress_bar, 7);
    }
    private long dirtyFlags = -1L;

    public TipsLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIds));
    }
    private TipsLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast relies on the layout giving that id to that widget class, TabLayout and
        // ViewPager included; an id not found in the tree leaves its slot, and so its field, null.
        this.backgroundImage = (ImageView) bindings[1];
        this.lumenIcon = (ImageView) bindings[2];
        this.premiumButton = (Button) bindings[3];
        this.tabLayout = (TabLayout) bindings[4];
        this.viewPager = (ViewPager) bindings[5];
        this.emptyView = (TextView) bindings[6];
        this.progressBar = (ProgressBar) bindings[7];
        root.setTag(null);
        setRootTag(root);
        // Called after every field is set, so a queued rebind sees a complete binding.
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
