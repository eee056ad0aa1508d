/*
 * Shows the value of a highlighted chart entry as whole-number text inside a marker layout, drawn
 * centred above the touched point.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.widget.TextView;

import com.seltavik.cc.desserts.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class ChartMarkerView extends MarkerView {

    private TextView contentText;

    public ChartMarkerView (Context context, int id) {

        super(context, id);

        contentText = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show their high and all other entries their y value; both are rounded to
        // zero decimals with thousands grouped.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            contentText.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            contentText.setText("" + Utils.formatNumber(e.getY(), 0, true));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so 120x40 gives
        // (-60, -40); with integer division an odd width of 121 also gives -60.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
