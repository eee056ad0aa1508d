// Stand-in for Cloud Firestore's FirebaseFirestoreException: a failed read or write.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public enum Code { NOT_FOUND, UNAVAILABLE }

    /**
     * code is dropped here, and the enum has two values; the library keeps the code for getCode()
     * and defines many more.
     */
    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
    }
}
