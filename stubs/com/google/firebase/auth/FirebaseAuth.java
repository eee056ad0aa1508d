/*
 * Stand-in for Firebase Authentication's FirebaseAuth: accounts live in this process only.
 * Anonymous sign-in creates a local guest user; email accounts are kept with their password.
 * Tasks complete on the main looper.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** Email -> account registered with that email. */
    final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        // A new guest uid is made on every call; the library hands back the current user if one is
        // already signed in anonymously.
        return run(() -> signedIn(new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), true)));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return run(() -> {
            FirebaseUser account = accounts.get(email);
            if (account == null) {
                throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record for " + email);
            }
            if (!account.password.equals(password)) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid");
            }
            return signedIn(account);
        });
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return run(() -> {
            FirebaseUser account = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), false);
            account.email = email;
            account.password = password;
            // An existing account with this email is replaced here; the library fails with
            // FirebaseAuthUserCollisionException and rejects passwords under six characters.
            accounts.put(email, account);
            return signedIn(account);
        });
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        return run(() -> {
            List<String> methods = accounts.containsKey(email) ? Collections.singletonList("password")
                    : Collections.emptyList();
            return () -> methods;
        });
    }

    public void signOut() {
        currentUser = null;
    }

    AuthResult signedIn(FirebaseUser user) {
        currentUser = user;
        return () -> user;
    }

    /** Runs the operation on the main looper and completes the returned task with its outcome. */
    static <T> Task<T> run(Callable<T> operation) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(operation.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
