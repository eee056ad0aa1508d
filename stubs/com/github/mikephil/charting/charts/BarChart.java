// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart): one bar per entry of its data set,
// scaled to the highest; the highlighted entry shows the marker over its bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private MarkerView marker;
    private BarEntry highlighted;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All bars share this colour, where the library uses each data set's colours.
        paint.setColor(0xFFE07050);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlighted = null;
        // An index outside the data sets throws here, where MPAndroidChart clears the highlight
        // instead.
        for (BarEntry entry : data.getDataSetByIndex(dataSetIndex).getValues()) {
            if (entry.getX() == x) highlighted = entry;
        }
        if (highlighted != null && marker != null) marker.refreshContent(highlighted, new Highlight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        // Only the first data set is drawn, while MPAndroidChart draws every set.
        List<BarEntry> entries = data.getDataSetByIndex(0).getValues();
        float max = 1;
        for (BarEntry entry : entries) max = Math.max(max, entry.getY());
        float slot = getWidth() / (float) Math.max(1, entries.size());
        float top = marker != null ? marker.getMeasuredHeight() : 0;
        for (int i = 0; i < entries.size(); i++) {
            float barTop = getHeight() - (getHeight() - top) * entries.get(i).getY() / max;
            canvas.drawRect(i * slot + slot / 4, barTop, i * slot + slot * 3 / 4, getHeight(), paint);
            if (entries.get(i) == highlighted && marker != null) {
                MPPointF offset = marker.getOffset();
                canvas.save();
                canvas.translate(i * slot + slot / 2 + offset.x, barTop + offset.y);
                marker.draw(canvas);
                canvas.restore();
            }
        }
    }
}
