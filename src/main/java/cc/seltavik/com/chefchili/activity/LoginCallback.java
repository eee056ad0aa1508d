package cc.seltavik.com.chefchili.activity;

import android.os.Handler;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import uploads.ActivityFlowCallback;

// Login flow callback used from the home screen.
// After a successful login it logs an analytics event and reloads the home data.
class LoginCallback implements ActivityFlowCallback {
    final HomeActivity activity;

    LoginCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int first, int second) {
    }

    /**
     * Failure and progress are ignored; home data is reloaded only on success.
     */
    @Override
    public void onFailure() {

    }

    /*
     * Called after a successful login.
     * Logs the login event and reloads the home data after a short delay.
     */
    @Override
    public void onSuccess() {
        AnalyticsTracker.getInstance(activity.binding.rl.getContext())
                .logEvent("login_behaviour", "Firebase login", "from home");
        // The reload is posted to run 5 ms later rather than inline in the success call.
        new Handler().postDelayed(this::loadHomeData,
                5);
    }

    private void loadHomeData() {
        activity.loadHomeUiData();
    }

    @Override
    public void start() {

    }

}
