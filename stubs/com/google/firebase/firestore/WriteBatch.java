// Stand-in for Cloud Firestore's WriteBatch: writes applied together, all or none, at commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    /** Each write: document path, kind ("set", "update", "delete"), fields, SetOptions or null. */
    private final List<Object[]> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /**
     * Only a Map works as data here, because commit() casts it and a custom object fails there
     * with ClassCastException, while Firestore maps such objects to fields.
     */
    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(new Object[]{documentRef.path, "set", data, null});
        return this;
    }

    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        writes.add(new Object[]{documentRef.path, "set", data, options});
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, Map<String, Object> data) {
        writes.add(new Object[]{documentRef.path, "update", data, null});
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // An unpaired trailing field is dropped silently in this stub, whereas Firestore rejects
        // an odd number of field and value arguments with IllegalArgumentException.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(documentRef, data);
    }

    public WriteBatch delete(DocumentReference documentRef) {
        writes.add(new Object[]{documentRef.path, "delete", null, null});
        return this;
    }

    @SuppressWarnings("unchecked")
    public Task<Void> commit() {
        // Only a copy is taken, so the batch stays usable after commit here, whereas Firestore
        // throws IllegalStateException on any use of a batch after commit().
        List<Object[]> pending = new ArrayList<>(writes);
        return firestore.run(() -> {
            // work on copies, so a failing write leaves the store untouched
            Map<String, Map<String, Object>> changed = new LinkedHashMap<>();
            for (Object[] write : pending) {
                String path = (String) write[0];
                Map<String, Object> current = changed.containsKey(path) ? changed.get(path)
                        : firestore.documents.containsKey(path) ? FirebaseFirestore.copy(firestore.documents.get(path)) : null;
                Map<String, Object> data = (Map<String, Object>) write[2];
                SetOptions options = (SetOptions) write[3];
                if (write[1].equals("delete")) {
                    current = null;
                } else if (write[1].equals("update")) {
                    if (current == null) {
                        throw new FirebaseFirestoreException("No document to update: " + path,
                                FirebaseFirestoreException.Code.NOT_FOUND);
                    }
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        FirebaseFirestore.setField(current, entry.getKey(), entry.getValue());
                    }
                } else if (options == null) {
                    current = new LinkedHashMap<>();
                    FirebaseFirestore.merge(current, data);
                } else {
                    current = current == null ? new LinkedHashMap<>() : current;
                    if (options.fields == null) {
                        FirebaseFirestore.merge(current, data);
                    } else {
                        for (String field : options.fields) {
                            if (FirebaseFirestore.hasField(data, field)) {
                                FirebaseFirestore.setField(current, field, FirebaseFirestore.getField(data, field));
                            }
                        }
                    }
                }
                changed.put(path, current);
            }
            Set<String> paths = new HashSet<>(changed.keySet());
            for (Map.Entry<String, Map<String, Object>> entry : changed.entrySet()) {
                if (entry.getValue() == null) {
                    firestore.documents.remove(entry.getKey());
                } else {
                    firestore.documents.put(entry.getKey(), entry.getValue());
                }
            }
            firestore.notifyChanged(paths);
            return null;
        });
    }
}
