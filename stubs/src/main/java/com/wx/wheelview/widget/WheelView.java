// Stand-in for the wheelview library's com.wx.wheelview.widget.WheelView: a vertical wheel of text rows
// with the selected one in the middle; dragging or tapping moves the selection, and every
// setSelection reports the item to the OnWheelItemSelectedListener.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    private static final int VISIBLE_ROWS = 5;

    public enum Skin { Holo }

    public static class WheelViewStyle {
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter<T> adapter;
    private List<T> data = new ArrayList<>();
    private Skin skin;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private int selection;
    private String extraText;
    private int extraTextColor;
    private int extraTextSize;
    private int extraMargin;
    private float downY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setWheelData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        selection = Math.min(selection, Math.max(0, this.data.size() - 1));
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        invalidate();
    }

    /** Text drawn beside the selected row, in the given colour, size (px) and distance (px) from the row's centre. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        extraText = text;
        extraTextColor = textColor;
        extraTextSize = textSize;
        extraMargin = margin;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Moves the wheel to the position (kept inside the data) and reports that item. */
    public void setSelection(int position) {
        if (data.isEmpty()) {
            return;
        }
        selection = Math.max(0, Math.min(position, data.size() - 1));
        dragOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selection, data.get(selection));
        }
    }

    private String textAt(int position) {
        T item = data.get(position);
        return adapter != null ? adapter.getItemText(item) : String.valueOf(item);
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int row = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(row * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centreY = getHeight() / 2f;
        float centreX = getWidth() / 2f;
        if (skin == Skin.Holo) {
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(2);
            canvas.drawLine(0, centreY - row / 2, getWidth(), centreY - row / 2, paint);
            canvas.drawLine(0, centreY + row / 2, getWidth(), centreY + row / 2, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(row * 0.45f);
        for (int i = 0; i < data.size(); i++) {
            float y = centreY + (i - selection) * row + dragOffset;
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            paint.setColor(i == selection ? style.selectedTextColor : style.textColor);
            canvas.drawText(textAt(i), centreX, y + paint.getTextSize() / 3, paint);
        }
        if (extraText != null && !data.isEmpty()) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(extraTextColor);
            paint.setTextSize(extraTextSize);
            canvas.drawText(extraText, centreX + extraMargin, centreY + extraTextSize / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float moved = event.getY() - downY;
                if (Math.abs(moved) < row / 4) {
                    // A tap: the row under the finger.
                    setSelection(selection + Math.round((event.getY() - getHeight() / 2f) / row));
                    performClick();
                } else {
                    setSelection(selection - Math.round(moved / row));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
