// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description: the app only
// switches it off, and this stand-in draws no description.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
