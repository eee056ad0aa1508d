/*
 * Holds the stored fields of one recipe as a mutable bean with no logic beyond getters and
 * setters. Every field starts at its Java default, so ints and floats are 0, booleans false,
 * strings null and timestamps 0, until a setter fills it. Several values that read as numbers or
 * lists, such as rating, cooking time, keto phases and appliances, are kept as plain strings and
 * nothing here parses them.
 */
package model;

/**
 * A recipe. Rows of the local "recipe" table; also filled from the content database.
 */
public class Recipe {

    /**
     * Integer id; nothing here keeps it unique or positive.
     */
    private int id;
    private String name;
    /**
     * A string, so comparisons or sorting by it are text-based unless a caller parses it.
     */
    private String rating;
    /**
     * Only the image name is kept, not image data.
     */
    private String imageName;
    private boolean favourite;
    /**
     * Separate from favourite: setFavourite does not touch this flag, so callers must set both
     * when they need them to agree.
     */
    private boolean favouriteSynced;
    private boolean free;
    private boolean alcohol;
    private String typeOfDiet;
    /**
     * Stored as ints, not booleans, and nothing here limits them to 0 or 1.
     */
    private int beefFlag;
    private int porkFlag;
    /**
     * rank, servings and the counts below accept any int, negatives included.
     */
    private int rank;
    private int servings;
    private String cookingTime;
    private String course;
    private String foodType;
    private String tasteBud;
    private String baseIng;
    private String action;
    /**
     * vegan, veg and nonVeg are independent flags; nothing here keeps them consistent with each
     * other or with typeOfDiet.
     */
    private boolean vegan;
    private boolean veg;
    private boolean nonVeg;
    /**
     * A float; 0 means either none or not set, and the class cannot tell them apart.
     */
    private float calories;
    /**
     * Held as raw text; nothing here parses it.
     */
    private String ketoPhases;
    private int favouriteCount;
    private int viewCount;
    /**
     * Stored as given with no URL check; null until set.
     */
    private String videoUrl;
    /**
     * Plain int with no range check here.
     */
    private int currentSelection;
    /**
     * festival, appliances, eatingTime, level and position are free text here with no fixed set of
     * values.
     */
    private String festival;
    private String appliances;
    private String eatingTime;
    private String level;
    private String position;
    /**
     * Both timestamps are longs that stay 0 until set; their unit is not fixed here.
     */
    private long recentTimestamp;
    private long favoriteTimestamp;

    /**
     * The only constructor; it sets nothing, so every value comes from setters.
     */
    public Recipe() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isFavouriteSynced() {
        return favouriteSynced;
    }

    public void setFavouriteSynced(boolean favouriteSynced) {
        this.favouriteSynced = favouriteSynced;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * Getter named hasAlcohol rather than isAlcohol, while the setter is setAlcohol.
     */
    public boolean hasAlcohol() {
        return alcohol;
    }

    public void setAlcohol(boolean alcohol) {
        this.alcohol = alcohol;
    }

    public String getTypeOfDiet() {
        return typeOfDiet;
    }

    public void setTypeOfDiet(String typeOfDiet) {
        this.typeOfDiet = typeOfDiet;
    }

    public int getBeefFlag() {
        return beefFlag;
    }

    public void setBeefFlag(int beefFlag) {
        this.beefFlag = beefFlag;
    }

    public int getPorkFlag() {
        return porkFlag;
    }

    public void setPorkFlag(int porkFlag) {
        this.porkFlag = porkFlag;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getServings() {
        return servings;
    }

    public void setServings(int servings) {
        this.servings = servings;
    }

    public String getCookingTime() {
        return cookingTime;
    }

    public void setCookingTime(String cookingTime) {
        this.cookingTime = cookingTime;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public String getTasteBud() {
        return tasteBud;
    }

    public void setTasteBud(String tasteBud) {
        this.tasteBud = tasteBud;
    }

    public String getBaseIng() {
        return baseIng;
    }

    public void setBaseIng(String baseIng) {
        this.baseIng = baseIng;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isVegan() {
        return vegan;
    }

    public void setVegan(boolean vegan) {
        this.vegan = vegan;
    }

    public boolean isVeg() {
        return veg;
    }

    public void setVeg(boolean veg) {
        this.veg = veg;
    }

    public boolean isNonVeg() {
        return nonVeg;
    }

    public void setNonVeg(boolean nonVeg) {
        this.nonVeg = nonVeg;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public String getKetoPhases() {
        return ketoPhases;
    }

    public void setKetoPhases(String ketoPhases) {
        this.ketoPhases = ketoPhases;
    }

    public int getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(int favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public String getAppliances() {
        return appliances;
    }

    public void setAppliances(String appliances) {
        this.appliances = appliances;
    }

    public String getEatingTime() {
        return eatingTime;
    }

    public void setEatingTime(String eatingTime) {
        this.eatingTime = eatingTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getRecentTimestamp() {
        return recentTimestamp;
    }

    public void setRecentTimestamp(long recentTimestamp) {
        this.recentTimestamp = recentTimestamp;
    }

    public long getFavoriteTimestamp() {
        return favoriteTimestamp;
    }

    public void setFavoriteTimestamp(long favoriteTimestamp) {
        this.favoriteTimestamp = favoriteTimestamp;
    }
}
