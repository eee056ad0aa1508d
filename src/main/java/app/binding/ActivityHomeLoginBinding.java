/*
 * Binds the login screen so its seventeen views are reachable as typed final fields, with no
 * variables or expressions. Construction runs in two steps: the public constructor has mapBindings
 * collect views by id into an eighteen-slot array using the static table, and the private
 * constructor casts slots 1 to 17 into fields, ties the binding to the root and calls
 * markDirtyAndRebind. The dirty flag starts with all bits set, is set to 1 in the constructor, and
 * becomes 0 after executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds the login layout: the app name and messages, the login options, the three login steps with
 * their progress and result icons, and the skip action.
 */
public class ActivityHomeLoginBinding extends ViewDataBinding {
    public final TextView appNameText;
    public final TextView trademarkText;
    public final TextView loginMessageText;
    public final TextView byLineText;
    public final LinearLayout loginOptionsLayout;
    public final Button primaryLoginButton;
    public final Button primaryLoginPromptButton;
    public final Button guestLoginButton;
    public final LinearLayout loginStepsLayout;
    public final ProgressBar stepOneProgress;
    public final ImageView stepOneIcon;
    public final ProgressBar stepTwoProgress;
    public final ImageView stepTwoIcon;
    public final ProgressBar stepThreeProgress;
    public final ImageView stepThreeIcon;
    public final ProgressBar loginProgressBar;
    /**
     * Typed as TextView, so the layout may use a TextView or any subclass of it at slot 17, such
     * as a Button.
     */
    public final TextView skipLoginButton;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.app_name_text, 1);
        viewIds.put(R.id.trademark_text, 2);
        viewIds.put(R.id.login_message_text, 3);
        viewIds.put(R.id.by_line_text, 4);
        viewIds.put(R.id.login_options_layout, 5);
        viewIds.put(R.id.primary_login_button, 6);
        viewIds.put(R.id.primary_login_prompt_button, 7);
        viewIds.put(R.id.guest_login_button, 8);
        viewIds.put(R.id.login_steps_layout, 9);
        viewIds.put(R.id.step_one_progress, 10);
        viewIds.put(R.id.step_one_icon, 11);
        viewIds.put(R.id.step_two_progress, 12);
        viewIds.put(R.id.step_two_icon, 13);
        viewIds.put(R.id.step_three_progress, 14);
        viewIds.put(R.id.step_three_icon, 15);
        viewIds.put(R.id.login_progress_bar, 16);
        viewIds.put(R.id.skip_login_button, 17);
    }
    private long dirtyFlags = -1L;

    public ActivityHomeLoginBinding(DataBindingComponent bindingComponent, View root) {
        // 18 is the highest slot, 17, plus one; mapBindings sizes its array from this count, so
        // every slot in the table must stay below it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, viewIds));
    }
    /**
     * Private because it needs the array already filled; Java requires this(...) to come first, so
     * the public constructor computes the array inside that call.
     */
    private ActivityHomeLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.appNameText = (TextView) bindings[1];
        this.trademarkText = (TextView) bindings[2];
        this.loginMessageText = (TextView) bindings[3];
        this.byLineText = (TextView) bindings[4];
        this.loginOptionsLayout = (LinearLayout) bindings[5];
        this.primaryLoginButton = (Button) bindings[6];
        this.primaryLoginPromptButton = (Button) bindings[7];
        this.guestLoginButton = (Button) bindings[8];
        this.loginStepsLayout = (LinearLayout) bindings[9];
        this.stepOneProgress = (ProgressBar) bindings[10];
        this.stepOneIcon = (ImageView) bindings[11];
        this.stepTwoProgress = (ProgressBar) bindings[12];
        this.stepTwoIcon = (ImageView) bindings[13];
        this.stepThreeProgress = (ProgressBar) bindings[14];
        this.stepThreeIcon = (ImageView) bindings[15];
        this.loginProgressBar = (ProgressBar) bindings[16];
        this.skipLoginButton = (TextView) bindings[17];
        root.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Takes the same lock as the writers, so it sees the latest flag; any nonzero value,
        // including the initial one, counts as pending.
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
        // requestRebind runs outside the lock, so the lock is held only while the flag changes.
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
