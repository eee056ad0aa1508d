/*
 * Keeps fourteen views of one layout in public final fields, among them a DrawerLayout, a material
 * NavigationView, an appcompat Toolbar and a YouTubePlayerView from the androidyoutubeplayer
 * library. A subclass locates the views and passes them once to the protected constructor.
 * Afterwards the fields never change, and this class neither observes data nor touches the views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public abstract class AbstractVideoPlayerBinding extends ViewDataBinding {
    /**
     * VideoPlayerBinding fills this from slot 0 of its bindings array, the layout's root, and
     * clears that view's tag after construction.
     */
    public final DrawerLayout drawerLayout;
    public final LinearLayout adView;
    public final TextView comingSoon;
    public final RelativeLayout dataLayout;
    public final ImageView image;
    public final RelativeLayout imageLayout;
    public final NavigationView nv;
    public final RelativeLayout playerLayout;
    public final RelativeLayout playerLl;
    public final TextView title;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final TextView type2Text;
    public final TextView typeText;
    public final com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView youtubePlayerView;

    /**
     * Arguments follow field order, in which type2Text comes before typeText, so a caller passing
     * them in their id order would swap the two TextViews.
     */
    protected AbstractVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DrawerLayout drawerLayout, LinearLayout adView, TextView comingSoon, RelativeLayout dataLayout
        , ImageView image, RelativeLayout imageLayout, NavigationView nv, RelativeLayout playerLayout
        , RelativeLayout playerLl, TextView title, androidx.appcompat.widget.Toolbar toolbar
        , TextView type2Text, TextView typeText, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView youtubePlayerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.adView = adView;
        this.comingSoon = comingSoon;
        this.dataLayout = dataLayout;
        this.image = image;
        this.imageLayout = imageLayout;
        this.nv = nv;
        this.playerLayout = playerLayout;
        this.playerLl = playerLl;
        this.title = title;
        this.toolbar = toolbar;
        this.type2Text = type2Text;
        this.typeText = typeText;
        this.youtubePlayerView = youtubePlayerView;
    }
}
