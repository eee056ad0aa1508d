/*
 * Drives a two-level expandable shopping list in which each group is a ShoppingItem whose base
 * ingredient type is the header, and the map gives that group's children under the same object as
 * key. Child rows show the ingredient name, a quantity converted by IngredientFormatter, and a
 * purchased marker with strike-through. Tapping a child flips its purchased status in the database
 * on a background thread and in memory. A long press on a child, or a tap on a group's clear
 * button, asks for confirmation, then deletes from the database in the background and from the
 * in-memory lists at once. When the last group goes, the host ShoppingListActivity gets
 * showGroupedList(null, null).
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.seltavik.com.chefchili.activity.ShoppingListActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.IngredientFormatter;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import androidx.appcompat.content.res.AppCompatResources;

import config.LanguageRegistry;

import database.DatabaseHelper;

import model.IngredientUnit;
import model.Language;
import model.ShoppingItem;

public class ShoppingListAdapter2 extends BaseExpandableListAdapter {
    private final Context context;
    private final List<ShoppingItem> groups;
    private final HashMap<ShoppingItem, List<ShoppingItem>> childMap;
    private final IngredientFormatter quantityFormatter;
    /**
     * Read once from preferences and passed to the quantity formatter for every child row.
     */
    private final boolean systemEnabled;
    /**
     * Unit translations, loaded only when the selected language is found and is not English;
     * otherwise null goes to the formatter.
     */
    private ArrayList<IngredientUnit> translations;

    public ShoppingListAdapter2(Context context, List<ShoppingItem> groups, HashMap<ShoppingItem, List<ShoppingItem>> childMap) {
        this.context = context;
        this.groups = groups;
        this.childMap = childMap;

        SharedPreferences sharedPreferences = GlobalApplication.getPreferences(context);
        systemEnabled = sharedPreferences.getBoolean("mks_system_enabled", false);
        quantityFormatter = new IngredientFormatter();

        String languageTag = sharedPreferences.getString("sp_selected_app_language_path_part", "english");
        // An unknown language tag gives null, which also leaves translations unloaded.
        Language language = LanguageRegistry.languages.get(languageTag);
        if (language != null && !language.getName().equalsIgnoreCase("english")) {
            translations = DatabaseHelper.getInstance(context).getIngredientUnits();
        }
    }

    @Override
    public ShoppingItem getChild(int groupPosition, int childPosition) {
        // Expects the group to have a list in the map.
        return this.childMap.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions that shift after removals, which is why hasStableIds reports
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = ((ShoppingItem) getChild(groupPosition, childPosition)).getIngredientName();

        // A recycled row is reused as is, and every field and listener below is set again on each
        // call, so no state carries over between rows.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.shopping_child_list_recipe, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.tv_shopping_child);

        ImageView purchaseStateView = (ImageView) convertView.findViewById(R.id.iv_add_remove_purchased_child);

        TextView quantityView = (TextView) convertView.findViewById(R.id.tv_shopping_child_quantity);
        // The unit system preference and the optional translations decide how quantity and unit
        // are rendered.
        quantityView.setText(quantityFormatter.convertIngredientAmount(systemEnabled, ((ShoppingItem) getChild(groupPosition, childPosition)).getQuantity(), ((ShoppingItem) getChild(groupPosition, childPosition)).getUnit(), translations));

        txtListChild.setText(childText);

        purchaseStateView.setImageDrawable(AppCompatResources
                .getDrawable(this.context,
                        ((ShoppingItem) getChild(groupPosition, childPosition)).getPurchased() == 1 ? R.drawable.icn_tick
                                : R.drawable.icn_blank_circle));

        // The strike-through bit is set for purchased status 1 and cleared for any other value, so
        // a recycled row drops an old strike while other paint flags are kept.
        int paintFlags = txtListChild.getPaintFlags();
        if (((ShoppingItem) getChild(groupPosition, childPosition))
                .getPurchased() == 1) {
            paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
        } else {
            paintFlags = paintFlags & ~Paint.STRIKE_THRU_TEXT_FLAG;
        }

        txtListChild.setPaintFlags(paintFlags);

        convertView.setOnClickListener(v -> {
            ShoppingListAdapter2.this.onChildClicked(groupPosition, childPosition, v);
        });

        // A long press always consumes the event, because the dialog method returns true.
        convertView.setOnLongClickListener(v -> {
            return showRemoveChildDialog(groupPosition, childPosition, v);
        });


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no list in the map shows no children.
        if ((this.childMap.get(this.groups.get(groupPosition)) == null))
            return 0;

        return this.childMap.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public ShoppingItem getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = ((ShoppingItem) getGroup(groupPosition)).getBaseIngType();
        String displayTitle = AppUtils.capitalizeFirstLetter(headerTitle);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.shopping_parent_list_recipe, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.tv_shopping_parent);
        ImageView clearButton = (ImageView) convertView.findViewById(R.id.iv_clear_shopping_list);
        ImageView upDown = (ImageView) convertView.findViewById(R.id.iv_arrow_shopping_list);
        lblListHeader.setText(displayTitle);
        // The arrow follows the expansion state the list view passes in on each redraw.
        upDown.setImageDrawable(AppCompatResources
                .getDrawable(this.context, (isExpanded ? R.drawable.icn_arrow_up : R.drawable.icn_arrow_down)));

        clearButton.setOnClickListener(v -> ShoppingListAdapter2.this.showRemoveGroupDialog(groupPosition, v));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reads both ids on the calling thread, then runs the toggle on a new single-thread executor,
     * and asks the list to redraw right after the work is queued.
     */
    private void onChildClicked(final int groupPosition, final int childPosition, View v) {
        final int ingredientId = this.childMap.get(this.groups.get(groupPosition)).get(childPosition).getIngredientId();
        final int itemId = this.childMap.get(this.groups.get(groupPosition)).get(childPosition).getRecipeId();

        Runnable runnable = () -> togglePurchased(ingredientId, itemId, groupPosition, childPosition);
        Executors.newSingleThreadExecutor().execute(runnable);
        this.notifyDataSetChanged();
    }

    private void togglePurchased(final int ingredientId, final int itemId, final int groupPosition, final int childPosition) {

        // Flips the stored status: 1 becomes 0, and any other value becomes 1. The read uses
        // the recipe's row, and the write marks every row of the ingredient.
        int newStatus = GlobalApplication.getShoppingListDao().compareItems(itemId, ingredientId) == 1 ? 0 : 1;

        GlobalApplication.getShoppingListDao().updateItemCount(ingredientId, newStatus);
        // Copies the new status into the in-memory item, so the tick and the strike-through follow
        // on the next redraw.
        this.childMap.get(this.groups.get(groupPosition)).get(childPosition).setPurchased(newStatus);
    }

    private static void deleteIngredient(int itemId) {
        // Deletes by the id it is given; removeChildItem passes the ingredient id.
        GlobalApplication.getShoppingListDao().removeItem(itemId);
    }

    private void removeChildItem(int groupPosition, int childPosition, DialogInterface dialog, int which) {
        // Deletion is keyed by the ingredient id, read before the child is removed from memory.
        final int itemId = this.childMap.get(this.groups.get(groupPosition)).get(childPosition).getIngredientId();

        Executors.newSingleThreadExecutor().execute(() -> deleteIngredient(itemId));

        this.childMap.get(this.groups.get(groupPosition)).remove(childPosition);

        // An emptied group is dropped, map entry first, because its key is found through
        // groups.get(groupPosition); removing the group first would make that lookup find a
        // different key or none.
        if (this.childMap.get(this.groups.get(groupPosition)).size() == 0) {
            this.childMap.remove(this.groups.get(groupPosition));
            this.groups.remove(this.groups.get(groupPosition));
        }

        // With no groups left, the host is notified, so context must be a ShoppingListActivity
        // here.
        if (this.groups.size() == 0) {
            ((ShoppingListActivity) this.context).showGroupedList(null, null);
        }

        this.notifyDataSetChanged();

        dialog.dismiss();
    }

    private static void dismissChildDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    //shopping ingredient remove start
    private boolean showRemoveChildDialog(int groupPosition, int childPosition, View v) {

        // Not cancellable, so only the two buttons close it.
        AlertDialog.Builder deleteShoppingIngredientDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.shopping_remove_from_list_mgs)
                .setCancelable(false);

        deleteShoppingIngredientDialog.setPositiveButton(R.string.shopping_ingredient_delete,
                        (dialog, which) -> removeChildItem(groupPosition, childPosition, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissChildDialog(dialog, which));

        AlertDialog alertDialog = deleteShoppingIngredientDialog.show();
        // The message view exists only once the dialog is shown, so centring it must follow the
        // first show().
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        alertDialog.show();
        return true;
    }
    //shopping ingredient remove end

    private static void deleteGroup(String groupName) {
        // Deletes every stored item whose name matches the group's base ingredient type.
        GlobalApplication.getShoppingListDao().deleteItemsNamed(groupName);
    }

    //shopping list group remove start
    private void removeGroupItem(int groupPosition, DialogInterface dialog, int which) {
        final String groupName = ((ShoppingItem) getGroup(groupPosition)).getBaseIngType();

        Executors.newSingleThreadExecutor().execute(() -> deleteGroup(groupName));

        // The map entry is removed before the group, for the same key-lookup reason as in
        // removeChildItem.
        this.childMap.remove(this.groups.get(groupPosition));
        this.groups.remove(this.groups.get(groupPosition));

        if (this.groups.size() == 0) {
            ((ShoppingListActivity) this.context).showGroupedList(null, null);
        }

        this.notifyDataSetChanged();

        dialog.dismiss();
    }

    private static void dismissGroupDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showRemoveGroupDialog(int groupPosition, View v) {
        // The dialog is offered only when the host is ShoppingListActivity, the type the removal
        // path casts to; otherwise the clear button does nothing.
        if (context instanceof ShoppingListActivity) {
            // Unlike the child dialog, this one stays cancellable.
            AlertDialog.Builder deleteGroupDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.shopping_remove_from_list_mgs);

            deleteGroupDialog
                    .setPositiveButton(R.string.shopping_ingredient_delete,
                            (dialog, which) -> removeGroupItem(groupPosition, dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismissGroupDialog(dialog, which));

            AlertDialog alertDialog = deleteGroupDialog.show();
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
            alertDialog.show();
        }
        //shopping list group remove  end
    }
}
