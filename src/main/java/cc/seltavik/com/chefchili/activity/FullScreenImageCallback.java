/*
 * After the recipe image's press animation, opens the full-screen image activity. It passes the
 * image name plus the image's current on-screen position and size. The image view is disabled
 * while the animation plays and enabled again before the new screen is started.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import uploads.AnimationCallback;

class FullScreenImageCallback implements AnimationCallback {
    final View view;
    final RecipeDetailActivity this$0;

    FullScreenImageCallback(RecipeDetailActivity this$0, final View view) {
        this.this$0 = this$0;
        this.view = view;
    }

    @Override // uploads.AnimationCallback
    public void onAnimationStart() {
        this.this$0.binding.recipeImage.setEnabled(false);
    }

    @Override // uploads.AnimationCallback
    public void onAnimationEnd() {
        this.this$0.binding.recipeImage.setEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putString("bk_image_name", this.this$0.recipe.getImageName());
        // getLocationOnScreen fills this two-element array with x then y in pixels. For example,
        // an image at the left edge and 240 px down gives {0, 240}.
        int[] array = new int[2];
        this.this$0.binding.recipeImage.getLocationOnScreen(array);
        bundle.putIntArray("loc", array);
        bundle.putInt("width", this.this$0.binding.recipeImage.getWidth());
        bundle.putInt("height", this.this$0.binding.recipeImage.getHeight());
        // The intent's context comes from the pressed view, but the activity is started from the
        // recipe activity.
        final Intent intent = new Intent(this.view.getContext(), FullScreenViewActivity.class);
        intent.putExtras(bundle);
        this.this$0.startActivity(intent);
    }
}
