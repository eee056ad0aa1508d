/*
 * Shows filter ingredients as selectable chips, one per FilterIngredient. Each chip's background
 * drawable reflects the ingredient's state code. A tap reports the chip view and position to the
 * listener when one is set, and item ids are simply the positions.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import model.FilterIngredient;
import uploads.ItemClickListener;

public class FilterIngredientsAdapter extends RecyclerView.Adapter<FilterIngredientsAdapter.FilterViewHolder> {

    private final Context context;
    private final ArrayList<FilterIngredient> filters;
    private final ItemClickListener listener;

    class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RelativeLayout containerView;

        public FilterViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.textview);
            containerView = view.findViewById(R.id.main_layout);
        }
    }

    public FilterIngredientsAdapter(Context context, ArrayList<FilterIngredient> filters, ItemClickListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemid) {
        // Inflated with a null root, so RecyclerView supplies default layout params for the item
        // view.
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.one_item_filter_ingredients, null));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {

        // 1 = selected, 2 = excluded, anything else = default
        int selectedModel = filters.get(position).getType();
        int bg;
        switch (selectedModel) {
            case 1:
                bg = R.drawable.filter_item_selector_selected;
                break;
            case 2:
                bg = R.drawable.filter_item_selector_excluded;
                break;
            default:
                bg = R.drawable.filter_item_selector_default;
        }
        // The background is set on every bind, which matters because recycled holders still carry
        // the previous item's drawable.
        holder.containerView.setBackgroundResource(bg);

        holder.nameView.setText(filters.get(position).getName());
        holder.itemView.setOnClickListener(view -> onFilterClick(position, view));

    }

    private void onFilterClick(int position, View view) {
        // A null listener is allowed; taps are then ignored.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }


    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items shift position.
        return position;
    }
}
