// Stand-in for com.xilada.xldutils.tool.PhoneStateHeight (library not served): status bar height in px.
package com.xilada.xldutils.tool;

import android.content.Context;

public class PhoneStateHeight {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
