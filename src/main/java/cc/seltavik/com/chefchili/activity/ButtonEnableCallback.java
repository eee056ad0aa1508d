package cc.seltavik.com.chefchili.activity;

import model.HomeSection;

import uploads.AnimationCallback;

// Disables the sections view and opens the clicked home section when the animation starts;
// enables the view again when it ends.
class ButtonEnableCallback implements AnimationCallback {
    final HomeActivity activity;

    final int index;

    ButtonEnableCallback(HomeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAnimationStart() {
        // The section opens at animation start, not end. The sections view stays disabled until
        // the animation ends, to hold off further taps meanwhile.
        activity.binding.catTitleList.setEnabled(false);
        // With no sections loaded, only the disable and re-enable happen.
        if (activity.homeSections != null) {
            activity.onHomeSectionClicked((HomeSection) activity.homeSections.get(index));
        }
    }

    @Override
    public void onAnimationEnd() {
        activity.binding.catTitleList.setEnabled(true);
    }

}
