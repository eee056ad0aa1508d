package model;

/**
 * A section of the home screen.
 */
public class HomeSection {

    public HomeSection() {
    }
}
