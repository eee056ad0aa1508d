/*
 * Binds recipes into grid cards for a RecyclerView, with one extra "view all" tile at the end when
 * the recipeCentral flag is set. When calories are enabled, each recipe card also shows calorie
 * text, a favourite toggle, a video marker and view and favourite counts. The counts are fetched
 * remotely, and only for signed-in users. A favourite tap updates the Recipe object, the card
 * background, the remote favourite data, the host's menu mapping and the local database, which is
 * written on a background thread, and then refreshes a HomeActivity host. Locked cards are drawn
 * normally, then captured into a blurred bitmap that replaces them once layout has finished.
 * Several paths cast the context to MainNavActivity or Activity without checking, so the host must
 * be both.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.desserts.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import app.ads.MainNavActivity;

import androidx.appcompat.content.res.AppCompatResources;

import database.DatabaseHelper;

import model.Recipe;

import uploads.ActivityFlowCallback;
import uploads.DataLoadCallback;
import uploads.DietItemClickListener;
import uploads.ImageLoadListener;
import uploads.OperationCallback;

public class RecipeListAdapter extends
        RecyclerView.Adapter<RecipeListAdapter.RecipeViewHolder> {

    /**
     * View types: 0 is a recipe card and 1 is the trailing view-all tile, which exists only when
     * showViewAll is true.
     */
    private static final int VIEW_TYPE_RECIPE = 0;
    private static final int VIEW_TYPE_VIEW_ALL = 1;
    private final SharedPreferences preferences;
    private final LayoutInflater inflater;
    private final ArrayList<Recipe> recipes;
    private final DietItemClickListener selectionListener;
    private final Context context;
    private final boolean showCalories;
    private final String category;
    private final boolean locked;
    private final boolean showViewAll;
    private final String packageName;
    /**
     * Alpha handed to the blur routine, read as a float from a dimension resource in the
     * constructor.
     */
    private final float blurAlpha;
    /**
     * Built lazily by getCardLayoutParams and then shared by every card, so all cards and the
     * view-all tile get the same size.
     */
    private TableRow.LayoutParams cardLayoutParams;
    /**
     * Cached total from the database, where 0 means not yet loaded, so a real count of 0 is
     * queried again on each bind of the view-all tile.
     */
    private int recipeCount;

    public RecipeListAdapter(Context context, ArrayList<Recipe> recipes, boolean showCalories, boolean locked, boolean recipeCentral, String category, DietItemClickListener selectionListener) {
        this.context = context;
        this.recipes = recipes;
        this.inflater = LayoutInflater.from(context);
        this.selectionListener = selectionListener;
        this.showCalories = showCalories;
        this.category = category;
        this.preferences = GlobalApplication.getPreferences(context);
        this.locked = locked;

        TypedValue blurAlphaValue = new TypedValue();
        // Passing true resolves references, so a dimension that points to another resource still
        // yields the final float.
        context.getResources().getValue(R.dimen.home_card_blur_alpha, blurAlphaValue, true);
        blurAlpha = blurAlphaValue.getFloat();
        // This flag is what adds the trailing view-all tile in getItemCount and getItemViewType.
        this.showViewAll = recipeCentral;
        recipeCount = 0;
        packageName = context.getPackageName();
    }

    /**
     * Flips one recipe's favourite state and mirrors it into the card background, the remote
     * favourite list, the host's menu mapping, the remote favourite count and the local database,
     * in that order; a null recipe does nothing.
     */
    private void toggleFavourite(Recipe recipe, RecipeViewHolder holder) {
        if (recipe != null) {
            boolean favouriteUpdated = false;
            if (recipe.isFavourite()) {
                recipe.setFavourite(false);

                // The synced flag is only touched while signed in, so a change made signed out
                // keeps the recipe's previous sync state.
                if (((MainNavActivity) context).isFirebaseLoggedIn()) {
                    recipe.setFavouriteSynced(false);
                }

                holder.favouriteLayout
                        .setBackground(AppCompatResources.getDrawable(context, R.drawable.edubank_layout_unselected_bg));

                // Removal uses the id-only overload, and the menu mapping gets -1 here and 1 on
                // addition.
                ChefApi.addRecipeToFavourites(recipe.getId());
                ((MainNavActivity) context).addMenuMapping(recipe.getId(), -1);


                Snackbar.make(holder.favouriteButton, R.string.successfully_removed_from_favourites,
                        0).show();
            } else {
                // The preference defaults to true, so the sign-in prompt appears only on the first
                // favourite added; it is cleared right after the prompt is requested, whatever the
                // login flow later reports.
                if (preferences.getBoolean("first_item_favorited", true)) {
                    ((MainNavActivity) context).requireLogin(
                            true,
                            context.getString(R.string.sign_in_msg_edubank),
                            context.getString(R.string.skip_button_text), true, true, false, new ActivityFlowCallback() {
                                @Override
                                public void onProgress(int updateStatus, int versionCode) {
                                }

                                @Override
                                public void onFailure() {

                                }

                                @Override
                                public void onSuccess() {
                                    // Google Analytics
                                    AnalyticsTracker.getInstance(context).logEvent("login_behaviour", "Firebase login",
                                            "from edubank");
                                }

                                @Override
                                public void start() {

                                }
                            });
                    preferences.edit().putBoolean("first_item_favorited", false)
                            .apply();
                }

                recipe.setFavourite(true);

                if (((MainNavActivity) context).isFirebaseLoggedIn()) {
                    recipe.setFavouriteSynced(true);
                }

                holder.favouriteLayout
                        .setBackground(AppCompatResources.getDrawable(context, R.drawable.edubank_layout_selected_bg));

                ChefApi.addRecipeToFavourites(recipe, context.getString(R.string.app_name));
                ((MainNavActivity) context).addMenuMapping(recipe.getId(), 1);

                Snackbar.make(holder.favouriteButton, R.string.successfully_added_to_favourites,
                        0).show();
                favouriteUpdated = true;

                // Google Analytics
                AnalyticsTracker.getInstance(context).logEvent("Edubank added");
            }
            // Passes true after an addition and false after a removal; both callbacks are empty,
            // so a failed count update has no visible effect.
            FirestoreDataHelper.updateFavouriteCount(recipe.getId(), favouriteUpdated, new OperationCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(Exception e) {

                }
            });
            // update db
            Executors.newSingleThreadExecutor().execute(() -> {
                // The database write runs on a new single-thread executor to stay off the UI
                // thread, and it reads the flags already set above.
                saveRecipeState(recipe);
            });

            // Signal for ui change in favourite recipe screen
            if (context instanceof HomeActivity) {
                ((HomeActivity) context).applyFavorites();
            }
        }
    }

    /**
     * Renders the view into a new ARGB_4444 bitmap sized to the view times scale, and the canvas
     * matrix applies the same scale, so a 300x400 view at 0.5 draws fully into a 150x200 bitmap.
     * It only captures; blurring is done in applyBlur. The view must already be laid out, since a
     * zero width or height makes Bitmap.createBitmap throw.
     */
    private Bitmap createBlurredBitmap(View layout, float scale) {
        // Create bitmap with scaled size
        Bitmap bitmap = Bitmap.createBitmap(
                (int) (layout.getWidth() * scale),
                (int) (layout.getHeight() * scale),
                Bitmap.Config.ARGB_4444);

        // Combine original view canvas and bitmap
        Canvas canvas = new Canvas(bitmap);

        // Create matrix that will scale canvas
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        canvas.setMatrix(matrix);

        // Draw original view to bitmap
        layout.draw(canvas);
        return bitmap;
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent,
                               int viewType) {
        int layoutRes;
        // Any unknown view type falls back to the recipe card layout.
        if (viewType == VIEW_TYPE_RECIPE) {
            layoutRes = R.layout.one_item_home_cat_item;
        } else if (viewType == VIEW_TYPE_VIEW_ALL) {
            layoutRes = R.layout.one_item_home_cat_view_all_recipe;
        } else {
            layoutRes = R.layout.one_item_home_cat_item;
        }

        // attachToRoot false lets the RecyclerView attach the view itself while parent still
        // supplies the layout params.
        View itemView = inflater.inflate(layoutRes, parent, false);
        RecipeViewHolder viewHolder = new RecipeViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The tile adds one item after the recipes: 5 recipes give 6 items, and position 5 is the
        // tile.
        if (showViewAll) {
            return recipes.size() + 1;
        }
        return recipes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showViewAll) {
            // Only the position just past the last recipe is the tile.
            return position == recipes.size() ? VIEW_TYPE_VIEW_ALL : VIEW_TYPE_RECIPE;
        }
        return VIEW_TYPE_RECIPE;
    }

    /**
     * Fetches the recipe's remote document and shows its view and favourite counts on the card.
     * The counters are cleared first, so a recycled holder never shows the previous recipe's
     * numbers while the request is pending.
     */
    private void loadViewCounts(final int positon, final RecipeViewHolder holder) {
        holder.viewCountText.setText("");
        holder.viewCountLayout.setVisibility(View.INVISIBLE);
        holder.favouriteCounter.setText("");
        holder.favouriteCounter.setVisibility(View.GONE);
        ChefApi.loadRecipe(null, recipes.get(positon).getId(),
                new DataLoadCallback() {
                    @Override
                    public void onError(Exception exception) {
                        // A result for a holder since rebound to another position is dropped,
                        // because its views now belong to a different recipe.
                        if (holder.getAdapterPosition() != positon) {
                            return;
                        }
                        holder.viewCountLayout.setVisibility(View.INVISIBLE);
                        holder.viewCountText.setText("");
                        holder.favouriteCounter.setText("");
                        holder.favouriteCounter.setVisibility(View.GONE);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(HashMap<String, Object> document) {
                        if (holder.getAdapterPosition() != positon) {
                            return;
                        }
                        if (document != null) {
                            try {
                                int viewCount;
                                // A missing field counts as 0, and a value that is not an Integer
                                // fails the cast and lands in the catch, which hides the counter.
                                if (document.get("current_recipe_view_count") != null) {
                                    viewCount = (int) document.get("current_recipe_view_count");
                                } else {
                                    viewCount = 0;
                                }
                                // Only positive counts are shown, in compact form; the view count
                                // hides with INVISIBLE so its space stays, while the favourite
                                // counter uses GONE.
                                if (viewCount > 0) {
                                    holder.viewCountLayout.setVisibility(View.VISIBLE);
                                    holder.viewCountText.setText(AppUtils.formatCompactNumber(viewCount));
                                } else {
                                    holder.viewCountLayout.setVisibility(View.INVISIBLE);
                                    holder.viewCountText.setText("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                holder.viewCountLayout.setVisibility(View.INVISIBLE);
                                holder.viewCountText.setText("");
                            }

                            try {
                                int favCount;
                                if (document.get("favourite_count") != null) {
                                    favCount = (int) document.get("favourite_count");
                                } else {
                                    favCount = 0;
                                }
                                if (favCount > 0) {
                                    holder.favouriteCounter.setVisibility(View.VISIBLE);
                                    holder.favouriteCounter.setText(AppUtils.formatCompactNumber(favCount) + " ");
                                } else {
                                    holder.favouriteCounter.setVisibility(View.GONE);
                                    holder.favouriteCounter.setText("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                holder.favouriteCounter.setVisibility(View.GONE);
                                holder.favouriteCounter.setText("");
                            }
                        } else {
                            holder.viewCountLayout.setVisibility(View.INVISIBLE);
                            holder.viewCountText.setText("");
                            holder.favouriteCounter.setText("");
                            holder.favouriteCounter.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Sizes each card from a column width based on the grid's items-per-row integer, making it
     * width/1.11 wide and width*1.3 high, so a 333 px column gives a 300x432 px card. The margin
     * is the dimension in pixels divided by density, so 20 px at density 2 gives 10 px. It is
     * computed once and then reused.
     */
    private TableRow.LayoutParams getCardLayoutParams() {
        if (cardLayoutParams == null) {
            double width = AppUtils.getMediumColumnWidth((Activity) context, context.getResources().getInteger(R.integer.home_recipe_list_grid_items_row));
            cardLayoutParams = new TableRow.LayoutParams((int) (width / 1.11), (int) (width * 1.3));
            int margin = (int) (context.getResources().getDimension(R.dimen.margin_10_and_5) / context.getResources().getDisplayMetrics().density);
            cardLayoutParams.setMargins(margin, margin, margin, margin);
        }
        return cardLayoutParams;
    }

    private int getRecipeCount() {
        if (recipeCount == 0) {
            // Passes true to the database count query, and the result feeds the view-all subtitle.
            recipeCount = DatabaseHelper.getInstance(context).getRecipeCount(true);
        }
        return recipeCount;
    }

    /**
     * Static and free of view access, so it can run on the background executor; one DAO call
     * writes both flags for the recipe id.
     */
    private static void saveRecipeState(Recipe recipe) {
        GlobalApplication.getRecipeDao().setFlags(recipe.getId(), recipe.isFavourite(), recipe.isFavouriteSynced());
    }

    private void onItemClick(int position, RecipeViewHolder holder, View v) {
        boolean isViewAllHolder = showViewAll && position == recipes.size();
        // When locked, the blurred overlay is passed instead of the image, because applyBlur hides
        // the main layout; the flag tells the listener whether the view-all tile was tapped.
        selectionListener.onItemClick(locked ? holder.blurLayer : holder.recipeImage, position, isViewAllHolder);
    }

    private static void clickFavouriteButton(RecipeViewHolder holder, View v) {
        // Sends taps on the surrounding layout through the button's own listener, so both end in
        // onFavouriteClick.
        holder.favouriteButton.performClick();
    }

    private void onFavouriteClick(int position, RecipeViewHolder holder, View v) {
        toggleFavourite(recipes.get(position), holder);
    }

    private static void hideView(View v) {
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Captures the main layout at full scale, blurs it with blurAlpha and places the result in the
     * overlay, then hides the original 5 ms later, after the overlay has its bitmap. Any failure,
     * such as a zero-size capture, is printed and leaves the card unblurred.
     */
    private void applyBlur(View mainLayout, ImageView blurLayer) {
        try {
            Bitmap bitmap = createBlurredBitmap(mainLayout, 1.0f);
            bitmap = AppUtils.blurBitmap(context, bitmap, blurAlpha);

            blurLayer.setImageBitmap(bitmap);

            // Hide original view
            new Handler().postDelayed(() -> hideView(mainLayout), 5);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts to the view's message queue, so the capture runs after pending layout, when the view
     * has a real size.
     */
    private void blurAfterLayout(View mainLayout, ImageView blurLayer) {
        mainLayout.post(() ->
                applyBlur(mainLayout, blurLayer)
        );
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder holder,
                                 final int position) {
        // The click listener is set on every item, the view-all tile included.
        holder.itemView.setOnClickListener(v -> onItemClick(position, holder, v));

        // The tile shows the compacted total recipe count followed by the subtitle string.
        if (showViewAll && position == getItemCount() - 1) {
            // view all holder
            String txt = AppUtils.formatCompactCount(getRecipeCount());
            txt += " " + context.getString(R.string.all_recipes_subtitle);
            holder.nameText.setText(txt);

            // to have same height as other recipe items
            holder.cardView.setLayoutParams(getCardLayoutParams());

        } else {
            holder.nameText.setText(recipes.get(position).getName());

            // Calories, the favourite button, the counts and the video marker appear only when
            // showCalories is set; otherwise the calorie, favourite and count views are GONE.
            if (showCalories) {
                try {
                    String calories = AppUtils.formatRating(recipes.get(position).getCalories());
                    // A blank formatted value becomes a single space with no unit; otherwise a
                    // space and the unit string are appended, so 250 shows as 250 plus the unit.
                    if (calories == null || calories.trim().equalsIgnoreCase("")) {
                        calories = " ";
                    } else {
                        calories += " " + context.getString(R.string.calorie_text_sort);
                    }
                    holder.calorieText.setText(calories);
                    holder.calorieLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.calorieText.setText("");
                }

                holder.favouriteLayout.setVisibility(View.VISIBLE);
                holder.viewCountLayout.setVisibility(View.VISIBLE);
                holder.favouriteCounter.setVisibility(View.GONE);

                // Counts are fetched only for signed-in users; otherwise both counters stay
                // hidden.
                if (((MainNavActivity) context).isFirebaseLoggedIn()) {
                    loadViewCounts(position, holder);
                } else {
                    holder.favouriteCounter.setVisibility(View.GONE);
                    holder.viewCountLayout.setVisibility(View.INVISIBLE);
                }
                // The video marker shows whenever the recipe has any non-null video URL.
                holder.videoPlayLayout.setVisibility(recipes.get(position).getVideoUrl() != null ? View.VISIBLE : View.GONE);
            } else {
                holder.calorieLayout.setVisibility(View.GONE);
                holder.favouriteLayout.setVisibility(View.GONE);
                holder.viewCountLayout.setVisibility(View.GONE);
            }

            // The background is set on every bind, so a recycled card never keeps another recipe's
            // favourite state.
            if (recipes.get(position).isFavourite()) {
                holder.favouriteLayout.setBackground(AppCompatResources.getDrawable(context, R.drawable.edubank_layout_selected_bg));
            } else {
                holder.favouriteLayout.setBackground(AppCompatResources.getDrawable(context, R.drawable.edubank_layout_unselected_bg));
            }

            holder.favouriteLayout
                    .setOnClickListener(v -> RecipeListAdapter.clickFavouriteButton(holder, v));

            holder.favouriteButton
                    .setOnClickListener(v -> RecipeListAdapter.this.onFavouriteClick(position, holder, v));


            // Appliance items get a bundled icon with padding and a fixed background instead of
            // the plain remote image; category must not be null here.
            if (category.equalsIgnoreCase("appliance")) {
                holder.nameText.setGravity(Gravity.CENTER_HORIZONTAL);

                // Set padding
                int lPaddingL = (int) (context.getResources().getDimension(R.dimen.margin_20_and_5) / context.getResources().getDisplayMetrics().density) * 3;
                // The padding is the dimension in pixels divided by density, truncated, then
                // tripled, so 20 px at density 2 gives 30 px on each side.
                holder.recipeImage.setPadding(lPaddingL, lPaddingL, lPaddingL, lPaddingL);

                // Set background color
                holder.recipeImage.setBackgroundColor(ContextCompat.getColor(context, R.color.home_appliance_bg));

                // Set image
                try {
                    // The drawable name is icn_ plus the image name with .png removed, so
                    // whisk.png maps to icn_whisk. When no such drawable exists, getIdentifier
                    // returns 0, getDrawable throws, and the catch loads the image file remotely
                    // instead.
                    String imgName = "icn_" + recipes.get(position).getImageName().replaceAll(".png", "");
                    holder.recipeImage.setImageDrawable(AppCompatResources.getDrawable(context, context.getResources().getIdentifier(imgName, "drawable", packageName)));
                } catch (Exception e) {
                    AppUtils.loadImageFromFile(context,
                            "https://storage.googleapis.com/edutainment_ventures/",
                            recipes.get(position).getImageName(), holder.recipeImage, false);
                }

            } else {
                // Without the calorie row, the name is centred.
                if (!showCalories) {
                    holder.nameText.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                // For locked cards the blur is redone once the image has loaded, so the overlay
                // captures the card with its picture rather than as it looked before the image
                // arrived.
                AppUtils.loadImageWithListener(context,
                        "https://storage.googleapis.com/edutainment_ventures/",
                        recipes.get(position).getImageName(), holder.recipeImage, false, new ImageLoadListener() {
                            @Override
                            public void onLoadSuccess() {
                                if (locked) {
                                    blurAfterLayout(holder.mainLayout, holder.blurLayer);
                                }
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        });
            }

            // Set card layout params
            holder.cardView.setLayoutParams(getCardLayoutParams());

            // Locked cards disable both favourite views and show the lock and the blur overlay.
            // Unlocked cards undo each of these and make the main layout visible again, since a
            // recycled holder may have been hidden by applyBlur.
            if (locked) {
                holder.favouriteLayout.setEnabled(false);
                holder.favouriteButton.setEnabled(false);

                holder.lockLayout.setVisibility(View.VISIBLE);
                holder.blurLayer.setVisibility(View.VISIBLE);
                blurAfterLayout(holder.mainLayout, holder.blurLayer);
            } else {
                holder.favouriteLayout.setEnabled(true);
                holder.favouriteButton.setEnabled(true);

                holder.lockLayout.setVisibility(View.GONE);
                holder.blurLayer.setVisibility(View.INVISIBLE);
                holder.mainLayout.setVisibility(View.VISIBLE); // need in remove lock case
            }
        }
    }

    /**
     * Holds a card's child views, looked up once per inflated item; for the view-all layout,
     * binding uses only nameText and cardView.
     */
    public class RecipeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView recipeImage;
        private final ImageView favouriteButton;
        private final LinearLayout favouriteLayout;
        private final TextView favouriteCounter;
        private final TextView nameText;
        private final LinearLayout viewCountLayout;
        private final TextView viewCountText;
        private final TextView calorieText;
        private final RelativeLayout calorieLayout;
        private final CardView cardView;
        private final ImageView blurLayer;
        private final LinearLayout mainLayout, lockLayout;
        private final LinearLayout videoPlayLayout;

        public RecipeViewHolder(final View itemView) {
            super(itemView);
            this.recipeImage = (ImageView) itemView.findViewById(R.id.recipe_image);
            this.favouriteButton = (ImageView) itemView
                    .findViewById(R.id.edubank);
            this.favouriteCounter = (TextView) itemView
                    .findViewById(R.id.edubank_counter);
            this.favouriteLayout = (LinearLayout) itemView.findViewById(R.id.edubank_layout);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            this.cardView = (CardView) itemView.findViewById(R.id.container_card_view);
            this.viewCountLayout = (LinearLayout) itemView.findViewById(R.id.current_view_count_ll);
            this.viewCountText = (TextView) itemView.findViewById(R.id.current_view_count);
            this.calorieText = (TextView) itemView.findViewById(R.id.tv_calorie);
            this.calorieLayout = (RelativeLayout) itemView.findViewById(R.id.ll_calorie);
            this.blurLayer = (ImageView) itemView.findViewById(R.id.blur_layer);
            this.mainLayout = (LinearLayout) itemView.findViewById(R.id.layout_main);
            this.lockLayout = (LinearLayout) itemView.findViewById(R.id.lock_ll);
            this.videoPlayLayout = (LinearLayout) itemView.findViewById(R.id.preparation_video_play);
        }
    }
}
