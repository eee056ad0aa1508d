/*
 * Builds the home screen binding over an inflated view tree: it finds 54 views by id through a
 * static table, casts them into HomeScreenBinding's typed fields and then runs a binding cycle
 * that has no values to bind. The public constructor maps the views and the private one receives
 * the array. markDirty, hasPendingBindings and executeBindings share one dirty flag, always read
 * or written under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.seltavik.cc.desserts.R;

public class HomeScreenBindingImpl extends HomeScreenBinding {
    /**
     * Maps each layout id to its array slot, 1 through 53 with no gaps or repeats; slot 0 has no
     * entry here.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * -1 sets all 64 bits, so the binding counts as pending from the moment it is created; only
     * executeBindings brings it to 0.
     */
    private long _dirtyFlags = -1;

    static {
        // Runs once per class load; the table is shared by every instance and is not changed after
        // this block.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.user_layout, 3);
        sViewsWithIds.put(R.id.user_name, 4);
        sViewsWithIds.put(R.id.user_detail, 5);
        sViewsWithIds.put(R.id.user_sign_in, 6);
        sViewsWithIds.put(R.id.cat_title_list, 7);
        sViewsWithIds.put(R.id.cat_detail_ll, 8);
        sViewsWithIds.put(R.id.cat_detail, 9);
        sViewsWithIds.put(R.id.cat_item_list, 10);
        sViewsWithIds.put(R.id.view_all_recipe_layout, 11);
        sViewsWithIds.put(R.id.view_all_recipe, 12);
        sViewsWithIds.put(R.id.view_all_arrow, 13);
        sViewsWithIds.put(R.id.view_all_separator, 14);
        sViewsWithIds.put(R.id.health_metrics_txt, 15);
        sViewsWithIds.put(R.id.health_metrics_frag, 16);
        sViewsWithIds.put(R.id.health_metrics_list, 17);
        sViewsWithIds.put(R.id.health_yoga_bg, 18);
        sViewsWithIds.put(R.id.explore_yoga, 19);
        sViewsWithIds.put(R.id.health_wellness_txt, 20);
        sViewsWithIds.put(R.id.health_wellness_list, 21);
        sViewsWithIds.put(R.id.view_all_yoga_ll, 22);
        sViewsWithIds.put(R.id.view_all_yoga, 23);
        sViewsWithIds.put(R.id.view_all_yoga_arrow, 24);
        sViewsWithIds.put(R.id.yoga_separator, 25);
        sViewsWithIds.put(R.id.ll_food_channel, 26);
        sViewsWithIds.put(R.id.food_channel_text, 27);
        sViewsWithIds.put(R.id.food_channel_list, 28);
        sViewsWithIds.put(R.id.view_all_food_channel_ll, 29);
        sViewsWithIds.put(R.id.view_all_food_channel, 30);
        sViewsWithIds.put(R.id.view_all_food_channel_arrow, 31);
        sViewsWithIds.put(R.id.food_channel_separator, 32);
        sViewsWithIds.put(R.id.tips_separator, 33);
        sViewsWithIds.put(R.id.tips_cook_with_list, 34);
        sViewsWithIds.put(R.id.festival_txt, 35);
        sViewsWithIds.put(R.id.festival_list, 36);
        sViewsWithIds.put(R.id.festival_separator, 37);
        sViewsWithIds.put(R.id.trending_recipe_txt_ll, 38);
        sViewsWithIds.put(R.id.trending_recipe_txt, 39);
        sViewsWithIds.put(R.id.trending_recipe_list, 40);
        sViewsWithIds.put(R.id.trending_separator, 41);
        sViewsWithIds.put(R.id.healthy_diet_pref_txt, 42);
        sViewsWithIds.put(R.id.healthy_diet_pref_list, 43);
        sViewsWithIds.put(R.id.popular_separator, 44);
        sViewsWithIds.put(R.id.popular_recipe_txt_ll, 45);
        sViewsWithIds.put(R.id.popular_recipes_txt, 46);
        sViewsWithIds.put(R.id.popular_recipes_list, 47);
        sViewsWithIds.put(R.id.recommended_separator, 48);
        sViewsWithIds.put(R.id.recommended_recipe_txt, 49);
        sViewsWithIds.put(R.id.recommended_recipe_list, 50);
        // adView maps to slot 51, which the private constructor passes as the adContainer
        // argument.
        sViewsWithIds.put(R.id.adView, 51);
        sViewsWithIds.put(R.id.blank_bg, 52);
        // The highest slot is 53, so mapBindings must be asked for 54 entries.
        sViewsWithIds.put(R.id.nv, 53);
    }

    public HomeScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 54 is the array length, one more than the largest slot in the table; a smaller value
        // would leave slot 53 outside the array. The null passes no include table. Mapping happens
        // here because Java requires the this(...) call to come first.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 54, null, sViewsWithIds));
    }

    private HomeScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow HomeScreenBinding's parameter order, not slot order: after rl from slot
        // 0, adContainer takes slot 51, blankBg slot 52 and catDetail slot 9. The 0 means no
        // observable local fields are tracked. Each cast must match the view's real class, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.RelativeLayout) bindings[52]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[36]
            , (android.view.View) bindings[37]
            , (android.widget.TextView) bindings[35]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (android.view.View) bindings[32]
            , (android.widget.TextView) bindings[27]
            , (androidx.fragment.app.FragmentContainerView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[43]
            , (android.widget.TextView) bindings[42]
            , (android.widget.LinearLayout) bindings[26]
            , (com.google.android.material.navigation.NavigationView) bindings[53]
            , (android.widget.LinearLayout) bindings[45]
            , (androidx.recyclerview.widget.RecyclerView) bindings[47]
            , (android.widget.TextView) bindings[46]
            , (android.view.View) bindings[44]
            , (androidx.recyclerview.widget.RecyclerView) bindings[50]
            , (android.widget.TextView) bindings[49]
            , (android.view.View) bindings[48]
            , (androidx.recyclerview.widget.RecyclerView) bindings[34]
            , (android.view.View) bindings[33]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.LinearLayout) bindings[38]
            , (android.view.View) bindings[41]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[30]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.view.View) bindings[25]
            );
        // Clears the tag on the slot-0 view after the views have been mapped.
        this.rl.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from that view later.
        setRootTag(root);
        // invalidate all pending bindings
        markDirty();
    }

    // Reports whether bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        // The lock makes this read see the latest value written by markDirty or executeBindings on
        // another thread.
        synchronized(this) {
            if (_dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses 1 rather than -1; with no values bound, only zero versus nonzero matters.
     */
    public void markDirty() {
        synchronized(this) {
            _dirtyFlags = 1;
        }
        // Called after leaving the lock, so scheduling the rebind does not run while holding it.
        requestRebind();
    }

    // Nothing is bound here, so only the dirty flag is cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting to 0 makes hasPendingBindings false until markDirty runs again.
            _dirtyFlags = 0;
        }
    }
}
