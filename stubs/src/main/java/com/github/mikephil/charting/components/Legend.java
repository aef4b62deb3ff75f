// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend: LineChart draws the
// data set labels in one row at the bottom left, each after a small square unless the form is NONE;
// the alignment and orientation setters only store the values.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    public enum LegendForm { NONE, SQUARE }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }

    private LegendForm form = LegendForm.SQUARE;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        // Not clamped here; MPAndroidChart keeps legend text sizes within 6 to 24.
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

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** Inside: drawn over the plot; otherwise room is kept for it under the x labels. */
    public void setDrawInside(boolean inside) {
        drawInside = inside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }
}
