/*
 * Binds ingredient rows for a recipe: title-cased name, remote image, formatted quantity with an
 * optional gram amount, a colour strip chosen from the description, and buttons for benefits,
 * nutrition and shopping. Screens are not opened here; intents go to the ItemIntentListener with a
 * numeric code. The shopping button uses each Ingredient's optional flag as its "already in the
 * shopping list" marker. It writes the change on a background executor, swaps the icon and reports
 * the whole list to RecipeDetailActivity. Benefits and nutrition views are gated for non-premium
 * users by counters in shared preferences, which a rewarded ad resets to zero.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.OneItemIngredientRecipeDetailBinding;
import config.LanguageRegistry;
import database.DatabaseHelper;
import model.IngredientUnit;
import model.Language;
import model.ShoppingItem;
import app.tasks.BackgroundTask;

import cc.seltavik.com.chefchili.activity.BenefitsActivity;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.NutritionValuesActivity;
import cc.seltavik.com.chefchili.activity.RecipeDetailActivity;
import cc.seltavik.com.chefchili.activity.ShoppingListActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Benefits;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.IngredientFormatter;

import com.seltavik.cc.desserts.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import uploads.AnimationCallback;
import uploads.ItemIntentListener;

public class IngredientsListAdapter extends RecyclerView.Adapter<IngredientsListAdapter.IngredientViewHolder> {

    /**
     * Package-visible so FullScreenTransitionCallback can read the tapped ingredient; the shopping
     * button changes each entry's optional flag in place.
     */
    final ArrayList<Ingredient> ingredients;
    private final String recipeTitle;
    private final int recipeId;
    private final int servingCount;
    /**
     * Read once at construction from "mks_system_enabled", so a later change to that preference is
     * not seen by this adapter.
     */
    private final boolean mksEnabled;
    private final boolean isPremium;
    private final SharedPreferences prefs;
    /**
     * One editor is shared by both counter resets; each reset calls apply, which writes
     * asynchronously.
     */
    private final SharedPreferences.Editor prefsEditor;
    private final LayoutInflater inflater;
    final Context context;
    private final ItemIntentListener callback;
    private final IngredientFormatter ingredientFormatter;
    /**
     * Stays null for English or an unknown language and is handed to the formatter as is.
     */
    private ArrayList<IngredientUnit> units;
    /**
     * True only when the selected language enables benefits; it decides whether every row shows
     * the benefits button.
     */
    private boolean hasLanguageFlag;

    public class IngredientViewHolder extends RecyclerView.ViewHolder {

        final OneItemIngredientRecipeDetailBinding binding;

        public IngredientViewHolder(OneItemIngredientRecipeDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


    public IngredientsListAdapter(ArrayList<Ingredient> ingredients, int serving, Context activity, String mRecipeTitle, int rid, ItemIntentListener callback) {
        this.context = activity;
        this.ingredients = ingredients;
        this.servingCount = serving;
        this.recipeTitle = mRecipeTitle;
        this.recipeId = rid;
        this.callback = callback;
        this.prefs = GlobalApplication.getPreferences(context);
        this.prefsEditor = prefs.edit();
        this.mksEnabled = prefs.getBoolean("mks_system_enabled", false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ingredientFormatter = new IngredientFormatter();
        this.isPremium = GlobalApplication.isPremium(prefs);
        // The stored language key defaults to "english"; a key missing from the registry leaves
        // both the flag and the units unset.
        Language selectedLanguage = LanguageRegistry.languages.get(prefs.getString("sp_selected_app_language_path_part", "english"));
        if (selectedLanguage != null) {
            if (selectedLanguage.isBenefitsEnabled()) {
                hasLanguageFlag = true;
            }
            if (!selectedLanguage.getName().equalsIgnoreCase("english")) {
                units = DatabaseHelper.getInstance(context).getAllUnits();
            }
        }
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    @Override
    public void onBindViewHolder(IngredientViewHolder holder, final int position) {
        if (this.ingredients != null) {
            holder.binding.ingredientName.setText(AppUtils.toTitleCaseWords(ingredients.get(position).getRawText(), ""));
            if (ingredients.get(position).getDisplayName() != null) {
                String imgPath = "https://storage.googleapis.com/recipe_media/";
                AppUtils.loadImageFromFile(context, imgPath, ingredients.get(position).getDisplayName().toLowerCase(), holder.binding.ingredientImage, true);
            }

            // setting dynamic ingredient amount
            holder.binding.quantityText.setVisibility(View.VISIBLE);
            holder.binding.nutritionButton.setVisibility(View.VISIBLE);


            // for rich source icon colors
            int chipBackgroundFilter;
            String description = ingredients.get(position).getDescription();
            // Matching ignores case, so "green" and "GREEN" both pick the green colour; any other
            // text picks the default colour.
            if (description.equalsIgnoreCase("Green")) {
                chipBackgroundFilter = R.color.ingredient_rich_green;
            } else if (description.equalsIgnoreCase("Amber")) {
                chipBackgroundFilter = R.color.ingredient_rich_amber;
            } else {
                chipBackgroundFilter = R.color.ingredient_rich_default;
            }
            holder.binding.richSourceIndicator.setBackgroundColor(ContextCompat.getColor(context, chipBackgroundFilter));


            String formattedQuantity = formatIngredientQuantity(ingredients.get(position));
            holder.binding.quantityText.setText(formattedQuantity);
            // The gram line appears only when the formatted quantity does not already end in a
            // gram unit and the amount is positive. Example: a quantity of two cups with amount
            // 240 shows 240 followed by the gram label, while amount 0 hides the line.
            if (!ingredientFormatter.endsWithGramUnit(formattedQuantity) && ingredients.get(position).getAmount() > 0) {
                holder.binding.gramAmountText.setVisibility(View.VISIBLE);
                String formattedAmount = ingredients.get(position).getAmount() + ingredientFormatter.getGramLabel(units);
                holder.binding.gramAmountText.setText(formattedAmount);
            } else {
                holder.binding.gramAmountText.setVisibility(View.GONE);
            }
            // Evaluated on every bind, so all rows agree with the language flag.
            holder.binding.benefitsButton.setVisibility(hasLanguageFlag ? View.VISIBLE : View.GONE);

            // setting shopping image
            holder.binding.shoppingButton.setImageDrawable(
                    AppCompatResources.getDrawable(context,
                            ingredients.get(position).isOptional() ?
                                    R.drawable.icn_minus_icon :
                                    R.drawable.icn_add_icon)
            );

            // Listeners are rebound on each bind so they capture this row's current position.
            bindClickListeners(holder, position);
        }

    }

    private void bindClickListeners(IngredientViewHolder holder, int position) {

        // image click
        holder.binding.ingredientImage.setOnClickListener(v -> onImageClicked(holder, position, v));

        // benefits click
        holder.binding.benefitsButton.setOnClickListener(v -> onBenefitsClicked(holder, position, v));

        // nutrition click
        holder.binding.nutritionButton.setOnClickListener(v -> onNutritionClicked(holder, position, v));

        // shopping add/remove click
        holder.binding.shoppingButton.setOnClickListener(v-> onAddToShoppingClicked(position, holder, v));
    }

    private String formatIngredientQuantity(Ingredient ingredient) {
        // Combines measure and note with the unit table, converting when mksEnabled is set.
        return ingredientFormatter.convertIngredientAmount(mksEnabled, ingredient.getMeasure(), ingredient.getNote(), units);
    }

    private void onImageClicked(IngredientViewHolder holder, int position, View v) {
        AnimationCallback callback = new FullScreenTransitionCallback(this, holder, position);
        // The full-screen view opens only when the 300 ms fade ends, through
        // FullScreenTransitionCallback.
        AppUtils.startFadeInAnimation(v, 300, callback);
    }

    private void onBenefitsClicked(IngredientViewHolder holder, int position, View v) {
        AnimationCallback callback = null;
        AppUtils.startFadeInAnimation(v, 400, callback);

        // disable click for 2 sec
        holder.binding.benefitsButton.setEnabled(false);
        // The Handler is bound to the calling thread, the UI thread for a click, so the button is
        // re-enabled there after 2000 ms.
        new Handler().postDelayed(
                () -> enableBenefitsButton(holder), 2000
        );

        // A missing counter reads as 0, so a first use always passes the limit check.
        int dailyCount = prefs.getInt("view_tips_daily_use_value", 0);

        // Premium users skip the check. Others with a count of 10 or more get the limit dialog
        // instead of the benefits, while a count of 9 still opens them.
        if (!isPremium && dailyCount >= 10) {
            // Initialised before the dialog so the watch-video choice can find
            // HomeActivity.sessionManager; that branch still checks it for null.
            HomeActivity.initSessionManager(context);

            new AlertDialog.Builder(context)
                    .setTitle(R.string.daily_limit_over)
                    .setMessage(R.string.benefits_per_day_limit_over)
                    .setPositiveButton(R.string.go_premium_alert_txt,
                            (dl, wh) -> onBenefitsPremiumConfirm(dl, wh))
                    .setNegativeButton(R.string.watch_video,
                            (dl, wh) -> onBenefitsWatchVideo(dl, wh))
                    .show();

        } else {
            showIngredientBenefits(position);
        }
    }

    private static void enableBenefitsButton(IngredientViewHolder holder) {
        holder.binding.benefitsButton.setEnabled(true);
    }

    private void onBenefitsPremiumConfirm(DialogInterface d, int w) {
        // The store intent is built only when checkNetwork reports a connection.
        if (AppUtils.checkNetwork(context, true)) openPremiumStore();
    }

    private void resetBenefitsDailyCount() {
        // Reached only from the rewarded-ad completion callback; setting 0 lets the next tap pass
        // the limit check.
        prefsEditor.putInt("view_tips_daily_use_value", 0).apply();
    }

    private void onBenefitsWatchVideo(DialogInterface d, int w) {
        // Without a network or a session manager, the choice does nothing beyond closing the
        // dialog.
        if (AppUtils.checkNetwork(context, true) && HomeActivity.sessionManager != null)
            HomeActivity.sessionManager.showRewardedAd((Activity) context,
                    () -> resetBenefitsDailyCount());
    }

    private void onNutritionClicked(IngredientViewHolder holder, int position, View v) {
        {
            AnimationCallback callback = null;
            AppUtils.startFadeInAnimation(v, 400, callback);

            holder.binding.nutritionButton.setEnabled(false);
            new Handler().postDelayed(
                    () -> enableNutritionButton(holder), 2000
            );

            // Uses a key separate from the benefits counter, so the two limits are counted
            // independently.
            int dailyCount = prefs.getInt("nutrition_view_daily_value", 0);

            // Same rule as for benefits: non-premium users at 10 or more see the dialog instead of
            // the nutrition screen.
            if (!isPremium && dailyCount >= 10) {
                HomeActivity.initSessionManager(context);

                new AlertDialog.Builder(context)
                        .setTitle(R.string.daily_limit_over)
                        .setMessage(R.string.nutrition_view_daily_limit_over)
                        .setPositiveButton(R.string.go_premium_alert_txt,
                                (dl, wh) -> onNutritionPremiumConfirm(dl, wh))
                        .setNegativeButton(R.string.watch_video,
                                (dl, wh) -> onNutritionWatchVideo(dl, wh))
                        .show();

            } else {
                openNutritionValues(position);
            }
        }
    }

    private static void enableNutritionButton(IngredientViewHolder holder) {
        holder.binding.nutritionButton.setEnabled(true);
    }

    private void onNutritionPremiumConfirm(DialogInterface d, int w) {
        if (AppUtils.checkNetwork(context, true)) openPremiumStore();
    }

    private void resetNutritionDailyCount() {
        // Resetting to 0 after a rewarded ad reopens nutrition views for non-premium users.
        prefsEditor.putInt("nutrition_view_daily_value", 0).apply();
    }

    private void onNutritionWatchVideo(DialogInterface d, int w) {
        if (AppUtils.checkNetwork(context, true) && HomeActivity.sessionManager != null)
            HomeActivity.sessionManager.showRewardedAd((Activity) context,
                    () -> resetNutritionDailyCount());
    }

    private void openPremiumStore() {
        // The premium intent is delivered only through the callback with code 206; with no
        // callback the choice has no effect.
        Intent benIntent = AppUtils.createPremiumIntent(
                context,
                "com.ma.chefchili.premium");
        if (callback != null)
            callback.onItemClick(
                    206,
                    benIntent);
    }

    private void openNutritionValues(int position) {
        Intent nutritionIntent = new Intent(
                context,
                NutritionValuesActivity.class);

        Bundle bundle = new Bundle();

        bundle.putString("title",
                ingredients.get(position).getRawText().trim());

        // The ingredient's quantity value is sent under the id key; showIngredientBenefits queries
        // benefits with the same value.
        bundle.putInt("baseingredientid",
                ingredients.get(position).getQuantity());

        bundle.putInt("bk_recipe_serving_count", servingCount);

        bundle.putString("bk_image_name",
                ingredients.get(position).getDisplayName());

        nutritionIntent.putExtras(bundle);

        // Code 204 lets the listener tell this nutrition intent apart from the other intents the
        // adapter sends.
        if (callback != null)
            callback.onItemClick(
                    204,
                    nutritionIntent);
    }

    private void showIngredientBenefits(final int position) {
        // A null or empty unit ends with a toast before any database work.
        if (ingredients.get(position).getUnit() == null || ingredients.get(position).getUnit().equalsIgnoreCase("")) {
            AppUtils.showToastResId(context, R.string.no_tips_found_for_this_ingredient);
        } else {
            new BackgroundTask() {
                private ArrayList<Benefits> benefits;

                @Override
                protected void doInBackground() {
                    // The benefits field carries the query result from this step to onPostExecute.
                    benefits = DatabaseHelper.getInstance(context).getBenefits(ingredients.get(position).getQuantity());
                }

                @Override
                protected void onPostExecute() {
                    // Null and empty results both give the same toast as a missing unit.
                    if (benefits == null || benefits.size() <= 0) {
                        AppUtils.showToastResId(context, R.string.no_tips_found_for_this_ingredient);
                    } else {
                        final Intent intent = new Intent(context, BenefitsActivity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putString("baseIngredientName", ingredients.get(position).getUnit());
                        bundle.putInt("baseingredientid", ingredients.get(position).getQuantity());
                        // The list travels as parcelables, with the unit as the ingredient name;
                        // the intent is handed over with code 203.
                        bundle.putParcelableArrayList("benefit_list", benefits);
                        intent.putExtras(bundle);
                        if (callback != null)
                            callback.onItemClick(203, intent);
                    }
                }

                @Override
                protected void onPreExecute() {
                }
            }.execute();
        }
    }

    private void onAddToShoppingClicked(int position, IngredientViewHolder holder, View v) {
        try {
            // A true optional flag means the item was added earlier, so this tap removes it.
            if (ingredients.get(position).isOptional()) {
                // Ingredient already added to shopping
                Executors.newSingleThreadExecutor()
                        .execute(
                                () -> deleteShoppingItem(position));

                Snackbar
                        .make(v, R.string.shopping_single_ingredient_removed_msg, Snackbar.LENGTH_SHORT)
                        .show();

                // Flipped on this thread so the next bind of this row shows the plus icon.
                ingredients.get(position).setOptional(false);
                ((Activity) context).runOnUiThread(
                        () -> showAddIcon(holder));

            } else {
                // not added to shopping list
                if (ingredients.get(position).getAlternative() == null) {
                    // Defaults are filled before the insert is queued, because insertShoppingItem
                    // reads alternative and preparation when it runs.
                    ingredients.get(position).setAlternative(context.getString(R.string.base_ingredient_default_type));
                }

                if (ingredients.get(position).getPreparation() == null) {
                    ingredients.get(position).setPreparation(context.getString(R.string.base_ingredient_default_type));
                }
                Executors.newSingleThreadExecutor()
                        .execute(
                                () -> insertShoppingItem(position));

                // The snackbar action opens the shopping list through the callback with code 205.
                Snackbar
                        .make(v, context.getResources().getString(R.string.shopping_single_ingredient_added_msg), Snackbar.LENGTH_SHORT)
                        .setAction(context.getResources().getString(R.string.shopping_view_list),
                                (view) -> openShoppingList(view))
                        .setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_action_color))
                        .show();
                // Set right after queuing the insert, which reads other fields of the ingredient,
                // not this flag.
                ingredients.get(position).setOptional(true);

                ((Activity) context).runOnUiThread(
                        () -> showRemoveIcon(holder));

                // Only additions are logged; removals send no event.
                AnalyticsTracker.getInstance(context)
                        .logEvent("Shopping list added");
            }
            // The whole list is reported so the activity sees every ingredient's shopping state
            // after this change.
            if (context instanceof RecipeDetailActivity) {
                ((RecipeDetailActivity) context).updateShoppingState(ingredients);
            }
        } catch (Exception e) {
            // Only errors thrown on this thread land here; failures inside the executor tasks
            // happen on their own threads.
            System.out.println("IngredientsListAdapter : error while inserting and deleting data in/from Room DB : " +e);
            e.printStackTrace();
        }
    }

    private void deleteShoppingItem(int pos) {
        // The ingredient id is resolved from the raw text, and the row is deleted by recipe id
        // plus that id.
        GlobalApplication.getShoppingDao()
                .deleteIngredient(
                        recipeId,
                        DatabaseHelper.getInstance(this.context)
                                .getIngredientId(ingredients.get(pos).getRawText()));
    }

    private void insertShoppingItem(int position) {
        // The ingredient id comes from the same raw-text lookup used for deletion, so an added
        // item can later be matched and removed.
        GlobalApplication.getShoppingDao()
                .saveItem(
                        new ShoppingItem(
                                this.recipeId,
                                this.recipeTitle,
                                DatabaseHelper.getInstance(context).getIngredientId(
                                        ingredients.get(position).getRawText()),
                                ingredients.get(position).getRawText(),
                                ingredients.get(position).getMeasure(),
                                0,
                                ingredients.get(position).getNote(),
                                ingredients.get(position).getQuantity(),
                                ingredients.get(position).getAlternative(),
                                ingredients.get(position).getPreparation()));
    }

    private void showAddIcon(IngredientViewHolder holder) {
        holder.binding.shoppingButton.setImageDrawable(
                AppCompatResources.getDrawable(
                        context, R.drawable.icn_add_icon
                )
        );
    }

    private void showRemoveIcon(IngredientViewHolder holder) {
        holder.binding.shoppingButton.setImageDrawable(
                AppCompatResources.getDrawable(
                        context, R.drawable.icn_minus_icon
                )
        );
    }
    private void openShoppingList(View view) {
        final Intent intent = new Intent(context, ShoppingListActivity.class);
        if (callback != null)
            callback.onItemClick(205, intent);
    }

    @Override
    public IngredientViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        final OneItemIngredientRecipeDetailBinding binding = OneItemIngredientRecipeDetailBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );

        return new IngredientViewHolder(binding);
    }

}
