// Stand-in for com.google.android.gms.fitness.data.DataType (Google Fit): a kind of fitness data and its field.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE = new DataType("com.google.step_count.cumulative", Field.FIELD_STEPS);
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    /**
     * Every field here holds an int; in Google Fit calories and distance are floats read with
     * asFloat.
     */
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", Field.FIELD_CALORIES);
    public static final DataType AGGREGATE_CALORIES_EXPENDED = TYPE_CALORIES_EXPENDED;
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", Field.FIELD_DISTANCE);
    public static final DataType AGGREGATE_DISTANCE_DELTA = TYPE_DISTANCE_DELTA;
    public static final DataType TYPE_MOVE_MINUTES = new DataType("com.google.active_minutes", Field.FIELD_DURATION);
    public static final DataType AGGREGATE_MOVE_MINUTES = TYPE_MOVE_MINUTES;

    private final String name;
    private final List<Field> fields;

    private DataType(String name, Field field) {
        this.name = name;
        this.fields = Collections.singletonList(field);
    }

    @Override
    public String toString() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }
}
