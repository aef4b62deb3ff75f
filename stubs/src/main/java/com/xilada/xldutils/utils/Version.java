// Stand-in for com.xilada.xldutils.utils.Version (library not served): the app's version name and code.
package com.xilada.xldutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Version {
    /** Returns {versionName, versionCode}; {"", "0"} if the package cannot be read. */
    public static String[] getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new String[]{info.versionName == null ? "" : info.versionName, String.valueOf(info.versionCode)};
        } catch (PackageManager.NameNotFoundException e) {
            return new String[]{"", "0"};
        }
    }
}
