/*
 * Stand-in for Cloud Firestore's FirebaseFirestore: an in-process document store that stores,
 * queries and listens. Every read and write runs on the main looper and completes a real
 * play-services Task there.
 *
 * disableNetwork()/enableNetwork(): while off, get() of a document the store lacks fails with
 * FirebaseFirestoreException UNAVAILABLE (the client has no cached copy).
 *
 * Seed: at the first getInstance() the store loads one JSON file, if present: the path named by
 * the system property "firestore.seed", else <app files dir>/firestore_seed.json. The file is one
 * object whose keys are document paths ("user_detail/u1/profile/login_info") and whose values are
 * the documents' fields. Whole numbers load as Long, other numbers as Double; an object of the
 * form {"_seconds": s, "_nanoseconds": n} loads as a Timestamp.
 */
package com.google.firebase.firestore;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Document path -> fields. Only touched on the main looper (and while seeding). */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean networkEnabled = true;

    /**
     * No FirebaseApp is needed here; the library throws IllegalStateException when the default
     * FirebaseApp has not been initialized.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.loadSeed();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        // The segment count is not checked here; the library throws IllegalArgumentException when
        // the path names a document rather than a collection.
        return new CollectionReference(this, normalizePath(collectionPath));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, normalizePath(documentPath));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Offline, get() of a document this client holds no copy of fails with UNAVAILABLE. */
    public Task<Void> disableNetwork() {
        return run(() -> { networkEnabled = false; return null; });
    }

    public Task<Void> enableNetwork() {
        return run(() -> { networkEnabled = true; return null; });
    }

    // ---- internals shared by the references, snapshots and batches of this package

    static String normalizePath(String path) {
        // Empty segments are dropped, so "a//b" becomes "a/b" and "/users/" becomes "users"; the
        // library throws IllegalArgumentException for any path containing "//".
        StringBuilder out = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(segment);
            }
        }
        return out.toString();
    }

    /** Runs the operation on the main looper and completes the returned task with its outcome. */
    <T> Task<T> run(Callable<T> operation) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        mainHandler.post(() -> {
            try {
                source.setResult(operation.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    DocumentSnapshot snapshot(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(this, path, data == null ? null : copy(data));
    }

    /** Tells the listeners of the written documents about their new state. */
    void notifyChanged(Set<String> paths) {
        for (DocumentListener listener : listeners) {
            if (paths.contains(listener.path)) {
                listener.deliver(snapshot(listener.path));
            }
        }
    }

    /** Stored form of a value: whole numbers as Long, fractions as Double, lists and maps copied. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(normalize(item));
            }
            return list;
        }
        // Any other object, a bean included, is stored as it is here; the library turns beans into
        // maps of their properties and throws for types it cannot serialize.
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> data) {
        return (Map<String, Object>) normalize(data);
    }

    /** Reads a dotted field path ("a.b") out of a document's fields. */
    @SuppressWarnings("unchecked")
    static Object getField(Map<String, Object> data, String fieldPath) {
        Object current = data;
        for (String segment : fieldPath.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<String, Object>) current).get(segment);
        }
        return current;
    }

    static boolean hasField(Map<String, Object> data, String fieldPath) {
        int dot = fieldPath.lastIndexOf('.');
        Object parent = dot < 0 ? data : getField(data, fieldPath.substring(0, dot));
        return parent instanceof Map && ((Map<?, ?>) parent).containsKey(fieldPath.substring(dot + 1));
    }

    /** Writes a value (or applies a FieldValue) at a dotted field path, creating maps on the way. */
    @SuppressWarnings("unchecked")
    static void setField(Map<String, Object> data, String fieldPath, Object value) {
        String[] segments = fieldPath.split("\\.");
        Map<String, Object> parent = data;
        for (int i = 0; i < segments.length - 1; i++) {
            Object child = parent.get(segments[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                parent.put(segments[i], child);
            }
            parent = (Map<String, Object>) child;
        }
        String key = segments[segments.length - 1];
        if (value instanceof FieldValue) {
            ((FieldValue) value).applyTo(parent, key);
        } else {
            parent.put(key, normalize(value));
        }
    }

    /** Merges data into target: nested maps merge, every other value replaces. */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> target, Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object existing = target.get(entry.getKey());
            if (entry.getValue() instanceof Map && existing instanceof Map) {
                merge((Map<String, Object>) existing, (Map<String, Object>) entry.getValue());
            } else if (entry.getValue() instanceof Map) {
                Map<String, Object> child = new LinkedHashMap<>();
                merge(child, (Map<String, Object>) entry.getValue());
                target.put(entry.getKey(), child);
            } else if (entry.getValue() instanceof FieldValue) {
                ((FieldValue) entry.getValue()).applyTo(target, entry.getKey());
            } else {
                target.put(entry.getKey(), normalize(entry.getValue()));
            }
        }
    }

    private void loadSeed() {
        try {
            String seedPath = System.getProperty("firestore.seed");
            File seed;
            if (seedPath != null) {
                seed = new File(seedPath);
            } else {
                Application app = currentApplication();
                if (app == null) {
                    return;
                }
                seed = new File(app.getFilesDir(), "firestore_seed.json");
            }
            if (!seed.isFile()) {
                return;
            }
            JSONObject root = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
                String path = keys.next();
                // Documents are stored one at a time, so when a later entry fails to parse, those
                // loaded before it stay and the rest are skipped; the library reads no such file.
                documents.put(normalizePath(path), fromJson(root.getJSONObject(path)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The running application, for its files folder (null outside an app process). */
    static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> fromJson(JSONObject object) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJsonValue(object.get(key)));
        }
        return map;
    }

    private static Object fromJsonValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.has("_seconds") && object.length() <= 2) {
                return new Timestamp(object.getLong("_seconds"), object.optInt("_nanoseconds", 0));
            }
            return fromJson(object);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(array.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    /** One snapshot listener on a document. */
    static class DocumentListener implements ListenerRegistration {
        final FirebaseFirestore firestore;
        final String path;
        final EventListener<DocumentSnapshot> listener;
        boolean removed;

        DocumentListener(FirebaseFirestore firestore, String path, EventListener<DocumentSnapshot> listener) {
            this.firestore = firestore;
            this.path = path;
            this.listener = listener;
        }

        void deliver(DocumentSnapshot snapshot) {
            firestore.post(() -> {
                if (!removed) {
                    // The error argument is always null here; the library passes a
                    // FirebaseFirestoreException, such as PERMISSION_DENIED, when the listen
                    // fails.
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            firestore.listeners.remove(this);
        }
    }
}
