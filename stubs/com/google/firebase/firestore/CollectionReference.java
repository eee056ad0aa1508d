// Stand-in for Cloud Firestore's CollectionReference: a collection path, queried as a whole.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    /**
     * The path is not checked here; the library throws IllegalArgumentException unless the result
     * names a document.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + FirebaseFirestore.normalizePath(documentPath));
    }
}
