/*
 * Stores one day's figures with the date split into three separate ints rather than a date object.
 * No calendar validation happens, so values such as month 13 or day 0 are stored as given.
 */
package model;

/**
 * Steps, calories and active minutes of one day.
 */
public class DailyStepsRecord {

    private int year;
    private int month;
    private int day;
    private int steps;
    /**
     * calories is a double while steps and activeMinutes are ints, so only calories can hold a
     * fractional value.
     */
    private double calories;
    private int activeMinutes;

    public DailyStepsRecord() {
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getActiveMinutes() {
        return activeMinutes;
    }

    public void setActiveMinutes(int activeMinutes) {
        this.activeMinutes = activeMinutes;
    }
}
