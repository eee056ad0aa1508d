/*
 * Shows a dialog for picking one of four keto phases (1, 2, 3, or 4 for all), each row labelled
 * with its recipe count from the database, and reports the choice to the hosting activity when it
 * closes. Tapping a card runs a squash animation whose PhaseSelectCallback stores the phase,
 * highlights its row and enables the start button only when the pick differs from the phase saved
 * in preferences. Tapping start animates through StartCallback, which calls confirmSelection.
 * onDismiss then passes the chosen phase to the listener, or -1 when the dialog closed without
 * confirmation.
 */
package app.network;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import uploads.KetoPhaseListener;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;


import database.DatabaseHelper;

import model.PhaseCounts;

public class KetoPhaseDialog extends DialogFragment {

    private CardView phase1Card, phase2Card, phase3Card, phaseAllCard;
    private LinearLayout phase1Row, phase2Row, phase3Row, phaseAllRow;
    private TextView phase1Count, phase2Count, phase3Count, phaseAllCount;
    private TextView titleView;
    /**
     * Package-visible, as are selectedPhase and initialPhase below, because the animation
     * callbacks in this package read and change them directly.
     */
    TextView startButton;

    /**
     * selectedPhase stays 0 until a card animation finishes; initialPhase is the saved phase, and
     * -1 there makes the title use the first-time wording.
     */
    int selectedPhase, initialPhase;
    /**
     * Set only by confirmSelection, so any other way of closing the dialog, such as back or an
     * outside tap, makes onDismiss report -1.
     */
    private boolean confirmed;

    private KetoPhaseListener listener;

    @Override
    public int getTheme() {
        return R.style.dialogThemeWithParentWidth;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        phase1Card = getView().findViewById(R.id.phase_1_card);
        phase2Card = getView().findViewById(R.id.phase_2_card);
        phase3Card = getView().findViewById(R.id.phase_3_card);
        phaseAllCard = getView().findViewById(R.id.phase_all_card);
        phase1Row = getView().findViewById(R.id.phase_1_rl);
        phase2Row = getView().findViewById(R.id.phase_2_rl);
        phase3Row = getView().findViewById(R.id.phase_3_rl);
        phaseAllRow = getView().findViewById(R.id.phase_all_rl);
        phase1Count = getView().findViewById(R.id.phase_1_count);
        phase2Count = getView().findViewById(R.id.phase_2_count);
        phase3Count = getView().findViewById(R.id.phase_3_count);
        phaseAllCount = getView().findViewById(R.id.phase_all_count);
        titleView = getView().findViewById(R.id.phase_title);
        startButton = getView().findViewById(R.id.phase_start);
        // Start stays disabled, with the skip-style background, until a phase different from
        // initialPhase is picked.
        startButton.setEnabled(false);
        startButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.user_skip_selector));

        initialPhase = GlobalApplication.getKetoPhase(GlobalApplication.getPreferences(getActivity()));

        titleView.setText(getString(initialPhase == -1 ? R.string.keto_phase_title_first_time : R.string.keto_phase_title_update));

        // Each count row reads as this prefix plus the number, e.g. a count of 12 shows as the
        // label, a colon, a space and 12.
        String recipeCountPrefix = getString(R.string.all_recipes_subtitle) + ": ";

        // set recipe count
        PhaseCounts phaseCounts = DatabaseHelper.getInstance(getActivity())
                .getKetoPhaseCounts(true, null, null);

        phase1Count.setText(recipeCountPrefix + phaseCounts.getPhase1Count());
        phase2Count.setText(recipeCountPrefix + phaseCounts.getPhase2Count());
        phase3Count.setText(recipeCountPrefix + phaseCounts.getPhase3Count());
        phaseAllCount.setText(recipeCountPrefix + phaseCounts.getAllPhasesCount());

        // Marks the saved phase on open; with -1 no case below matches, so every row keeps its
        // laid-out background.
        highlightPhase(initialPhase);

        bindClicks();
    }

    // Highlights the row of the given phase and clears the other rows
    final void highlightPhase(int phase) {
        switch (phase) {
            case 1:
                highlightView(phase1Row);
                resetViews(phase2Row, phase3Row, phaseAllRow);
                break;

            case 2:
                highlightView(phase2Row);
                resetViews(phase1Row, phase3Row, phaseAllRow);
                break;

            case 3:
                highlightView(phase3Row);
                resetViews(phase1Row, phase2Row, phaseAllRow);
                break;

            // 4 stands for all phases; any value outside 1 to 4 matches no case and changes no
            // background.
            case 4:
                highlightView(phaseAllRow);
                resetViews(phase1Row, phase2Row, phase3Row);
                break;
        }
    }

    /**
     * v1 is the view whose clicks are locked while the animation runs and v2 the view that is
     * animated; bindPhaseClick passes the same card for both.
     */
    private void onPhaseClick(View v1, int phase, View v2) {
        AppUtils.startSquashAnimation(v2, new PhaseSelectCallback(this, v1, phase));
    }

    private void onStartClick(View view) {
        AppUtils.startSquashAnimation(view, new StartCallback(this));
    }

    private void bindPhaseClick(View view, int phase) {
        view.setOnClickListener(v -> onPhaseClick(view, phase, v));
    }

    private void bindClicks() {
        bindPhaseClick(phase1Card, 1);
        bindPhaseClick(phase2Card, 2);
        bindPhaseClick(phase3Card, 3);
        bindPhaseClick(phaseAllCard, 4);
        startButton.setOnClickListener(this::onStartClick);
    }

    private void highlightView(View v) {
        v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.keto_phase_selected_color));
    }

    private void resetViews(View... views) {
        for (View view : views) {
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }
    }

    final void confirmSelection() {
        // confirmed must be true before dismiss, because the dismissal leads to onDismiss, which
        // reads it to choose the reported phase.
        confirmed = true;
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement KetoPhaseListener only logs the failed cast, leaving
        // listener as it was, so onDismiss then reports nothing.
        try {
            listener = (KetoPhaseListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // The Activity overload repeats the same cast and the same logging fallback.
        super.onAttach(activity);
        try {
            listener = (KetoPhaseListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view does not take layout params from the dialog
        // container.
        return inflater.inflate(R.layout.fragment_keto_phase_selection, null, false);
    }

    @Override
    public void onDetach() {
        // Cleared so that a dismissal after detach does not call into a host that has gone.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null) {
            listener.onKetoPhaseChanged(confirmed ? selectedPhase : -1);
        }
    }
}
