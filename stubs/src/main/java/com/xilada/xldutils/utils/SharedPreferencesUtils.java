// Stand-in for com.xilada.xldutils.utils.SharedPreferencesUtils (library not served): static access
// to the preferences file named by BaseApplication.setSharedPreferencesName().
package com.xilada.xldutils.utils;

import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static SharedPreferences sp;

    public static void init(SharedPreferences preferences) {
        sp = preferences;
    }

    public static void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void save(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void save(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /** Returns "" for a missing key. */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
}
