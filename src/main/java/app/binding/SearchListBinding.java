/*
 * Holds sixteen view references for a layout with a search view, a list, a grid, an empty state, a
 * progress bar and a retry button. A concrete subclass locates the views and passes them by
 * position to the protected constructor. The constructor forwards the binding component, root and
 * local field count to ViewDataBinding and stores each view in a public final field. Nothing is
 * checked, so a null argument is stored as null.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class SearchListBinding extends ViewDataBinding {

    public final LinearLayout toolbarLayout;
    /**
     * This field is declared as a plain View, so any view type can be passed for it.
     */
    public final View divider;
    public final CardView searchCard;
    public final ImageView searchIcon;
    public final Button retryButton;
    public final ListView itemListView;
    public final ImageView emptyIcon;
    /**
     * This is one of five RelativeLayouts spread through the parameter list; each is matched by
     * position, not by name.
     */
    public final RelativeLayout emptyLayout;
    public final TextView emptyText;
    public final ProgressBar loadingBar;
    public final RelativeLayout contentLayout;
    public final SearchView searchView;
    public final GridView gridView;
    public final RelativeLayout gridLayout;
    public final RelativeLayout footerLayout;
    public final ImageView footerIcon;

    /**
     * Views are matched by position. The three ImageViews and the five RelativeLayouts each share
     * a type, so a subclass that swaps two of them compiles but binds the wrong view.
     */
    protected SearchListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout toolbarLayout
        , View divider
        , CardView searchCard
        , ImageView searchIcon
        , Button retryButton
        , ListView itemListView
        , ImageView emptyIcon
        , RelativeLayout emptyLayout
        , TextView emptyText
        , ProgressBar loadingBar
        , RelativeLayout contentLayout
        , SearchView searchView
        , GridView gridView
        , RelativeLayout gridLayout
        , RelativeLayout footerLayout
        , ImageView footerIcon
    ) {
        // This must run first. The local field count tells the base class how many observable
        // slots to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarLayout = toolbarLayout;
        this.divider = divider;
        this.searchCard = searchCard;
        this.searchIcon = searchIcon;
        this.retryButton = retryButton;
        this.itemListView = itemListView;
        this.emptyIcon = emptyIcon;
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
        this.loadingBar = loadingBar;
        this.contentLayout = contentLayout;
        this.searchView = searchView;
        this.gridView = gridView;
        this.gridLayout = gridLayout;
        this.footerLayout = footerLayout;
        this.footerIcon = footerIcon;
    }

}
