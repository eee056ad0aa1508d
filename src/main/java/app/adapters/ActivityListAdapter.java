/*
 * Shows a list of logged activities in a RecyclerView, one row per ActivityItem bound through a
 * generated view binding. Each row shows the name, the logged time reformatted for display, a
 * duration that is hidden when not positive, a calorie figure with a short unit label, and an icon
 * picked by activity type. The formatters are built once in the constructor and reused for every
 * row, so binding does no per-row setup. The list is held by reference, so callers that change it
 * must notify the adapter themselves.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.binding.ItemDailyActivityBinding;
import androidx.core.content.ContextCompat;
import model.ActivityItem;

public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ActivityViewHolder> {

    private final Context context;
    private final ArrayList<ActivityItem> activities;
    /**
     * Output format for the time column; its pattern and locale come from AppUtils and are read
     * only once, at construction.
     */
    private final SimpleDateFormat dateFormat;
    private final DecimalFormat calorieFormat;
    /**
     * Parses the stored time strings, which must be 24-hour text such as "14:05:30" before they
     * can be reformatted.
     */
    private final SimpleDateFormat timeFormat;

    public class ActivityViewHolder extends RecyclerView.ViewHolder {
        private final ItemDailyActivityBinding binding;

        public ActivityViewHolder(ItemDailyActivityBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public ActivityListAdapter(Context context, ArrayList<ActivityItem> activities) {
        this.activities = activities;
        this.context = context;
        dateFormat = new SimpleDateFormat(AppUtils.getTimePattern(context)
                , AppUtils.getCurrentLocale(context));
        timeFormat =new SimpleDateFormat("HH:mm:ss",AppUtils.getCurrentLocale(context));
        calorieFormat = AppUtils.createDecimalFormat();
    }


    @Override
    public ActivityListAdapter.ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemDailyActivityBinding binding = ItemDailyActivityBinding.inflate(inflater, parent, false);
        return new ActivityListAdapter.ActivityViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ActivityListAdapter.ActivityViewHolder holder, int position) {
        holder.binding.nameText.setText(activities.get(position).getName());

        // The stored text is parsed with timeFormat and re-rendered with dateFormat; a null time
        // is passed on as null and shows as empty.
        String date = "";
        try {
            date =activities.get(position).getTime();
            if(date!=null) {
                Date dateObj=timeFormat.parse(date);
                if(dateObj!=null) {
                    date=dateFormat.format(dateObj);
                }
            }
        } catch (Exception e) {
            // Text that does not match HH:mm:ss throws here, and the row then shows an empty time
            // instead of failing the whole bind.
            e.printStackTrace();
            date = "";
        }

        holder.binding.dateText.setText(date);
        float duration = activities.get(position).getDuration();
        holder.binding.durationText.setText(AppUtils.formatDuration(context, duration));
        // Zero or negative durations hide the view entirely rather than showing a zero value.
        holder.binding.durationText.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);

        try {
            String calorie = calorieFormat.format(activities.get(position).getCalories()) + " " + context.getString(R.string.calorie_text_sort);
            // Commas are stripped from the formatted number, so a grouped 1,250 would display as
            // 1250.
            holder.binding.caloriesText.setText(calorie.replaceAll(",", ""));
        }
        catch (Exception e){
            e.printStackTrace();
        }


        // The type maps to a drawable resource id through AppUtils, the same mapping the other
        // activity lists use.
        int icon = AppUtils.getActivityIconRes(activities.get(position).getType());

        loadActivityIcon(holder.binding.iconImage, icon);
    }

    private void loadActivityIcon(ImageView imageView, int iconId) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, iconId));
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }


}
