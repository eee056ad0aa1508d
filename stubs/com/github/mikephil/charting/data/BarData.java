// Stand-in for com.github.mikephil.charting.data.BarData (MPAndroidChart): the data sets a bar chart shows.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet[] dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public BarDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }
}
