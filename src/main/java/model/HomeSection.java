/*
 * Holds an int id, a name and an image name. The only constructor leaves them at 0 or null, they
 * change only through the setters, and the class has no other behaviour.
 */
package model;

/**
 * A section of the home screen.
 */
public class HomeSection {

    private int id;
    private String name;
    private String imageName;

    public HomeSection() {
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
}
