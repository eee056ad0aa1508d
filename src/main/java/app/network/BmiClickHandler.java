/*
 * Press-animation callback for the BMI card: the card ignores clicks while the animation runs,
 * then becomes clickable again and the fragment opens the BMI calculator.
 */
package app.network;

import android.view.View;

import uploads.AnimationCallback;

class BmiClickHandler implements AnimationCallback {
    final HomeHealthActivitiesFragment fragment;
    final View view;

    BmiClickHandler(HomeHealthActivitiesFragment fragment, View view) {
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
        fragment.launchBmiCalculator();
    }
}
