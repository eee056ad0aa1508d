/*
 * Repeats b_2's rectangle building with two differences. Each rectangle is passed to d as bottom,
 * right, top, left, so b receives the four values in that order. A zero stacked value has no
 * special case. Width, index and inversion still come from the inherited f, g and h.
 */
package c4;

import com.github.mikephil.charting.data.BarEntry;

public class c_2 extends b_2 {

    public c_2(int size, int dataSetCount, boolean isStacked) {
        super(size, dataSetCount, isStacked);
    }

    @Override
    public void e(i4.a_2 barDataProvider) {
        float phaseY = d;

        float barWidthHalf = k / 2f;

        float size = barDataProvider.I0() * c;

        for (int i = 0; i < size; i++) {

            BarEntry e = barDataProvider.Q(i);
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

                if (j) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0) {
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }

                // With left 2.6, right 3.4, top 4 and bottom 0, b receives 0, 3.4, 4, 2.6.
                d(bottom, right, top, left);
            } else {

                float posY = 0f;
                float negY = -e.h();
                float yStart = 0f;

                // fill the stack
                for (float value : vals) {

                    // Zero counts as positive, so a zero sits at the current top of the positive
                    // stack: after a 2 it spans 2..2, whereas b_2 puts it at 0 whenever posY or
                    // negY is 0.
                    if (value >= 0.0f) {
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

                    // Same reordered call as the single bar, one rectangle per stacked value.
                    d(bottom, right, top, left);
                }
            }
        }

        a();
    }
}
