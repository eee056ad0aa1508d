/*
 * Press-animation callback for an item in the similar recipes list. The list is disabled while the
 * animation plays. When it ends, the list is re-enabled and the recipe at the stored position
 * opens through openRelatedRecipe with true.
 */
package cc.seltavik.com.chefchili.activity;

import uploads.AnimationCallback;

class PositionToggleCallback implements AnimationCallback {
    final int position;
    final RecipeDetailActivity this$0;

    PositionToggleCallback(RecipeDetailActivity this$0, final int position) {
        this.this$0 = this$0;
        this.position = position;
    }

    @Override // uploads.AnimationCallback
    public void onAnimationStart() {
        this.this$0.binding.similarRecipesRecycler.setEnabled(false);
    }

    @Override // uploads.AnimationCallback
    public void onAnimationEnd() {
        this.this$0.binding.similarRecipesRecycler.setEnabled(true);
        this.this$0.openRelatedRecipe(this.position, true);
    }
}
