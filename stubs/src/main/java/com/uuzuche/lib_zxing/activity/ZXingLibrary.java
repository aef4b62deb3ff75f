// Stand-in for the lib_zxing QR-code library's ZXingLibrary. The app only calls initDisplayOpinion at
// start-up and never scans, so this does nothing.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    /** No-op: the real call records screen metrics for the scanner, which this app never opens. */
    public static void initDisplayOpinion(Context context) {
    }
}
