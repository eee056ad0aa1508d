/*
 * Shows appliances in a RecyclerView as rows with a name and an icon, and forwards row clicks to
 * an ItemClickListener. To bind a row, the adapter takes the icon name from the appliance or, when
 * it has none, asks the database helper to resolve one. It then tries a bundled drawable and falls
 * back to loading the file remotely through AppUtils. Every resolved name is added to a list that
 * lives as long as the adapter and is passed to later lookups. Row height is computed once from
 * the column width and shared by every row.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import database.DatabaseHelper;

import model.Appliance;

import uploads.ItemClickListener;

public class ApplianceAdapter extends RecyclerView.Adapter<ApplianceAdapter.ApplianceViewHolder> {

    private final Context context;
    /**
     * Grows by one entry each time a row binds with a resolved icon name, rebinds included. It is
     * passed to resolveImageName together with the appliance count.
     */
    private final ArrayList<String> loadedIcons = new ArrayList<>();
    private final ArrayList<Appliance> appliances;
    private final ItemClickListener listener;
    private TableRow.LayoutParams layoutParams;

    private final String packageName;

    public ApplianceAdapter(
            ArrayList<Appliance> appliances,
            Context context,
            ItemClickListener listener
    ) {
        this.appliances = appliances;
        this.context = context;
        this.listener = listener;
        packageName = context.getPackageName();
    }

    @NonNull
    @Override
    public ApplianceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.one_item_appliance, null);
        return new ApplianceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ApplianceViewHolder holder, int position) {

        // The lambda captures the position at bind time. It reports the icon view, not the clicked
        // row, to the listener.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, position, view));

        holder.name.setText(appliances.get(position).getName());
        // Two minimum lines plus a selected marquee let a long name scroll instead of being cut
        // off.
        holder.name.setMinLines(2);
        holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.name.setSelected(true);

        String filterIconName = appliances.get(position).getImage();
        if(filterIconName == null) {
            filterIconName = DatabaseHelper.getInstance(context).resolveImageName(appliances.get(position).getName().trim(),
                    loadedIcons,"appliance",appliances.size());
        }
        if(filterIconName!= null) {
            loadedIcons.add(filterIconName);
            try {
                // The resource name is "icn_" plus the image name with ".png" removed. If no such
                // drawable exists, getIdentifier returns 0 and getDrawable throws, which sends
                // control to the remote load in the catch block.
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,
                        context.getResources().getIdentifier("icn_" +
                                filterIconName.replaceAll(".png", "") , "drawable", packageName)));
            } catch (Exception ignored) {
                System.out.println("Missing filter appliance drawable image:" + filterIconName);
                String cloudUrl = "https://storage.googleapis.com/example_bucket/";
                AppUtils.loadImageFromFile(context,cloudUrl,filterIconName,holder.icon,true);
            }
        }

        holder.itemView.setLayoutParams(getItemLayoutParams());
    }

    @Override
    public int getItemCount() {
        return appliances.size();
    }

    private void onItemClick(ApplianceViewHolder holder, int position, View v) {
        listener.onItemClick(holder.icon, position);
    }

    public class ApplianceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;

        public ApplianceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.large_recipe_image);
            name = itemView.findViewById(R.id.course_name);
        }
    }

    // Row height derived from the wide column width; created once and reused.
    private TableRow.LayoutParams getItemLayoutParams() {
        if (layoutParams == null) {
            // Height is 1.1 times the wide column width for the configured item count, truncated,
            // so a width of 200 gives 220. The context must be an Activity, or the cast throws.
            int width = (int) (
                    (1.1) *
                            AppUtils.getWideColumnWidth(
                            (Activity) context,
                            context.getResources().getInteger(R.integer.appliance_list_items)
            ));
            layoutParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    width
            );
        }
        return layoutParams;
    }
}
