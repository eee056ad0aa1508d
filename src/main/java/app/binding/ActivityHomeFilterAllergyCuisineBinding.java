/*
 * Gives the allergy and cuisine filter screen typed access to its views without any expression
 * binding. The static table maps eleven view ids to slots 1 to 11, the public constructor has
 * mapBindings fill a twelve-slot array from the inflated tree, and the private constructor casts
 * each slot into its final field before tagging the root and scheduling a pass. Because the
 * binding has no variables, executeBindings only clears the dirty flag and leaves every view as
 * inflated.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

/**
 * Binds the allergy and cuisine filter layout: three allergy tiles with their icons, the cuisine
 * grid and the skip and submit buttons.
 */
public class ActivityHomeFilterAllergyCuisineBinding extends ViewDataBinding {
    public final LinearLayout allergySection;
    public final LinearLayout nutFilter;
    public final ImageView nutFilterIcon;
    public final LinearLayout dairyFilter;
    public final ImageView dairyFilterIcon;
    public final LinearLayout seafoodFilter;
    public final ImageView seafoodFilterIcon;
    public final LinearLayout cuisineSection;
    public final RecyclerView cuisineList;
    public final Button skipButton;
    public final Button submitButton;

    /**
     * Each slot number must be unique and below the count passed to mapBindings; a twelfth view
     * would take slot 12 and raise that count from 12 to 13.
     */
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.allergy_section, 1);
        viewIds.put(R.id.nut_filter, 2);
        viewIds.put(R.id.nut_filter_icon, 3);
        viewIds.put(R.id.dairy_filter, 4);
        viewIds.put(R.id.dairy_filter_icon, 5);
        viewIds.put(R.id.seafood_filter, 6);
        viewIds.put(R.id.seafood_filter_icon, 7);
        viewIds.put(R.id.cuisine_section, 8);
        viewIds.put(R.id.cuisine_list, 9);
        viewIds.put(R.id.skip_button, 10);
        viewIds.put(R.id.submit_button, 11);
    }
    /**
     * All bits set at first, then replaced with 1 by markDirtyAndRebind in the constructor;
     * hasPendingBindings treats any nonzero value as pending until executeBindings runs.
     */
    private long dirtyFlags = -1L;

    public ActivityHomeFilterAllergyCuisineBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, viewIds));
    }
    private ActivityHomeFilterAllergyCuisineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // A slot whose id is absent from the inflated tree stays null, and so does its field; a
        // view of another type makes the cast throw ClassCastException during construction.
        this.allergySection = (LinearLayout) bindings[1];
        this.nutFilter = (LinearLayout) bindings[2];
        this.nutFilterIcon = (ImageView) bindings[3];
        this.dairyFilter = (LinearLayout) bindings[4];
        this.dairyFilterIcon = (ImageView) bindings[5];
        this.seafoodFilter = (LinearLayout) bindings[6];
        this.seafoodFilterIcon = (ImageView) bindings[7];
        this.cuisineSection = (LinearLayout) bindings[8];
        this.cuisineList = (RecyclerView) bindings[9];
        this.skipButton = (Button) bindings[10];
        this.submitButton = (Button) bindings[11];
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
