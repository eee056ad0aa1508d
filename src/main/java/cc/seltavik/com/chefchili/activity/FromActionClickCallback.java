/*
 * Press-animation callback for the media contribution entry reached from the action. The
 * contribute button is disabled while the animation plays, whichever view was pressed. When it
 * ends, the button is re-enabled and the contribution screen opens with the label "from action".
 */
package cc.seltavik.com.chefchili.activity;

import android.view.View;

import uploads.AnimationCallback;

class FromActionClickCallback implements AnimationCallback {
    final View view;
    final RecipeDetailActivity this$0;

    FromActionClickCallback(RecipeDetailActivity this$0, final View view) {
        this.this$0 = this$0;
        this.view = view;
    }

    @Override // uploads.AnimationCallback
    public void onAnimationStart() {
        this.this$0.binding.mediaContributeButton.setEnabled(false);
    }

    @Override // uploads.AnimationCallback
    public void onAnimationEnd() {
        this.this$0.binding.mediaContributeButton.setEnabled(true);
        this.this$0.openMediaContribution(this.view, "from action");
    }
}
