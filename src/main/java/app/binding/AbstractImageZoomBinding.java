/*
 * Exposes a TouchImageView and its RelativeLayout container as public final fields, set once by a
 * subclass through the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import cc.seltavik.com.chefchili.utils.widget.TouchImageView;

public abstract class AbstractImageZoomBinding extends ViewDataBinding {
    public final RelativeLayout container;
    public final TouchImageView touchImage;

    /**
     * Takes touchImage before container, the reverse of the field declaration order.
     */
    protected AbstractImageZoomBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TouchImageView touchImage, RelativeLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.touchImage = touchImage;
        this.container = container;
    }
}
