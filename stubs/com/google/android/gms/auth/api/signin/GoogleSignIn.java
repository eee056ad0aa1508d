// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google account sign-in, which needs Google Play
// services on the device): the device's Google account. No account is signed in until the app asks for scopes; then
// the user picks the device's account and allows, and the account holds what was asked (kept in the app's data).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    private static final String FILE = "google_sign_in_stand_in";

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Returns null until requestPermissions has stored scopes in this app's private
        // preferences; the real library asks Google Play services for the account.
        Set<String> scopes = prefs(context).getStringSet("granted_scopes", null);
        return scopes == null ? null : new GoogleSignInAccount(scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        if (account == null) {
            return false;
        }
        for (Scope scope : extension.getImpliedScopes()) {
            if (!account.getGrantedScopes().contains(scope)) {
                return false;
            }
        }
        return true;
    }

    /** The user allows: the scopes are granted and the fragment gets RESULT_OK for its request, as after the consent screen. */
    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        // Merges with scopes stored earlier, so a second request keeps the first one's grants.
        Set<String> scopes = new HashSet<>(prefs(fragment.requireContext()).getStringSet("granted_scopes", new HashSet<>()));
        for (Scope scope : extension.getImpliedScopes()) {
            scopes.add(scope.getScopeUri());
        }
        prefs(fragment.requireContext()).edit().putStringSet("granted_scopes", scopes).apply();
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
