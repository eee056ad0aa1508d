/*
 * Holds typed references to six views of one layout: three TextViews, two Buttons and a
 * LinearLayout. A subclass constructor hands each one in, and none can be changed once set.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ConfirmDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button positiveButton;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final Button negativeButton;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final LinearLayout buttonLayout;
    
    /**
     * The three leading arguments go to ViewDataBinding unchanged. The view arguments must keep
     * this order, since the adjacent Button and TextView parameters would accept a swapped pair
     * only where the types match.
     */
    protected ConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText, Button positiveButton, TextView messageText, Button negativeButton,
            TextView footerText, LinearLayout buttonLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.positiveButton = positiveButton;
        this.messageText = messageText;
        this.negativeButton = negativeButton;
        this.footerText = footerText;
        this.buttonLayout = buttonLayout;
    }

}
