/*
 * Declares eleven public final view references for a tabbed pager binding, which a subclass passes
 * through the protected constructor in declaration order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class TabbedPagerBinding2 extends ViewDataBinding {
    public final LinearLayout bottomCard;

    public final RelativeLayout bottomLl;

    /**
     * bottomLl2, bottomLl3 and llBottom3 are CardView, while bottomLl is a RelativeLayout and
     * llBottom a LinearLayout.
     */
    public final CardView bottomLl2;

    public final CardView bottomLl3;

    public final ImageView image;

    public final LinearLayout llBottom;

    public final CardView llBottom3;

    public final TabLayout tabs;

    public final TextView title;

    public final Toolbar toolbar;

    public final ViewPager viewpager;

    /**
     * bottomLl2 and bottomLl3 are adjacent CardView parameters, so swapping them compiles and
     * exchanges the references.
     */
    protected TabbedPagerBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout bottomCard, RelativeLayout bottomLl, CardView bottomLl2,
            CardView bottomLl3, ImageView image, LinearLayout llBottom, CardView llBottom3,
            TabLayout tabs, TextView title, Toolbar toolbar, ViewPager viewpager) {
        // Passes the component, root and local field count to ViewDataBinding before any field is
        // set.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomCard = bottomCard;
        this.bottomLl = bottomLl;
        this.bottomLl2 = bottomLl2;
        this.bottomLl3 = bottomLl3;
        this.image = image;
        this.llBottom = llBottom;
        this.llBottom3 = llBottom3;
        this.tabs = tabs;
        this.title = title;
        this.toolbar = toolbar;
        this.viewpager = viewpager;
    }
}
