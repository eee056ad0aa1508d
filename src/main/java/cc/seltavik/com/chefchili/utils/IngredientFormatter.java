/*
 * Builds a display string from a quantity and a unit. convertIngredientAmount trims both; with the
 * metric system on, it parses the quantity, looks the unit up in METRIC and multiplies by its
 * factor. It then passes the unit through translate and joins the two with a space, dropping
 * whichever side is empty.
 */
package cc.seltavik.com.chefchili.utils;

import java.util.ArrayList;
import java.util.Locale;

import model.IngredientUnit;

/**
 * Formats an ingredient amount as "quantity unit". With the metric (MKS) system on, US kitchen
 * units are converted to millilitres or grams. Unit names are replaced by their translation when a
 * unit list is given (null for English).
 */
public class IngredientFormatter {

    /**
     * Each row holds comma-separated lowercase aliases without dots, the factor as text, and the
     * metric unit; findMetric returns the first row whose alias matches.
     */
    private static final String[][] METRIC = {
            // unit names, factor, metric unit
            {"cup,cups,c", "240", "ml"},
            {"tablespoon,tablespoons,tbsp,tbs,tbl", "15", "ml"},
            {"teaspoon,teaspoons,tsp", "5", "ml"},
            {"fl oz,fluid ounce,fluid ounces", "29.57", "ml"},
            {"pint,pints,pt", "473", "ml"},
            {"quart,quarts,qt", "946", "ml"},
            {"gallon,gallons,gal", "3785", "ml"},
            {"ounce,ounces,oz", "28.35", "g"},
            {"pound,pounds,lb,lbs", "453.6", "g"},
    };

    public String convertIngredientAmount(boolean mksEnabled, int quantity, String unit, ArrayList<IngredientUnit> units) {
        // The integer overload only turns the number into text and takes the same path.
        return convertIngredientAmount(mksEnabled, String.valueOf(quantity), unit, units);
    }

    public String convertIngredientAmount(boolean mksEnabled, String quantity, String unit, ArrayList<IngredientUnit> units) {
        String amount = quantity == null ? "" : quantity.trim();
        String unitName = unit == null ? "" : unit.trim();
        if (mksEnabled) {
            double value = parseQuantity(amount);
            String[] metric = findMetric(unitName);
            // Conversion happens only for a positive parsed value and a known unit: "1 1/2" cups
            // gives 1.5 x 240 = 360, shown as "360 ml", while "a pinch" parses to 0 and is left as
            // written.
            if (value > 0 && metric != null) {
                double converted = value * Double.parseDouble(metric[1]);
                amount = formatNumber(converted);
                unitName = metric[2];
            }
        }
        unitName = translate(unitName, units);
        // An empty unit returns the amount alone, which is the empty string when both are empty.
        if (unitName.isEmpty()) {
            return amount;
        }
        return amount.isEmpty() ? unitName : amount + " " + unitName;
    }

    public boolean endsWithGramUnit(String formattedQuantity) {
        if (formattedQuantity == null) {
            return false;
        }
        String text = formattedQuantity.trim().toLowerCase(Locale.ENGLISH);
        // Matches "2 g", "5 gm" and text ending in "gram" or "grams", ignoring case.
        return text.endsWith(" g") || text.endsWith(" gm") || text.endsWith("gram") || text.endsWith("grams");
    }

    public String getGramLabel(ArrayList<IngredientUnit> units) {
        // The leading space lets callers append the label straight after a number.
        return " " + translate("g", units);
    }

    private static String[] findMetric(String unit) {
        // Dots are dropped before matching, so "Tbsp." becomes "tbsp" and "fl. oz." becomes "fl
        // oz".
        String key = unit.toLowerCase(Locale.ENGLISH).replace(".", "");
        for (String[] row : METRIC) {
            for (String name : row[0].split(",")) {
                if (name.equals(key)) {
                    return row;
                }
            }
        }
        return null;
    }

    private static String translate(String unit, ArrayList<IngredientUnit> units) {
        if (units != null) {
            for (IngredientUnit item : units) {
                // Matching ignores case, and an entry with a null or empty translation is passed
                // over, so the first usable translation wins and an unmatched unit stays as given.
                if (item.getName() != null && item.getName().equalsIgnoreCase(unit)
                        && item.getTranslation() != null && !item.getTranslation().isEmpty()) {
                    return item.getTranslation();
                }
            }
        }
        return unit;
    }

    /** Reads "2", "1.5", "1/2" and "1 1/2"; anything else (ranges, words) gives 0. */
    private static double parseQuantity(String text) {
        double total = 0;
        // Whitespace-separated parts are summed, so "1 1/2" gives 1 + 0.5; one unreadable part
        // makes the whole quantity 0.
        for (String part : text.split("\\s+")) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                int slash = part.indexOf('/');
                // slash > 0 requires a numerator, so "1/2" gives 0.5, while "/2" falls to
                // parseDouble and ends the parse with 0.
                if (slash > 0) {
                    total += Double.parseDouble(part.substring(0, slash)) / Double.parseDouble(part.substring(slash + 1));
                } else {
                    total += Double.parseDouble(part);
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return total;
    }

    private static String formatNumber(double value) {
        long rounded = Math.round(value);
        // Near-whole values and anything from 10 up are rounded: 8 oz gives 226.8 and shows "227",
        // 2.98 shows "3", and 4.6 stays "4.6".
        if (Math.abs(value - rounded) < 0.05 || value >= 10) {
            return String.valueOf(rounded);
        }
        return String.format(Locale.ENGLISH, "%.1f", value);
    }
}
