package cc.seltavik.com.chefchili.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import model.Festival;

import uploads.AnimationCallback;

// Runs when the click animation ends: opens the recipe list for the clicked item, or shows a
// toast when it has no recipes.
class RecipeSearchCallback implements AnimationCallback {
    /**
     * The clicked list and position are kept so the item is looked up only when the animation
     * ends.
     */
    final ItemClickListener listener;
    final int position;

    RecipeSearchCallback(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // The item must still be a Festival at this position when the animation finishes, since
        // the list is read again here.
        if (this.listener.activity.hasRecipesInCourse(((Festival) this.listener.items.get(this.position)).getName(), this.listener.category)) {
            this.listener.activity.openRecipeListForCategory(((Festival) this.listener.items.get(this.position)).getName(), this.listener.category);
        } else {
            AppUtils.showToastResId(this.listener.context, R.string.no_recipes_found);
        }
    }
}
