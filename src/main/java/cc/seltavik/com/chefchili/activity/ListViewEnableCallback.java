/*
 * Blocks taps on the given list view during its press animation by disabling it, and re-enables it
 * when the animation finishes.
 */
package cc.seltavik.com.chefchili.activity;

import android.view.View;

import uploads.AnimationCallback;

class ListViewEnableCallback implements AnimationCallback {
    final View view;
    final RecipeDetailActivity this$0;

    ListViewEnableCallback(RecipeDetailActivity this$0, final View view) {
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
