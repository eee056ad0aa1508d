// Stand-in for Cloud Firestore's DocumentSnapshot: one document's fields as read at one moment.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    final FirebaseFirestore firestore;
    final String path;
    /** null when the document does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DocumentReference getReference() {
        return new DocumentReference(firestore, path);
    }

    public Map<String, Object> getData() {
        return data == null ? null : FirebaseFirestore.copy(data);
    }

    public boolean contains(String field) {
        return data != null && FirebaseFirestore.hasField(data, field);
    }

    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.getField(data, field);
    }

    public Long getLong(String field) {
        // A field that is not a number throws ClassCastException here, whereas the library throws
        // a RuntimeException naming the field.
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }
}
