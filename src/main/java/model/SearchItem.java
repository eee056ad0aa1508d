/*
 * Mutable bean with an int id, a name and help text, filled by setters after the empty
 * constructor; any field left unset stays 0 or null.
 */
package model;

/**
 * A search suggestion.
 */
public class SearchItem {

    private int id;
    private String name;
    private String helpText;

    public SearchItem() {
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

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }
}
