/*
 * Keeps typed references to the ingredient filter screen's views, filled once by a subclass
 * through the protected constructor and held in final fields. The suggestions are a ListView,
 * while the included, excluded and filter lists are RecyclerViews. The reset, clear, add include
 * and add exclude controls are plain TextViews. They react to taps only once a click listener is
 * set on them.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Typed references to the ingredient filter layout's views: the ingredient search with its
 * suggestions, the included and excluded ingredients, the diet grid and the submit button.
 */
public abstract class AbstractIngredientFilterBinding extends ViewDataBinding {
    public final TextView byDietaryNeed;
    public final LinearLayout data1;
    public final RelativeLayout data2;
    public final Button submitButton;
    public final LinearLayout ingredientTitleSeparator;
    public final ListView suggestionsList;
    public final ImageView ivExcludedIng;
    public final ImageView ivIncludedIng;
    public final RelativeLayout labels1;
    public final LinearLayout llButtons;
    public final RelativeLayout llDietaryNeed;
    public final RelativeLayout excludedContainer;
    public final RelativeLayout includedContainer;
    public final ProgressBar progressBar;
    /**
     * These three RecyclerViews show nothing until a layout manager and an adapter are set on
     * them.
     */
    public final RecyclerView excludedRecycler;
    public final RecyclerView includedRecycler;
    public final RecyclerView filtersRecycler;
    public final RelativeLayout rlMain;
    /**
     * This is the platform android.widget.SearchView, not the AndroidX one, so query listeners
     * must use the platform listener types.
     */
    public final SearchView searchView;
    public final RelativeLayout separator1;
    public final LinearLayout separator2;
    public final TextView textview1;
    public final TextView resetButton;
    public final TextView clearIngredientsButton;
    public final TextView addExcludeButton;
    public final TextView addIncludeButton;

    /**
     * Arguments are stored in declaration order. With many TextViews and RelativeLayouts side by
     * side, a caller that swaps two of the same type, such as resetButton and
     * clearIngredientsButton, still compiles but wires the wrong view to each field.
     */
    protected AbstractIngredientFilterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView byDietaryNeed , LinearLayout data1 , RelativeLayout data2 , Button submitButton
        , LinearLayout ingredientTitleSeparator , ListView suggestionsList , ImageView ivExcludedIng
        , ImageView ivIncludedIng , RelativeLayout labels1 , LinearLayout llButtons
        , RelativeLayout llDietaryNeed , RelativeLayout excludedContainer
        , RelativeLayout includedContainer , ProgressBar progressBar , RecyclerView excludedRecycler
        , RecyclerView includedRecycler , RecyclerView filtersRecycler , RelativeLayout rlMain
        , SearchView searchView , RelativeLayout separator1 , LinearLayout separator2
        , TextView textview1 , TextView resetButton , TextView clearIngredientsButton
        , TextView addExcludeButton , TextView addIncludeButton) {
        // The binding component, root and observable field count go to ViewDataBinding first,
        // since Java needs the super call before any field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.byDietaryNeed = byDietaryNeed;
        this.data1 = data1;
        this.data2 = data2;
        this.submitButton = submitButton;
        this.ingredientTitleSeparator = ingredientTitleSeparator;
        this.suggestionsList = suggestionsList;
        this.ivExcludedIng = ivExcludedIng;
        this.ivIncludedIng = ivIncludedIng;
        this.labels1 = labels1;
        this.llButtons = llButtons;
        this.llDietaryNeed = llDietaryNeed;
        this.excludedContainer = excludedContainer;
        this.includedContainer = includedContainer;
        this.progressBar = progressBar;
        this.excludedRecycler = excludedRecycler;
        this.includedRecycler = includedRecycler;
        this.filtersRecycler = filtersRecycler;
        this.rlMain = rlMain;
        this.searchView = searchView;
        this.separator1 = separator1;
        this.separator2 = separator2;
        this.textview1 = textview1;
        this.resetButton = resetButton;
        this.clearIngredientsButton = clearIngredientsButton;
        this.addExcludeButton = addExcludeButton;
        this.addIncludeButton = addIncludeButton;
    }
}
