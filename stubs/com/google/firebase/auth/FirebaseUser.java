// Stand-in for Firebase Authentication's FirebaseUser: a local account (guest or email).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private boolean anonymous;
    String email;
    String password;
    private String displayName;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** Gives the account an email and password; a guest keeps its uid and stops being a guest. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        return FirebaseAuth.run(() -> {
            email = credential.email;
            password = credential.password;
            anonymous = false;
            // An email held by another account is taken over here; the library fails with
            // FirebaseAuthUserCollisionException.
            auth.accounts.put(email, this);
            return auth.signedIn(this);
        });
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return FirebaseAuth.run(() -> {
            displayName = request.displayName;
            return null;
        });
    }
}
