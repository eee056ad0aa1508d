/*
 * Binds recipe cards with an image, a rating, a name and a calorie label. When isComplete is
 * false, one extra item is added at the end that shows a default image and blank text. No context
 * is passed to the constructor. It is taken from the parent in onCreateViewHolder, which
 * RecyclerView runs before any bind of that holder. A tap passes the card's image view and the
 * holder's current adapter position to the ItemClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import model.Recipe;

import uploads.ItemClickListener;

public class SimilarRecipeAdapter extends RecyclerView.Adapter<SimilarRecipeAdapter.SimilarRecipeHolder> {

    /**
     * Set in onCreateViewHolder and used during binding for image loading and strings.
     */
    private Context context;
    private final ItemClickListener listener;
    private final ArrayList<Recipe> recipes;
    private final boolean isComplete;

    public SimilarRecipeAdapter(ArrayList<Recipe> recipes, boolean isComplete, ItemClickListener listener) {
        this.listener = listener;
        this.recipes = recipes;
        this.isComplete = isComplete;
    }

    @Override
    public void onBindViewHolder(@NonNull SimilarRecipeHolder holder, int position) {

        // A single space is the calorie text for the extra item and whenever the formatted
        // calories are blank.
        String callString = " ";
        // the extra trailing item has no recipe behind it
        Recipe recipe = holder.getAdapterPosition() < recipes.size() ? recipes.get(holder.getAdapterPosition()) : null;
        if (recipe != null) {
            String imageName = recipe.getImageName();
            AppUtils.loadImageFromFile(this.context, "https://storage.googleapis.com/app_assets/", imageName, holder.imageView, false);

            String ratingText;
            try {
                // Parsing normalises the rating text, so 4 becomes 4.0. On a NumberFormatException
                // a value from AppUtils.randomInRange(4, 5) is shown instead.
                ratingText = "" + Float.parseFloat(recipe.getRating());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ratingText = String.valueOf(AppUtils.randomInRange(4, 5));
            }
            holder.ratingView.setText(ratingText);
            holder.nameView.setText(recipe.getName());
            String calories = " ";
            try {
                // When the formatted value is not blank, it is followed by a space and the short
                // calorie string. If formatting throws, callString takes whatever calories held at
                // that point, which is a single space when formatRating itself threw.
                calories = AppUtils.formatRating(recipe.getCalories());
                if (calories != null && calories.trim().length() != 0) {
                    callString = calories + " " + context.getString(R.string.calorie_text_sort);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callString = calories;
            }
            holder.calorieView.setText(callString);
        } else {
            holder.imageView.setImageResource(R.drawable.default_image);
            holder.nameView.setText("");
            holder.ratingView.setText("");
            holder.calorieView.setText(callString);
        }

        // The click handler reads the position when the tap happens rather than at bind time. It
        // is RecyclerView.NO_POSITION (-1) if the item has since been removed.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    private void onItemClicked(SimilarRecipeHolder holder, View view) {
        listener.onItemClick(holder.imageView, holder.getAdapterPosition());
    }

    @NonNull
    @Override
    public SimilarRecipeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_similar_recipe, parent, false);

        return new SimilarRecipeHolder(view);
    }

    @Override
    public int getItemCount() {
        // For example, 5 recipes with isComplete false give 6 items, and position 5 is the extra
        // placeholder.
        return isComplete ? recipes.size() : recipes.size() + 1;
    }

    static class SimilarRecipeHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final ImageView imageView;
        private final TextView ratingView;
        private final CardView cardView;
        private final TextView calorieView;

        public SimilarRecipeHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.recipe_name);
            imageView = itemView.findViewById(R.id.recipe_image);
            ratingView = itemView.findViewById(R.id.recipe_rating);
            cardView = itemView.findViewById(R.id.card_view);
            calorieView = itemView.findViewById(R.id.tv_calorie);
        }
    }
}
