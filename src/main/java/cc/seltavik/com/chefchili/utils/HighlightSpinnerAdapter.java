/*
 * Array adapter for integer spinner items. It tints the drop-down row at the chosen position with
 * the selected-item color and makes every other row transparent.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import com.seltavik.cc.desserts.R;

import java.util.List;

public class HighlightSpinnerAdapter extends ArrayAdapter<Integer> {
    /**
     * -1 matches no position, so no row is tinted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private final List<Integer> items;

    public HighlightSpinnerAdapter(Context context, int resource, List<Integer> items) {
        super(context, resource, items);
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        if (position == selectedPosition) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.spinner_selected_item_color));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }
}
