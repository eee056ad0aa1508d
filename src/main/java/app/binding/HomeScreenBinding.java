/*
 * Declares the typed view references for the home screen's binding as 54 public final fields, one
 * per array slot that HomeScreenBindingImpl maps from the inflated layout. The subclass finds the
 * views, casts each slot and hands them to the protected constructor. That constructor passes the
 * component, root and local field count on to ViewDataBinding and stores the views. Apart from rl,
 * which comes first, the parameters and fields run in case-sensitive name order, and a subclass
 * must pass its arguments in exactly that order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

public abstract class HomeScreenBinding extends ViewDataBinding {
    /**
     * Receives slot 0 of the array HomeScreenBindingImpl maps, cast to DrawerLayout; that subclass
     * clears this view's tag after construction.
     */
    public final DrawerLayout rl;

    /**
     * Filled from slot 51, the view with id adView, so the field name and the layout id differ.
     */
    public final LinearLayout adContainer;

    /**
     * Slot 52, id blank_bg; with adContainer and nv it comes from the last three ids in the
     * subclass's table.
     */
    public final RelativeLayout blankBg;

    public final TextView catDetail;

    public final RelativeLayout catDetailLl;

    public final RecyclerView catItemList;

    public final RecyclerView catTitleList;

    public final TextView exploreYoga;

    public final RecyclerView festivalList;

    /**
     * Separators are typed as plain View, so no subtype method is reachable without a cast.
     */
    public final View festivalSeparator;

    public final TextView festivalTxt;

    public final RecyclerView foodChannelList;

    public final View foodChannelSeparator;

    public final TextView foodChannelText;

    /**
     * The only FragmentContainerView here (slot 16); the binding holds the container view, not any
     * fragment placed in it.
     */
    public final FragmentContainerView healthMetricsFrag;

    public final RecyclerView healthMetricsList;

    public final TextView healthMetricsTxt;

    public final RecyclerView healthWellnessList;

    public final TextView healthWellnessTxt;

    public final LinearLayout healthYogaBg;

    public final RecyclerView healthyDietPrefList;

    public final TextView healthyDietPrefTxt;

    public final LinearLayout llFoodChannel;

    /**
     * NavigationView from slot 53, the highest index the subclass maps.
     */
    public final NavigationView nv;

    public final LinearLayout popularRecipeTxtLl;

    public final RecyclerView popularRecipesList;

    public final TextView popularRecipesTxt;

    public final View popularSeparator;

    public final RecyclerView recommendedRecipeList;

    public final TextView recommendedRecipeTxt;

    public final View recommendedSeparator;

    public final RecyclerView tipsCookWithList;

    public final View tipsSeparator;

    /**
     * Slot 2, id title, mapped right after toolbar at slot 1.
     */
    public final TextView title;

    public final Toolbar toolbar;

    public final RecyclerView trendingRecipeList;

    public final TextView trendingRecipeTxt;

    public final LinearLayout trendingRecipeTxtLl;

    public final View trendingSeparator;

    /**
     * userDetail, userLayout, userName and userSignIn come from slots 5, 3, 4 and 6, so
     * declaration order and slot order differ.
     */
    public final TextView userDetail;

    public final RelativeLayout userLayout;

    public final TextView userName;

    public final TextView userSignIn;

    /**
     * The ImageView fields viewAllArrow, viewAllFoodChannelArrow and viewAllYogaArrow come from
     * slots 13, 31 and 24.
     */
    public final ImageView viewAllArrow;

    public final TextView viewAllFoodChannel;

    public final ImageView viewAllFoodChannelArrow;

    public final RelativeLayout viewAllFoodChannelLl;

    public final TextView viewAllRecipe;

    public final RelativeLayout viewAllRecipeLayout;

    public final View viewAllSeparator;

    public final TextView viewAllYoga;

    public final ImageView viewAllYogaArrow;

    public final RelativeLayout viewAllYogaLl;

    /**
     * Last field and last parameter; slot 25, id yoga_separator.
     */
    public final View yogaSeparator;

    /**
     * Takes three base arguments followed by 54 views. Many neighbours share a type, for example
     * the RecyclerViews catItemList and catTitleList, so swapping two arguments still compiles and
     * binds the wrong view.
     */
    protected HomeScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
            DrawerLayout rl, LinearLayout adContainer, RelativeLayout blankBg, TextView catDetail,
            RelativeLayout catDetailLl, RecyclerView catItemList, RecyclerView catTitleList,
            TextView exploreYoga, RecyclerView festivalList, View festivalSeparator,
            TextView festivalTxt, RecyclerView foodChannelList, View foodChannelSeparator,
            TextView foodChannelText, FragmentContainerView healthMetricsFrag,
            RecyclerView healthMetricsList, TextView healthMetricsTxt,
            RecyclerView healthWellnessList, TextView healthWellnessTxt,
            LinearLayout healthYogaBg, RecyclerView healthyDietPrefList,
            TextView healthyDietPrefTxt, LinearLayout llFoodChannel, NavigationView nv,
            LinearLayout popularRecipeTxtLl, RecyclerView popularRecipesList,
            TextView popularRecipesTxt, View popularSeparator, RecyclerView recommendedRecipeList,
            TextView recommendedRecipeTxt, View recommendedSeparator,
            RecyclerView tipsCookWithList, View tipsSeparator, TextView title, Toolbar toolbar,
            RecyclerView trendingRecipeList, TextView trendingRecipeTxt,
            LinearLayout trendingRecipeTxtLl, View trendingSeparator, TextView userDetail,
            RelativeLayout userLayout, TextView userName, TextView userSignIn,
            ImageView viewAllArrow, TextView viewAllFoodChannel, ImageView viewAllFoodChannelArrow,
            RelativeLayout viewAllFoodChannelLl, TextView viewAllRecipe,
            RelativeLayout viewAllRecipeLayout, View viewAllSeparator, TextView viewAllYoga,
            ImageView viewAllYogaArrow, RelativeLayout viewAllYogaLl, View yogaSeparator) {
        // Must run first; ViewDataBinding receives the component, the root view and the count of
        // observable local fields, which the subclass passes as 0.
        super(_bindingComponent, _root, _localFieldCount);
        // Each final field is assigned exactly once here; dropping an assignment fails to compile.
        this.rl = rl;
        this.adContainer = adContainer;
        this.blankBg = blankBg;
        this.catDetail = catDetail;
        this.catDetailLl = catDetailLl;
        this.catItemList = catItemList;
        this.catTitleList = catTitleList;
        this.exploreYoga = exploreYoga;
        this.festivalList = festivalList;
        this.festivalSeparator = festivalSeparator;
        this.festivalTxt = festivalTxt;
        this.foodChannelList = foodChannelList;
        this.foodChannelSeparator = foodChannelSeparator;
        this.foodChannelText = foodChannelText;
        this.healthMetricsFrag = healthMetricsFrag;
        this.healthMetricsList = healthMetricsList;
        this.healthMetricsTxt = healthMetricsTxt;
        this.healthWellnessList = healthWellnessList;
        this.healthWellnessTxt = healthWellnessTxt;
        this.healthYogaBg = healthYogaBg;
        this.healthyDietPrefList = healthyDietPrefList;
        this.healthyDietPrefTxt = healthyDietPrefTxt;
        this.llFoodChannel = llFoodChannel;
        this.nv = nv;
        this.popularRecipeTxtLl = popularRecipeTxtLl;
        this.popularRecipesList = popularRecipesList;
        this.popularRecipesTxt = popularRecipesTxt;
        this.popularSeparator = popularSeparator;
        this.recommendedRecipeList = recommendedRecipeList;
        this.recommendedRecipeTxt = recommendedRecipeTxt;
        this.recommendedSeparator = recommendedSeparator;
        this.tipsCookWithList = tipsCookWithList;
        this.tipsSeparator = tipsSeparator;
        this.title = title;
        this.toolbar = toolbar;
        this.trendingRecipeList = trendingRecipeList;
        this.trendingRecipeTxt = trendingRecipeTxt;
        this.trendingRecipeTxtLl = trendingRecipeTxtLl;
        this.trendingSeparator = trendingSeparator;
        this.userDetail = userDetail;
        this.userLayout = userLayout;
        this.userName = userName;
        this.userSignIn = userSignIn;
        this.viewAllArrow = viewAllArrow;
        this.viewAllFoodChannel = viewAllFoodChannel;
        this.viewAllFoodChannelArrow = viewAllFoodChannelArrow;
        this.viewAllFoodChannelLl = viewAllFoodChannelLl;
        this.viewAllRecipe = viewAllRecipe;
        this.viewAllRecipeLayout = viewAllRecipeLayout;
        this.viewAllSeparator = viewAllSeparator;
        this.viewAllYoga = viewAllYoga;
        this.viewAllYogaArrow = viewAllYogaArrow;
        this.viewAllYogaLl = viewAllYogaLl;
        this.yogaSeparator = yogaSeparator;
    }
}
