// Stand-in for Firebase Authentication's AuthCredential: an email and password to sign in or link with.
package com.google.firebase.auth;

/**
 * Concrete here; the library's AuthCredential is abstract.
 */
public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
