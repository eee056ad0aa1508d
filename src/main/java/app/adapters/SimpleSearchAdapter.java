/*
 * Fills a list with SearchItem rows showing a name, an optional help subtitle and an icon, reusing
 * row views through a holder kept in the view tag. getItem returns the item's name rather than the
 * SearchItem itself.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavik.cc.desserts.R;

import java.util.List;

import model.SearchItem;

public class SimpleSearchAdapter extends BaseAdapter {

    private final Context context;
    private final List<SearchItem> items;

    public SimpleSearchAdapter(Context context, List<SearchItem> searches) {
        this.items = searches;
        this.context = context;
    }

    @Override
    public String getItem(int position) {
        return this.items.get(position).getName();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is created on each call but replaced by the tagged holder when a row is
        // recycled.
        SimpleSearchHolder simpleHolder = new SimpleSearchHolder();
        View view = convertView;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the list view adds the row itself.
            view = LayoutInflater.from(this.context).inflate(R.layout.one_item_simple_search, parent, false);
            simpleHolder.titleView = (TextView) view.findViewById(R.id.textview);
            simpleHolder.subtitleView = (TextView) view.findViewById(R.id.textview_help);
            simpleHolder.icon = (ImageView) view.findViewById(R.id.imageview);
            simpleHolder.layout = (RelativeLayout) view.findViewById(R.id.main_layout);
            view.setTag(simpleHolder);
        } else {
            simpleHolder = (SimpleSearchHolder) view.getTag();
        }
        // Forced visible on every bind, so no row keeps a hidden icon from earlier use.
        simpleHolder.icon.setVisibility(View.VISIBLE);

        try {
            String name = this.items.get(position).getName();
            String help = this.items.get(position).getHelpText();
            // A null or empty help text clears and hides the subtitle, so a recycled row never
            // shows the previous item's help.
            if (help == null || help.equalsIgnoreCase("")) {
                simpleHolder.subtitleView.setText("");
                simpleHolder.subtitleView.setVisibility(View.GONE);
            } else {
                simpleHolder.subtitleView.setText(help);
                simpleHolder.subtitleView.setVisibility(View.VISIBLE);
            }
            simpleHolder.titleView.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
            simpleHolder.titleView.setText("");
            simpleHolder.subtitleView.setText("");
            simpleHolder.subtitleView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Its fields are private, yet the enclosing adapter reads and writes them directly, which Java
     * allows for inner classes.
     */
    public class SimpleSearchHolder {
        private TextView titleView;
        private TextView subtitleView;
        private ImageView icon;
        private RelativeLayout layout;

        public SimpleSearchHolder() {}
    }
}
