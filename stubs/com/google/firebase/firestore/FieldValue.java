// Stand-in for Cloud Firestore's FieldValue: increments and array unions/removals applied at write.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Only increment, arrayUnion and arrayRemove here; the library also has delete() and
 * serverTimestamp().
 */
public abstract class FieldValue {
    abstract void applyTo(Map<String, Object> parent, String key);

    public static FieldValue increment(long l) {
        return new FieldValue() {
            @Override
            void applyTo(Map<String, Object> parent, String key) {
                Object old = parent.get(key);
                if (old instanceof Double) {
                    parent.put(key, (Double) old + l);
                } else {
                    parent.put(key, (old instanceof Long ? (Long) old : 0L) + l);
                }
            }
        };
    }

    public static FieldValue increment(double l) {
        return new FieldValue() {
            @Override
            void applyTo(Map<String, Object> parent, String key) {
                Object old = parent.get(key);
                parent.put(key, (old instanceof Number ? ((Number) old).doubleValue() : 0.0) + l);
            }
        };
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue() {
            @Override
            void applyTo(Map<String, Object> parent, String key) {
                List<Object> list = toList(parent.get(key));
                for (Object element : elements) {
                    Object value = FirebaseFirestore.normalize(element);
                    if (!list.contains(value)) {
                        list.add(value);
                    }
                }
                parent.put(key, list);
            }
        };
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue() {
            @Override
            void applyTo(Map<String, Object> parent, String key) {
                List<Object> list = toList(parent.get(key));
                for (Object element : elements) {
                    Object value = FirebaseFirestore.normalize(element);
                    while (list.remove(value)) {
                    }
                }
                parent.put(key, list);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static List<Object> toList(Object old) {
        return old instanceof List ? new ArrayList<>((List<Object>) old) : new ArrayList<>();
    }
}
