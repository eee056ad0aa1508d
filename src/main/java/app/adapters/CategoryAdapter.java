/*
 * Feeds a list widget with one category row per SelectionItem and highlights at most one row as
 * selected. A caller picks the row with setSelectedPosition, which stores the index and asks the
 * list to redraw. getView then styles each row: the selected row gets the header color, white text
 * and a visible arrow. Every other row gets one of two background selectors by even or odd index,
 * plus default text and a hidden arrow. Item names are shown with their line breaks removed.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltavik.cc.desserts.R;

import java.util.List;

import model.SelectionItem;

/**
 * Adapter class for category item
 */
public class CategoryAdapter extends BaseAdapter {

    private final List<SelectionItem> categories;
    private final Context context;
    /**
     * Starts at -1, which matches no position because positions start at 0, so at first no row is
     * highlighted.
     */
    private int selectedPosition = -1;

    public CategoryAdapter(Context context, List<SelectionItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public SelectionItem getItem(int i) {
        return categories.get(i);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redrawing every row resets the row that was highlighted before, as well as styling the
        // new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh holder is only used for a new row; a recycled row replaces it with the holder
        // stored in its tag.
        CategoryViewHolder holder = new CategoryViewHolder();

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.one_item_category, null);
            holder.categoryName = view.findViewById(R.id.cat_textView);
            holder.arrowImage = view.findViewById(R.id.arrow_image);
            // Storing the holder lets recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        // Both branches set background, text color and arrow, because a recycled row still carries
        // the styling of the position it last showed.
        if (selectedPosition == i) {
            view.findViewById(R.id.rl).setBackgroundColor(ContextCompat.getColor(context, R.color.headerColor));
            ((TextView) view.findViewById(R.id.cat_textView)).setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            // Positions 0, 2, 4 use the alternate selector and 1, 3, 5 the plain one, which gives
            // striped rows.
            if (i % 2 == 0) {
                view.findViewById(R.id.rl).setBackgroundResource(R.drawable.selector_category_alternate);
            } else {
                view.findViewById(R.id.rl).setBackgroundResource(R.drawable.selector_category);
            }
            ((TextView) view.findViewById(R.id.cat_textView)).setTextColor(ContextCompat.getColor(context, R.color.text_color_black_white));
            holder.arrowImage.setVisibility(View.INVISIBLE);
        }

        // Both CR and LF are dropped, not replaced by spaces, so "Apple\r\nPie" shows as
        // "ApplePie".
        holder.categoryName.setText(getItem(i).getName().replace("\n", "").replace("\r", ""));
        return view;
    }

    public class CategoryViewHolder {
        TextView categoryName;
        ImageView arrowImage;
    }
}
