/*
 * Mutable bean for a recipe entry, with a six-argument constructor for the descriptive fields and
 * setters for the rest. The constructor does not touch likeStatus or likeCount, so an object built
 * through it keeps both at 0 until their setters are called.
 */
package model;

/**
 * A recipe of an article.
 */
public class ArticleRecipe {

    private String name;
    private String date;
    private String image;
    private String description;
    private int sortOrder;
    private int recipeId;
    /**
     * likeStatus is a plain int, and no fixed set of values is enforced here.
     */
    private int likeStatus;
    private int likeCount;

    public ArticleRecipe() {
    }

    /**
     * Arguments are assigned in declaration order. Passing sortOrder and recipeId swapped compiles
     * without error because both are int.
     */
    public ArticleRecipe(String name, String date, String image, String description, int sortOrder, int recipeId) {
        this.name = name;
        this.date = date;
        this.image = image;
        this.description = description;
        this.sortOrder = sortOrder;
        this.recipeId = recipeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
