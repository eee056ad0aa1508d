/*
 * Press-animation callback for cardThree that opens the daily activities screen; clicks are
 * blocked during the animation. Without a submitted height, the intent waits behind about-you.
 * With height and login, the screen opens. With height but no login, a HomeActivity host is asked
 * for login, which resumes through DailyActivityNavigationCallback.
 */
package app.network;

import android.view.View;

import cc.seltavik.com.chefchili.activity.HomeActivity;

import uploads.AnimationCallback;

class DailyActivityClickHandler implements AnimationCallback {
    final HomeHealthActivitiesFragment fragment;
    final View view;

    DailyActivityClickHandler(HomeHealthActivitiesFragment fragment, View view) {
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
        // Clears any screen left pending by an earlier about-you detour; only openAboutYou sets it
        // again.
        fragment.pendingIntent = null;
        final boolean isUserHeightSubmitted = fragment.preferences.getBoolean("is_user_height_submitted", false);
        if (isUserHeightSubmitted) {
            boolean firebaseLogin = fragment.preferences.getBoolean("is_firebase_login", false);
            if (firebaseLogin)
                fragment.launchDailyActivities(fragment.createDailyActivitiesIntent());
            else {
                // Request login and resume
                if (fragment.getActivity() instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) (fragment.getActivity());
                    homeActivity.requireLogin(true, null, null, true, true, false, new DailyActivityNavigationCallback(this));
                }
            }
        } else {
            // otherwise ask for the user's details first
            fragment.openAboutYou(fragment.createDailyActivitiesIntent());
        }
    }
}
