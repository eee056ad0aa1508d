package cc.seltavik.com.chefchili.activity;

import uploads.AnimationCallback;

// Runs when the toggle animation ends;
// Purpose: sends the toggled item and its selected status to the activity.
class DelayedSelectCallback implements AnimationCallback {
    final ItemToggleListener listener;

    final int position;

    final boolean selected;

    DelayedSelectCallback(ItemToggleListener listener, int position, boolean selected) {
        this.listener = listener;
        this.position = position;
        this.selected = selected;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // The selected value was captured at click time and is passed as-is, with the listener's
        // list, section index, title and flag.
        listener.activity.onRecipeItemClicked(listener.items, listener.sectionIndex, listener.title, position, listener.flag, selected);
    }

}
