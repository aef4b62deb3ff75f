/*
 * Shows the y value of a highlighted chart entry in a small marker view inflated from a layout.
 */
package com.velvavia.app.increase;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.velvavia.app.R;

import java.text.DecimalFormat;

/**
 * Marker shown over a tapped chart point: the point's y value.
 */
public class XYMarkerView extends MarkerView {
    private TextView tvContent;
    /**
     * Prints at most two decimals and drops trailing zeros, so 7.0 shows as 7 and 1.234 as 1.23.
     */
    private DecimalFormat format = new DecimalFormat("0.##");

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(format.format(e.getY()));
        // The base call comes after setText so that the marker is laid out with the new text.
        super.refreshContent(e, highlight);
    }
}
