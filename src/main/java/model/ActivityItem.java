/*
 * A plain data holder for an activity and its logged details. The two-argument constructor sets
 * only name and type, and everything else comes from setters. Until set, the strings stay null and
 * calories and duration stay 0. time, date and dateTime are three separate strings, and none is
 * derived from the others, so whoever fills them must keep them consistent.
 */
package model;

/**
 * A physical activity the user can log, or one logged entry of it.
 */
public class ActivityItem {

    private String name;
    private String type;
    private String time;
    private String date;
    private String dateTime;
    /**
     * Stays 0 until setCalories is called, so an entry with no value set cannot be told apart from
     * a logged zero.
     */
    private float calories;
    private float duration;

    public ActivityItem() {
    }

    /**
     * Leaves time, the two date fields, calories and duration unset.
     */
    public ActivityItem(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
