// Stand-in for com.github.mikephil.charting.data.CandleEntry (MPAndroidChart): a point with high, low, open, close.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float shadowHigh;

    /**
     * Open and close are dropped here; the real entry keeps them for getOpen and getClose.
     */
    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
    }

    public float getHigh() {
        return shadowHigh;
    }
}
