/*
 * Binds the post comments screen by handing all of its mapped views to ProfileFormBinding, which
 * this class extends, instead of keeping fields of its own. The static table gives 57 view ids the
 * slots 1 to 57, mapBindings fills a 58-slot array from the inflated tree, and the private
 * constructor casts each slot to the type the superclass constructor expects, passing them in that
 * constructor's parameter order. After that the class follows the usual lifecycle: clear the root
 * tag, register the binding on the root, mark dirty and request a pass that only resets the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.cc.desserts.R;

/**
 * Binds the post comments layout: the post with its owner, media pager, caption, tags, likes and
 * comment count, the comment list, and the comment, reply and edit input cards.
 */
public class ActivityPostsCommentsBinding extends ProfileFormBinding {
    /**
     * Slots are assigned in table order, 1 to 57, and have no relation to the order of the
     * superclass arguments; any new id needs an unused slot and a larger count in the public
     * constructor.
     */
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.content_layout, 2);
        viewIds.put(R.id.scroll_view, 3);
        viewIds.put(R.id.container_layout, 4);
        viewIds.put(R.id.header_layout, 5);
        viewIds.put(R.id.avatar_image, 6);
        viewIds.put(R.id.label_two, 7);
        viewIds.put(R.id.value_five, 8);
        viewIds.put(R.id.label_four, 9);
        viewIds.put(R.id.pager, 10);
        viewIds.put(R.id.label_eight, 11);
        viewIds.put(R.id.value_one, 12);
        viewIds.put(R.id.value_two, 13);
        viewIds.put(R.id.action_layout, 14);
        viewIds.put(R.id.icon_three, 15);
        viewIds.put(R.id.label_six, 16);
        viewIds.put(R.id.cover_image, 17);
        viewIds.put(R.id.label_three, 18);
        viewIds.put(R.id.label_seven, 19);
        viewIds.put(R.id.item_list, 20);
        viewIds.put(R.id.bottom_layout, 21);
        viewIds.put(R.id.card_primary, 22);
        viewIds.put(R.id.row_one_layout, 23);
        viewIds.put(R.id.icon_four, 24);
        viewIds.put(R.id.name_input, 25);
        viewIds.put(R.id.label_one, 26);
        viewIds.put(R.id.badge_one, 27);
        viewIds.put(R.id.card_secondary, 28);
        viewIds.put(R.id.row_two_layout, 29);
        viewIds.put(R.id.icon_five, 30);
        viewIds.put(R.id.email_input, 31);
        viewIds.put(R.id.value_three, 32);
        viewIds.put(R.id.badge_two, 33);
        viewIds.put(R.id.card_tertiary, 34);
        viewIds.put(R.id.row_three_layout, 35);
        viewIds.put(R.id.icon_six, 36);
        viewIds.put(R.id.phone_input, 37);
        viewIds.put(R.id.label_five, 38);
        viewIds.put(R.id.badge_three, 39);
        viewIds.put(R.id.icon_one, 40);
        viewIds.put(R.id.icon_two, 41);
        viewIds.put(R.id.card_quaternary, 42);
        viewIds.put(R.id.card_quinary, 43);
        viewIds.put(R.id.card_senary, 44);
        viewIds.put(R.id.card_septenary, 45);
        viewIds.put(R.id.form_layout, 46);
        viewIds.put(R.id.footer_layout, 47);
        viewIds.put(R.id.icon_seven, 48);
        viewIds.put(R.id.row_four_layout, 49);
        viewIds.put(R.id.promo_card, 50);
        viewIds.put(R.id.loading_bar, 51);
        viewIds.put(R.id.section_one_layout, 52);
        viewIds.put(R.id.section_two_layout, 53);
        viewIds.put(R.id.section_three_layout, 54);
        viewIds.put(R.id.title_text, 55);
        viewIds.put(R.id.value_four, 56);
        viewIds.put(R.id.divider_view, 57);
    }
    /**
     * Only the methods below touch this private flag; any nonzero value counts as pending.
     */
    private long dirtyFlags = -1L;

    public ActivityPostsCommentsBinding(DataBindingComponent bindingComponent, View root) {
        // 58 is the highest slot, 57, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 58, null, viewIds));
    }
    private ActivityPostsCommentsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // After the observable field count of 0, the arguments follow ProfileFormBinding's
        // constructor parameters, not slot order: the first is slot 4 as a LinearLayout, the
        // second slot 3 as a NestedScrollView, and slot 1, the toolbar, appears near the end,
        // while slot 57 is cast to plain View and accepts any view type. Swapping two arguments of
        // the same type still compiles but gives the superclass the wrong view, so any change must
        // be checked against that parameter list position by position.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (NestedScrollView) bindings[3]
            , (CardView) bindings[22]
            , (CardView) bindings[28]
            , (CardView) bindings[34]
            , (CardView) bindings[42]
            , (CardView) bindings[43]
            , (CardView) bindings[44]
            , (CardView) bindings[45]
            , (EditText) bindings[25]
            , (EditText) bindings[31]
            , (EditText) bindings[37]
            , (ConstraintLayout) bindings[46]
            , (ImageView) bindings[6]
            , (ImageView) bindings[17]
            , (RelativeLayout) bindings[5]
            , (ImageView) bindings[40]
            , (ImageView) bindings[41]
            , (ImageView) bindings[15]
            , (RelativeLayout) bindings[47]
            , (ImageView) bindings[24]
            , (ImageView) bindings[30]
            , (ImageView) bindings[36]
            , (ImageView) bindings[48]
            , (RelativeLayout) bindings[14]
            , (LinearLayout) bindings[23]
            , (LinearLayout) bindings[29]
            , (LinearLayout) bindings[35]
            , (LinearLayout) bindings[49]
            , (CardView) bindings[50]
            , (ProgressBar) bindings[51]
            , (RelativeLayout) bindings[52]
            , (RelativeLayout) bindings[53]
            , (RelativeLayout) bindings[54]
            , (ConstraintLayout) bindings[21]
            , (RelativeLayout) bindings[2]
            , (RecyclerView) bindings[20]
            , (TextView) bindings[55]
            , (Toolbar) bindings[1]
            , (TextView) bindings[26]
            , (TextView) bindings[7]
            , (TextView) bindings[18]
            , (TextView) bindings[9]
            , (TextView) bindings[38]
            , (TextView) bindings[16]
            , (TextView) bindings[19]
            , (TextView) bindings[11]
            , (ImageView) bindings[27]
            , (ImageView) bindings[33]
            , (ImageView) bindings[39]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[32]
            , (TextView) bindings[56]
            , (TextView) bindings[8]
            , (View) bindings[57]
            , (ViewPager) bindings[10]
            );
        // Runs after super returns, so the base class has received every view before the root is
        // re-tagged and the first pass is requested.
        root.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Returns true only for this class's own flag; it does not call the superclass version or
        // ask any child binding.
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
        // Scheduling is left to requestRebind; executeBindings later sets the flag back to 0 and
        // changes no view.
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
