/*
 * Operation callback whose success and failure handlers do nothing, for operations whose outcome
 * the activity ignores; any exception given to onFailure is discarded.
 */
package cc.seltavik.com.chefchili.activity;

import uploads.OperationCallback;

class DefaultResultCallback implements OperationCallback {
    final /* synthetic */ RecipeDetailActivity this$0;

    DefaultResultCallback(RecipeDetailActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // uploads.OperationCallback
    public void onSuccess() {
    }

    @Override // uploads.OperationCallback
    public void onFailure(Exception e) {
    }
}
