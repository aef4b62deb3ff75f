// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.MarkerView: a layout drawn by
// the chart over the selected point. Subclasses fill their views in refreshContent.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {
    private Chart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** The chart whose bounds keep the marker on screen. */
    public void setChartView(Chart chart) {
        chartView = chart;
    }

    /** Called before each draw for the selected point; overriders set their texts, then call super. */
    public void refreshContent(Entry e, Highlight highlight) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker centred above (posX, posY), moved inside the chart's bounds. */
    public void draw(Canvas canvas, float posX, float posY) {
        // Centred above the point here; MPAndroidChart's default zero offset puts the marker's
        // top-left corner at the point.
        float x = posX - getWidth() / 2f;
        float y = posY - getHeight();
        if (chartView != null) {
            x = Math.max(0, Math.min(x, chartView.getWidth() - getWidth()));
            if (y < 0) {
                y = posY;
            }
        }
        int save = canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
