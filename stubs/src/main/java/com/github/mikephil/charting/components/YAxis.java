// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis: a left or right y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private boolean drawZeroLine;

    public YAxis(AxisDependency side) {
    }

    /** Stored only: this stand-in draws no separate zero line. */
    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }
}
