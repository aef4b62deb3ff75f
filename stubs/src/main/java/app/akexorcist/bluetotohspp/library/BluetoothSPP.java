// Stand-in for the BluetoothSPP library's app.akexorcist.bluetotohspp.library.BluetoothSPP: a classic
// Bluetooth serial (SPP) client on Android's BluetoothAdapter; states, connection events and each
// whole device frame reach the listeners on the main thread.
package app.akexorcist.bluetotohspp.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BluetoothSPP {

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface BluetoothStateListener {
        void onServiceStateChanged(int state);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private BluetoothService service;
    private OnDataReceivedListener dataListener;
    private BluetoothConnectionListener connectionListener;
    private BluetoothStateListener stateListener;

    /**
     * The context is not kept in this stub, unlike the library, which stores it.
     */
    public BluetoothSPP(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setupService() {
        if (service == null) {
            service = new BluetoothService(new BluetoothService.Listener() {
                @Override
                public void onStateChanged(final int state) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stateListener != null) {
                                stateListener.onServiceStateChanged(state);
                            }
                        }
                    });
                }

                @Override
                public void onConnected(final String name, final String address) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionListener != null) {
                                connectionListener.onDeviceConnected(name, address);
                            }
                        }
                    });
                }

                @Override
                public void onConnectionFailed() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionListener != null) {
                                connectionListener.onDeviceConnectionFailed();
                            }
                        }
                    });
                }

                @Override
                public void onConnectionLost() {
                    postDisconnected();
                }

                @Override
                public void onFrame(final byte[] frame) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dataListener != null) {
                                dataListener.onDataReceived(frame, new String(frame));
                            }
                        }
                    });
                }
            });
        }
    }

    /** Makes the service ready to connect (the isAndroid flag of the library does not matter here). */
    public void startService(boolean isAndroid) {
        setupService();
        service.start();
    }

    public int getServiceState() {
        return service == null ? BluetoothService.STATE_NONE : service.getState();
    }

    /** Connects to the device with that MAC address; the result comes to the connection listener. */
    public void connect(String address) {
        setupService();
        // An invalid address or a missing adapter is reported here as a failed connection. The
        // library passes the address straight to BluetoothAdapter.getRemoteDevice, which throws
        // IllegalArgumentException for an invalid address.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionListener != null) {
                        connectionListener.onDeviceConnectionFailed();
                    }
                }
            });
            return;
        }
        service.connect(adapter.getRemoteDevice(address));
    }

    /** Sends the bytes, with "\r\n" after them when CRLF is true; nothing is sent when not connected. */
    public void send(byte[] data, boolean CRLF) {
        if (service == null) {
            return;
        }
        if (CRLF) {
            byte[] withEnd = new byte[data.length + 2];
            System.arraycopy(data, 0, withEnd, 0, data.length);
            withEnd[data.length] = '\r';
            withEnd[data.length + 1] = '\n';
            data = withEnd;
        }
        service.write(data);
    }

    /** Closes the connection; a connection that was up is reported as disconnected. */
    public void stopService() {
        if (service != null && service.stop()) {
            postDisconnected();
        }
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        stateListener = listener;
    }

    private void postDisconnected() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionListener != null) {
                    connectionListener.onDeviceDisconnected();
                }
            }
        });
    }
}
