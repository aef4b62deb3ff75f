// Stand-in for com.xilada.xldutils.swipyrefreshlayout.SwipyRefreshLayoutDirection (library not served).
package com.xilada.xldutils.swipyrefreshlayout;

public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
