/*
 * Pairs an activity string with an int count. Nothing here increments the count, so callers set
 * the new total through setCount.
 */
package model;

/**
 * How often the user logged an activity. Rows of the "frequent_activities" table.
 */
public class FrequentActivity {

    private String activity;
    private int count;

    public FrequentActivity() {
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
