/*
 * Holds nine view references for a layout with an app bar, a header image, titles, a progress bar,
 * tabs and a ViewPager. A concrete subclass finds the views and passes them by position to the
 * protected constructor. That constructor forwards the binding component, root and local field
 * count to ViewDataBinding and stores each view in a public final field, with no null checks.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class TabbedPagerBinding extends ViewDataBinding {

    public final RelativeLayout rootLayout;
    public final LinearLayout contentLayout;
    public final AppBarLayout appBar;
    public final ImageView headerImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ProgressBar loadingBar;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    /**
     * Views are matched by position; titleText and subtitleText share a type, so swapping them
     * compiles but sets the wrong fields.
     */
    protected TabbedPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rootLayout
        , LinearLayout contentLayout
        , AppBarLayout appBar
        , ImageView headerImage
        , TextView titleText
        , TextView subtitleText
        , ProgressBar loadingBar
        , TabLayout tabLayout
        , ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.appBar = appBar;
        this.headerImage = headerImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.loadingBar = loadingBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

}
