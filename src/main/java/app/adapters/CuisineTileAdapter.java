/*
 * Shows cuisine filters as selectable tiles in a RecyclerView. Each tile has a name, an image
 * loaded through AppUtils, and a background that reflects whether the filter is selected. A tap
 * reports the position and current selection to the listener and then redraws that tile, so any
 * change the listener makes to the filter's selected flag appears on the rebind. All tiles share
 * one LayoutParams object, built on first use.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import model.CourseFilter;

import uploads.DietItemClickListener;

public class CuisineTileAdapter extends RecyclerView.Adapter<CuisineTileAdapter.CuisineTileViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<CourseFilter> cuisines;
    private final DietItemClickListener listener;
    private TableRow.LayoutParams layoutParams;

    public CuisineTileAdapter(
            Context context,
            ArrayList<CourseFilter> courseFilters,
            DietItemClickListener listener
    ) {
        this.context = context;
        this.inflater =  LayoutInflater.from(this.context);
        this.cuisines = courseFilters;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CuisineTileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_cuisine_tile_item, parent, false);
        return new CuisineTileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CuisineTileViewHolder holder, final int position) {

        // The background is chosen on every bind, so a recycled tile never keeps the previous
        // filter's selection look.
        holder.container.setBackground(
                ContextCompat.getDrawable(
                        context, cuisines.get(position).isSelected()
                                ? R.drawable.home_filter_item_round_rect_selected
                                : R.drawable.home_filter_item_round_rect_unselected
                )
        );

        holder.title.setText(cuisines.get(position).getName());
        String cloudUrl = "https://storage.googleapis.com/example_bucket/";
        // The image is loaded by the filter's image name through AppUtils.loadImageFromFile on
        // each bind.
        AppUtils.loadImageFromFile(context,cloudUrl,cuisines.get(position).getImageName(),holder.image,true);

        holder.itemView.setOnClickListener(view -> onTileClick(position, view));

        holder.itemView.setLayoutParams(getTileLayoutParams());
    }

    @Override
    public int getItemCount() {
        return cuisines.size();
    }

    private void onTileClick(int position, View v) {
        // The selected state passed to the listener is read before the listener runs.
        // notifyItemChanged then rebinds only this tile so it shows the new background.
        listener.onItemClick(v, position, cuisines.get(position).isSelected());
        notifyItemChanged(position);
    }

    public class CuisineTileViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private final TextView title;
        private final ImageView image;

        public CuisineTileViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.main_layout);
            title = itemView.findViewById(R.id.tile_text);
            image = itemView.findViewById(R.id.tile_image);
        }
    }

    // Tile height derived from the wide column width; created once and reused.
    private TableRow.LayoutParams getTileLayoutParams() {
        if (layoutParams == null) {
            // Although the variable is named width, it becomes the tile height. It is the wide
            // column width for the configured filter count divided by 1.03 and truncated, so 206
            // gives 200. The context must be an Activity for the cast to succeed.
            int width = (int) (AppUtils.getWideColumnWidth(
                    (Activity) context,
                    context.getResources().getInteger(R.integer.home_filter_min_count_for_cuisine)
                ) / 1.03 );
            layoutParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    width
            );
        }
        return layoutParams;
    }
}
