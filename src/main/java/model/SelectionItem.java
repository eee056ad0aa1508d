/*
 * Mutable bean for a category entry: an id, a name, a description, an icon link string and
 * category text, plus a list of IngredientOption that is filled separately.
 */
package model;

import java.util.ArrayList;

/**
 * An ingredient category with its options.
 */
public class SelectionItem {

    private int id;
    private String name;
    private String description;
    private String iconUrl;
    private String category;
    /**
     * Both constructors leave this null until setOptions is called. The list reference is stored
     * as given, so later changes the caller makes to that list show through here.
     */
    private ArrayList<IngredientOption> options;

    public SelectionItem() {
    }

    /**
     * Sets every field except options, which stays null.
     */
    public SelectionItem(int id, String name, String description, String iconUrl, String category) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.category = category;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList<IngredientOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<IngredientOption> options) {
        this.options = options;
    }
}
