/*
 * Handles the result of a Firebase sign-in made from the guest dialog. On failure it picks an
 * error text for the password field by exception type. On success it logs analytics, refreshes
 * channel status, and starts MigrateAnonymousUserDataToPrimary for the email and current user id.
 * That migration receives the isExistingUser flag that GuestLoginCallback writes and a
 * MigrationResultListener wrapping this object. The dialog is closed last.
 */
package app.ads;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cc.seltavik.com.chefchili.services.MigrateAnonymousUserDataToPrimary;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;

import uploads.ActivityFlowCallback;
import uploads.OperationCallback;

class OnFirebaseLoginListener implements OperationCallback {
    final MainNavActivity activity;
    final Dialog dialog;
    final String email;
    final ActivityFlowCallback callback;
    final EditText passwordField;

    OnFirebaseLoginListener(MainNavActivity activity,
                            Dialog dialog,
                            String email,
                            ActivityFlowCallback callback,
                            EditText passwordField) {
        this.activity = activity;
        this.dialog = dialog;
        this.email = email;
        this.callback = callback;
        this.passwordField = passwordField;
    }

    @Override
    public void onFailure(Exception e) {
        try {
            // Rethrowing lets the catch clauses choose the message by exception type. Only the invalid-user exception
            // gets the distinct error text, and every other failure shows the incorrect-password
            // message.
            throw e;
        } catch (FirebaseAuthInvalidCredentialsException exception) {
            exception.printStackTrace();
            passwordField.setError(activity.getString(R.string.sign_in_password_incorrect));
        } catch (FirebaseAuthInvalidUserException exception) {
            exception.printStackTrace();
            passwordField.setError(activity.getString(R.string.sign_in_password_error_msg));
        } catch (Exception exception) {
            exception.printStackTrace();
            passwordField.setError(activity.getString(R.string.sign_in_password_incorrect));
        }
    }

    @Override
    public void onSuccess() {
        // The analytics, the intent and the migration all take their context from the dialog, and
        // all of them run before dismiss.
        AnalyticsTracker.getInstance(dialog.getContext()).logEvent(
                "login_behaviour",
                "Firebase login", "guest migrate");

        // Channel status is refreshed for the newly signed-in user id before the migration is
        // started.
        ChefApi.checkChannelStatus(ChefApi.getCurrentUserId(),
                MainNavActivity.prefsEditor, null);

        Intent intent = new Intent(dialog.getContext(), MigrateAnonymousUserDataToPrimary.class);

        // MigrationResultListener keeps a reference to this listener, so the migration finishes
        // with the activity and callback given to this constructor.
        MigrateAnonymousUserDataToPrimary.startMigration(dialog.getContext(), intent,
                email, ChefApi.getCurrentUserId(), activity.isExistingUser,
                new MigrationResultListener(this));
        // The dialog is dismissed once startMigration returns; the migration result is handled
        // later by MigrationResultListener.
        dialog.dismiss();
    }
}
