package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import app.binding.OneItemCoursesBinding;

import database.DatabaseHelper;

import model.CourseFilter;

import uploads.ItemClickListener;

/**
 * Adapter that shows recipe items in a grid with their title and image.
 */
public class RecipeGridAdapter extends RecyclerView.Adapter<RecipeGridAdapter.RecipeGridViewHolder> {

    private final ItemClickListener listener;
    private final ArrayList<CourseFilter> items;
    /**
     * Collects every image path shown, in bind order, and passes it to findImagePath. It grows on
     * every bind, including rebinds, so duplicates accumulate.
     */
    private final ArrayList<String> imageUrls;
    private final String sourceTag;
    /**
     * Set in onCreateViewHolder, so it is null until the first holder is created. Binding and the
     * cell size depend on that order.
     */
    private Context context;
    private TableRow.LayoutParams cellLayoutParams;

    /**
     * @param items     items to display
     * @param listener  callback listener
     * @param sourceTag Tag used to query db
     */

    public RecipeGridAdapter(ArrayList<CourseFilter> items, String sourceTag, ItemClickListener listener) {
        this.items = items;
        this.sourceTag = sourceTag;
        this.listener = listener;
        imageUrls = new ArrayList<>();
    }

    /**
     * Reports the image view rather than the tapped row. The listener must not be null.
     */
    private void onItemClick(RecipeGridViewHolder holder, int position, View view) {
        listener.onItemClick(holder.binding.imageView, position);
    }

    /**
     * Cells span the parent's width and are as tall as one grid column is wide; the context must
     * be an Activity.
     */
    private TableRow.LayoutParams getCellLayoutParams() {
        if (cellLayoutParams == null) {
            int lHeight = AppUtils.getWideColumnWidth((Activity) context,
                    context.getResources().getInteger(R.integer.recipe_list_grid_items_row));

            cellLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, lHeight);
        }
        return cellLayoutParams;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * updates the contents of the {@link RecipeGridViewHolder#itemView} to reflect the item at
     * the given position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(final RecipeGridViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(v -> onItemClick(holder, position, v));

        holder.binding.titleText.setText(items.get(position).getName());
        // Two minimum lines keep cell heights even. A marquee scrolls only while its view is
        // selected, hence setSelected(true).
        holder.binding.titleText.setMinLines(2);
        holder.binding.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.binding.titleText.setSelected(true);

        String imgPath = items.get(position).getImageName();

        // Items without a stored path are looked up by trimmed name. If none is found, the image
        // view is left as it was.
        if (imgPath == null) {

            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            String imagePlace = dbHelper.findImagePath(items.get(position).getName().trim(), imageUrls, sourceTag, items.size());
            if (imagePlace != null) {
                imgPath = imagePlace;
            }
        }


        if (imgPath != null) {
            imageUrls.add(imgPath);
            // Image paths are relative to this storage base.
            AppUtils.loadImageFromFile(context, "https://storage.googleapis.com/example-bucket/",
                    imgPath, holder.binding.imageView, true);
        }
        // Every cell shares one LayoutParams instance.
        holder.itemView.setLayoutParams(getCellLayoutParams());
    }


    /**
     * Called when RecyclerView needs a new {@link RecipeGridViewHolder} of the given type to represent
     * an item.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #onBindViewHolder(RecipeGridViewHolder, int)
     */
    @Override
    public RecipeGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        OneItemCoursesBinding view = OneItemCoursesBinding.inflate(LayoutInflater.from(context), parent, false);

        return new RecipeGridViewHolder(view);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class RecipeGridViewHolder extends RecyclerView.ViewHolder {
        private final OneItemCoursesBinding binding;

        public RecipeGridViewHolder(OneItemCoursesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
