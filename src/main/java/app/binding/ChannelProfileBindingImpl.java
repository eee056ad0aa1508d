/*
 * Binds the views of a channel profile layout by id and holds no data variables. A static table
 * gives each view id a slot number. The public constructor lets the data binding library's
 * mapBindings walk the inflated tree and fill a 34-slot array, with the root RelativeLayout in
 * slot 0. The private constructor then casts each slot to the type the parent constructor expects.
 * After that, the binding lifecycle only tracks a dirty flag: invalidateAll raises it and asks for
 * a rebind, and executeBindings lowers it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ChannelProfileBindingImpl extends ChannelProfileBinding {

    /**
     * Maps each view id in the layout to its slot in the bindings array. Slots run from 1 to 33
     * with no gaps, so the array size passed to mapBindings must be one more than the highest
     * slot.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.coordinate_layout, 1);
        sViewsWithIds.put(R.id.app_bar_layout, 2);
        sViewsWithIds.put(R.id.collapsing_toolbar_layout, 3);
        sViewsWithIds.put(R.id.iv_user_channel_cover, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.cv_follow_channel, 7);
        sViewsWithIds.put(R.id.cv_inside_follow_top, 8);
        sViewsWithIds.put(R.id.btn_follow_unfollow_top, 9);
        sViewsWithIds.put(R.id.cv_user_profile_photo, 10);
        sViewsWithIds.put(R.id.iv_user_channel_profile, 11);
        sViewsWithIds.put(R.id.ll_channel_details, 12);
        sViewsWithIds.put(R.id.tv_user_channel_channel_name, 13);
        sViewsWithIds.put(R.id.tv_user_channel_user_name, 14);
        sViewsWithIds.put(R.id.rr_verified_description, 15);
        sViewsWithIds.put(R.id.tv_channel_description, 16);
        sViewsWithIds.put(R.id.iv_expand_description, 17);
        sViewsWithIds.put(R.id.ll_username_post_followers, 18);
        sViewsWithIds.put(R.id.ll_post_layout, 19);
        sViewsWithIds.put(R.id.tv_posts_count, 20);
        sViewsWithIds.put(R.id.ll_user_name, 21);
        sViewsWithIds.put(R.id.cv_follow_channel_bottom, 22);
        sViewsWithIds.put(R.id.cv_inside_follow_bottom, 23);
        sViewsWithIds.put(R.id.btn_follow_unfollow_bottom, 24);
        sViewsWithIds.put(R.id.ll_followers_layout, 25);
        sViewsWithIds.put(R.id.tv_followers_count, 26);
        sViewsWithIds.put(R.id.nested_scroll_view, 27);
        sViewsWithIds.put(R.id.ll_post_already_uploaded, 28);
        sViewsWithIds.put(R.id.rv_post_data, 29);
        sViewsWithIds.put(R.id.tv_no_posts_yet, 30);
        sViewsWithIds.put(R.id.rl_refresh_progress, 31);
        sViewsWithIds.put(R.id.refresh_progress_bar, 32);
        // Example: R.id.adView takes slot 33. The private constructor casts that slot to
        // LinearLayout and passes it as the parent's first view argument.
        sViewsWithIds.put(R.id.adView, 33);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public ChannelProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 is the 33 mapped views plus slot 0 for the root; the null argument supplies no
        // included-layout table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, null, sViewsWithIds));
    }
    private ChannelProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order, and the 0
        // means this binding observes no fields. A view of another class under a mapped id makes
        // its cast throw ClassCastException here, and an id absent from the layout leaves its slot
        // null.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[33]
            , (AppBarLayout) bindings[2]
            , (TextView) bindings[24]
            , (TextView) bindings[9]
            , (CollapsingToolbarLayout) bindings[3]
            , (CoordinatorLayout) bindings[1]
            , (CardView) bindings[7]
            , (CardView) bindings[22]
            , (CardView) bindings[23]
            , (CardView) bindings[8]
            , (CardView) bindings[10]
            , (ImageView) bindings[17]
            , (ImageView) bindings[4]
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[25]
            , (LinearLayout) bindings[28]
            , (LinearLayout) bindings[19]
            , (LinearLayout) bindings[21]
            , (LinearLayout) bindings[18]
            , (NestedScrollView) bindings[27]
            , (ProgressBar) bindings[32]
            , (RelativeLayout) bindings[31]
            , (RelativeLayout) bindings[15]
            , (RecyclerView) bindings[29]
            , (TextView) bindings[6]
            , (Toolbar) bindings[5]
            , (TextView) bindings[16]
            , (TextView) bindings[26]
            , (TextView) bindings[30]
            , (TextView) bindings[20]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
        );
        // Slot 0 is the root view itself, which mapBindings fills even though the table has no
        // entry for it.
        this.rootLayout = (RelativeLayout) bindings[0];
            // Clears the plain tag the inflated root carried; setRootTag then records this binding
            // on root so it can be found again from the view.
            this.rootLayout.setTag(null);
        setRootTag(root);
        // The dirtyFlags initializer runs right after the super call, so the flag is all ones at
        // this point; invalidateAll lowers it to 1 and schedules the first pass once every view
        // field is assigned.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // There are no variables or expressions to evaluate, so clearing the flag under the same
        // monitor that invalidateAll uses is the whole binding pass.
        synchronized(this) {
                this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first executeBindings, because the constructor
        // leaves the flag at 1.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs in the bit: with a single flag, 1 is the only pending
                // state.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change report never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id, stores nothing and still reports the variable as set.
        boolean variableSet = true;
        return variableSet;
    }

    // non-zero while bindings are pending
    private  long dirtyFlags = 0xffffffffffffffffL;
}
