// Stand-in for the LMBluetoothSdk library's co.lujun.lmbluetoothsdk.base.BluetoothLEListener. Only dead
// code in the app (BlueToothToolClass.bleConnect, never called) uses it; this only makes that compile.
package co.lujun.lmbluetoothsdk.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public interface BluetoothLEListener {
    void onReadData(BluetoothGattCharacteristic characteristic);

    void onWriteData(BluetoothGattCharacteristic characteristic);

    void onDataChanged(BluetoothGattCharacteristic characteristic);

    void onDiscoveringServices(List<BluetoothGattService> gattServices);

    void onDiscoveringCharacteristics(List<BluetoothGattCharacteristic> characteristics);

    void onBluetoothServiceStateChanged(int state);

    void onActionStateChanged(int preState, int state);

    void onActionDiscoveryStateChanged(String discoveryState);

    void onActionScanModeChanged(int preScanMode, int scanMode);

    void onActionDeviceFound(BluetoothDevice device, short rssi);
}
