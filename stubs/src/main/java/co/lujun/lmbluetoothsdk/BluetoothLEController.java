// Stand-in for the LMBluetoothSdk library's co.lujun.lmbluetoothsdk.BluetoothLEController. Only dead code
// in the app (BlueToothToolClass.bleConnect, never called) uses it; it compiles but connects to nothing
// (the app's live BLE path uses rxandroidble and BluetoothGatt).
package co.lujun.lmbluetoothsdk;

import android.content.Context;

import co.lujun.lmbluetoothsdk.base.BluetoothLEListener;

public class BluetoothLEController {
    private static final BluetoothLEController INSTANCE = new BluetoothLEController();

    public static BluetoothLEController getInstance() {
        return INSTANCE;
    }

    public BluetoothLEController build(Context context) {
        return this;
    }

    public void setWriteCharacteristic(String uuid) {
    }

    public void setReadCharacteristic(String uuid) {
    }

    public void connect(String address) {
    }

    public void setBluetoothListener(BluetoothLEListener listener) {
    }

    public void write(byte[] data) {
    }
}
