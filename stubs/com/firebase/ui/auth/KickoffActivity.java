// Stand-in for FirebaseUI's KickoffActivity: an email and password form that signs in, or creates the account
// with the name it asks for (the account's display name).
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

public class KickoffActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra("theme", 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        EditText email = new EditText(this);
        email.setHint("Email");
        email.setContentDescription("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText password = new EditText(this);
        password.setHint("Password");
        password.setContentDescription("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        EditText name = new EditText(this);
        name.setHint("Name");
        name.setContentDescription("Name");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn(email.getText().toString().trim(), password.getText().toString(), password, name));
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(email);
        form.addView(password);
        form.addView(name);
        form.addView(signIn);
        setContentView(form);
        setResult(RESULT_CANCELED);
    }

    /** A new email signs up: its name is asked for and becomes the account's display name. */
    private void signIn(String email, String password, EditText passwordField, EditText nameField) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String name = nameField.getText().toString().trim();
        // The email is not checked before this lookup, while FirebaseUI rejects a malformed
        // address in its form first.
        auth.fetchSignInMethodsForEmail(email).addOnSuccessListener(this, result -> {
            boolean signUp = result.getSignInMethods().isEmpty();
            if (signUp && name.isEmpty()) {
                nameField.setError("Please enter your name");
                return;
            }
            (signUp ? auth.createUserWithEmailAndPassword(email, password)
                    .onSuccessTask(created -> created.getUser().updateProfile(
                            new UserProfileChangeRequest.Builder().setDisplayName(name).build()))
                    : auth.signInWithEmailAndPassword(email, password))
                    .addOnSuccessListener(this, signedIn -> {
                        // Only RESULT_OK is set, with no result intent, so code that reads an
                        // IdpResponse from the returned data finds none, unlike FirebaseUI.
                        setResult(RESULT_OK);
                        finish();
                    })
                    .addOnFailureListener(this, e -> passwordField.setError(e.getMessage()));
        });
    }
}
