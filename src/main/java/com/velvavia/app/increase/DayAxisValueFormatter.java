package com.velvavia.app.increase;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Formats an x value of a chart as its whole position number; the axis may be null (the marker passes none).
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {

    /**
     * The chart argument is not used; the formatter keeps no state.
     */
    public DayAxisValueFormatter(LineChart chart) {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounds half up: 2.5 shows as 3, and 2.4 as 2.
        return String.valueOf(Math.round(value));
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
