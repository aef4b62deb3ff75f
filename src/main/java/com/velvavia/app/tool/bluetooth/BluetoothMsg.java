/*
 * Holds Bluetooth state for the whole process in static fields: the connection role, the current
 * and last addresses, and an open flag.
 */
package com.velvavia.app.tool.bluetooth;

public class BluetoothMsg {
	public static enum ServerOrCilent {
		NONE, SERVICE, CILENT
	};

	public static ServerOrCilent serviceOrCilent = ServerOrCilent.NONE;

	public static String BlueToothAddress = null;
	public static String lastblueToothAddress = null;

	public static boolean isOpen = false;

}
