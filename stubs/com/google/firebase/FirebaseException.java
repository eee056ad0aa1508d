// Stand-in for Firebase common's FirebaseException: base of the Firebase service exceptions.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String detailMessage) {
        super(detailMessage);
    }
}
