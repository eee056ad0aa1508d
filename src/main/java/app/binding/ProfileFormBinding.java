/*
 * Holds fifty-seven view references for one layout. These include cards, text inputs, images,
 * containers, a RecyclerView, a Toolbar, a ViewPager and a NestedScrollView, so the module needs
 * the androidx libraries named in the imports. A concrete subclass finds these views and passes
 * them by position to the protected constructor. The constructor forwards the binding component,
 * root and local field count to ViewDataBinding and stores every view in a public final field. No
 * argument is checked, so a null view is stored as is and stays for the binding's lifetime.
 */
package app.binding;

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
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * Being abstract with a protected constructor, this class is only built by a subclass that has
 * already located the views.
 */
public abstract class ProfileFormBinding extends ViewDataBinding {

    public final LinearLayout containerLayout;
    public final NestedScrollView scrollView;
    /**
     * There are seven CardViews in adjacent parameters, so only their order in the subclass call
     * decides which field gets which card.
     */
    public final CardView cardPrimary;
    public final CardView cardSecondary;
    public final CardView cardTertiary;
    public final CardView cardQuaternary;
    public final CardView cardQuinary;
    public final CardView cardSenary;
    public final CardView cardSeptenary;
    /**
     * The three EditTexts share a type, so swapping their arguments compiles but routes input
     * fields to the wrong references.
     */
    public final EditText nameInput;
    public final EditText emailInput;
    public final EditText phoneInput;
    public final ConstraintLayout formLayout;
    public final ImageView avatarImage;
    public final ImageView coverImage;
    public final RelativeLayout headerLayout;
    /**
     * The seven icon fields are split into two groups by footerLayout, and the constructor keeps
     * that split.
     */
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final RelativeLayout footerLayout;
    public final ImageView iconFour;
    public final ImageView iconFive;
    public final ImageView iconSix;
    public final ImageView iconSeven;
    public final RelativeLayout actionLayout;
    public final LinearLayout rowOneLayout;
    public final LinearLayout rowTwoLayout;
    public final LinearLayout rowThreeLayout;
    public final LinearLayout rowFourLayout;
    public final CardView promoCard;
    public final ProgressBar loadingBar;
    public final RelativeLayout sectionOneLayout;
    public final RelativeLayout sectionTwoLayout;
    public final RelativeLayout sectionThreeLayout;
    public final ConstraintLayout bottomLayout;
    public final RelativeLayout contentLayout;
    public final RecyclerView itemList;
    public final TextView titleText;
    public final Toolbar toolbar;
    /**
     * Eight adjacent TextView labels are followed by three ImageViews and then five more
     * TextViews. Each is matched purely by position.
     */
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final TextView labelFive;
    public final TextView labelSix;
    public final TextView labelSeven;
    public final TextView labelEight;
    public final ImageView badgeOne;
    public final ImageView badgeTwo;
    public final ImageView badgeThree;
    public final TextView valueOne;
    public final TextView valueTwo;
    public final TextView valueThree;
    public final TextView valueFour;
    public final TextView valueFive;
    /**
     * This field is declared as a plain View, so the subclass may pass any view type here.
     */
    public final View dividerView;
    public final ViewPager pager;

    /**
     * The parameter order is the contract with subclasses and mirrors the field order above.
     * Adding, removing or reordering a parameter requires the same change in every subclass call.
     * A misplaced argument of the same type still compiles.
     */
    protected ProfileFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout containerLayout
        , NestedScrollView scrollView
        , CardView cardPrimary
        , CardView cardSecondary
        , CardView cardTertiary
        , CardView cardQuaternary
        , CardView cardQuinary
        , CardView cardSenary
        , CardView cardSeptenary
        , EditText nameInput
        , EditText emailInput
        , EditText phoneInput
        , ConstraintLayout formLayout
        , ImageView avatarImage
        , ImageView coverImage
        , RelativeLayout headerLayout
        , ImageView iconOne
        , ImageView iconTwo
        , ImageView iconThree
        , RelativeLayout footerLayout
        , ImageView iconFour
        , ImageView iconFive
        , ImageView iconSix
        , ImageView iconSeven
        , RelativeLayout actionLayout
        , LinearLayout rowOneLayout
        , LinearLayout rowTwoLayout
        , LinearLayout rowThreeLayout
        , LinearLayout rowFourLayout
        , CardView promoCard
        , ProgressBar loadingBar
        , RelativeLayout sectionOneLayout
        , RelativeLayout sectionTwoLayout
        , RelativeLayout sectionThreeLayout
        , ConstraintLayout bottomLayout
        , RelativeLayout contentLayout
        , RecyclerView itemList
        , TextView titleText
        , Toolbar toolbar
        , TextView labelOne
        , TextView labelTwo
        , TextView labelThree
        , TextView labelFour
        , TextView labelFive
        , TextView labelSix
        , TextView labelSeven
        , TextView labelEight
        , ImageView badgeOne
        , ImageView badgeTwo
        , ImageView badgeThree
        , TextView valueOne
        , TextView valueTwo
        , TextView valueThree
        , TextView valueFour
        , TextView valueFive
        , View dividerView
        , ViewPager pager
    ) {
        // Java requires this call to come first. The local field count fixes how many observable
        // slots the base class tracks.
        super(_bindingComponent, _root, _localFieldCount);
        // Each final field is assigned exactly once here; omitting an assignment stops
        // compilation.
        this.containerLayout = containerLayout;
        this.scrollView = scrollView;
        this.cardPrimary = cardPrimary;
        this.cardSecondary = cardSecondary;
        this.cardTertiary = cardTertiary;
        this.cardQuaternary = cardQuaternary;
        this.cardQuinary = cardQuinary;
        this.cardSenary = cardSenary;
        this.cardSeptenary = cardSeptenary;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.formLayout = formLayout;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.headerLayout = headerLayout;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.footerLayout = footerLayout;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
        this.iconSeven = iconSeven;
        this.actionLayout = actionLayout;
        this.rowOneLayout = rowOneLayout;
        this.rowTwoLayout = rowTwoLayout;
        this.rowThreeLayout = rowThreeLayout;
        this.rowFourLayout = rowFourLayout;
        this.promoCard = promoCard;
        this.loadingBar = loadingBar;
        this.sectionOneLayout = sectionOneLayout;
        this.sectionTwoLayout = sectionTwoLayout;
        this.sectionThreeLayout = sectionThreeLayout;
        this.bottomLayout = bottomLayout;
        this.contentLayout = contentLayout;
        this.itemList = itemList;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.badgeOne = badgeOne;
        this.badgeTwo = badgeTwo;
        this.badgeThree = badgeThree;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.valueFive = valueFive;
        this.dividerView = dividerView;
        this.pager = pager;
    }

}
