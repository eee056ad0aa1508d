/*
 * Displays a list of ingredients as rows showing raw text, measure and note, each with a delete
 * button. Rows are recycled through a holder kept in the view tag. The delete button's listener is
 * rebound on every getView call, so it carries the row's current position. Deleting goes through a
 * confirmation dialog that cannot be cancelled. On confirm, the entry is removed from the hosting
 * ContributeActivity's ingredientList and that activity's ingredientAdapter is refreshed.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cc.seltavik.com.chefchili.activity.ContributeActivity;
import cc.seltavik.com.chefchili.dto.Ingredient;

import com.seltavik.cc.desserts.R;

import java.util.List;

public class ContributeIngredientsAdapter extends BaseAdapter {
    /**
     * Kept by reference, so getCount and getItem read the caller's list as it currently stands.
     */
    private final List<Ingredient> ingredients;
    private ContributeItemHolder holder;

    public ContributeIngredientsAdapter(Context context, List<Ingredient> myGroceryOptionList) {
        this.ingredients = myGroceryOptionList;
    }

    @Override
    public Ingredient getItem(int position) {
        return ingredients.get(position);
    }

    @Override
    public int getCount() {
        return this.ingredients.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a removal: deleting item 1 of 3 gives
        // the former item 2 the id 1.
        return position;
    }

    private class ContributeItemHolder {
        TextView nameView;
        TextView quantityView;
        TextView unitView;
        Button deleteButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on each call but filled only when a row is inflated; a recycled
        // row replaces it with the holder saved in its tag.
        holder = new ContributeItemHolder();
        View one_item_ingredient_row = convertView;
        Context context = parent.getContext();
        if (convertView == null) {
            one_item_ingredient_row = LayoutInflater.from(context).inflate(R.layout.one_item_ingredient_contribute, null);
            holder.nameView = one_item_ingredient_row.findViewById(R.id.ingredient_name);
            holder.quantityView = one_item_ingredient_row.findViewById(R.id.ingredient_quantity);
            holder.unitView = one_item_ingredient_row.findViewById(R.id.ingredient_unit);
            holder.deleteButton = one_item_ingredient_row.findViewById(R.id.delete_button);
            one_item_ingredient_row.setTag(holder);
        } else {
            holder = (ContributeItemHolder) one_item_ingredient_row.getTag();
        }
        holder.nameView.setText(ingredients.get(position).getRawText());
        holder.quantityView.setText(ingredients.get(position).getMeasure());
        holder.unitView.setText(ingredients.get(position).getNote());
        // Set on every bind because a recycled row would otherwise keep the listener, and the
        // position, of the item it showed before.
        holder.deleteButton.setOnClickListener((view) -> confirmRemove(context, position, view));
        return one_item_ingredient_row;
    }

    private static void confirmRemove(Context context, int position, View view) {
        // The dialog appears only inside ContributeActivity, since confirming casts the context to
        // it and edits its fields; in any other context the tap does nothing.
        if(context instanceof ContributeActivity) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.shopping_remove_from_list_mgs)
                .setPositiveButton(R.string.shopping_ingredient_delete, (dialog, which) -> removeIngredient(context, position, dialog, which))
                .setNegativeButton(R.string.cancel_button_alert_text, (dialog, which) -> dismissDialog(dialog, which))
                .setCancelable(false).show();
                }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void removeIngredient(Context context, int position, DialogInterface dialog, int which) {
        ContributeActivity activity = (ContributeActivity) context;
        activity.ingredientList.remove(position);
        // Removing by position and then notifying redraws the rows, so later rows move up one
        // place and their delete buttons get the new positions on rebind.
        activity.ingredientAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
