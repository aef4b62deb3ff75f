package com.velvavia.app.detection;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing helpers: calls BluetoothDevice's bond methods (some of them hidden) by reflection.
 */
public class ClsUtils {

    /**
     * Starts pairing with the device.
     */
    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        // getMethod finds public methods only; a missing name throws NoSuchMethodException out to
        // the caller.
        Method createBondMethod = btClass.getMethod("createBond");
        // The unboxing cast assumes the method returns boolean.
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    /**
     * Removes the pairing with the device.
     */
    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        return (Boolean) removeBondMethod.invoke(btDevice);
    }

    /**
     * Cancels a pairing that is in progress.
     */
    public static boolean cancelBondProcess(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method cancelBondMethod = btClass.getMethod("cancelBondProcess");
        return (Boolean) cancelBondMethod.invoke(btDevice);
    }

    /**
     * Sets the PIN used when pairing.
     */
    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception {
        Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        // The PIN becomes bytes in the platform default charset. Wrapping in Object[] passes the
        // array as one argument instead of spreading it.
        return (Boolean) setPinMethod.invoke(btDevice, new Object[]{pin.getBytes()});
    }
}
