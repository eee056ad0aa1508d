/*
 * Holds one nutrient's name, value, unit and daily-intake text as strings, and merges two nutrient
 * lists by name.
 */
package model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A nutrient value of a recipe or ingredient, with its recommended daily intake.
 */
public class Nutrient {

    private String name;
    private String value;
    private String unit;
    private String dri;

    public Nutrient() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDri() {
        return dri;
    }

    public void setDri(String dri) {
        this.dri = dri;
    }

    /**
     * Adds the values of nutrients with the same name; nutrients found in only one list are kept.
     */
    public static List<Nutrient> merge(List<Nutrient> first, List<Nutrient> second) {
        List<Nutrient> merged = new ArrayList<>();
        // Works on a copy of second so matched entries can be removed without changing the
        // caller's list; a null list counts as empty.
        List<Nutrient> rest = second == null ? new ArrayList<>() : new ArrayList<>(second);
        if (first != null) {
            for (Nutrient nutrient : first) {
                Nutrient sum = new Nutrient();
                sum.setName(nutrient.getName());
                sum.setUnit(nutrient.getUnit());
                sum.setDri(nutrient.getDri());
                sum.setValue(nutrient.getValue());
                for (int i = 0; i < rest.size(); i++) {
                    // Names match ignoring case; only the first match is used, units are not
                    // compared, and a null name in first never matches.
                    if (rest.get(i).getName() != null && rest.get(i).getName().equalsIgnoreCase(nutrient.getName())) {
                        // Example: "1.5" plus "2.25" gives "3.75"; Locale.US keeps the dot as
                        // decimal point. The sum takes name, unit and dri from the first list.
                        sum.setValue(String.format(Locale.US, "%.2f", toFloat(nutrient.getValue()) + toFloat(rest.get(i).getValue())));
                        rest.remove(i);
                        break;
                    }
                }
                merged.add(sum);
            }
        }
        // Unmatched entries of second follow at the end as the same instances, after all entries
        // of first.
        merged.addAll(rest);
        return merged;
    }

    /**
     * Null or non-numeric text counts as 0, so "abc" plus "2" merges to "2.00".
     */
    private static float toFloat(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
