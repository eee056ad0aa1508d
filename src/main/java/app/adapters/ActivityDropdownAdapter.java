/*
 * Shows activity items in a dropdown, each row holding the item's name beside an icon chosen by
 * its type. The adapter keeps the list given to its constructor and reads the count, the items and
 * the row contents straight from that list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import model.ActivityItem;

public class ActivityDropdownAdapter extends ArrayAdapter<ActivityItem> {

    /**
     * This is the same list passed to the super constructor. getCount, getItem and getView index
     * into it directly, so an index past its end throws.
     */
    private final ArrayList<ActivityItem> items;
    private final Context context;

    public ActivityDropdownAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ActivityItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return super.getFilter();
    }

    @Nullable
    @Override
    public ActivityItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes when items move.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated only when there is no recycled one. The text and icon are set on
        // every call, so a reused row always shows the current item.
        if (convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.one_item_activities_dropdown, null);
        }
        TextView daysHeading = convertView.findViewById(R.id.tv_dropdown_item);
        daysHeading.setText(items.get(position).getName());

        // The icon resource comes from AppUtils.getActivityIconRes for the item's type and is
        // drawn through ContextCompat.
        loadIcon(convertView.findViewById(R.id.iv_activity_icon_drop_down_item), AppUtils.getActivityIconRes(items.get(position).getType()));

        return convertView;
    }

    private void loadIcon(ImageView icon, int resource) {
        icon.setImageDrawable(ContextCompat.getDrawable(context, resource));
    }
}
