// Stand-in for Cloud Firestore's SetOptions: merge everything, or only the named fields.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public final class SetOptions {
    /** null merges every field given; otherwise only these field paths are written. */
    final List<String> fields;

    private SetOptions(List<String> fields) {
        this.fields = fields;
    }

    public static SetOptions merge() {
        return new SetOptions(null);
    }

    public static SetOptions mergeFields(List<String> fields) {
        return new SetOptions(fields);
    }

    public static SetOptions mergeFields(String... fields) {
        return new SetOptions(Arrays.asList(fields));
    }
}
