/*
 * Plain row holder tying a recipe id to one video URL and a language string.
 */
package model;

/**
 * A video of a recipe in one language. Rows of the "recipe_video" table.
 */
public class RecipeVideo {

    private int recipeId;
    private String youtubeUrl;
    /**
     * Stored as given; nothing here checks it against a list of languages or its format.
     */
    private String language;

    public RecipeVideo() {
    }

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
