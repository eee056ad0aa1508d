/*
 * Holds a text, a total, a type and a label with no logic beyond accessors; until each setter
 * runs, getters return null for strings and 0 for total.
 */
package app.language;

public class SummaryItem {

    private String             text;
    private int                total;
    private String             type;
    private String             label;


    public SummaryItem() {

    }

    public String getText() {
        return text;
    }

    public int getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
