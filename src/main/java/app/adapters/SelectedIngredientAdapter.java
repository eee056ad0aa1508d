/*
 * Lists the ingredients the user has selected as filter labels, shown in title case. Tapping a
 * label passes its position to an optional ItemClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import uploads.ItemClickListener;

public class SelectedIngredientAdapter extends RecyclerView.Adapter<SelectedIngredientAdapter.IngredientViewHolder> {

    private final Context context;
    private final ArrayList<String> ingredients;
    private final ItemClickListener listener;

    public SelectedIngredientAdapter(
            Context contextVal,
            ArrayList<String> ingredientList,
            ItemClickListener listener
    ) {
        this.context = contextVal;
        this.ingredients = ingredientList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public IngredientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.one_item_selected_ingredient_filter, null);
        return new IngredientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IngredientViewHolder holder, final int position) {
        // Each name is passed through AppUtils.toTitleCaseWords with a space as the separator
        // argument. Only the displayed text changes; the list entry is not rewritten.
        holder.label.setText(AppUtils.toTitleCaseWords(ingredients.get(position), " "));

        // The position is fixed when the row is bound, so the listener receives the index as of
        // that bind.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void onItemClick(int position, View v) {
        // A null listener is allowed, in which case taps do nothing.
        if (null != listener) {
            listener.onItemClick(v, position);
        }
    }

    public class IngredientViewHolder extends RecyclerView.ViewHolder {

        private final TextView label;

        public IngredientViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text);
        }
    }
}
