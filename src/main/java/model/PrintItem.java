/*
 * Holds an id, a title and a selected flag for a printable recipe part; the flag changes only
 * through the constructor and setSelected. The no-argument constructor leaves it unselected.
 */
package model;

/**
 * A part of a recipe the user can choose to print.
 */
public class PrintItem {

    private int id;
    private String title;
    private boolean selected;

    public PrintItem() {
    }

    public PrintItem(int id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
