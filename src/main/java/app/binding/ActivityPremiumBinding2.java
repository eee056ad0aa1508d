/*
 * Binds the premium purchase screen, giving typed access to its toolbar, two offer panels with
 * price text and buttons, restore controls and an image view, without any expressions. The static
 * table maps twelve ids to slots 1 to 12, mapBindings fills a thirteen-slot array, and the private
 * constructor casts each slot into a final field before registering the binding on the root and
 * requesting a first pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds the premium layout: the premium and remove-ads offers with their prices, the restore
 * actions, and the image that shows a blurred copy of the content.
 */
public class ActivityPremiumBinding2 extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final Toolbar toolbar;
    public final LinearLayout premiumLayout;
    public final TextView premiumPrice;
    public final Button premiumButton;
    public final LinearLayout removeAdsLayout;
    public final TextView removeAdsPrice;
    public final Button removeAdsButton;
    public final TextView restoreText;
    public final TextView restoreLink;
    public final Button restoreButton;
    /**
     * Only held here; this binding never sets its image or any other view property.
     */
    public final ImageView blurImageView;

    /**
     * Slot numbers follow the declaration order of the fields, so field n is read from slot n;
     * keeping that match makes the casts below easy to check.
     */
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.content_layout, 1);
        viewIds.put(R.id.toolbar, 2);
        viewIds.put(R.id.premium_layout, 3);
        viewIds.put(R.id.premium_price, 4);
        viewIds.put(R.id.premium_button, 5);
        viewIds.put(R.id.remove_ads_layout, 6);
        viewIds.put(R.id.remove_ads_price, 7);
        viewIds.put(R.id.remove_ads_button, 8);
        viewIds.put(R.id.restore_text, 9);
        viewIds.put(R.id.restore_link, 10);
        viewIds.put(R.id.restore_button, 11);
        viewIds.put(R.id.blur_image_view, 12);
    }
    private long dirtyFlags = -1L;

    public ActivityPremiumBinding2(DataBindingComponent bindingComponent, View root) {
        // 13 is the highest slot, 12, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, viewIds));
    }
    private ActivityPremiumBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.contentLayout = (LinearLayout) bindings[1];
        this.toolbar = (Toolbar) bindings[2];
        this.premiumLayout = (LinearLayout) bindings[3];
        this.premiumPrice = (TextView) bindings[4];
        this.premiumButton = (Button) bindings[5];
        this.removeAdsLayout = (LinearLayout) bindings[6];
        this.removeAdsPrice = (TextView) bindings[7];
        this.removeAdsButton = (Button) bindings[8];
        // restoreText and restoreLink are both TextViews, so swapping their slots would still cast
        // and bind the wrong views without any error.
        this.restoreText = (TextView) bindings[9];
        this.restoreLink = (TextView) bindings[10];
        this.restoreButton = (Button) bindings[11];
        this.blurImageView = (ImageView) bindings[12];
        root.setTag(null);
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
        // The flag changes under the lock and requestRebind is called after it is released.
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
