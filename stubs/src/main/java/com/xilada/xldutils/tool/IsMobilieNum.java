// Stand-in for com.xilada.xldutils.tool.IsMobilieNum (library not served): mainland mobile-number check.
package com.xilada.xldutils.tool;

import java.util.regex.Pattern;

public class IsMobilieNum {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
