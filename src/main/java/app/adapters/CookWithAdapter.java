/*
 * Backs a plain list of cook-with items. Each row shows the item's name, with an optional
 * qualifier in brackets, and an optional help line below it; rows are recycled, with the main text
 * view kept in the row's tag.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltavik.cc.desserts.R;

import java.util.List;

import model.CookWithItem;

public class CookWithAdapter extends BaseAdapter {

    private final List<CookWithItem> items;

    public CookWithAdapter(List<CookWithItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        // Returns only the name, not the item, so callers of getItem receive a String.
        return items.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cookWith;
        TextView qualifierTextView = null;
        String itemName;
        String qualifier = null;
        String itemHelpText = "";
        if (convertView == null) {
            final LayoutInflater layoutInfilater = LayoutInflater.from(parent.getContext());
            convertView = layoutInfilater.inflate(R.layout.one_item_cook_with, parent, false);
            cookWith = convertView.findViewById(R.id.textview);
            qualifierTextView = convertView.findViewById(R.id.textview_help);
            // Only the main text view is stored in the tag. The help view is looked up again on
            // reused rows so its text and visibility are refreshed.
            convertView.setTag(cookWith);
        } else {
            cookWith = (TextView) convertView.getTag();
            qualifierTextView = convertView.findViewById(R.id.textview_help);
        }
        // The background colour is reset on every bind, but only when the list is present.
        RelativeLayout relativeLayout = convertView.findViewById(R.id.main_layout);
        if ((items != null)) {
            relativeLayout.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.white_black));
            itemName = items.get(position).getName();
            qualifier = items.get(position).getQualifier();
            itemHelpText = items.get(position).getHelpText();
            // A blank or whitespace-only qualifier is ignored. A name of Basil with the qualifier
            // fresh becomes Basil (fresh).
            if ((qualifier != null) && (qualifier.trim().length() > 0)) {
                itemName += " (" + qualifier + ")";
            }
        } else {
            itemName = "";
        }
        if (qualifierTextView != null)
        {
            // The help line is hidden with GONE when its text is null or blank, so it takes no
            // space. Otherwise it is shown, which also brings back a line that was hidden before
            // the row was reused.
            if ((itemHelpText != null) && (itemHelpText.trim().length() > 0)) {
                qualifierTextView.setText(itemHelpText);
                qualifierTextView.setVisibility(View.VISIBLE);
            } else {
                qualifierTextView.setVisibility(View.GONE);
            }
        }
        cookWith.setText(itemName);

        return convertView;
    }

}
