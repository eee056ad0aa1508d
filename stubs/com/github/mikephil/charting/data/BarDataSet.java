// Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart): a labelled list of bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> values;

    /**
     * The label is dropped here; the real data set keeps it for getLabel.
     */
    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
    }

    public List<BarEntry> getValues() {
        return values;
    }
}
