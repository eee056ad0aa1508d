package cc.seltavik.com.chefchili.activity;

import java.util.ArrayList;

import model.YogaTile;

import uploads.AnimationCallback;

// Runs when the yoga tile animation ends;
// Purpose: opens yoga detail screen for selected tile.
class ItemSelectCallback implements AnimationCallback {
    final YogaActivity activity;

    final ArrayList items;

    final int position;

    ItemSelectCallback(YogaActivity activity, ArrayList items, int position) {
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // The list must still hold a YogaTile at this position when the animation ends.
        activity.openYogaDetail((YogaTile) items.get(position));
    }

}
