/*
 * Mutable bean of an id, a name, a type and a count, with a map export limited to id and count.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A diet type the user includes (type 1) or excludes (type 2), with how often it was chosen. Rows of the "type_of_diet" table.
 */
public class FilterIngredient {

    private int id;
    private String name;
    private int type;
    private int count;

    public FilterIngredient() {
    }

    /**
     * Sets only id and count, so name stays null and type stays 0 until their setters are called.
     */
    public FilterIngredient(int id, int count) {
        this.id = id;
        this.count = count;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * name and type are left out, so the map carries only the two values the short constructor
     * takes. Each call returns a new HashMap.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("count", count);
        return map;
    }
}
