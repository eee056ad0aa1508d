/*
 * Groups one recipe's ingredient list, method text and tag list, all null until set.
 */
package model;

import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import java.util.ArrayList;

/**
 * Ingredients, method and tags of one recipe, read from the content database.
 */
public class RecipeDetails {

    private ArrayList<Ingredient> ingredients;
    private String method;
    private ArrayList<TagsKeyVal> tags;

    public RecipeDetails() {
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up here; the
     * setter likewise keeps the list it is given.
     */
    public ArrayList<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setIngredients(ArrayList<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public ArrayList<TagsKeyVal> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagsKeyVal> tags) {
        this.tags = tags;
    }
}
