/*
 * Shows planned menus (AlarmEntry records) as rows with a meal label, the recipe titles and a
 * formatted date and time. Each entry keeps its recipes as a pipe-separated id string such as
 * "3|17". Binding parses that string to look up titles through DatabaseHelper, and row taps parse
 * it again to open those recipes in RecipeListActivity. The row's delete button routes through
 * onEditClick to the hosting MenuPlannerListActivity, which removes the plan by id. The adapter's
 * context must therefore be that activity.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.MenuPlannerListActivity;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;
import model.AlarmEntry;

public class MenuPlanAdapter extends RecyclerView.Adapter<MenuPlanAdapter.MenuPlanViewHolder> {

    private final List<AlarmEntry> items;
    private Context context;

    public MenuPlanAdapter(Context context, List<AlarmEntry> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Casts the context, so a context of any other type throws ClassCastException when the delete
     * button is pressed.
     */
    private void onEditClick(int position, View view) {
        ((MenuPlannerListActivity) context).deletePlannedMenu(items.get(position).getId());
    }

    private void onDeleteClick(int position, View view) {
        // Runs when the whole row is tapped and opens the recipes of that plan.
        openRecipesFromIds(items.get(position).getRecipeIds());
    }

    private void openRecipesFromIds(String strRecipeIds) {
        ArrayList<Integer> recipeIdList = new ArrayList<>();
        if (strRecipeIds != null) {
            // The pipe is escaped because split takes a regex, where a bare "|" means alternation.
            // "3|17" yields ids 3 and 17, while any part that is not an integer, including an
            // empty id string, makes parseInt throw NumberFormatException.
            String[] recipeIds = strRecipeIds.split("\\|");
            for (String recipeId : recipeIds) {
                recipeIdList.add(Integer.parseInt(recipeId));
            }
        }
        // With a null id string the list stays empty and no activity is started.
        if (recipeIdList.size() > 0) {
            RecipeFrom recipeFrom = new RecipeFrom.Builder("fromMenuPlammerAlarm")
                    .withIds(recipeIdList)
                    .build();
            Intent intent = new Intent(context, RecipeListActivity.class);
            Bundle bundle = new Bundle();
            // The recipe source and a subtitle travel to RecipeListActivity under the keys
            // "recipe_from_parcelable" and "title".
            bundle.putParcelable("recipe_from_parcelable", recipeFrom);
            bundle.putString("title", context.getString(R.string.sub_title_remove_planned_menu));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @NonNull
    @Override
    public MenuPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.one_item_menu_plan_layout, parent, false);
        return new MenuPlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuPlanViewHolder holder, final int position) {
        // Lunch is the fallback label whenever no other case sets one.
        String menuType = context.getString(R.string.lunch_planner_choice);
        // Meal type 1 means breakfast, 2 lunch and 3 dinner. 0 derives the label from the
        // description text, and any other value falls back to lunch.
        switch (items.get(position).getMealType()) {
            case 0:
                // no explicit meal type: derive it from the description
                menuType = context.getString(R.string.lunch_planner_choice);
                String description = items.get(position).getDescription();
                if (description != null) {
                    // Lunch is tested first, so a description containing both the lunch and dinner
                    // labels is shown as lunch.
                    if (description.contains(context.getString(R.string.lunch_planner_choice))) {
                        menuType = context.getString(R.string.lunch_planner_choice);
                    } else if (description.contains(context.getString(R.string.breakfast_planner_choice))) {
                        menuType = context.getString(R.string.breakfast_planner_choice);
                    } else if (description.contains(context.getString(R.string.dinner_planner_choice))) {
                        menuType = context.getString(R.string.dinner_planner_choice);
                    }
                }
                break;
            case 1:
                menuType = context.getString(R.string.breakfast_planner_choice);
                break;
            case 2:
                menuType = context.getString(R.string.lunch_planner_choice);
                break;
            case 3:
                menuType = context.getString(R.string.dinner_planner_choice);
                break;
            default:
                menuType = context.getString(R.string.lunch_planner_choice);
                break;
        }

        StringBuilder menuList = new StringBuilder("");
        if (items.get(position).getRecipeIds() != null) {
            String[] idArray = items.get(position).getRecipeIds().split("\\|");
            // Titles are joined with ", ", so ids "3|17" become "TitleA, TitleB". Each id costs
            // one database lookup on every bind.
            for (int i = 0; i < idArray.length; i++) {

                if (i > 0) {
                    menuList.append(", ");
                }
                int id = Integer.parseInt(idArray[i]);
                menuList.append(DatabaseHelper.getInstance(context).getRecipeTitle(id));
            }
        }
        // Produces text such as "Dinner:- <prefix> TitleA, TitleB", with the prefix taken from a
        // string resource.
        String description = menuType + ":- " + context.getString(R.string.menu_alarm_prepare_prefix) + " " + menuList;
        holder.descriptionText.setText(description);


        // Hour and minute are passed to the formatter as decimal strings, for example "7" and "5".
        String time = AppUtils.formatTimeString(context, String.valueOf(items.get(position).getHour()), String.valueOf(items.get(position).getMinute()));

        //formatDate
        String date = AppUtils.formatDateFromParts(context, items.get(position).getDay(),
                items.get(position).getMonth() + 1, items.get(position).getYear());

        // The date is built with month + 1, so the stored month is treated as zero-based: a stored
        // 0 is formatted as month 1.
        holder.dateTimeText.setText(date + " " + time);

        // Listeners are set on every bind so a recycled holder acts on its current position and
        // not on the one it held before.
        holder.deleteButton.setOnClickListener(view -> onEditClick(position, view));

        holder.itemView.setOnClickListener(view -> onDeleteClick(position, view));
    }


    @Override
    public int getItemCount() {
        // Counts the backing list directly; the adapter does not copy the list.
        return items.size();
    }

    public class MenuPlanViewHolder extends RecyclerView.ViewHolder {

        private final TextView descriptionText, dateTimeText;
        private final LinearLayout deleteButton;

        public MenuPlanViewHolder(@NonNull View itemView) {
            super(itemView);
            this.descriptionText = itemView.findViewById(R.id.description);
            this.dateTimeText = itemView.findViewById(R.id.datetime);
            this.deleteButton = itemView.findViewById(R.id.delete_item);
        }
    }
}
