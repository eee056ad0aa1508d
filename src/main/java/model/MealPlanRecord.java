/*
 * Plain row holder with an integer row id and the id of the recipe it points to, both 0 until set.
 */
package model;

/**
 * A recipe the user opened lately. Rows of the "recent_recipes" table.
 */
public class MealPlanRecord {

    private int id;
    private int recipeId;

    public MealPlanRecord() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }
}
