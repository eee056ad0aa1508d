package cc.seltavik.com.chefchili.activity;

import uploads.AnimationCallback;

// Runs when the animation ends; Purpose: opens yoga list screen.
class RefreshCallback implements AnimationCallback {
    final HomeActivity activity;

    RefreshCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // The yoga list opens only after the animation ends, not at its start.
        activity.openYoga();
    }

}
