// Stand-in for Firebase Authentication's FirebaseAuthException: a failed sign-in, with its error code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    /**
     * errorCode is dropped here; the library keeps it for getErrorCode().
     */
    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
    }
}
