package app.network;

import uploads.AnimationCallback;

/**
 * Confirms the keto phase choice once the Start button's squash animation finishes.
 */
class StartCallback implements AnimationCallback {

    final KetoPhaseDialog dialog;

    StartCallback(KetoPhaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart() {
        // Disabled while the animation runs, so a second tap cannot start another confirm.
        dialog.startButton.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        dialog.startButton.setEnabled(true);
        dialog.confirmSelection();
    }
}
