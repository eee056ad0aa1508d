/*
 * Wires a layout of twenty-one id-tagged views plus its root into the view fields of
 * NumberPickerBinding. The static table gives each id a slot from 1 to 21. mapBindings fills a
 * twenty-two-slot array from the root, and the private constructor casts every slot, including
 * slot 0, and passes them to the superclass in its parameter order. The layout has no bound
 * variables, so the dirty flags only record whether the scheduled rebind has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

public class HeightWeightBindingImpl extends NumberPickerBinding  {

    private static final SparseIntArray sViewsWithIds;

    // view ids and their positions in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rr_about_you, 1);
        sViewsWithIds.put(R.id.tv_about_you_title, 2);
        sViewsWithIds.put(R.id.tv_about_you_info, 3);
        sViewsWithIds.put(R.id.rr_user_image_login_id, 4);
        sViewsWithIds.put(R.id.iv_user_image, 5);
        sViewsWithIds.put(R.id.tv_user_login_id, 6);
        sViewsWithIds.put(R.id.ll_select_weight, 7);
        sViewsWithIds.put(R.id.tv_enter_weight, 8);
        sViewsWithIds.put(R.id.ll_select_height, 9);
        sViewsWithIds.put(R.id.tv_enter_height, 10);
        sViewsWithIds.put(R.id.button_submit, 11);
        sViewsWithIds.put(R.id.height_weight_card_view, 12);
        sViewsWithIds.put(R.id.ll_height_view, 13);
        sViewsWithIds.put(R.id.height_picker, 14);
        sViewsWithIds.put(R.id.select_cancel_height_view, 15);
        sViewsWithIds.put(R.id.select_ok_height_view, 16);
        sViewsWithIds.put(R.id.ll_weight_view, 17);
        sViewsWithIds.put(R.id.weight_picker_kg, 18);
        sViewsWithIds.put(R.id.weight_picker_gram, 19);
        sViewsWithIds.put(R.id.select_cancel_weight_view, 20);
        sViewsWithIds.put(R.id.select_ok_weight_view, 21);
    }

    public HeightWeightBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Twenty-two slots are needed: slot 0 for the root and slots 1 to 21 from the table. A
        // smaller count leaves no room for the highest index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, sViewsWithIds));
    }
    private HeightWeightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass's parameter order, not slot order. For example, slot
        // 11 (button_submit) is first, slot 0 is ninth as a RelativeLayout, and weight_picker_gram
        // from slot 19 comes before weight_picker_kg from slot 18.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.NumberPicker) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.NumberPicker) bindings[19]
            , (android.widget.NumberPicker) bindings[18]
            );
        // There is no field here for slot 0, so the tag is cleared through contentLayout, a
        // superclass field. setRootTag then stores this binding on the root view.
        this.contentLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    /**
     * All ones until the constructor's markDirty replaces it with 1. Both values are nonzero, so a
     * rebind counts as pending from construction until executeBindings runs.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0x0L;
        }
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

    /**
     * Sets the single flag bit and then asks the base class to schedule executeBindings, which
     * clears it.
     */
    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
