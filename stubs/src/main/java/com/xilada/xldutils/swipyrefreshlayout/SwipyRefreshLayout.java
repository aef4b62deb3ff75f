// Stand-in for com.xilada.xldutils.swipyrefreshlayout.SwipyRefreshLayout (library not served): the
// support SwipeRefreshLayout reporting a top pull as TOP, plus a pull-up at the end of the content as BOTTOM.
package com.xilada.xldutils.swipyrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private OnRefreshListener listener;
    private float downY;
    private boolean atEndOnDown;

    public SwipyRefreshLayout(Context context) {
        super(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener l) {
        listener = l;
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                atEndOnDown = !contentCanScrollDown();
                break;
            case MotionEvent.ACTION_UP:
                // A drag upwards that starts with the content already at its end asks for more.
                float minDrag = 48 * getResources().getDisplayMetrics().density;
                if (listener != null && isEnabled() && !isRefreshing() && atEndOnDown
                        && downY - ev.getY() > minDrag) {
                    setRefreshing(true);
                    listener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean contentCanScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The refresh spinner is an ImageView child of SwipeRefreshLayout; the content is the other child.
            if (!(child instanceof ImageView)) {
                return child.canScrollVertically(1);
            }
        }
        return false;
    }
}
