/*
 * Mutable bean holding only a unit name, which is null until setName.
 */
package model;

/**
 * A unit of the unit conversion list.
 */
public class UnitItem {

    private String name;

    public UnitItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
