/*
 * After a successful sign-in, logs an analytics event, asks Firebase to set the display name to
 * the name field's text, and queues the dialog's dismissal 300 ms later. When that profile update
 * completes, onDisplayNameUpdated builds the migration service Intent and starts migration with
 * the current user id and activity.isExistingUser. It hands a MigrationCallback holding this
 * listener, which reaches the activity through it. The dismissal does not wait for the update or
 * the migration.
 */
package app.ads;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import cc.seltavik.com.chefchili.services.MigrateAnonymousUserDataToPrimary;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import uploads.ActivityFlowCallback;
import uploads.OperationCallback;

/**
 * Sets the display name from the name field, then starts guest data migration with a null email.
 */
class NameUpdateListener implements OperationCallback {
    /**
     * MigrationCallback reads this field as listener.activity to set the sync flags and run
     * postFirebaseLoginWork.
     */
    final MainNavActivity activity;
    final Dialog dialog;
    final EditText nameField;
    final ActivityFlowCallback callback;
    final EditText errorField;

    NameUpdateListener(MainNavActivity activity,
                       Dialog dialog,
                       EditText nameField,
                       ActivityFlowCallback callback,
                       EditText errorField) {
        this.activity = activity;
        this.dialog = dialog;
        this.nameField = nameField;
        this.callback = callback;
        this.errorField = errorField;
    }

    /**
     * Runs from the profile update's completion listener, so it fires only after updateProfile
     * returns a Task.
     */
    private void onDisplayNameUpdated(Dialog dialog, ActivityFlowCallback callback, Task task) {
        // Migration starts whether or not the name update succeeded. Success only adds a log line.
        if (task.isSuccessful()) {
            System.out.println("Display name updated:" + ChefApi
                    .getDisplayUserName(dialog.getContext()));
        }

        Intent intent = new Intent(dialog.getContext(), MigrateAnonymousUserDataToPrimary.class);

        // isExistingUser is read here, so GuestLoginCallback must already have set it from the
        // email check.
        MigrateAnonymousUserDataToPrimary.startMigration(dialog.getContext(), intent,
                null, ChefApi.getCurrentUserId(), activity.isExistingUser,
                new MigrationCallback(this, callback));
    }

    private static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onFailure(Exception exception) {
        // Every failure shows the incorrect-password message on errorField, whatever the cause.
        try {
            // With a single catch clause, the rethrow selects nothing by type; it only routes
            // every exception to the same handling.
            throw exception;
        } catch (Exception exception2) {
            exception2.printStackTrace();
            errorField.setError(activity.getString(R.string.sign_in_password_incorrect));
        }
    }

    @Override
    public void onSuccess() {
        AnalyticsTracker.getInstance(dialog.getContext()).logEvent("login_behaviour",
                "Firebase login", "guest migrate");

        // The name field's text is read now, when sign-in succeeds, not when the listener was
        // built.
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest
                .Builder()
                .setDisplayName(nameField
                        .getText().toString()).build();

        // getCurrentUser is used without a check, so this relies on a signed-in user existing when
        // onSuccess runs.
        FirebaseAuth
                .getInstance()
                .getCurrentUser()
                .updateProfile(profileUpdates)
                .addOnCompleteListener(task1 ->
                        onDisplayNameUpdated(dialog, callback, task1));

        (new Handler()).postDelayed(() -> dismissDialog(dialog), 300L);
    }
}
