/*
 * Binds one layout that has no binding expressions. The public constructor has
 * ViewDataBinding.mapBindings walk the root view and collect views into a 22-slot array by the id
 * table, and the private constructor casts each slot and passes it on to
 * AbstractAddMealPlanBinding. A long of dirty flags, guarded by the instance lock, only records
 * whether a rebind is pending, and executeBindings merely clears it. Construction ends by tagging
 * the root and scheduling the first rebind.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class AddMealPlanBinding extends AbstractAddMealPlanBinding {

    /**
     * Gives each view id its slot in the bindings array, 1 through 21; slot 0 is absent because
     * mapBindings places the tagged root there.
     */
    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.seltavik.cc.desserts.R.id.rl, 1);
        viewIds.put(com.seltavik.cc.desserts.R.id.name_edit_text, 2);
        viewIds.put(com.seltavik.cc.desserts.R.id.sub_title_name, 3);
        viewIds.put(com.seltavik.cc.desserts.R.id.ll_type, 4);
        viewIds.put(com.seltavik.cc.desserts.R.id.breakfast, 5);
        viewIds.put(com.seltavik.cc.desserts.R.id.iv_breakfast, 6);
        viewIds.put(com.seltavik.cc.desserts.R.id.text_breakfast, 7);
        viewIds.put(com.seltavik.cc.desserts.R.id.lunch, 8);
        viewIds.put(com.seltavik.cc.desserts.R.id.iv_lunch, 9);
        viewIds.put(com.seltavik.cc.desserts.R.id.text_lunch, 10);
        viewIds.put(com.seltavik.cc.desserts.R.id.dinner, 11);
        viewIds.put(com.seltavik.cc.desserts.R.id.iv_dinner, 12);
        viewIds.put(com.seltavik.cc.desserts.R.id.text_dinner, 13);
        viewIds.put(com.seltavik.cc.desserts.R.id.pick_date_text, 14);
        viewIds.put(com.seltavik.cc.desserts.R.id.date_edit_text, 15);
        viewIds.put(com.seltavik.cc.desserts.R.id.pick_time_text, 16);
        viewIds.put(com.seltavik.cc.desserts.R.id.time_edit_text, 17);
        viewIds.put(com.seltavik.cc.desserts.R.id.seperator2, 18);
        viewIds.put(com.seltavik.cc.desserts.R.id.add_button, 19);
        viewIds.put(com.seltavik.cc.desserts.R.id.adView, 20);
        viewIds.put(com.seltavik.cc.desserts.R.id.progress, 21);
    }
    /**
     * Starts at -1L, every bit set, so hasPendingBindings is true from construction until the
     * first executeBindings.
     */
    private long dirtyFlags = -1L;

    public AddMealPlanBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 22 is the 21 ids plus the root slot; an id missing from the inflated layout leaves its
        // slot null, and a view of another class makes the matching cast throw ClassCastException.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, viewIds));
    }
    private AddMealPlanBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[20]
            , (android.widget.Button) bindings[19]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[15]
            , (RelativeLayout) bindings[11]
            , (ImageView) bindings[6]
            , (ImageView) bindings[12]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[8]
            , (RelativeLayout) bindings[0]
            , (EditText) bindings[2]
            , (TextView) bindings[14]
            , (TextView) bindings[16]
            , (ProgressBar) bindings[21]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[18]
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[13]
            , (TextView) bindings[10]
            , (TextView) bindings[17]
            );
        // Clears the tag on the inherited rootLayout view, then setRootTag records this binding on
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Comes last so the rebind it requests starts only after every field is set and the root
        // is tagged.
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
        // There is nothing to evaluate, so clearing the flags under the lock is the whole rebind,
        // and hasPendingBindings then returns false.
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
