// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.Chart: the base type a MarkerView
// is bound to; LineChart is the only chart here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class Chart extends View {
    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
