/*
 * Holds a name and an image string, both null until the setters are called; it has no behaviour
 * beyond getters and setters.
 */
package model;

/**
 * A kitchen appliance a recipe uses.
 */
public class Appliance {

    private String name;
    private String image;

    public Appliance() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
