/*
 * Plain holder for an ingredient option's numeric id and name; id is 0 and name null until set.
 */
package model;

/**
 * An ingredient of an ingredient category.
 */
public class IngredientOption {

    private int id;
    private String name;

    public IngredientOption() {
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
}
