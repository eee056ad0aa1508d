// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension: the scopes an API (Google Fit)
// adds to the sign-in.
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public interface GoogleSignInOptionsExtension {
    int FITNESS = 3;

    int getExtensionType();

    Bundle toBundle();

    List<Scope> getImpliedScopes();
}
