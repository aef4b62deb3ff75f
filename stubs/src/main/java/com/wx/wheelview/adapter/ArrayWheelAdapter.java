// Stand-in for the wheelview library's com.wx.wheelview.adapter.ArrayWheelAdapter: gives WheelView the
// text shown for each item (its toString).
package com.wx.wheelview.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    public ArrayWheelAdapter(Context context) {
    }

    public String getItemText(T item) {
        return String.valueOf(item);
    }
}
