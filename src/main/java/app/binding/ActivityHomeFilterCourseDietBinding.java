/*
 * Binds the course and diet filter screen so callers can reach its nine views as typed fields.
 * View ids from the static table become slots 1 to 9 in the array mapBindings returns, and the
 * private constructor copies those slots into fields, then clears the root tag, registers the
 * binding on the root and requests a first pass. No variables exist, so that pass only resets the
 * dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

/**
 * Binds the course and diet filter layout: the two grids in weighted panels, the loading view and
 * the skip and submit buttons.
 */
public class ActivityHomeFilterCourseDietBinding extends ViewDataBinding {
    public final LinearLayout topLayout;
    public final ProgressBar loadingView;
    public final LinearLayout contentLayout;
    public final LinearLayout coursePanel;
    public final RecyclerView courseRecyclerView;
    public final LinearLayout dietPanel;
    public final RecyclerView dietRecyclerView;
    public final Button skipButton;
    public final Button submitButton;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.top_layout, 1);
        viewIds.put(R.id.loading_view, 2);
        viewIds.put(R.id.content_layout, 3);
        viewIds.put(R.id.course_panel, 4);
        viewIds.put(R.id.course_recycler_view, 5);
        viewIds.put(R.id.diet_panel, 6);
        viewIds.put(R.id.diet_recycler_view, 7);
        viewIds.put(R.id.skip_button, 8);
        viewIds.put(R.id.submit_button, 9);
    }
    private long dirtyFlags = -1L;

    public ActivityHomeFilterCourseDietBinding(DataBindingComponent bindingComponent, View root) {
        // The count of 10 covers slot 0 plus slots 1 to 9; slot 0 is never read by this class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIds));
    }
    private ActivityHomeFilterCourseDietBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class there are no observable fields to track, which is why one
        // dirty bit is enough.
        super(bindingComponent, root, 0);
        this.topLayout = (LinearLayout) bindings[1];
        this.loadingView = (ProgressBar) bindings[2];
        this.contentLayout = (LinearLayout) bindings[3];
        this.coursePanel = (LinearLayout) bindings[4];
        this.courseRecyclerView = (RecyclerView) bindings[5];
        this.dietPanel = (LinearLayout) bindings[6];
        this.dietRecyclerView = (RecyclerView) bindings[7];
        this.skipButton = (Button) bindings[8];
        this.submitButton = (Button) bindings[9];
        // The tag must be cleared before setRootTag so the root holds this binding instead of the
        // layout tag mapBindings matched on.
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
            // Resetting to 0 is the only work done, so hasPendingBindings turns false right after
            // the pass.
            dirtyFlags = 0L;
        }
    }
}
