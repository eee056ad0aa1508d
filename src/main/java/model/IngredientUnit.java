/*
 * Plain holder for a unit's name, its translated label and a price, with no conversion or checks.
 */
package model;

/**
 * A unit with its translation and price per unit.
 */
public class IngredientUnit {

    private String name;
    private String translation;
    /**
     * A float, so prices carry float rounding; 0 until set, and negative values are not rejected.
     */
    private float price;

    public IngredientUnit() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
