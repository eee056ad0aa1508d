/*
 * Holds sixteen view references for a layout with text inputs, spinners, buttons and containers. A
 * concrete subclass finds the views and passes them by position to the protected constructor. The
 * constructor hands the binding component, root and local field count to ViewDataBinding and
 * stores each view in a public final field. Nothing is checked, so a null argument is kept as
 * null.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FormBinding extends ViewDataBinding {

    public final LinearLayout formLayout;
    public final ImageView avatarImage;
    public final Button saveButton;
    public final EditText nameInput;
    public final EditText emailInput;
    public final LinearLayout genderLayout;
    public final LinearLayout ageLayout;
    public final LinearLayout countryLayout;
    public final Spinner countrySpinner;
    public final RelativeLayout submitLayout;
    public final LinearLayout buttonRow;
    public final Button cancelButton;
    public final TextView errorText;
    public final TextView helperText;
    public final EditText noteInput;
    public final Spinner categorySpinner;

    /**
     * Views are matched by position. The three EditTexts, the two Spinners and the two Buttons
     * each share a type, so swapping two of them in a subclass call compiles but binds the wrong
     * view.
     */
    protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout formLayout
        , ImageView avatarImage
        , Button saveButton
        , EditText nameInput
        , EditText emailInput
        , LinearLayout genderLayout
        , LinearLayout ageLayout
        , LinearLayout countryLayout
        , Spinner countrySpinner
        , RelativeLayout submitLayout
        , LinearLayout buttonRow
        , Button cancelButton
        , TextView errorText
        , TextView helperText
        , EditText noteInput
        , Spinner categorySpinner
    ) {
        // This must run first. The local field count sets how many observable slots the base class
        // tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.formLayout = formLayout;
        this.avatarImage = avatarImage;
        this.saveButton = saveButton;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.genderLayout = genderLayout;
        this.ageLayout = ageLayout;
        this.countryLayout = countryLayout;
        this.countrySpinner = countrySpinner;
        this.submitLayout = submitLayout;
        this.buttonRow = buttonRow;
        this.cancelButton = cancelButton;
        this.errorText = errorText;
        this.helperText = helperText;
        this.noteInput = noteInput;
        this.categorySpinner = categorySpinner;
    }

}
