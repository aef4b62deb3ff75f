// Stand-in for the BluetoothSPP library's BluetoothService: the RFCOMM (SPP) client connection on
// Android's BluetoothSocket, with a read thread that cuts the byte stream into device frames
// (93 8E L ..., L+3 bytes long). It reports from its own threads; BluetoothSPP moves that to the main thread.
package app.akexorcist.bluetotohspp.library;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothService {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    interface Listener {
        void onStateChanged(int state);

        void onConnected(String name, String address);

        void onConnectionFailed();

        void onConnectionLost();

        void onFrame(byte[] frame);
    }

    private final Listener listener;
    private int state = STATE_NONE;
    private Thread thread;
    private BluetoothSocket socket;

    /**
     * The constructor takes a callback listener and calls it directly from the connection thread,
     * whereas the BluetoothSPP library's service is built with a Context and a Handler and posts
     * messages to that Handler.
     */
    BluetoothService(Listener listener) {
        this.listener = listener;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        listener.onStateChanged(newState);
    }

    /** Ready for a connection: LISTEN unless a connection is already up or under way. */
    synchronized void start() {
        // In this stub, start() only moves to LISTEN and opens no server socket, so incoming
        // connections are never accepted; the library's start() runs an accept thread that waits
        // for them.
        if (state == STATE_NONE) {
            setState(STATE_LISTEN);
        }
    }

    /** Drops any current connection and connects to the device on a new thread. */
    synchronized void connect(final BluetoothDevice device) {
        closeSocket();
        setState(STATE_CONNECTING);
        thread = new Thread("spp-" + device.getAddress()) {
            @Override
            public void run() {
                runConnection(this, device);
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the connection. Returns whether one was up. */
    synchronized boolean stop() {
        boolean wasConnected = state == STATE_CONNECTED;
        closeSocket();
        setState(STATE_NONE);
        return wasConnected;
    }

    /** Writes to the connected device; a failed write counts as a lost connection. */
    void write(byte[] data) {
        BluetoothSocket s;
        Thread reader;
        synchronized (this) {
            if (state != STATE_CONNECTED) {
                return;
            }
            s = socket;
            reader = thread;
        }
        try {
            s.getOutputStream().write(data);
            s.getOutputStream().flush();
        } catch (IOException e) {
            lost(reader);
        }
    }

    private void closeSocket() {
        thread = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private void runConnection(Thread self, BluetoothDevice device) {
        BluetoothSocket s = null;
        try {
            s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
        } catch (IOException e) {
            closeQuietly(s);
            synchronized (this) {
                if (thread != self) {
                    return;
                }
                thread = null;
                setState(STATE_LISTEN);
            }
            listener.onConnectionFailed();
            return;
        }
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        InputStream in;
        synchronized (this) {
            if (thread != self) {
                closeQuietly(s);
                return;
            }
            socket = s;
            try {
                in = s.getInputStream();
            } catch (IOException e) {
                in = null;
            }
            setState(STATE_CONNECTED);
        }
        listener.onConnected(name, device.getAddress());
        byte[] pending = new byte[0];
        byte[] buffer = new byte[1024];
        try {
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                pending = Arrays.copyOf(pending, pending.length + n);
                System.arraycopy(buffer, 0, pending, pending.length - n, n);
                pending = takeFrames(pending);
            }
        } catch (IOException ignored) {
        }
        lost(self);
    }

    /** Hands every whole frame in the bytes to the listener and returns what is left over. */
    private byte[] takeFrames(byte[] bytes) {
        // Cutting the stream into 93 8E length-prefixed frames is this stub's own scheme; the
        // library's read thread splits incoming bytes at line-feed characters.
        while (true) {
            int start = 0;
            while (start < bytes.length && !(bytes[start] == (byte) 0x93
                    && (start + 1 == bytes.length || bytes[start + 1] == (byte) 0x8E))) {
                start++;
            }
            bytes = Arrays.copyOfRange(bytes, start, bytes.length);
            if (bytes.length < 3) {
                return bytes;
            }
            int total = (bytes[2] & 0xFF) + 3;
            if (bytes.length < total) {
                return bytes;
            }
            listener.onFrame(Arrays.copyOfRange(bytes, 0, total));
            bytes = Arrays.copyOfRange(bytes, total, bytes.length);
        }
    }

    private void lost(Thread self) {
        synchronized (this) {
            if (self == null || thread != self) {
                return;
            }
            closeSocket();
            setState(STATE_LISTEN);
        }
        listener.onConnectionLost();
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
