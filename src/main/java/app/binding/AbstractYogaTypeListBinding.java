/*
 * Keeps typed references to the yoga type screen's views, handed in once by a subclass through the
 * protected constructor and held in final fields. The toolbar is the AndroidX Toolbar, and each of
 * the two RecyclerView lists has its own heading TextView.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Typed references to the yoga type list layout: the two type lists with their headings.
 */
public abstract class AbstractYogaTypeListBinding extends ViewDataBinding {
    public final LinearLayout adView;
    public final RelativeLayout dataLayout;
    public final TextView title;
    public final Toolbar toolbar;
    public final RecyclerView type1List;
    public final TextView type1Text;
    public final RecyclerView type2List;
    public final TextView type2Text;
    public final LinearLayout yogaTopBg;

    /**
     * Arguments are stored in declaration order. type1List and type2List share a type, so swapping
     * them would compile but show each list under the other's heading.
     */
    protected AbstractYogaTypeListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout adView , RelativeLayout dataLayout , TextView title , Toolbar toolbar
        , RecyclerView type1List , TextView type1Text , RecyclerView type2List , TextView type2Text
        , LinearLayout yogaTopBg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.dataLayout = dataLayout;
        this.title = title;
        this.toolbar = toolbar;
        this.type1List = type1List;
        this.type1Text = type1Text;
        this.type2List = type2List;
        this.type2Text = type2Text;
        this.yogaTopBg = yogaTopBg;
    }
}
