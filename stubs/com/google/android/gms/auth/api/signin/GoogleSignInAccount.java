// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount: the signed-in Google account and the
// scopes it granted.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    /**
     * Only scopes here; the real account also has email and id.
     */
    private final Set<Scope> grantedScopes = new HashSet<>();

    GoogleSignInAccount(Set<String> scopes) {
        for (String scope : scopes) {
            grantedScopes.add(new Scope(scope));
        }
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
