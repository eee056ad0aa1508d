/*
 * Animation callback for a phase card: it locks the card while the squash animation runs, then
 * records the phase in the dialog, sets the start button's state and moves the highlight.
 */
package app.network;

import android.view.View;

import uploads.AnimationCallback;

import com.seltavik.cc.desserts.R;

import androidx.core.content.ContextCompat;

class PhaseSelectCallback implements AnimationCallback {

    final KetoPhaseDialog dialog;
    final View view;
    final int phase;

    PhaseSelectCallback(KetoPhaseDialog dialog, View view, int phase) {
        this.dialog = dialog;
        this.view = view;
        this.phase = phase;
    }

    @Override
    public void onAnimationStart() {
        view.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        view.setEnabled(true);
        dialog.selectedPhase = phase;

        // Picking the phase that was already saved disables start again, e.g. with 2 saved,
        // tapping 3 enables it and tapping 2 afterwards disables it.
        if (dialog.initialPhase != dialog.selectedPhase) {
            dialog.startButton.setEnabled(true);
            dialog.startButton.setBackground(ContextCompat.getDrawable(dialog.getActivity(), R.drawable.keto_phase_start_selector));
        } else {
            dialog.startButton.setEnabled(false);
            dialog.startButton.setBackground(ContextCompat.getDrawable(dialog.getActivity(), R.drawable.keto_phase_start_selector_un));
        }

        dialog.highlightPhase(dialog.selectedPhase);
    }
}
