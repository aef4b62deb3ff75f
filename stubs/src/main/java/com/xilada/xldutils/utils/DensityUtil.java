// Stand-in for com.xilada.xldutils.utils.DensityUtil (library not served): screen size in px.
package com.xilada.xldutils.utils;

import android.content.Context;

public class DensityUtil {
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
