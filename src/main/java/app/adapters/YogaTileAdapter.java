/*
 * Shows yoga items as tiles with a title, an optional description and a video thumbnail. A tile
 * with a video id gets its thumbnail from the YouTube image service. A tile without an id hides
 * the image and shows a coming-soon label instead. The description flag and icon size apply to the
 * whole adapter, and a tap passes the tile's main layout and position to the listener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import model.YogaTile;
import uploads.ItemClickListener;

public class YogaTileAdapter extends RecyclerView.Adapter<YogaTileAdapter.YogaTileViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<YogaTile> items;
    private final Context context;
    /**
     * Passed to AppUtils when the icon container background is set on every bind.
     */
    private final int iconSize;
    /**
     * One flag for every tile; it is not stored per item.
     */
    private final boolean showDescription;
    private final ItemClickListener listener;

    public class YogaTileViewHolder extends RecyclerView.ViewHolder {

        final private RelativeLayout iconContainer;
        final private ImageView iconView;
        final private TextView titleView;
        final private TextView descriptionView;
        final private TextView comingSoonView;
        private final LinearLayout mainLayout;

        public YogaTileViewHolder(View view) {
            super(view);
            iconContainer = view.findViewById(R.id.tile_icon_ll);
            iconView = view.findViewById(R.id.tile_icon);
            titleView = view.findViewById(R.id.tile_text);
            descriptionView = view.findViewById(R.id.tile_text_description);
            comingSoonView = view.findViewById(R.id.tile_coming_soon_text);
            mainLayout = view.findViewById(R.id.main_layout);
        }
    }


    public YogaTileAdapter(Context context, ArrayList<YogaTile> items,
                           int iconSize, boolean showDescription, ItemClickListener itemClickListener) {
        super();
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.iconSize = iconSize;
        this.showDescription = showDescription;
        this.listener = itemClickListener;
    }


    @Override
    public YogaTileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.yoga_list_item, parent, false);
        YogaTileViewHolder viewHolder = new YogaTileViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final YogaTileViewHolder holder, int index) {
        bindTile(holder, items.get(index));
        // The listener receives the holder's main layout, not the clicked item view.
        holder.itemView.setOnClickListener(view -> onTileClick(holder, index, view));
    }

    private void onTileClick(YogaTileViewHolder holder, int index, View view) {
        listener.onItemClick(holder.mainLayout, index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindTile(YogaTileViewHolder holder, final YogaTile tile) {
        holder.titleView.setText(tile.getTitle());
        holder.descriptionView.setText(tile.getDescription());
        holder.descriptionView.setVisibility(showDescription ? View.VISIBLE : View.GONE);
        final String ytId = tile.getVideoId();
        // A blank or whitespace-only id counts as having no video.
        if (ytId != null && ytId.trim().length() > 0) {
            // The trimmed id is placed in the thumbnail address for the medium-quality image of
            // that video.
            final String url = "http://img.youtube.com/vi/"+ytId.trim()+"/mqdefault.jpg";
            AppUtils.loadImageUrl(context, url, holder.iconView, R.drawable.icn_video_not_available,false);
            holder.comingSoonView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // Setting resource 0 clears any thumbnail left on a recycled view.
            holder.iconView.setImageResource(0);
            holder.iconView.setVisibility(View.GONE);
            holder.comingSoonView.setVisibility(View.VISIBLE);
        }
        // Runs for every tile, with or without a video, so the container always gets the sized
        // background.
        AppUtils.setDrawableBackground(context,holder.iconContainer,iconSize);
    }


}
