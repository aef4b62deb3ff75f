// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart: a plain View that keeps
// its LineData, draws grid, axes, labels (through the axis formatters), lines, circles, legend and the
// marker, and on a tap selects the nearest Entry for OnChartValueSelectedListener. Dragging, scaling
// and animation are not done, and the right axis is not drawn: their setters only store the values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends Chart {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private LineData data;
    private OnChartValueSelectedListener selectedListener;
    private MarkerView marker;
    private Entry selected;
    private Highlight selectedHighlight;
    private boolean touchEnabled = true;

    // Stored only (see the header).
    private float dragDecelerationFrictionCoef;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private boolean scaleYEnabled;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean highlightPerDragEnabled;
    private int animationDurationX;

    // Plot rectangle and value ranges of the last layout, used by drawing and touch.
    private float left, top, right, bottom;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        selected = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Removes the data and any selection. */
    public void clear() {
        data = null;
        selected = null;
        invalidate();
    }

    /** Removes every data set from the current data. */
    public void clearValues() {
        if (data != null) {
            data.getDataSets().clear();
        }
        selected = null;
        invalidate();
    }

    /** Redraws after the caller changed the data in place. */
    public void notifyDataSetChanged() {
        // This only calls invalidate(), because onDraw recomputes the ranges on every pass.
        // MPAndroidChart's method instead recalculates its cached ranges and offsets, and leaves
        // the redraw to a separate invalidate() call.
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void animateX(int durationMillis) {
        // MPAndroidChart animates the chart over this many milliseconds; here the duration is only
        // stored and every point is drawn at once.
        animationDurationX = durationMillis;
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Works out the value ranges and the plot rectangle for the current size and data. */
    private void computeBounds() {
        float dxMin = Float.MAX_VALUE, dxMax = -Float.MAX_VALUE, dyMin = Float.MAX_VALUE, dyMax = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    dxMin = Math.min(dxMin, e.getX());
                    dxMax = Math.max(dxMax, e.getX());
                    dyMin = Math.min(dyMin, e.getY());
                    dyMax = Math.max(dyMax, e.getY());
                }
            }
        }
        xMin = xAxis.hasCustomMinimum() ? xAxis.getAxisMinimum() : dxMin;
        xMax = xAxis.hasCustomMaximum() ? xAxis.getAxisMaximum() : dxMax;
        yMin = axisLeft.hasCustomMinimum() ? axisLeft.getAxisMinimum() : dyMin;
        yMax = axisLeft.hasCustomMaximum() ? axisLeft.getAxisMaximum() : dyMax;
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        paint.setTextSize(sp(axisLeft.getTextSize()));
        float labelWidth = 0;
        for (float v : yTicks()) {
            labelWidth = Math.max(labelWidth, paint.measureText(axisLeft.getFormattedLabel(v)));
        }
        left = getPaddingLeft() + labelWidth + dp(8);
        top = getPaddingTop() + dp(12);
        right = getWidth() - getPaddingRight() - dp(16);
        paint.setTextSize(sp(xAxis.getTextSize()));
        bottom = getHeight() - getPaddingBottom() - paint.getFontSpacing() - dp(8);
        if (!legend.isDrawInsideEnabled()) {
            paint.setTextSize(sp(legend.getTextSize()));
            bottom -= paint.getFontSpacing();
        }
    }

    /** About six left-axis values, a multiple of the granularity apart when that is enabled. */
    private float[] yTicks() {
        float step = (yMax - yMin) / 5f;
        if (axisLeft.isGranularityEnabled() && step < axisLeft.getGranularity()) {
            step = axisLeft.getGranularity();
        }
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(step)));
        float[] nice = {1f, 2f, 2.5f, 5f, 10f};
        for (float n : nice) {
            if (n * magnitude >= step) {
                step = n * magnitude;
                break;
            }
        }
        int count = (int) Math.floor((yMax - yMin) / step + 1e-4f) + 1;
        float[] ticks = new float[count];
        for (int i = 0; i < count; i++) {
            ticks[i] = yMin + i * step;
        }
        return ticks;
    }

    private float px(float x) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    private float dp(float v) {
        return v * density;
    }

    private float sp(float v) {
        return v * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When there are no entries this stub draws nothing at all, while MPAndroidChart draws its
        // no-data text in the empty chart.
        if (!hasEntries()) {
            return;
        }
        computeBounds();
        paint.setStyle(Paint.Style.FILL);
        // Left axis: grid lines and labels.
        paint.setTextSize(sp(axisLeft.getTextSize()));
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v : yTicks()) {
            float y = py(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(dp(axisLeft.getGridLineWidth()));
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(axisLeft.getFormattedLabel(v), left - dp(4), y + paint.getTextSize() / 3, paint);
        }
        // X axis: a label at every whole step the formatter names, skipped where it would overlap.
        paint.setTextSize(sp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float step = xAxis.isGranularityEnabled() ? xAxis.getGranularity() : 1f;
        while ((xMax - xMin) / step > 50) {
            step *= 2;
        }
        float lastRight = -Float.MAX_VALUE;
        for (float v = xMin; v <= xMax + 1e-4f; v += step) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
                canvas.drawLine(x, top, x, bottom, paint);
            }
            String label = xAxis.getFormattedLabel(v);
            float w = label == null ? 0 : paint.measureText(label);
            if (w > 0 && x - w / 2 > lastRight) {
                float lx = Math.min(Math.max(x, w / 2), getWidth() - w / 2);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(label, lx, bottom + dp(4) + paint.getTextSize(), paint);
                lastRight = lx + w / 2 + dp(4);
            }
        }
        // Axis lines.
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(dp(axisLeft.getAxisLineWidth()));
            canvas.drawLine(left, top, left, bottom, paint);
        }
        // Lines, circles and values.
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                if (first) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                    first = false;
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(sp(data.getValueTextSize()));
            for (Entry e : set.getEntries()) {
                float x = px(e.getX());
                float y = py(e.getY());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(0xffffffff);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    // The point values are labelled through the left axis formatter, so a value of
                    // 3.0 prints "3" when no formatter is set. MPAndroidChart labels point values
                    // with the data's own value formatter instead.
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), x, y - dp(set.getCircleRadius()) - dp(3), paint);
                }
            }
        }
        // Legend: one row at the bottom left.
        paint.setTextSize(sp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float lx = left;
        float ly = legend.isDrawInsideEnabled() ? bottom - dp(4) : getHeight() - getPaddingBottom() - dp(4);
        for (LineDataSet set : data.getDataSets()) {
            if (legend.getForm() != Legend.LegendForm.NONE) {
                paint.setColor(set.getColor());
                canvas.drawRect(lx, ly - paint.getTextSize() * 0.8f, lx + paint.getTextSize() * 0.8f, ly, paint);
                lx += paint.getTextSize();
            }
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, lx, ly, paint);
            lx += paint.measureText(label) + dp(12);
        }
        // The selected point: highlight lines, then the marker.
        if (selected != null) {
            float x = px(selected.getX());
            float y = py(selected.getY());
            paint.setColor(data.getDataSets().get(selectedHighlight.getDataSetIndex()).getHighLightColor());
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(x, top, x, bottom, paint);
            canvas.drawLine(left, y, right, y, paint);
            if (marker != null) {
                marker.refreshContent(selected, selectedHighlight);
                marker.draw(canvas, x, y);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selectNearest(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    /** Selects the entry drawn nearest to the touched pixel and reports it. */
    private void selectNearest(float tx, float ty) {
        if (!hasEntries()) {
            if (selectedListener != null) {
                selectedListener.onNothingSelected();
            }
            return;
        }
        computeBounds();
        Entry best = null;
        int bestSet = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            for (Entry e : data.getDataSets().get(i).getEntries()) {
                double d = Math.hypot(px(e.getX()) - tx, py(e.getY()) - ty);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = e;
                    bestSet = i;
                }
            }
        }
        selected = best;
        selectedHighlight = new Highlight(best.getX(), best.getY(), bestSet);
        invalidate();
        if (selectedListener != null) {
            selectedListener.onValueSelected(selected, selectedHighlight);
        }
    }
}
