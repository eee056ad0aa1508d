/*
 * Acts as the callback of the fade played when an ingredient image is tapped. While the animation
 * runs, the image is disabled so repeated taps are ignored. At the end, the image is re-enabled
 * and FullScreenViewActivity is started. The extras carry the ingredient's display name and the
 * image's on-screen position, width and height, read through the adapter's package-visible
 * ingredients and context.
 */
package app.adapters;

import android.content.Intent;
import android.os.Bundle;

import cc.seltavik.com.chefchili.activity.FullScreenViewActivity;

import uploads.AnimationCallback;

class FullScreenTransitionCallback implements AnimationCallback {

    final IngredientsListAdapter.IngredientViewHolder holder;
    /**
     * Fixed when the callback is created, so it names the row that was tapped, whatever the holder
     * shows later.
     */
    final int position;
    final IngredientsListAdapter adapter;

    FullScreenTransitionCallback(
            IngredientsListAdapter adapter,
            IngredientsListAdapter.IngredientViewHolder holder,
            int position
    ) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onAnimationStart() {
        holder.binding.ingredientImage.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        holder.binding.ingredientImage.setEnabled(true);
        try {
            Bundle para = new Bundle();
            para.putString(
                    "bk_image_name",
                    adapter.ingredients.get(position).getDisplayName()
            );

            // Filled with the x and y screen coordinates of the image's top-left corner, letting
            // the next screen start from where the image sits.
            int[] location = new int[2];
            holder.binding.ingredientImage.getLocationOnScreen(location);

            para.putIntArray("loc", location);
            para.putInt(
                    "width",
                    holder.binding.ingredientImage.getWidth()
            );

            para.putInt(
                    "height",
                    holder.binding.ingredientImage.getHeight()
            );

            Intent nextScr = new Intent(
                    adapter.context,
                    FullScreenViewActivity.class
            );
            nextScr.putExtras(para);
            adapter.context.startActivity(nextScr);
        } catch (Exception e) {
            // A failure to build or start the intent is only printed; the image has already been
            // re-enabled above.
            e.printStackTrace();
        }
    }
}
