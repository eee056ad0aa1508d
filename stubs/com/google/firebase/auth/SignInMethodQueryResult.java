// Stand-in for Firebase Authentication's SignInMethodQueryResult: how an email can sign in.
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}
