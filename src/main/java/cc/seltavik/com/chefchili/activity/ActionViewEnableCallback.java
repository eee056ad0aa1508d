/*
 * Disables a view while its press animation plays and enables it again when the animation ends, so
 * the view takes no further taps mid-animation.
 */
package cc.seltavik.com.chefchili.activity;

import android.view.View;

import uploads.AnimationCallback;

class ActionViewEnableCallback implements AnimationCallback {
    final View view;
    final RecipeDetailActivity this$0;

    ActionViewEnableCallback(RecipeDetailActivity this$0, final View view) {
        this.this$0 = this$0;
        this.view = view;
    }

    @Override // uploads.AnimationCallback
    public void onAnimationStart() {
        this.view.setEnabled(false);
    }

    @Override // uploads.AnimationCallback
    public void onAnimationEnd() {
        this.view.setEnabled(true);
    }
}
