/*
 * Holds forty-three view references for one layout, so callers can reach the views through fields
 * instead of looking them up. A concrete subclass locates the views and passes them, in a fixed
 * order, to the protected constructor. That constructor forwards the binding component, root and
 * local field count to ViewDataBinding and stores each view in a public final field. No argument
 * is checked, so whatever the subclass passes, null included, is stored as is and stays for the
 * binding's lifetime.
 */
package app.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Being abstract, this class is never built directly; a subclass must find the views and pass them
 * to the protected constructor.
 */
public abstract class DashboardBinding extends ViewDataBinding {

    public final CardView cardOne;
    public final CardView cardTwo;
    public final CardView cardThree;
    public final CardView cardFour;
    public final CardView cardFive;
    public final CardView cardSix;
    public final RelativeLayout headerLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final RelativeLayout progressLayout;
    /**
     * The two indicators share a type, so a subclass that passes them in swapped order still
     * compiles but sets the wrong field.
     */
    public final CircularProgressIndicator primaryProgress;
    public final CircularProgressIndicator secondaryProgress;
    public final TextView progressLabel;
    public final HorizontalScrollView tabScroll;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;
    public final LinearLayout rowOne;
    public final LinearLayout rowTwo;
    public final LinearLayout rowThree;
    public final RelativeLayout sectionLayout;
    public final LinearLayout columnOne;
    public final LinearLayout columnTwo;
    public final LinearLayout columnThree;
    public final RelativeLayout bottomLayout;
    public final ImageView badgeOne;
    public final ImageView badgeTwo;
    /**
     * The ten TextViews from valueOne to valueTen sit in ten adjacent parameters of the same type.
     * Their position in the constructor call, not their names, decides which view each field
     * receives.
     */
    public final TextView valueOne;
    public final TextView valueTwo;
    public final TextView valueThree;
    public final TextView valueFour;
    public final TextView valueFive;
    public final TextView valueSix;
    public final TextView valueSeven;
    public final TextView valueEight;
    public final TextView valueNine;
    public final TextView valueTen;
    public final RelativeLayout footerLayout;
    /**
     * These two ImageViews are adjacent parameters of the same type and are matched by position
     * like the rest.
     */
    public final ImageView footerIconOne;
    public final ImageView footerIconTwo;
    public final TextView footerText;

    /**
     * The parameter order is the contract with subclasses, because every view is matched by
     * position. Many neighbouring parameters share a type (six CardViews, five ImageViews, ten
     * TextViews), so a misordered call compiles but binds the wrong views. Adding, removing or
     * reordering a parameter means changing every subclass call to match.
     */
    protected DashboardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CardView cardOne
        , CardView cardTwo
        , CardView cardThree
        , CardView cardFour
        , CardView cardFive
        , CardView cardSix
        , RelativeLayout headerLayout
        , TextView titleText
        , TextView subtitleText
        , RelativeLayout progressLayout
        , CircularProgressIndicator primaryProgress
        , CircularProgressIndicator secondaryProgress
        , TextView progressLabel
        , HorizontalScrollView tabScroll
        , ImageView iconOne
        , ImageView iconTwo
        , ImageView iconThree
        , ImageView iconFour
        , ImageView iconFive
        , LinearLayout rowOne
        , LinearLayout rowTwo
        , LinearLayout rowThree
        , RelativeLayout sectionLayout
        , LinearLayout columnOne
        , LinearLayout columnTwo
        , LinearLayout columnThree
        , RelativeLayout bottomLayout
        , ImageView badgeOne
        , ImageView badgeTwo
        , TextView valueOne
        , TextView valueTwo
        , TextView valueThree
        , TextView valueFour
        , TextView valueFive
        , TextView valueSix
        , TextView valueSeven
        , TextView valueEight
        , TextView valueNine
        , TextView valueTen
        , RelativeLayout footerLayout
        , ImageView footerIconOne
        , ImageView footerIconTwo
        , TextView footerText
    ) {
        // Java requires this call to come first. The local field count tells the base class how
        // many observable slots to track, and the Impl classes shown here pass 0.
        super(_bindingComponent, _root, _localFieldCount);
        // Each final field must be assigned exactly once in this constructor; leaving one out
        // stops compilation.
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
        this.cardFour = cardFour;
        this.cardFive = cardFive;
        this.cardSix = cardSix;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.progressLayout = progressLayout;
        this.primaryProgress = primaryProgress;
        this.secondaryProgress = secondaryProgress;
        this.progressLabel = progressLabel;
        this.tabScroll = tabScroll;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.sectionLayout = sectionLayout;
        this.columnOne = columnOne;
        this.columnTwo = columnTwo;
        this.columnThree = columnThree;
        this.bottomLayout = bottomLayout;
        this.badgeOne = badgeOne;
        this.badgeTwo = badgeTwo;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.valueFive = valueFive;
        this.valueSix = valueSix;
        this.valueSeven = valueSeven;
        this.valueEight = valueEight;
        this.valueNine = valueNine;
        this.valueTen = valueTen;
        this.footerLayout = footerLayout;
        this.footerIconOne = footerIconOne;
        this.footerIconTwo = footerIconTwo;
        this.footerText = footerText;
    }

}
