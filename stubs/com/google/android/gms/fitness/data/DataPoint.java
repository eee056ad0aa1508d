// Stand-in for com.google.android.gms.fitness.data.DataPoint (Google Fit): one value of a data type at a time.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType dataType;
    private final long timeMillis;
    private final int value;

    public DataPoint(DataType dataType, long timeMillis, int value) {
        this.dataType = dataType;
        this.timeMillis = timeMillis;
        this.value = value;
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getTimestamp(TimeUnit timeUnit) {
        return timeUnit.convert(timeMillis, TimeUnit.MILLISECONDS);
    }

    /** The value of the type's one field. */
    public Value getValue(Field field) {
        // The field is ignored; the real point keeps a value per field.
        return new Value(value);
    }
}
