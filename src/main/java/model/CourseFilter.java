/*
 * Mutable bean holding an id, a name, an image name and two boolean flags, all at their defaults
 * until set; ids are not checked for uniqueness.
 */
package model;

/**
 * A course, cuisine, diet, allergy or appliance filter of the content database, with its selection state.
 */
public class CourseFilter {

    private int id;
    private String name;
    private String imageName;
    /**
     * selected and disabled are not linked: neither setter checks the other, so a filter can be
     * both selected and disabled at once.
     */
    private boolean selected;
    private boolean disabled;

    public CourseFilter() {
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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
