/*
 * Supplies the two unit name lists as new ArrayLists, so each caller gets its own list to change.
 */
package cc.seltavik.com.chefchili.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The unit names listed on the unit conversion screen, in display order: US kitchen units by
 * default, metric units when the MKS system is on.
 */
public class UnitList {

    public ArrayList<String> getDefaultUnitNames() {
        // These names follow the order of the rows, and the first alias of each, in
        // IngredientFormatter's METRIC table.
        return new ArrayList<>(Arrays.asList("cup", "tablespoon", "teaspoon", "fl oz", "pint", "quart", "gallon",
                "ounce", "pound"));
    }

    public ArrayList<String> getMksUnitNames() {
        return new ArrayList<>(Arrays.asList("ml", "l", "g", "kg"));
    }
}
