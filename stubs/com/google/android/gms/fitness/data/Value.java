// Stand-in for com.google.android.gms.fitness.data.Value (Google Fit): one value of a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int value;

    Value(int value) {
        this.value = value;
    }

    /**
     * Never throws here; the real asInt throws on float values.
     */
    public int asInt() {
        return value;
    }
}
