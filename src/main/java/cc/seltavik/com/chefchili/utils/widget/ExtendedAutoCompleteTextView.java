/*
 * Adds nothing to AutoCompleteTextView: the one-argument constructor is for code, and the
 * AttributeSet constructor is the one layout inflation calls, passing the XML attributes through.
 */
package cc.seltavik.com.chefchili.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Auto-complete field of the contribute recipe form, inflated from its layout.
 */
public class ExtendedAutoCompleteTextView extends AutoCompleteTextView {

    public ExtendedAutoCompleteTextView(Context context) {
        super(context);
    }

    public ExtendedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
