/*
 * Press-animation callback for the calories card: clicks are blocked during the animation, and the
 * routing happens when it ends. Without a submitted height, the calories intent waits behind the
 * about-you screen. With height and login, the calories screen opens. With height but no login, a
 * HomeActivity host is asked for login, which resumes through CaloriesNavigationCallback.
 */
package app.network;

import android.view.View;

import cc.seltavik.com.chefchili.activity.HomeActivity;

import uploads.AnimationCallback;

class CaloriesClickHandler implements AnimationCallback {
    final HomeHealthActivitiesFragment fragment;
    final View view;

    CaloriesClickHandler(HomeHealthActivitiesFragment fragment,View view) {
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
        // 1. Open Calorie activity if height is set
        final boolean isUserHeightSubmitted = fragment.preferences.getBoolean("is_user_height_submitted", false);
        if (isUserHeightSubmitted) {
            boolean firebaseLogin = fragment.preferences.getBoolean("is_firebase_login", false);
            if (firebaseLogin)
                fragment.launchCalories(fragment.createCaloriesIntent());
            else {
                // Request login and resume
                if (fragment.getActivity() instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) (fragment.getActivity());
                    homeActivity.requireLogin(true, null, null, true, true, false, new CaloriesNavigationCallback(this));
                }
            }
        } else {
            // otherwise ask for the user's details first
            fragment.openAboutYou(fragment.createCaloriesIntent());
        }
    }
}
