/*
 * Mutable bean for one article entry, with seven fields and no logic. Only a no-argument
 * constructor exists, so every numeric field starts at 0 and every string at null until set.
 */
package model;

/**
 * An article of the article list.
 */
public class Article {

    private int id;
    /**
     * date is a plain string, so comparing or ordering articles by it is textual unless the caller
     * parses it first.
     */
    private String date;
    private String title;
    private String image;
    private String description;
    /**
     * sortOrder is stored as given; nothing here enforces uniqueness or a range.
     */
    private int sortOrder;
    /**
     * recipeId links the article to a recipe by number, and 0 is also what it reads when it was
     * never set.
     */
    private int recipeId;

    public Article() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }
}
