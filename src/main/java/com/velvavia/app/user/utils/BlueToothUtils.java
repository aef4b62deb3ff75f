/*
 * Plain serializable record for one Bluetooth device entry: a display name, an address, a boolean
 * state flag and an integer type, each readable and replaceable through its own getter and setter.
 */
package com.velvavia.app.user.utils;

import android.text.TextUtils;

import java.io.Serializable;

public class BlueToothUtils implements Serializable {
	private static final long serialVersionUID = 1L;
	private String blueToothName;
    private boolean isState;
    /**
     * Starts at 0 and is not set by the constructor; only setType changes it.
     */
    private int type = 0;

    private String address;

    public BlueToothUtils(String blueToohName, String address, boolean isState) {
        super();
        this.blueToothName = blueToohName;
        this.isState = isState;
        this.address = address;

    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setBlueToothName(String blueToohName) {
        this.blueToothName = blueToohName;
    }

    public String getBlueToothName() {
        // Null or empty names come back as a fixed placeholder text, so this getter never returns
        // null.
        if (TextUtils.isEmpty(blueToothName)) {
            return "未知";
        }
        return blueToothName;
    }

    public void setState(boolean isState) {
        this.isState = isState;
    }

    public boolean getState() {
        return isState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
