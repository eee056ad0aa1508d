/*
 * Drives an expandable shopping list in which each group is a recipe's list and each child is an
 * ingredient. Both are held in collections passed in by the caller, which the adapter edits in
 * place. Tapping an ingredient flips its purchased flag in the shopping database on a background
 * thread. A long press on an ingredient, or a tap on a group's clear icon, asks for confirmation,
 * then deletes from the database in the background and removes the in-memory entries at once. When
 * the last group goes, the hosting ShoppingListActivity is told to switch lists.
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
import cc.seltavik.com.chefchili.utils.IngredientFormatter;

import com.seltavik.cc.desserts.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import config.LanguageRegistry;

import database.DatabaseHelper;

import model.IngredientUnit;
import model.Language;
import model.ShoppingItem;

/**
 * Expandable list adapter for the shopping list.
 * Groups are shopping lists, children are their ingredients.
 */
public class ShoppingListAdapter extends BaseExpandableListAdapter {

    /**
     * Stays null when the selected language is English or unknown, and is then passed to the
     * formatter as null.
     */
    private ArrayList<IngredientUnit> units;
    private final Context context;
    private final List<ShoppingItem> groups;
    /**
     * Maps each group object to its ingredient list, so lookups depend on the same ShoppingItem
     * instances that sit in groups.
     */
    private final HashMap<ShoppingItem, List<ShoppingItem>> childrenMap;
    private final boolean mksEnabled;
    private final IngredientFormatter formatter;

    public ShoppingListAdapter(
            Context context,
            List<ShoppingItem> groups,
            HashMap<ShoppingItem, List<ShoppingItem>> childrenMap
    ) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
        SharedPreferences pref = GlobalApplication.getPreferences(context);
        this.mksEnabled = pref.getBoolean("mks_system_enabled", false);
        this.formatter = new IngredientFormatter();

        // The stored language path part defaults to english, so without the preference no unit
        // table is loaded.
        String currentLanguage = pref.getString(
                "sp_selected_app_language_path_part",
                "english"
        );
        Language language = LanguageRegistry.languages.get(currentLanguage);
        if (language != null && !language.getPathPart().equalsIgnoreCase("english")) {
            DatabaseHelper db = DatabaseHelper.getInstance(context);
            units = db.getIngredientUnits();
        }
    }

    @Override
    public ShoppingItem getChild(int groupPosition, int childPosition) {
        // Looks up the group's list by the group object. A group with no entry in the map throws
        // here, whereas getChildrenCount returns 0 for it.
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(
            final int groupPosition,
            final int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent
    ) {
        String child_name = getChild(groupPosition, childPosition).getIngredientName();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.shopping_child_list_recipe, null);
        }

        TextView childName = convertView.findViewById(R.id.tv_shopping_child);
        ImageView childIcon = convertView.findViewById(R.id.iv_add_remove_purchased_child);
        TextView quantity = convertView.findViewById(R.id.tv_shopping_child_quantity);
        // The amount text comes from the formatter, given the metric flag, the item's quantity and
        // unit, and the unit table, which may be null.
        quantity.setText(formatter.convertIngredientAmount(
                mksEnabled,
                getChild(groupPosition, childPosition).getQuantity(),
                getChild(groupPosition, childPosition).getUnit(),
                units
        ));
        childName.setText(child_name);
        childIcon.setImageDrawable(ContextCompat.getDrawable(
                context,
                getChild(groupPosition, childPosition).getPurchased() == 1
                        ? R.drawable.icn_tick
                        : R.drawable.icn_blank_circle
        ));

        // The strike-through flag is set or cleared on every bind, because a recycled row may
        // still carry it from another item.
        if (getChild(groupPosition, childPosition).getPurchased() == 1) {
            // set strike through
            childName.setPaintFlags(childName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // remove strike through
            childName.setPaintFlags(childName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        convertView.setOnClickListener(view -> onChildClick(groupPosition, childPosition, view));

        // Both handlers capture the positions at bind time. notifyDataSetChanged after any removal
        // rebinds the rows, so they pick up fresh positions.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog cannot be cancelled by the back key or an outside touch, so it ends
                // only through one of its two buttons.
                builder.setMessage(R.string.shopping_remove_from_list_mgs).setCancelable(false)
                        .setPositiveButton(R.string.shopping_ingredient_delete, (dialog, which) ->
                                removeChild(groupPosition, childPosition, dialog, which)
                        ).setNegativeButton(R.string.cancel, (dialog, id) -> dismissDialog(dialog, id));

                AlertDialog alert = builder.show();
                // The message view exists only once the dialog is shown, so it is centred after
                // show().
                TextView messageView = alert.findViewById(android.R.id.message);
                messageView.setGravity(Gravity.CENTER);
                alert.show();

                return true;
            }

            private void removeChild(
                    int groupPosition,
                    int childPosition,
                    DialogInterface dialog,
                    int which
            ) {
                // Both ids are read on the main thread before the background delete is queued,
                // because the in-memory entries are removed right after.
                int groupId = groups.get(groupPosition).getRecipeId();
                int deleteItemId = childrenMap.get(groups.get(groupPosition)).get(childPosition).getIngredientId();

                // Each deletion gets its own new single-thread executor, so separate deletions are
                // not ordered relative to one another.
                Executors.newSingleThreadExecutor().execute(() -> GlobalApplication.getShoppingDatabase().deleteIngredient(groupId, deleteItemId));

                childrenMap.get(groups.get(groupPosition)).remove(childPosition);
                // just in case it was d last item, remove d grp as well
                if (childrenMap.get(groups.get(groupPosition)).size() == 0) {
                    // The map entry has to go before the group leaves the list, because its key is
                    // fetched from groups by position.
                    childrenMap.remove(groups.get(groupPosition));
                    groups.remove(groups.get(groupPosition));
                }

                // With no groups left, the activity is asked to show its grouped list with null
                // data. The cast requires the context to be a ShoppingListActivity.
                if (groups.size() == 0) {
                    ((ShoppingListActivity) context).showGroupedList(null, null);
                }

                notifyDataSetChanged();

                // dismiss d dialog
                dialog.dismiss();
            }

            /**
             * Dismisses Dialog.
             */
            private void dismissDialog(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group missing from the map counts as having no children instead of throwing.
        if (childrenMap.get(groups.get(groupPosition)) == null) {
            return 0;
        } else {
            return childrenMap.get(groups.get(groupPosition)).size();
        }
    }

    @Override
    public ShoppingItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(
            final int groupPosition,
            boolean isExpanded,
            View convertView,
            ViewGroup parent
    ) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.shopping_parent_list_recipe, null);
        }
        TextView headerTitle = convertView.findViewById(R.id.tv_shopping_parent);
        ImageView clearList = convertView.findViewById(R.id.iv_clear_shopping_list);
        ImageView arrow = convertView.findViewById(R.id.iv_arrow_shopping_list);
        headerTitle.setText(getGroup(groupPosition).getRecipeName());
        arrow.setImageDrawable(ContextCompat.getDrawable(
                context,
                isExpanded
                        ? R.drawable.icn_arrow_up
                        : R.drawable.icn_arrow_down
        ));

        clearList.setOnClickListener(view -> confirmDeleteGroup(groupPosition, view));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift after removals, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void onChildClick(int groupPosition, int childPosition, View v) {
        // The ids are captured here and the database work is queued. The refresh is requested
        // straight away, while the background task updates the in-memory item only after its
        // database write.
        int groupId = groups.get(groupPosition).getRecipeId();
        int preferenceItemId = childrenMap.get(groups.get(groupPosition)).get(childPosition).getIngredientId();
        Executors.newSingleThreadExecutor().execute(() ->
                togglePurchased(groupId, preferenceItemId, groupPosition, childPosition));

        // Updating data source with change
        notifyDataSetChanged();
    }

    // Flips the stored purchased state; runs on a background executor.
    private void togglePurchased(
            int groupId,
            int itemId,
            int groupPosition,
            int childPosition
    ) {
        int purchaseCurrentStatus = GlobalApplication.getShoppingDatabase().compareItems(groupId, itemId);

        // A status of 1 becomes 0, and any other value becomes 1. So an item at 0 turns purchased
        // on one tap and back on the next.
        int purchaseUpdatedStatus = purchaseCurrentStatus == 1 ? 0 : 1;
        GlobalApplication.getShoppingDatabase().moveItem(groupId, itemId, purchaseUpdatedStatus);
        // This in-memory update runs on the background thread, using the positions captured when
        // the item was tapped.
        childrenMap.get(groups.get(groupPosition)).get(childPosition).setPurchased(purchaseUpdatedStatus);
    }

    /***
     *
     * @param groupPosition Group Number
     * @param item View
     * Confirm removing all items from group.
     */
    private void confirmDeleteGroup(int groupPosition, View item) {
        // The dialog is shown only when the host is a ShoppingListActivity, which keeps the cast
        // in removeGroup from failing.
        if (!(context instanceof ShoppingListActivity)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.shopping_remove_from_list_mgs)
                .setPositiveButton(R.string.shopping_ingredient_delete, (dialog, which) ->
                        removeGroup(groupPosition, dialog, which)
                ).setNegativeButton(R.string.cancel, (dialog, which) ->
                        dismissDialog(dialog, which)
                );

        AlertDialog alert = builder.show();
        TextView messageView = alert.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
        alert.show();
    }

    private void removeGroup(
            int groupPosition,
            DialogInterface dialog,
            int which
    ) {
        // also delete d items from the local db too
        int deleteGroupId = getGroup(groupPosition).getRecipeId();

        // All stored items of this recipe's list are cleared in the background, while the
        // in-memory group is dropped immediately.
        Executors.newSingleThreadExecutor().execute(() -> GlobalApplication.getShoppingDatabase().clearItems(deleteGroupId));

        // The map entry is removed first, since its key is read from groups by position.
        childrenMap.remove(groups.get(groupPosition));
        groups.remove(groups.get(groupPosition));

        // Emptying the list through a group deletion makes the activity show its simple list,
        // whereas removing the last child shows the grouped list.
        if (groups.size() == 0) {
            ((ShoppingListActivity) context).showSimpleList(null, null);
        }

        // Updating data source with change
        notifyDataSetChanged();

        // Dismiss dialog
        dialog.dismiss();
    }

    /**
     * Dismisses Dialog
     */
    private void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
