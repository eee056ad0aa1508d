/*
 * Handles the boolean result of an EmailCheckCallback by putting MainNavActivity into sign-up mode
 * and showing the dialog's inputs and buttons. The activity and views come in through the
 * constructor, and onLoadComplete is the only method that uses them.
 */
package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.seltavik.cc.desserts.R;
import com.google.android.material.textfield.TextInputLayout;

import uploads.EmailCheckCallback;

class GuestLoginCallback implements EmailCheckCallback {
    final MainNavActivity activity;
    final EditText emailField;
    final TextInputLayout emailLayout;
    final ProgressBar progressBar;
    final Button okButton;
    final Button actionButton;
    final EditText nameField;
    final TextInputLayout nameLayout;

    GuestLoginCallback(MainNavActivity activity,
                       EditText emailField,
                       TextInputLayout emailLayout,
                       ProgressBar progressBar,
                       Button okButton,
                       Button actionButton,
                       EditText nameField,
                       TextInputLayout nameLayout) {
        this.activity = activity;
        this.emailField = emailField;
        this.emailLayout = emailLayout;
        this.progressBar = progressBar;
        this.okButton = okButton;
        this.actionButton = actionButton;
        this.nameField = nameField;
        this.nameLayout = nameLayout;
    }

    @Override
    public void onLoadComplete(boolean exists) {
        // Both activity flags are written before any view changes. OnFirebaseLoginListener later
        // passes isExistingUser to the migration it starts.
        activity.isSignUpMode = true;
        activity.isExistingUser = exists;

        // The email field and its layout are made visible only when the result is false. When it
        // is true, they keep their current visibility.
        if (!exists) {
            this.emailField.setVisibility(View.VISIBLE);
            this.emailLayout.setVisibility(View.VISIBLE);
        }

        // On either result the progress bar is hidden and the buttons and name inputs are shown,
        // so the dialog always leaves its loading state.
        this.progressBar.setVisibility(View.GONE);
        this.okButton.setVisibility(View.VISIBLE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.nameField.setVisibility(View.VISIBLE);
        this.nameLayout.setVisibility(View.VISIBLE);
        this.okButton.setText(activity.getString(R.string.ok_title_case));
    }
}
