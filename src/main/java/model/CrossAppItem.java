/*
 * Holds an int id, a name and a link, all set through setters after the no-argument constructor;
 * it has no behaviour and checks none of its values.
 */
package model;

/**
 * A flyer the user opened. Rows of the "cross_app_used" table.
 */
public class CrossAppItem {

    private int id;
    private String name;
    private String link;

    public CrossAppItem() {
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
