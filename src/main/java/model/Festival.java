/*
 * Mutable bean of fourteen fields with no logic, combining display data, an order, a filter
 * status, four recipe counts and a time window. Every field is set through setters after the
 * no-argument constructor, so the counts start at 0 and the strings at null.
 */
package model;

/**
 * A festival or season with its recipe counts. Rows of the "festival" table.
 */
public class Festival {

    private int id;
    /**
     * filterStatus is an int, and no fixed set of values is enforced here.
     */
    private int filterStatus;
    /**
     * order is only stored; sorting by it is left to callers.
     */
    private int order;
    /**
     * recipeCount is kept apart from the veg, vegan and non-veg counts. Nothing here keeps it
     * equal to their sum, so a total of 10 stored beside 4, 3 and 2 stays as it is.
     */
    private int recipeCount;
    private int recipeCountVeg;
    private int recipeCountVegan;
    private int recipeCountNonVeg;
    private String name;
    private String type;
    private String impact;
    private String image;
    private String filterImage;
    /**
     * startTime and endTime are longs whose unit is not stated here. Nothing checks that startTime
     * is not after endTime, and both default to 0.
     */
    private long startTime;
    private long endTime;

    public Festival() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFilterStatus() {
        return filterStatus;
    }

    public void setFilterStatus(int filterStatus) {
        this.filterStatus = filterStatus;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getRecipeCount() {
        return recipeCount;
    }

    public void setRecipeCount(int recipeCount) {
        this.recipeCount = recipeCount;
    }

    public int getRecipeCountVeg() {
        return recipeCountVeg;
    }

    public void setRecipeCountVeg(int recipeCountVeg) {
        this.recipeCountVeg = recipeCountVeg;
    }

    public int getRecipeCountVegan() {
        return recipeCountVegan;
    }

    public void setRecipeCountVegan(int recipeCountVegan) {
        this.recipeCountVegan = recipeCountVegan;
    }

    public int getRecipeCountNonVeg() {
        return recipeCountNonVeg;
    }

    public void setRecipeCountNonVeg(int recipeCountNonVeg) {
        this.recipeCountNonVeg = recipeCountNonVeg;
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

    public String getImpact() {
        return impact;
    }

    public void setImpact(String impact) {
        this.impact = impact;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFilterImage() {
        return filterImage;
    }

    public void setFilterImage(String filterImage) {
        this.filterImage = filterImage;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
