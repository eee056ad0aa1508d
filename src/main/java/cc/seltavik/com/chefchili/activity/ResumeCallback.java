package cc.seltavik.com.chefchili.activity;

import uploads.AnimationCallback;

// Runs when the animation ends;
// Purpose: opens the channel screen.
class ResumeCallback implements AnimationCallback {
    final HomeActivity activity;

    ResumeCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // The channel screen opens only after the animation ends, not when it starts.
        activity.openChannel();
    }

}
