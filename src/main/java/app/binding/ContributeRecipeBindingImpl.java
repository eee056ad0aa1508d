/*
 * Builds a ContributeRecipeBinding from an inflated layout. A static table assigns slots 1 to 54
 * to view ids, and the public constructor has mapBindings fill a 55-slot array from the view tree,
 * with the root RelativeLayout in slot 0. The private constructor casts each slot to the field
 * type the parent declares and hands the views over in the parent's name-sorted order. No
 * variables or observable fields are bound, so the lifecycle methods only keep a one-bit dirty
 * flag, which invalidateAll sets and executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.seltavik.cc.desserts.R;

import cc.seltavik.com.chefchili.utils.dragndroplist.DragNDropListView;
import cc.seltavik.com.chefchili.utils.widget.ExtendedAutoCompleteTextView;

public class ContributeRecipeBindingImpl extends ContributeRecipeBinding {

    /**
     * Keys are view ids and values are slots. The slots are dense from 1, so the highest one (54)
     * fixes the array size passed below at 55. A new view needs a new slot, a larger size, a
     * parent field and a cast at the matching argument position.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_layout, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.ll1, 3);
        sViewsWithIds.put(R.id.contribute_image, 4);
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.container2, 6);
        sViewsWithIds.put(R.id.recipe_name, 7);
        sViewsWithIds.put(R.id.servings, 8);
        sViewsWithIds.put(R.id.cooking_time, 9);
        sViewsWithIds.put(R.id.ll2, 10);
        sViewsWithIds.put(R.id.ll_ingredient, 11);
        sViewsWithIds.put(R.id.button_ingredient, 12);
        sViewsWithIds.put(R.id.underline_ingredient, 13);
        sViewsWithIds.put(R.id.ll_preparation, 14);
        sViewsWithIds.put(R.id.button_preparation, 15);
        sViewsWithIds.put(R.id.edit_preparation_view, 16);
        sViewsWithIds.put(R.id.underline_preparation, 17);
        sViewsWithIds.put(R.id.rl_swipe, 18);
        sViewsWithIds.put(R.id.ingredients_layout, 19);
        sViewsWithIds.put(R.id.ingredient_name, 20);
        sViewsWithIds.put(R.id.ingredient_quantity, 21);
        sViewsWithIds.put(R.id.ingredient_unit, 22);
        sViewsWithIds.put(R.id.add_ingredient_button_ll, 23);
        sViewsWithIds.put(R.id.add_ingredient_button, 24);
        sViewsWithIds.put(R.id.list_ingredients, 25);
        sViewsWithIds.put(R.id.method_layout, 26);
        sViewsWithIds.put(R.id.preparation_view_type, 27);
        sViewsWithIds.put(R.id.preparation_smart_edit_selector, 28);
        sViewsWithIds.put(R.id.preparation_smart_edit_txt, 29);
        sViewsWithIds.put(R.id.preparation_smart_edit_msg, 30);
        sViewsWithIds.put(R.id.preparation_own_edit_selector, 31);
        sViewsWithIds.put(R.id.preparation_own_edit_txt, 32);
        sViewsWithIds.put(R.id.preparation_own_edit_msg, 33);
        sViewsWithIds.put(R.id.preparation_smart_edit_layout, 34);
        sViewsWithIds.put(R.id.contributed_ingredients, 35);
        sViewsWithIds.put(R.id.ingredient_actions, 36);
        sViewsWithIds.put(R.id.action_time, 37);
        sViewsWithIds.put(R.id.add_preparation_step_button_ll, 38);
        sViewsWithIds.put(R.id.add_preparation_step_button, 39);
        sViewsWithIds.put(R.id.list_method, 40);
        sViewsWithIds.put(R.id.preparation_own_edit_layout, 41);
        sViewsWithIds.put(R.id.edit_own_preparation, 42);
        sViewsWithIds.put(R.id.add_own_preparation_step_button_ll, 43);
        sViewsWithIds.put(R.id.add_own_preparation_step_button, 44);
        sViewsWithIds.put(R.id.list_own_method, 45);
        sViewsWithIds.put(R.id.ll_select_video, 46);
        sViewsWithIds.put(R.id.select_preparation_video, 47);
        sViewsWithIds.put(R.id.preparation_video_play, 48);
        sViewsWithIds.put(R.id.bottom_rl, 49);
        sViewsWithIds.put(R.id.divider, 50);
        sViewsWithIds.put(R.id.contribute_button, 51);
        sViewsWithIds.put(R.id.continue_button, 52);
        sViewsWithIds.put(R.id.adView, 53);
        // The highest slot, cast to ProgressBar and passed as the parent's last view but three.
        sViewsWithIds.put(R.id.progress, 54);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public ContributeRecipeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 55 is the 54 mapped views plus slot 0 for the root; null means no included layouts are
        // mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 55, null, sViewsWithIds));
    }
    private ContributeRecipeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked trace: the parent's first view parameter is actionTime, so bindings[37], which
        // the table filled from R.id.action_time, comes first, followed by adView from slot 53. A
        // view whose class does not match its cast throws ClassCastException during this call.
        super(bindingComponent, root, 0
            , (ExtendedAutoCompleteTextView) bindings[37]
            , (LinearLayout) bindings[53]
            , (Button) bindings[24]
            , (RelativeLayout) bindings[23]
            , (Button) bindings[44]
            , (RelativeLayout) bindings[43]
            , (Button) bindings[39]
            , (RelativeLayout) bindings[38]
            , (RelativeLayout) bindings[49]
            , (Button) bindings[12]
            , (Button) bindings[15]
            , (CardView) bindings[2]
            , (RelativeLayout) bindings[6]
            , (Button) bindings[52]
            , (Button) bindings[51]
            , (ImageView) bindings[4]
            , (ExtendedAutoCompleteTextView) bindings[35]
            , (EditText) bindings[9]
            , (RelativeLayout) bindings[50]
            , (EditText) bindings[42]
            , (ImageView) bindings[16]
            , (ExtendedAutoCompleteTextView) bindings[36]
            , (ExtendedAutoCompleteTextView) bindings[20]
            , (ExtendedAutoCompleteTextView) bindings[21]
            , (ExtendedAutoCompleteTextView) bindings[22]
            , (LinearLayout) bindings[19]
            , (ListView) bindings[25]
            , (DragNDropListView) bindings[40]
            , (DragNDropListView) bindings[45]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[14]
            , (CardView) bindings[46]
            , (RelativeLayout) bindings[26]
            , (LinearLayout) bindings[41]
            , (TextView) bindings[33]
            , (CardView) bindings[31]
            , (TextView) bindings[32]
            , (LinearLayout) bindings[34]
            , (TextView) bindings[30]
            , (CardView) bindings[28]
            , (TextView) bindings[29]
            , (ImageView) bindings[48]
            , (LinearLayout) bindings[27]
            , (ProgressBar) bindings[54]
            , (EditText) bindings[7]
            , (RelativeLayout) bindings[18]
            , (ScrollView) bindings[5]
            , (ImageView) bindings[47]
            , (ExtendedAutoCompleteTextView) bindings[8]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[13]
            , (RelativeLayout) bindings[17]
        );
        // mapBindings always places the root in slot 0; the table never lists it.
        this.rootLayout = (RelativeLayout) bindings[0];
            // Clears the plain tag the inflated root carried before setRootTag attaches this
            // binding to root for later lookup from the view.
            this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last so that the rebind it requests sees every field assigned. The dirtyFlags
        // initializer has already set all ones after the super call, and this call lowers the flag
        // to 1.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to any view, so a pass consists only of marking the binding clean under
        // the lock that invalidateAll also takes.
        synchronized(this) {
                this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from construction until the first executeBindings runs.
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
                // A plain assignment suffices because only one flag bit is ever used.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, no field change can mark the binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for every variable id while storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    // non-zero while bindings are pending
    private  long dirtyFlags = 0xffffffffffffffffL;
}
