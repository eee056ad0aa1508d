/*
 * Binds a layout whose root is a DrawerLayout. mapBindings fills a 14-slot array from the id
 * table, and the private constructor casts all fourteen slots, including the root in slot 0, into
 * AbstractVideoPlayerBinding's fields. A dirty flag guarded by the instance lock records pending
 * rebinds, which only clear the flag because the layout has no expressions.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;
import com.google.android.material.navigation.NavigationView;

public class VideoPlayerBinding extends AbstractVideoPlayerBinding {

    /**
     * Slots 1 to 13 are assigned by view id; the YouTubePlayerView is slot 6 and the
     * NavigationView slot 13.
     */
    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.title, 2);
        viewIds.put(R.id.data_layout, 3);
        viewIds.put(R.id.player_layout, 4);
        viewIds.put(R.id.player_ll, 5);
        viewIds.put(R.id.youtube_player_view, 6);
        viewIds.put(R.id.image_layout, 7);
        viewIds.put(R.id.image, 8);
        viewIds.put(R.id.coming_soon, 9);
        viewIds.put(R.id.type_text, 10);
        viewIds.put(R.id.type2_text, 11);
        viewIds.put(R.id.adView, 12);
        viewIds.put(R.id.nv, 13);
    }
    /**
     * Every bit is set initially, so a rebind is reported pending until executeBindings runs.
     */
    private long dirtyFlags = -1L;

    public VideoPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, viewIds));
    }
    private VideoPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, is cast to DrawerLayout and passed first; if the inflated root were
        // another type the cast would throw ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[9]
            , (RelativeLayout) bindings[3]
            , (ImageView) bindings[8]
            , (RelativeLayout) bindings[7]
            , (NavigationView) bindings[13]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView) bindings[6]
            );
        // Clears the root's tag through the drawerLayout field, then setRootTag links this binding
        // to root.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void markDirtyAndRebind() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
