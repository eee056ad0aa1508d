/*
 * Shows course filters as circular tiles in a RecyclerView, each with a label, an icon and a
 * background that marks whether the filter is selected. The constructor finds the filter whose id
 * is 13 and builds a combined label from its name and the name of course 16 read through
 * DatabaseHelper; binding uses that label for that tile. Icons come from bundled drawables looked
 * up by name, with a remote image load when the lookup fails. Taps go to the DietItemClickListener
 * with the tile's selection state, and the tile is then rebound.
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

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import androidx.appcompat.content.res.AppCompatResources;

import database.DatabaseHelper;

import model.CourseFilter;

import uploads.DietItemClickListener;

import java.util.ArrayList;

public class CourseFilterAdapter extends RecyclerView.Adapter<CourseFilterAdapter.CourseFilterHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final DietItemClickListener listener;
    private final ArrayList<CourseFilter> filters;
    /**
     * Passed to getIdentifier so drawable names resolve against this app's own resources.
     */
    private final String packageName;
    /**
     * Built on the first bind and then shared by every tile view.
     */
    private TableRow.LayoutParams itemLayoutParams;
    /**
     * Stays null when no filter has id 13; in that case the bind branch that reads it is never
     * taken.
     */
    private String headerTitle;

    public class CourseFilterHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout root;
        private final ImageView imageView;
        private final TextView labelView;

        public CourseFilterHolder(View view) {
            super(view);
            this.root = (RelativeLayout) view.findViewById(R.id.main_layout);
            this.labelView = (TextView) view.findViewById(R.id.tile_text);
            this.imageView = (ImageView) view.findViewById(R.id.tile_image);
        }
    }

    public CourseFilterAdapter(Context cntx, ArrayList<CourseFilter> datas, DietItemClickListener listener) {
        this.context = cntx;
        this.inflater = LayoutInflater.from(cntx);
        for (CourseFilter cf : datas) {
            if (cf.getId() == 13) {
                // Example: filter names "Cakes" and "Pies" give the label "Cakes / Pies".
                this.headerTitle = cf.getName() + " / " + DatabaseHelper.getInstance(cntx).getNameById("course", 16);
                break;
            }
        }

        this.filters = datas;
        this.listener = listener;
        this.packageName = cntx.getPackageName();
    }


    @Override
    public int getItemCount() {
        return filters.size();
    }


    private TableRow.LayoutParams getItemLayoutParams() {
        if (itemLayoutParams == null) {
            AppUtils.getWideColumnWidth((Activity) context,
                    context.getResources().getInteger(R.integer.home_filter_min_count_for_course));
            itemLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            // divide the pixel dimension by the screen density and convert to int value
            int textLayoutMargin = (int) (context.getResources().getDimension(R.dimen.margin_10_and_5) /
                    context.getResources().getDisplayMetrics().density);
            // Only the top and bottom margins are set; the sides stay at 0.
            itemLayoutParams.setMargins(0, textLayoutMargin, 0, textLayoutMargin);
        }
        return itemLayoutParams;
    }

    private void onFilterClicked(int position, View v) {
        this.listener.onItemClick(
                v,
                position,
                this.filters.get(position).isSelected());
        // Rebinding the item lets its background reflect any selection change the listener made to
        // this filter.
        notifyItemChanged(position);
    }


    @Override
    public void onBindViewHolder(CourseFilterHolder holder, int position) {
        String labelText;
        if (filters.get(position).getId() == 13) {
            labelText = headerTitle;
        } else {
            labelText = this.filters.get(position).getName();
        }
        holder.labelView.setText(labelText);
        try {
            // Example: an image name "sweet.png" gives the resource name "icn_filter_sweet".
            String drwPath = "icn_filter_" + this.filters.get(position).getImageName().replaceAll(".png", "");
            // getIdentifier returns 0 when no drawable has that name, and resolving id 0 throws,
            // which sends control to the fallback below.
            int filterDrawableId = context.getResources().getIdentifier(
                    drwPath, "drawable", packageName
            );
            holder.imageView.setImageDrawable(
                    AppCompatResources.getDrawable(
                            context,
                            filterDrawableId
                    )
            );
        } catch (Exception e) {
            System.out.println("Missing filter course drawable image:" + this.filters.get(position).getImageName());
            String imgPath = "https://storage.googleapis.com/recipe_media/";
            // The fallback loads the same image name from remote storage into the tile's image
            // view.
            AppUtils.loadImageFromFile(context, imgPath, this.filters.get(position).getImageName(), holder.imageView, true);
        }

        // Set on every bind so a recycled tile drops the selected look of the filter it showed
        // before.
        holder.root.setBackground(
                AppCompatResources.getDrawable(
                        context,
                        this.filters.get(position).isSelected() ? R.drawable.home_filter_circular_selector_selected : R.drawable.home_filter_circular_selector
                )
        );


        // Rebound with each bind so the listener captures this tile's current position.
        holder.itemView.setOnClickListener(
                (v) -> onFilterClicked(
                        position,
                        v)
        );


        holder.itemView.setLayoutParams(getItemLayoutParams());
    }

    @Override
    public CourseFilterHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated with attachToRoot false, because RecyclerView adds the view to the parent
        // itself.
        return new CourseFilterHolder(
                inflater.inflate(
                        R.layout.home_course_tile_item,
                        parent,
                        false
                )
        );
    }

}
