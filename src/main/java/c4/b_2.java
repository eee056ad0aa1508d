/*
 * Turns BarEntry objects fetched through Q on the argument of e into rectangle coordinates, four
 * floats per rectangle, stored into array b by d. The setters f, g and h set bar width, data set
 * index and inversion before e runs. e then builds one rectangle per entry, or one per value when
 * stacking applies, scales heights by phaseY, and ends by calling a().
 */
package c4;

import com.github.mikephil.charting.data.BarEntry;

public class b_2 extends a_2<i4.a_2> {

    // index of the data set
    protected int g = 0;

    // number of data sets
    protected int h;

    // whether the bars are stacked
    protected boolean i;

    // whether the bars are drawn inverted
    protected boolean j = false;

    // width of a single bar
    protected float k = 1f;

    /**
     * isStacked decides in e whether entries carrying a value array are split into segments.
     */
    public b_2(int size, int dataSetCount, boolean isStacked) {
        super(size);
        this.h = dataSetCount;
        this.i = isStacked;
    }

    /**
     * Stores the values in slots a to a + 3 of b and leaves a four higher, so b needs that room or
     * an ArrayIndexOutOfBoundsException is thrown.
     */
    protected void d(float left, float top, float right, float bottom) {
        b[a++] = left;
        b[a++] = top;
        b[a++] = right;
        b[a++] = bottom;
    }

    /**
     * The bar spans k/2 on each side of x: with k = 0.8 and x = 3 it runs from 2.6 to 3.4.
     */
    public void f(float barWidth) {
        this.k = barWidth;
    }

    public void g(int index) {
        this.g = index;
    }

    public void h(boolean inverted) {
        this.j = inverted;
    }

    @Override
    public void e(i4.a_2 barDataProvider) {
        float phaseY = d;

        float barWidthHalf = k / 2f;

        // size is a float, so the loop runs up to its ceiling: a product of 3.5 visits indices 0
        // to 3.
        float size = barDataProvider.I0() * c;

        for (int i = 0; i < size; i++) {

            BarEntry e = barDataProvider.Q(i);
            // A null entry writes nothing, so b then holds fewer rectangles than the loop ran.
            if (e == null) {
                continue;
            }

            float x = e.g();
            float y = e.c();

            float[] vals = e.k();

            if (!this.i || vals == null) {

                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float bottom, top;

                // The bar runs from 0 to y; normally top is the larger of the two, and j swaps
                // them, so y = 4 gets bottom 4 and top 0.
                if (j) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0) {
                    // Only the end away from zero is scaled: y = -4 with phaseY 0.5 keeps top 0
                    // and moves bottom to -2.
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }

                d(left, top, right, bottom);
            } else {

                // Positive values stack upward from posY = 0; negative ones start at minus e.h()
                // and rise by each value's size. With vals {2, -1, 3} and e.h() returning 1, the
                // segments are 0..2, -1..0 and 2..5.
                float posY = 0f;
                float negY = -e.h();
                float yStart = 0f;
                // fill the stack
                for (float value : vals) {

                    // A zero while posY or negY is 0 gives a zero-height segment at 0 and leaves
                    // both running totals unchanged.
                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        y = value;
                        yStart = y;
                    } else if (value >= 0.0f) {
                        y = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float bottom, top;

                    if (j) {
                        bottom = y >= yStart ? y : yStart;
                        top = y <= yStart ? y : yStart;
                    } else {
                        top = y >= yStart ? y : yStart;
                        bottom = y <= yStart ? y : yStart;
                    }

                    // multiply the height of the rect with the phase
                    top *= phaseY;
                    bottom *= phaseY;

                    // One rectangle per stacked value, so an entry writes four floats per element
                    // of vals.
                    d(left, top, right, bottom);
                }
            }
        }

        a();
    }
}
