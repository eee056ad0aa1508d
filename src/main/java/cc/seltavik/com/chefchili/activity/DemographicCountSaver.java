package cc.seltavik.com.chefchili.activity;

import uploads.OperationCallback;

// Used when saving demographic data succeeds; Purpose: stores a show count of 100 so the
// demographic prompt is treated as done.
class DemographicCountSaver implements OperationCallback {
    final HomeActivity activity;

    DemographicCountSaver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void onSuccess() {
        // Failure leaves the stored count unchanged. apply() writes asynchronously.
        activity.getSharedPrefs(activity).edit().putInt("sp_demographic_show_count", 100).apply();
    }

}
