// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis: the x axis; this
// stand-in draws its labels below the plot.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        // Stored only; MPAndroidChart's XAxis starts at TOP.
        this.position = position;
    }
}
