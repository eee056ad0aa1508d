/*
 * Holds seven views of one layout, including an EditText and a CardView, in public final fields so
 * callers use them directly instead of looking them up by id; a subclass finds the views and
 * passes them up once, and nothing here observes data or changes a view.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractChannelEditBinding extends ViewDataBinding {
    public final TextView cancelEdit;
    public final CardView cardLayout;
    public final EditText description;
    public final LinearLayout mainLayout;
    public final TextView submit;
    public final TextView tvChannelName;
    public final TextView tvCounter;

    /**
     * Each argument lands in the field of the same name; _localFieldCount goes to ViewDataBinding
     * unchanged.
     */
    protected AbstractChannelEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView cancelEdit, CardView cardLayout, EditText description, LinearLayout mainLayout
        , TextView submit, TextView tvChannelName, TextView tvCounter) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelEdit = cancelEdit;
        this.cardLayout = cardLayout;
        this.description = description;
        this.mainLayout = mainLayout;
        this.submit = submit;
        this.tvChannelName = tvChannelName;
        this.tvCounter = tvCounter;
    }
}
