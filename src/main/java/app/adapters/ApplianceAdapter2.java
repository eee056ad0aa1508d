/*
 * Binds a list of appliances into fixed-size tiles, each showing a name and an icon. The icon is
 * looked up first as a bundled drawable whose name is derived from the appliance image file name.
 * Only when that lookup fails is the image loaded from remote storage through AppUtils. Tile size
 * is computed once from an integer column-count resource and cached, so every tile is given the
 * same LayoutParams object. Clicks go to the supplied listener with the tile's image view and the
 * bound position.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import model.Appliance;
import uploads.ItemClickListener;

public class ApplianceAdapter2 extends RecyclerView.Adapter<ApplianceAdapter2.ApplianceViewHolder> {

    // Attributes
    private final ArrayList<Appliance> items;
    private final Context context;
    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    /**
     * Package name used to resolve drawables by name at bind time; read once here.
     */
    private final String packageName;
    /**
     * Built lazily by buildItemLayoutParams on the first bind, then reused for every tile.
     */
    private TableRow.LayoutParams itemLayoutParams;

    // Constructor
    public ApplianceAdapter2(Context context, ArrayList<Appliance> items, ItemClickListener listener) {
        super();
        
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        
        packageName = context.getPackageName();
    }


    // Set resource layout
    @Override
    public ApplianceViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemid) {
        final View view = inflater.inflate(R.layout.one_item_recipe_detail_appliance, viewgroup, false);
        return new ApplianceViewHolder(view);
    }


    // Assign values to item fields
    @Override
    public void onBindViewHolder(ApplianceViewHolder holder, final int i) {
        // Assign value

        holder.nameView.setText(items.get(i).getName());
        try {
            // An image named "whisk.png" resolves to the drawable "icn_whisk". When no such
            // drawable exists, getIdentifier returns 0 and getDrawable throws, which sends control
            // to the remote fallback below.
            Drawable drawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier("icn_" + items.get(i).getImage().replaceAll(".png", ""), "drawable", packageName));
            holder.imageView.setImageDrawable(drawable);
        } catch (Exception e) {
            // No bundled drawable, load the image remotely instead
            System.out.println("Missing filter appliance drawable image:" + items.get(i).getImage());
            // Loads the same file name, extension included, from the remote storage base path into
            // the tile's image view.
            AppUtils.loadImageFromFile(context, "https://storage.googleapis.com/example_bucket/", items.get(i).getImage(), holder.imageView, true);
        }
        // The listener receives the image view rather than the clicked row, along with the
        // position captured at bind time.
        holder.itemView.setOnClickListener(view -> onApplianceClick(holder, i, view));
        holder.layoutView.setLayoutParams(buildItemLayoutParams());


    }

    private void onApplianceClick(ApplianceViewHolder holder, int i, View view) {
        listener.onItemClick(holder.imageView, i);
    }

    /**
     * Builds the tile size on first use. The width comes from AppUtils for the configured
     * appliance column count, and the height is 1.55 times the width, so a 200 px width gives a
     * 310 px height. The context must be an Activity because of the cast.
     */
    private TableRow.LayoutParams buildItemLayoutParams() {
        if (itemLayoutParams == null) {
            int tableWidth = AppUtils.getMediumColumnWidth((Activity) context
                    , context.getResources().getInteger(R.integer.recipe_detail_appliance_count));

            itemLayoutParams = new TableRow.LayoutParams(tableWidth, (int) (tableWidth * 1.55));
            // The dimension, already in pixels, is divided by screen density, e.g. 30 px at
            // density 3.0 gives a 10 px side margin; top and bottom margins stay 0.
            int margin10_5 = (int) (context.getResources()
                            .getDimension(R.dimen.margin_10_and_5) /
                    context.getResources().getDisplayMetrics().density);
            itemLayoutParams.setMargins(margin10_5, 0, margin10_5, 0);
        }
        return itemLayoutParams;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ApplianceViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView imageView;
        private final RelativeLayout layoutView;


        public ApplianceViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.name);
            imageView = view.findViewById(R.id.image);
            layoutView = view.findViewById(R.id.main_layout);

        }

    }


}
