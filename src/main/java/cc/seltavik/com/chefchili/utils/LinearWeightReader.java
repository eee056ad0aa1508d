package cc.seltavik.com.chefchili.utils;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Reads the layout weight of a view inside a LinearLayout.
 */
public class LinearWeightReader {
    private final View view;

    /**
     * Creates a reader for the given view.
     *
     * @param view The target view, whose parent must be a LinearLayout
     */
    public LinearWeightReader(View view) {
        // Checked once here so the cast in getWeight holds. A view with no layout params yet also
        // fails, since null is never an instance.
        if (!(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view should have LinearLayout as parent");
        }
        this.view = view;
    }

    /**
     * Get the weight value.
     *
     * @return The weight value.
     */
    public float getWeight() {
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
    }
}
