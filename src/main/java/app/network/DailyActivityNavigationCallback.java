/*
 * Login callback for the daily activities path: on success the home UI is reloaded and the daily
 * activities screen opens 400 ms later; progress, failure and start events are ignored.
 */
package app.network;

import android.os.Handler;

import cc.seltavik.com.chefchili.activity.HomeActivity;

import uploads.ActivityFlowCallback;

class DailyActivityNavigationCallback implements ActivityFlowCallback {
    final DailyActivityClickHandler clickHandler;

    DailyActivityNavigationCallback(DailyActivityClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    private void openDailyActivitiesDelayed() {
        clickHandler.fragment.launchDailyActivities(clickHandler.fragment.createDailyActivitiesIntent());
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
        Handler handler = new Handler();
        handler.postDelayed(this::openDailyActivitiesDelayed, 400);
    }

    @Override
    public void start() {

    }
}
