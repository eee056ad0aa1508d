/*
 * Feeds a list widget with the chosen ingredients, one row each with its label and a cross button.
 * Each label reads "ingredient name - first option name", taken from the first entry of the item's
 * option list. A tap on the label and a tap on the cross both go to the same ItemClickListener
 * with the tapped view and the position. The listener can only tell them apart by that view.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.cc.desserts.R;

import java.util.List;

import model.IngredientOption;
import model.SelectionItem;

import uploads.ItemClickListener;

public class SelectedIngredientAdapter3 extends BaseAdapter {
    private final List<SelectionItem> ingredients;
    private final Context context;
    private final ItemClickListener listener;

    public SelectedIngredientAdapter3(Context context, List<SelectionItem> ingredients, ItemClickListener listener) {
        this.context = context;
        this.ingredients = ingredients;
        this.listener = listener;
    }

    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    /**
     * Makes the same call as onItemClick; only the view passed in differs.
     */
    private void onRemoveClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    @Override
    public String getItem(int position) {
        // Gives, for example, "Flour - Sifted". An empty option list throws
        // IndexOutOfBoundsException, and a first option that is not an IngredientOption throws
        // ClassCastException.
        return ingredients.get(position).getName()+" - "+((IngredientOption) ingredients.get(position).getOptions().get(0)).getName();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return ingredients == null ? 0 : ingredients.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        IngredientViewHolder holder = new IngredientViewHolder();
        if (view == null) {
            // Uses the Activity's inflater, so the context must be an Activity.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.one_item_selected_ingredient, viewGroup, false);
            holder.textView = view.findViewById(R.id.text);
            holder.crossButton = view.findViewById(R.id.cross_button);
            view.setTag(holder);
        } else {
            holder = (IngredientViewHolder) view.getTag();
        }

        holder.textView.setText(getItem(position));

        // Click listeners are attached on each call so a recycled row reports its current
        // position.
        holder.textView.setOnClickListener(view1 -> onItemClick(position, view1));

        holder.crossButton.setOnClickListener(view12 -> onRemoveClick(position, view12));

        return view;
    }

    private class IngredientViewHolder {
        TextView textView;
        ImageView crossButton;
    }
}
