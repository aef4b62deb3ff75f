// Stand-in for com.xilada.xldutils.view.ListForScoroller (library not served): a ListView that
// measures to the full height of its rows, for use inside a ScrollView.
package com.xilada.xldutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListForScoroller extends ListView {
    public ListForScoroller(Context context) {
        super(context);
    }

    public ListForScoroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListForScoroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
