/*
 * ListView adapter for ingredient options in which at most one row is highlighted. Rows alternate
 * between two selector backgrounds by position parity. The row at selectedPosition gets the header
 * colour and white text instead. setSelectedPosition stores the index and redraws the list, and
 * the initial -1 highlights no row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.List;

import model.IngredientOption;

public class SubcategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<IngredientOption> items;
    /**
     * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public SubcategoryAdapter(Context context, List<IngredientOption> data) {
        this.context = context;
        items = data;
    }

    @Override
    public IngredientOption getItem(int pos) {
        return items.get(pos);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Redraws every row so the old highlight is cleared and the new one applied.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View child, ViewGroup parent) {

        SubcategoryHolder holder = new SubcategoryHolder();
        View rowView = child;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The row is inflated with a null parent, so the layout_ attributes on the XML root
            // are ignored.
            rowView = inflater.inflate(R.layout.one_item_subcategory_turbo_search_listview, null);
            holder.textView = rowView.findViewById(R.id.sub_cattextview);
            holder.rowLayout = rowView.findViewById(R.id.rl);
            rowView.setTag(holder);
        } else {
            holder = (SubcategoryHolder) rowView.getTag();
        }

        // The name is title-cased word by word, then carriage returns and newlines are removed so
        // it stays on one line.
        String itemName = AppUtils.toTitleCaseWords(getItem(position).getName(), " ");
        holder.textView.setText(itemName.replace("\n", "").replace("\r", ""));
        holder.textView.setTextColor(ContextCompat.getColor(context,
                (selectedPosition == position ? R.color.white : R.color.text_color_black_white)));

        // Even positions use the alternate selector and odd positions use the plain one.
        int backgroundId = position % 2 == 0 ? R.drawable.selector_category_alternate : R.drawable.selector_category;
        holder.rowLayout.setBackground(AppCompatResources.getDrawable(context, backgroundId));

        if (selectedPosition == position) {
            // This must come after the selector is set, because it replaces that background for
            // the selected row.
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.headerColor));
        }

        return rowView;
    }

    public class SubcategoryHolder {
        private TextView textView;
        private RelativeLayout rowLayout;
    }
}
