/*
 * Mutable bean for a shopping-list entry that links one recipe to one ingredient. It holds the
 * quantity and unit as text, a purchased flag stored as an int, and three optional base-ingredient
 * fields. The two constructors differ only in whether those base fields are set, and neither of
 * them sets id.
 */
package model;

/**
 * One ingredient of one recipe on the shopping list. Rows of the "shopping_list" table.
 */
public class ShoppingItem {

    /**
     * Stays 0 after either constructor; only setId assigns it.
     */
    private int id;
    private int recipeId;
    /**
     * Stored beside recipeId; nothing in this class keeps the name and the id in step.
     */
    private String recipeName;
    private int ingredientId;
    private String ingredientName;
    /**
     * Held as text rather than a number, so the amount is neither parsed nor checked here.
     */
    private String quantity;
    /**
     * An int rather than a boolean; this class enforces no range of values.
     */
    private int purchased;
    private String unit;
    private int baseIngId;
    private String baseIngType;
    private String baseIngSubType;

    public ShoppingItem() {
    }

    /**
     * Leaves baseIngId at 0 and the base type and subtype at null.
     */
    public ShoppingItem(int recipeId, String recipeName, int ingredientId, String ingredientName, String quantity, int purchased, String unit) {
        this.recipeId = recipeId;
        this.recipeName = recipeName;
        this.ingredientId = ingredientId;
        this.ingredientName = ingredientName;
        this.quantity = quantity;
        this.purchased = purchased;
        this.unit = unit;
    }

    /**
     * Same as the seven-argument form, plus the three base-ingredient fields.
     */
    public ShoppingItem(int recipeId, String recipeName, int ingredientId, String ingredientName, String quantity, int purchased, String unit, int baseIngId, String baseIngType, String baseIngSubType) {
        this.recipeId = recipeId;
        this.recipeName = recipeName;
        this.ingredientId = ingredientId;
        this.ingredientName = ingredientName;
        this.quantity = quantity;
        this.purchased = purchased;
        this.unit = unit;
        this.baseIngId = baseIngId;
        this.baseIngType = baseIngType;
        this.baseIngSubType = baseIngSubType;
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

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public int getIngredientId() {
        return ingredientId;
    }

    public void setIngredientId(int ingredientId) {
        this.ingredientId = ingredientId;
    }

    public String getIngredientName() {
        return ingredientName;
    }

    public void setIngredientName(String ingredientName) {
        this.ingredientName = ingredientName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getBaseIngId() {
        return baseIngId;
    }

    public void setBaseIngId(int baseIngId) {
        this.baseIngId = baseIngId;
    }

    public String getBaseIngType() {
        return baseIngType;
    }

    public void setBaseIngType(String baseIngType) {
        this.baseIngType = baseIngType;
    }

    public String getBaseIngSubType() {
        return baseIngSubType;
    }

    public void setBaseIngSubType(String baseIngSubType) {
        this.baseIngSubType = baseIngSubType;
    }
}
