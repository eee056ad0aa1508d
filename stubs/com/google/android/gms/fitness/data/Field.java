// Stand-in for com.google.android.gms.fitness.data.Field (Google Fit): the name of a value in a data point.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_DURATION = new Field("duration");
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_DISTANCE = new Field("distance");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
