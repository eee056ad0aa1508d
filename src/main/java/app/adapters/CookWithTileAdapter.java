/*
 * Fills a RecyclerView grid with tiles, each showing a name, help text, icon and colour image
 * taken from a CookWithItem, and passes taps on to an ItemClickListener. The tile size is computed
 * once from the screen column width, cached in layoutParams, and then applied to each tile's outer
 * layout on every bind. The context must be an Activity, because createLayoutParams casts it to
 * get the column width.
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

import java.util.ArrayList;

import model.CookWithItem;

import uploads.ItemClickListener;

public class CookWithTileAdapter extends RecyclerView.Adapter<CookWithTileAdapter.CookWithTileHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<CookWithItem> items;
    private final ItemClickListener listener;
    /**
     * Created lazily on the first bind and then shared by every tile, so each tile gets the same
     * size and margins.
     */
    private TableRow.LayoutParams layoutParams;

    public CookWithTileAdapter(Context context, ArrayList<CookWithItem> data, ItemClickListener listener) {
        this.items = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CookWithTileHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
        holder.detailView.setText(items.get(position).getHelpText());
        holder.iconView.setImageResource(items.get(position).getIconRes());
        holder.colorLayout.setImageResource(items.get(position).getColorRes());
        // The listener receives the tile's icon view rather than the clicked row, together with
        // the position captured at bind time.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, position, view));

        // findViewById returns null when the inflated layout has no view with that id, so the size
        // is applied only to layouts that have the outer view.
        if (holder.outerLayout != null)
            holder.outerLayout.setLayoutParams(createLayoutParams());
    }

    private TableRow.LayoutParams createLayoutParams() {
        if (layoutParams == null) {
            // The number of columns comes from an integer resource, and AppUtils turns it into a
            // column width. The cast throws if the context is not an Activity.
            double squareSide = AppUtils.getColumnWidth((Activity) context,
                    context.getResources().getInteger(R.integer.home_tips_coockwith_grid_items_row));
            // The width is slightly smaller than the column and the height slightly larger. For
            // example, a side of 300 gives int(294.1)=294 wide and int(330.0)=330 high.
            layoutParams = new TableRow.LayoutParams((int) (squareSide / 1.02), (int) (squareSide * 1.10));
            // getDimension returns pixels, and dividing by density turns them back into a dp-sized
            // number that is then used as pixels. For example, 12 px at density 3.0 gives a 4 px
            // margin on every side.
            int marginPx = (int) (context.getResources().getDimension(R.dimen.margin_5_and_2) /
                    context.getResources().getDisplayMetrics().density);
            layoutParams.setMargins(marginPx, marginPx, marginPx, marginPx);
        }
        return layoutParams;
    }

    private void onItemClicked(CookWithTileHolder holder, int position, View view) {
            listener.onItemClick(holder.iconView, position);
    }

    @NonNull
    @Override
    public CookWithTileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false keeps the layout params from the XML
        // without adding the view to the parent, which RecyclerView does itself.
        return new CookWithTileHolder(inflater.inflate(R.layout.home_tips_cookwith_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CookWithTileHolder extends RecyclerView.ViewHolder {

        private final ImageView colorLayout;
        private final TextView titleView;
        private final TextView detailView;
        private final ImageView iconView;
        private final RelativeLayout outerLayout;

        public CookWithTileHolder(@NonNull View itemView) {
            super(itemView);

            colorLayout = itemView.findViewById(R.id.tile_color_layout);
            iconView = itemView.findViewById(R.id.tile_icon);
            titleView = itemView.findViewById(R.id.tile_text);
            detailView = itemView.findViewById(R.id.tile_detail);
            outerLayout = itemView.findViewById(R.id.home_tile_outer);
        }
    }
}
