/*
 * Static fields shared across the app hold the Bluetooth role, the current and previous device
 * addresses, and an open flag.
 */
package com.velvavia.app.detection;

public class BluetoothMsg {
    public static enum  ServerOrCilent{
        NONE,
        SERVICE,
        CILENT
    }
    public static  ServerOrCilent serviceOrCilent = ServerOrCilent.NONE;

    public static String BlueToothAddress = null;
    public static String  lastblueToothAddress = null;
    public static boolean isOpen = false;
}
