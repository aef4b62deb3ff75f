// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase: the axis settings the
// app makes, read back by LineChart when it draws.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float axisLineWidth = 1f;
    private int axisLineColor = Color.GRAY;
    private float gridLineWidth = 1f;
    private int gridColor = Color.GRAY;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean customMin;
    private boolean customMax;
    private float axisMinimum;
    private float axisMaximum;
    private IAxisValueFormatter valueFormatter;

    /** Text size in sp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /** Width in dp. */
    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** Width in dp. */
    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    /** Smallest step between two labels, used when granularity is enabled. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setAxisMinimum(float min) {
        customMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMax = true;
        axisMaximum = max;
    }

    public boolean hasCustomMinimum() {
        return customMin;
    }

    public boolean hasCustomMaximum() {
        return customMax;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label for one value: through the formatter if one is set, else the plain number. */
    public String getFormattedLabel(float value) {
        // This takes the value itself, while the library's method takes an index into the axis
        // values it has computed. With no formatter set, whole values print without a fraction
        // (4.0 gives "4") and others print as Float.toString (2.5 gives "2.5"). The library's
        // default formatter would instead round to a fixed number of decimals.
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
