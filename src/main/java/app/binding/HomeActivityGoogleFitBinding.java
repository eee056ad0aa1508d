/*
 * Finds the forty-three views of a health dashboard layout and passes them, cast to their widget
 * types, to the DashboardBinding constructor. This class adds only the id-to-slot table and the
 * pending-rebind word. The public constructor maps the view tree into a 44-slot array using the
 * table. The private one casts each slot in the order the parent constructor's parameters need,
 * then tags the root and schedules a rebind. executeBindings sets no view value and only clears
 * the word.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import com.seltavik.cc.desserts.R;

/**
 * Binds the health activities layout: the header, the cards for BMI, calories, steps, sleep, water
 * and connection, with their values, progress indicators and buttons.
 */
public class HomeActivityGoogleFitBinding extends DashboardBinding {
    /**
     * Maps each layout id to its slot in the binding array. Slots run 1 to 43 without gaps, and
     * slot 0 is not read. Adding a view means a new slot here, a larger array size in the public
     * constructor and a new cast at the matching position of the super call.
     */
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.header_layout, 1);
        viewIds.put(R.id.title_text, 2);
        viewIds.put(R.id.subtitle_text, 3);
        viewIds.put(R.id.card_one, 4);
        viewIds.put(R.id.icon_one, 5);
        viewIds.put(R.id.value_two, 6);
        viewIds.put(R.id.value_five, 7);
        viewIds.put(R.id.card_two, 8);
        viewIds.put(R.id.icon_two, 9);
        viewIds.put(R.id.value_three, 10);
        viewIds.put(R.id.value_six, 11);
        viewIds.put(R.id.progress_layout, 12);
        viewIds.put(R.id.primary_progress, 13);
        viewIds.put(R.id.card_three, 14);
        viewIds.put(R.id.icon_three, 15);
        viewIds.put(R.id.value_ten, 16);
        viewIds.put(R.id.value_nine, 17);
        viewIds.put(R.id.secondary_progress, 18);
        viewIds.put(R.id.card_four, 19);
        viewIds.put(R.id.row_one, 20);
        viewIds.put(R.id.icon_four, 21);
        viewIds.put(R.id.badge_one, 22);
        viewIds.put(R.id.value_one, 23);
        viewIds.put(R.id.badge_two, 24);
        viewIds.put(R.id.card_five, 25);
        viewIds.put(R.id.footer_layout, 26);
        viewIds.put(R.id.icon_five, 27);
        viewIds.put(R.id.footer_icon_one, 28);
        viewIds.put(R.id.footer_text, 29);
        viewIds.put(R.id.footer_icon_two, 30);
        viewIds.put(R.id.card_six, 31);
        viewIds.put(R.id.section_layout, 32);
        viewIds.put(R.id.value_seven, 33);
        viewIds.put(R.id.value_eight, 34);
        viewIds.put(R.id.progress_label, 35);
        viewIds.put(R.id.tab_scroll, 36);
        viewIds.put(R.id.row_two, 37);
        viewIds.put(R.id.row_three, 38);
        viewIds.put(R.id.column_one, 39);
        viewIds.put(R.id.column_two, 40);
        viewIds.put(R.id.column_three, 41);
        viewIds.put(R.id.bottom_layout, 42);
        viewIds.put(R.id.value_four, 43);
    }
    private long dirtyFlags = -1L;

    public HomeActivityGoogleFitBinding(DataBindingComponent bindingComponent, View root) {
        // 44 is the highest slot plus one. With 43, reading bindings[43] in the private
        // constructor would throw ArrayIndexOutOfBoundsException.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 44, null, viewIds));
    }
    private HomeActivityGoogleFitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow DashboardBinding's parameter order, not slot order: the six cards come
        // first as slots 4, 8, 14, 19, 25 and 31, then the header at slot 1. A view of another
        // widget type under one of these ids throws ClassCastException here. An id missing from
        // the layout leaves its slot, and so its argument, null.
        super(bindingComponent, root, 0
            , (CardView) bindings[4]
            , (CardView) bindings[8]
            , (CardView) bindings[14]
            , (CardView) bindings[19]
            , (CardView) bindings[25]
            , (CardView) bindings[31]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (RelativeLayout) bindings[12]
            , (CircularProgressIndicator) bindings[13]
            , (CircularProgressIndicator) bindings[18]
            , (TextView) bindings[35]
            , (HorizontalScrollView) bindings[36]
            , (ImageView) bindings[5]
            , (ImageView) bindings[9]
            , (ImageView) bindings[15]
            , (ImageView) bindings[21]
            , (ImageView) bindings[27]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[37]
            , (LinearLayout) bindings[38]
            , (RelativeLayout) bindings[32]
            , (LinearLayout) bindings[39]
            , (LinearLayout) bindings[40]
            , (LinearLayout) bindings[41]
            , (RelativeLayout) bindings[42]
            , (ImageView) bindings[22]
            , (ImageView) bindings[24]
            , (TextView) bindings[23]
            , (TextView) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[43]
            , (TextView) bindings[7]
            , (TextView) bindings[11]
            , (TextView) bindings[33]
            , (TextView) bindings[34]
            , (TextView) bindings[17]
            , (TextView) bindings[16]
            , (RelativeLayout) bindings[26]
            , (ImageView) bindings[28]
            , (ImageView) bindings[30]
            , (TextView) bindings[29]
            );
        // Clears the plain tag that the mapping step read, then stores this binding on the root so
        // it can be fetched back from the view.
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
    /**
     * The word is set under the lock, but requestRebind runs after the lock is released, so
     * scheduling never holds the lock.
     */
    public void markDirtyAndRebind() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    /**
     * Runs when the scheduled rebind fires. With no variables to push into the views, it only
     * resets the word so hasPendingBindings turns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
