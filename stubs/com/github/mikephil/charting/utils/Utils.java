// Stand-in for com.github.mikephil.charting.utils.Utils (MPAndroidChart): number formatting for labels.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public abstract class Utils {
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format(Locale.getDefault(), separateThousands ? "%,." + digitCount + "f" : "%." + digitCount + "f",
                number);
    }
}
