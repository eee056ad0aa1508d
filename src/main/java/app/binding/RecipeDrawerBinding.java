/*
 * Holds fixed references to a courses screen's drawer, toolbar, navigation view, list, progress
 * bar, background image, title and ad container. Being abstract, it is built only through a
 * concrete subclass that finds these views and passes them to the constructor. The constructor
 * forwards the binding component, root and local field count to ViewDataBinding and stores the
 * rest.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

/**
 * Typed references to the courses list layout: the drawer, toolbar, list, progress and ad container.
 */
public abstract class RecipeDrawerBinding extends ViewDataBinding {
    public final DrawerLayout drawerLayout;
    public final LinearLayout adView;
    public final ImageView bg;
    public final NavigationView nv;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final TextView title;
    public final Toolbar toolbar;

    /**
     * No argument is checked, so a null view leaves its field null for as long as the binding
     * lives.
     */
    protected RecipeDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DrawerLayout drawerLayout , LinearLayout adView , ImageView bg , NavigationView nv
        , ProgressBar progressBar , RecyclerView recyclerView , TextView title , Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.adView = adView;
        this.bg = bg;
        this.nv = nv;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.title = title;
        this.toolbar = toolbar;
    }
}
