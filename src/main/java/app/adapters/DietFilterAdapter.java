/*
 * Shows diet filter tiles, each with a background for the disabled, selected or unselected state,
 * a name and an icon. The icon is first looked up as a bundled drawable named icn_filter_ followed
 * by the image name without .png. If that lookup throws, the image file is loaded through AppUtils
 * from a remote base path instead. A tap passes the position and the current selected flag to the
 * DietItemClickListener and then redraws every item. The adapter never changes a filter's flags
 * itself.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import model.CourseFilter;

import uploads.DietItemClickListener;

public class DietFilterAdapter extends RecyclerView.Adapter<DietFilterAdapter.DietFilterHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<CourseFilter> filters;
    private final DietItemClickListener listener;
    private final String packageName;

    public DietFilterAdapter(Context context, ArrayList<CourseFilter> filters, DietItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.filters = filters;
        this.listener = listener;
        // The package name is cached once for the getIdentifier lookups done on every bind.
        this.packageName = context.getPackageName();
    }

    private void onItemClicked(int position, View view) {
        // The flag is read before the listener runs, so the listener gets the state as it was
        // before the tap.
        boolean selected = this.filters.get(position).isSelected();
        listener.onItemClick(view, position, selected);

        // Redraws every item, so any change the listener made to the filters list shows on all
        // tiles.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DietFilterHolder holder, int position) {

        // Disabled tiles get the disabled background, disabled child views and 40% opacity. The
        // other branch resets all of these, because recycled holders may still carry the disabled
        // state.
        if (filters.get(position).isDisabled()) {
            // disable filter item
            int drawable = R.drawable.home_filter_item_round_rect_disable;
            holder.selectorLayout.setBackground(AppCompatResources.getDrawable(context, drawable));
            holder.selectorLayout.setEnabled(false);
            holder.tileText.setEnabled(false);
            holder.tileImage.setEnabled(false);
            holder.selectorLayout.setAlpha(0.4f);
        } else {
            holder.selectorLayout.setEnabled(true);
            holder.tileText.setEnabled(true);
            holder.tileImage.setEnabled(true);
            holder.selectorLayout.setAlpha(1f);
            boolean selected = this.filters.get(position).isSelected();
            int drawable = selected ? R.drawable.home_filter_item_round_rect_selected
                    : R.drawable.home_filter_item_round_rect_unselected;
            holder.selectorLayout.setBackground(AppCompatResources.getDrawable(context, drawable));
        }

        holder.tileText.setText(this.filters.get(position).getName());
        try {
            // For example, the image name vegan.png gives icn_filter_vegan.
            String imageName = "icn_filter_" + filters.get(position).getImageName().replaceAll(".png", "");
            // getIdentifier returns 0 for an unknown name, and getting a drawable for id 0 throws.
            // A null image name also throws. Both cases go to the fallback below.
            holder.tileImage.setImageDrawable(AppCompatResources.getDrawable(context, context.getResources().getIdentifier(imageName, "drawable", packageName)));
        } catch (Exception e) {
            System.out.println("Missing filter diet drawable image:" + filters.get(position).getImageName());
            // The fallback uses the original file name, including its extension, rather than the
            // resource-style name.
            AppUtils.loadImageFromFile(this.context, "https://storage.googleapis.com/app_assets/", filters.get(position).getImageName(), holder.tileImage, true);
        }

        // A disabled view does not perform clicks, so disabled tiles ignore this listener until a
        // later bind enables them again.
        holder.selectorLayout.setOnClickListener(view -> onItemClicked(position, view));
    }

    @NonNull
    @Override
    public DietFilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DietFilterHolder(inflater.inflate(R.layout.home_diet_tile_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class DietFilterHolder extends RecyclerView.ViewHolder {

        private final LinearLayout selectorLayout;
        private final TextView tileText;
        private final ImageView tileImage;

        public DietFilterHolder(@NonNull View itemView) {
            super(itemView);
            selectorLayout = itemView.findViewById(R.id.selector_layout);
            tileText = itemView.findViewById(R.id.tile_text);
            tileImage = itemView.findViewById(R.id.tile_image);
        }
    }
}
