/*
 * Press-animation callback for the Google Fit card. Once the animation ends, it shows a
 * coming-soon toast when the googleFitApplied resource is false. It starts step tracking when the
 * needed permissions are held, and otherwise opens the permission screen through the fragment's
 * result launcher.
 */
package app.network;

import android.Manifest;
import android.view.View;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import uploads.AnimationCallback;

class StepsClickHandler implements AnimationCallback {
    final HomeHealthActivitiesFragment fragment;
    final View view;

    StepsClickHandler(HomeHealthActivitiesFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationStart() {
        view.setClickable(false);
    }

    @Override
    public void onAnimationEnd() {
        view.setClickable(true);
        if (view.getContext().getResources().getBoolean(R.bool.googleFitApplied)) {
            // When AppUtils.isMarshmallowOrLater is false, no runtime check is made; otherwise
            // both activity recognition and fine location must be granted.
            if (!AppUtils.isMarshmallowOrLater() || (AppUtils.hasPermission(fragment.getActivity(), Manifest.permission.ACTIVITY_RECOGNITION)
                    && AppUtils.hasPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))) {
                fragment.startStepTracking();
            } else {
                // Show request permissions
                fragment.launchHealthPermissionRequest();
            }
        } else
            AppUtils.showToastResId(fragment.getContext(), R.string.feature_coming_soon);
    }
}
