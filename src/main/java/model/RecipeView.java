/*
 * Plain holder of a recipe id, its view count and the time of the last view, all 0 until set.
 */
package model;

/**
 * View count and last view time of a recipe.
 */
public class RecipeView {

    private int recipeId;
    private int viewCount;
    /**
     * A long whose unit is not fixed here; nothing updates it when viewCount changes.
     */
    private long viewTime;

    public RecipeView() {
    }

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getViewTime() {
        return viewTime;
    }

    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }
}
