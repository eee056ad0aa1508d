/*
 * Holds typed references to one layout's views: a save button, three NumberPickers, a CardView, an
 * icon image, four LinearLayouts, three RelativeLayouts and nine TextViews, all set once by a
 * subclass constructor. Several fields share a single declaration, so the @NonNull on such a line
 * covers every name in it. The constructor takes the views in field declaration order and only
 * stores them.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class NumberPickerBinding extends ViewDataBinding {
    @NonNull
    public final Button saveButton;
    @NonNull
    public final NumberPicker numberPicker;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView iconImage;
    /**
     * The annotation applies to all four fields declared here, and the constructor expects them as
     * four consecutive LinearLayout parameters, first through fourth.
     */
    @NonNull
    public final LinearLayout firstLayout, secondLayout, thirdLayout, fourthLayout;
    /**
     * Together with footerLayout, these three RelativeLayouts come right after the LinearLayouts
     * in the parameter list.
     */
    @NonNull
    public final RelativeLayout contentLayout, buttonsLayout;
    @NonNull
    public final RelativeLayout footerLayout;
    @NonNull
    public final TextView firstTextView, secondTextView, thirdTextView, fourthTextView;
    /**
     * The nine TextViews span two declarations but arrive as nine consecutive TextView parameters,
     * so a slip in order still compiles and binds the wrong view.
     */
    @NonNull
    public final TextView fifthTextView, sixthTextView, seventhTextView, eighthTextView, ninthTextView;
    /**
     * numberPicker is separate from these two; it is the second constructor parameter, while these
     * two close the list.
     */
    @NonNull
    public final NumberPicker firstNumberPicker, secondNumberPicker;

    /**
     * Takes the three base arguments followed by 22 views in field declaration order. Many
     * neighbouring parameters share a type, so the compiler checks only that each argument is the
     * right kind of widget, not that it is the intended one.
     */
    protected NumberPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  Button saveButton, NumberPicker numberPicker, CardView cardView,
                                  ImageView iconImage, LinearLayout firstLayout, LinearLayout secondLayout,
                                  LinearLayout thirdLayout, LinearLayout fourthLayout, RelativeLayout contentLayout,
                                  RelativeLayout buttonsLayout, RelativeLayout footerLayout,
                                  TextView firstTextView, TextView secondTextView, TextView thirdTextView,
                                  TextView fourthTextView, TextView fifthTextView, TextView sixthTextView,
                                  TextView seventhTextView, TextView eighthTextView, TextView ninthTextView,
                                  NumberPicker firstNumberPicker, NumberPicker secondNumberPicker) {
        // The base class receives the binding component, the root and the count of observed fields
        // unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.numberPicker = numberPicker;
        this.cardView = cardView;
        this.iconImage = iconImage;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.contentLayout = contentLayout;
        this.buttonsLayout = buttonsLayout;
        this.footerLayout = footerLayout;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.fourthTextView = fourthTextView;
        this.fifthTextView = fifthTextView;
        this.sixthTextView = sixthTextView;
        this.seventhTextView = seventhTextView;
        this.eighthTextView = eighthTextView;
        this.ninthTextView = ninthTextView;
        this.firstNumberPicker = firstNumberPicker;
        this.secondNumberPicker = secondNumberPicker;
    }

}
