// Stand-in for com.xilada.xldutils.tool.Srceen (library not served): screen size in px.
package com.xilada.xldutils.tool;

import android.content.Context;
import android.util.DisplayMetrics;

public class Srceen {
    /** Returns {widthPixels, heightPixels}. */
    public static int[] setScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
