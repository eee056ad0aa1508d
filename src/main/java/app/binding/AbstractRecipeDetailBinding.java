/*
 * Keeps fifteen views of one layout in public final fields, among them a RecyclerView, a
 * ProgressBar, an appcompat Toolbar and several image and text views. A subclass locates the views
 * and hands them to the protected constructor, which assigns each field once. The class neither
 * observes data nor changes a view, so any update to these views is made by code that holds the
 * binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractRecipeDetailBinding extends ViewDataBinding {
    public final LinearLayout adView;
    public final ImageView bg;
    public final RelativeLayout divider;
    public final RelativeLayout divider2;
    public final ImageView driInfoButton;
    public final LinearLayout ll2;
    public final LinearLayout llyout;
    public final ProgressBar progressBar;
    public final TextView quantityTitle;
    public final ImageView recipeImage;
    public final TextView recipeName;
    public final RecyclerView recyclerView;
    public final TextView textviewDri;
    public final TextView title;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Parameters run in field declaration order; because divider and divider2 are both
     * RelativeLayout, passing them swapped would still compile and silently exchange the two
     * fields.
     */
    protected AbstractRecipeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout adView, ImageView bg, RelativeLayout divider, RelativeLayout divider2
        , ImageView driInfoButton, LinearLayout ll2, LinearLayout llyout, ProgressBar progressBar
        , TextView quantityTitle, ImageView recipeImage, TextView recipeName, RecyclerView recyclerView
        , TextView textviewDri, TextView title, androidx.appcompat.widget.Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.bg = bg;
        this.divider = divider;
        this.divider2 = divider2;
        this.driInfoButton = driInfoButton;
        this.ll2 = ll2;
        this.llyout = llyout;
        this.progressBar = progressBar;
        this.quantityTitle = quantityTitle;
        this.recipeImage = recipeImage;
        this.recipeName = recipeName;
        this.recyclerView = recyclerView;
        this.textviewDri = textviewDri;
        this.title = title;
        this.toolbar = toolbar;
    }
}
