// Stand-in for com.xilada.xldutils.utils.Utils (library not served): only the debug log the app calls.
package com.xilada.xldutils.utils;

import android.util.Log;

public class Utils {
    public static void systemErr(String msg) {
        Log.e("xldutils", String.valueOf(msg));
    }
}
