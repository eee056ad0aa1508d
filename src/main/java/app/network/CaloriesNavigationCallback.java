/*
 * Login callback for the calories path: on success the home UI is reloaded and the calories screen
 * opens 400 ms later; progress, failure and start events are ignored.
 */
package app.network;

import android.os.Handler;

import cc.seltavik.com.chefchili.activity.HomeActivity;

import uploads.ActivityFlowCallback;

class CaloriesNavigationCallback implements ActivityFlowCallback {
    final CaloriesClickHandler clickHandler;

    CaloriesNavigationCallback(CaloriesClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    private void openCaloriesDelayed() {
        clickHandler.fragment.launchCalories(clickHandler.fragment.createCaloriesIntent());
    }

    @Override
    public void onProgress(int totalItems, int currentItemIndex) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {
        ((HomeActivity) (clickHandler.fragment.getActivity())).reloadHomeUi();
        // The Handler is bound to the calling thread's looper, so the delayed open runs on that
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(this::openCaloriesDelayed, 400);
    }

    @Override
    public void start() {

    }

}
