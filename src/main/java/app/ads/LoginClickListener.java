/*
 * Click listener that takes the sign-in dialog's views, the dialog and an ActivityFlowCallback at
 * construction. On each click it forwards all of them, plus the clicked View, to the static
 * MainNavActivity.onSignUpClicked. It has no logic of its own, so changes to the sign-up flow
 * belong in onSignUpClicked.
 */
package app.ads;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputLayout;

import uploads.ActivityFlowCallback;

public final class LoginClickListener implements View.OnClickListener {
    /**
     * The fields are public and final: they are set once in the constructor and only read in
     * onClick.
     */
    public final MainNavActivity host;
    public final Button signInButton;
    public final EditText emailField;
    public final ProgressBar progressBar;
    public final EditText passwordField;
    public final TextInputLayout emailLayout;
    public final Button resetButton;
    public final EditText nameField;
    public final TextInputLayout nameLayout;
    public final Dialog dialog;
    public final ActivityFlowCallback callback;

    public LoginClickListener(MainNavActivity host, Button signInButton, EditText emailField, ProgressBar progressBar, EditText passwordField, TextInputLayout emailLayout, Button resetButton, EditText nameField, TextInputLayout nameLayout, Dialog dialog, ActivityFlowCallback callback) {
        this.host = host;
        this.signInButton = signInButton;
        this.emailField = emailField;
        this.progressBar = progressBar;
        this.passwordField = passwordField;
        this.emailLayout = emailLayout;
        this.resetButton = resetButton;
        this.nameField = nameField;
        this.nameLayout = nameLayout;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The host is passed explicitly because onSignUpClicked is static. The arguments follow
        // the constructor's order, with the clicked view appended last.
        MainNavActivity.onSignUpClicked(this.host, this.signInButton, this.emailField, this.progressBar, this.passwordField, this.emailLayout, this.resetButton, this.nameField, this.nameLayout, this.dialog, this.callback, view);
    }
}
