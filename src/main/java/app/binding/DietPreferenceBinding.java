/*
 * Holds fixed references to the views of a diet preference screen. For each of the all, vegan,
 * vegetarian and non-vegetarian choices it keeps a row, an icon and a text, plus the root, ad and
 * middle containers. The class is abstract, so a concrete binding finds the views and passes them
 * in. The constructor forwards the first three arguments to ViewDataBinding and stores the rest in
 * final fields that never change afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Typed references to the diet preference layout: the all, vegan, vegetarian and non-vegetarian
 * choices with their icons and texts.
 */
public abstract class DietPreferenceBinding extends ViewDataBinding {
    public final LinearLayout adView;
    public final ImageView allPref;
    public final TextView allText;
    public final LinearLayout llAll;
    public final LinearLayout llNonVeg;
    public final LinearLayout llVeg;
    public final LinearLayout llVegan;
    public final RelativeLayout rootLayout;
    public final LinearLayout midView;
    public final ImageView nonVegPref;
    public final TextView nonVegText;
    public final ImageView vegPref;
    public final TextView vegText;
    public final ImageView veganPref;
    public final TextView veganText;

    /**
     * Arguments are stored exactly as given, so a null leaves its field null. Neighbouring
     * parameters share types, so passing two in the wrong order would compile and silently swap
     * the fields.
     */
    protected DietPreferenceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout adView , ImageView allPref , TextView allText , LinearLayout llAll
        , LinearLayout llNonVeg , LinearLayout llVeg , LinearLayout llVegan
        , RelativeLayout rootLayout , LinearLayout midView , ImageView nonVegPref
        , TextView nonVegText , ImageView vegPref , TextView vegText , ImageView veganPref
        , TextView veganText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.allPref = allPref;
        this.allText = allText;
        this.llAll = llAll;
        this.llNonVeg = llNonVeg;
        this.llVeg = llVeg;
        this.llVegan = llVegan;
        this.rootLayout = rootLayout;
        this.midView = midView;
        this.nonVegPref = nonVegPref;
        this.nonVegText = nonVegText;
        this.vegPref = vegPref;
        this.vegText = vegText;
        this.veganPref = veganPref;
        this.veganText = veganText;
    }
}
