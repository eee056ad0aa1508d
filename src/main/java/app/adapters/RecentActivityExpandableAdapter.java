/*
 * Feeds an ExpandableListView with activity history grouped under header strings. The groups list
 * fixes the order, and the TreeMap holds the activities for each header, so every string in groups
 * must be a key of the map. Group rows show the header text. Child rows show the activity name,
 * the stored HH:mm:ss time reformatted for display, a duration hidden when not positive, calories
 * with a unit label and a type icon. Views are recycled through convertView and refilled on every
 * call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

import model.ActivityItem;

public  class RecentActivityExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Keyed by the same strings listed in groups; a missing key makes getChildrenCount and
     * getChild fail with a NullPointerException.
     */
    private final TreeMap<String, ArrayList<ActivityItem>> childrenMap;
    private final ArrayList<String> groups;
    private final Context context;
    private final SimpleDateFormat dateFormat;
    private final DecimalFormat calorieFormat;
    /**
     * Parses stored 24-hour times such as "07:30:00" before they are reformatted with dateFormat.
     */
    private final SimpleDateFormat timeParser;

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ActivityItem getChild(int groupPosition, int childPosition) {
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group, and with hasStableIds returning false the list
        // does not use them to track items.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public RecentActivityExpandableAdapter(Context context, ArrayList<String> groups,
                                           TreeMap<String, ArrayList<ActivityItem>> children) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = children;
        dateFormat = new SimpleDateFormat(AppUtils.getTimePattern(context), AppUtils.getCurrentLocale(context));
        timeParser = new SimpleDateFormat("HH:mm:ss",AppUtils.getCurrentLocale(context));
        calorieFormat = AppUtils.createDecimalFormat();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; later calls get this view back as convertView and only
            // refill its fields.
            convertView = infalInflater.inflate(R.layout.daily_recent_child_list, null);
        }
        ActivityItem item = getChild(groupPosition, childPosition);

        ImageView iconView = convertView.findViewById(R.id.iv_item_activity_icon);
        TextView nameView = convertView.findViewById(R.id.tv_item_activity_name);
        TextView timeView = convertView.findViewById(R.id.tv_item_date);
        TextView durationView = convertView.findViewById(R.id.tv_item_duration);
        TextView caloriesView = convertView.findViewById(R.id.tv_item_calories_burned);

        nameView.setText(item.getName());

        try {
            // A null time leaves the time view as it is; a non-null one is parsed and reformatted,
            // or shown raw if parsing yields null.
            String date = item.getTime();
            if (date != null) {
                Date dateObj = timeParser.parse(date);
                if (dateObj != null) {
                    timeView.setText(dateFormat.format(dateObj));
                } else {
                    timeView.setText(date);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unparseable text clears the time rather than showing the stored string.
            timeView.setText("");
        }
        float duration = item.getDuration();
        durationView.setText(AppUtils.formatDuration(context, duration));
        // Zero or negative durations hide the duration view.
        durationView.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);

        try {
            String calorie = calorieFormat.format(item.getCalories()) + " " + context.getString(R.string.calorie_text_sort);
            // Commas from the number format are removed, e.g. 1,250 becomes 1250, before the unit
            // label is shown.
            caloriesView.setText(calorie.replaceAll(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadIcon(iconView, AppUtils.getActivityIconRes(item.getType()));
        return convertView;

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.daily_recent_parent_list, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_parent)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child accepts clicks, so the list's child click listener fires for all rows.
        return true;
    }

    private void loadIcon(ImageView iconView, int id) {
        iconView.setImageDrawable(ContextCompat.getDrawable(context,id));
    }
}
