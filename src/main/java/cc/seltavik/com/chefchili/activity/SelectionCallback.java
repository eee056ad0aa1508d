package cc.seltavik.com.chefchili.activity;

import java.util.ArrayList;

import model.CookWithItem;

import uploads.AnimationCallback;

// Runs when the menu selection animation ends;
// Purpose: forwards selected CookWithItem to main activity handler.
class SelectionCallback implements AnimationCallback {
    final HomeActivity activity;

    final ArrayList items;

    final int position;

    SelectionCallback(HomeActivity activity, ArrayList items, int position) {
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // The item is read by position when the animation ends; the list must still hold a
        // CookWithItem at that index.
        activity.onHomeMenuItemClicked((CookWithItem) items.get(position));
    }

}
