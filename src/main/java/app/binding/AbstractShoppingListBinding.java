/*
 * Keeps sixteen views of one layout in public final fields, including an ExpandableListView, a
 * ProgressBar, several image and text views and two plain View fields. A subclass finds the views
 * and passes them once to the protected constructor, which only assigns them. The rootLayout field
 * also holds a view: ShoppingListBinding fills it from the root slot of its bindings array.
 */
package app.binding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractShoppingListBinding extends ViewDataBinding {
    public final LinearLayout adView;
    public final ExpandableListView expandableShoppingList;
    public final LinearLayout llByIngredients;
    public final LinearLayout llByRecipe;
    public final RelativeLayout rootLayout;
    public final LinearLayout navigationLayout;
    public final ImageView noItems;
    public final RelativeLayout noItemsLayout;
    public final TextView noItemsTextView;
    public final ProgressBar pbShoppingList;
    public final RelativeLayout rrAsRequired;
    public final TextView tvAsRequired;
    public final TextView tvByIngredients;
    public final TextView tvByRecipe;
    /**
     * Declared as plain View, so this field and viewByRecipe offer only View methods unless cast.
     */
    public final View viewByIngredients;
    public final View viewByRecipe;

    /**
     * Arguments follow field declaration order; with four LinearLayout and three RelativeLayout
     * parameters, two views of the same type passed in each other's place still compile and end up
     * in the wrong fields.
     */
    protected AbstractShoppingListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout adView, ExpandableListView expandableShoppingList, LinearLayout llByIngredients
        , LinearLayout llByRecipe, RelativeLayout rootLayout, LinearLayout navigationLayout, ImageView noItems
        , RelativeLayout noItemsLayout, TextView noItemsTextView, ProgressBar pbShoppingList
        , RelativeLayout rrAsRequired, TextView tvAsRequired, TextView tvByIngredients
        , TextView tvByRecipe, View viewByIngredients, View viewByRecipe) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.expandableShoppingList = expandableShoppingList;
        this.llByIngredients = llByIngredients;
        this.llByRecipe = llByRecipe;
        this.rootLayout = rootLayout;
        this.navigationLayout = navigationLayout;
        this.noItems = noItems;
        this.noItemsLayout = noItemsLayout;
        this.noItemsTextView = noItemsTextView;
        this.pbShoppingList = pbShoppingList;
        this.rrAsRequired = rrAsRequired;
        this.tvAsRequired = tvAsRequired;
        this.tvByIngredients = tvByIngredients;
        this.tvByRecipe = tvByRecipe;
        this.viewByIngredients = viewByIngredients;
        this.viewByRecipe = viewByRecipe;
    }
}
