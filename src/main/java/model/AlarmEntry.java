/*
 * A plain data holder for a planned meal and its reminder. The reminder moment is kept as five
 * separate integers that nothing here combines or range-checks. requestCode is its own field,
 * apart from id, so the two can differ. recipeIds holds any number of recipe ids in one string,
 * and nothing here splits or parses it. mealType is an integer code with no checks here.
 */
package model;

/**
 * A planned meal with its reminder.
 */
public class AlarmEntry {

    private int id;
    /**
     * Kept apart from id and set independently through setRequestCode.
     */
    private int requestCode;
    private String title;
    private String description;
    private int mealType;
    /**
     * One string for all recipe ids, stored exactly as given.
     */
    private String recipeIds;
    private int year;
    /**
     * Stored as passed, with no conversion or bounds check, like the other date and time parts.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;

    public AlarmEntry() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public String getRecipeIds() {
        return recipeIds;
    }

    public void setRecipeIds(String recipeIds) {
        this.recipeIds = recipeIds;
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
