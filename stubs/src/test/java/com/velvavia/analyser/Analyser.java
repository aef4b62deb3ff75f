// Stand-in for the urine analyser (Ui-10 family), a host device: a bonded Bluetooth device on Robolectric's
// shadows that answers the app's commands in the app's framing (93 8E L 00 08 CMD payload CS), over SPP or BLE.
package com.velvavia.analyser;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * One analyser. Its settings (print, voice, test items, standby) change with the commands it
 * receives and come back in its device-information frame; a start-test command answers with the
 * result the test queued with {@link #nextResult}, or with the error frame queued by {@link #failNextTest}.
 * <p>
 * The test drives it: {@link #serve()} reads what the app wrote and answers. It must run on a thread
 * that stays alive (the test thread): the SPP socket's pipes break when their writer thread dies.
 */
public class Analyser {
    static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static final UUID BLE_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID BLE_DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Bytes a BLE notification carries. */
    static final int BLE_CHUNK = 20;

    public final BluetoothDevice device;
    private final boolean ble;

    /** The analyser's state, as its information frame reports it. */
    public long serial = 2301000042L;
    public int software = 3;
    public int model = 0x25;
    public boolean voiceOn = true;
    public boolean printOn = false;
    public int items = 14;
    public int standbyMinutes = 15;
    /** Results stored in the analyser's memory (wiped by the delete command). */
    public int stored;

    private int[] nextCodes;
    private int nextError = -1;
    private final List<String> received = new ArrayList<>();

    private BluetoothSocket socket;
    private boolean sppWasConnected;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private boolean gattConnected;
    private BluetoothGattCharacteristic data;
    private byte[] lastWritten;

    /** A classic (SPP) analyser, bonded to the phone. */
    public static Analyser classic(String address, String name) {
        return new Analyser(address, name, BluetoothDevice.DEVICE_TYPE_CLASSIC);
    }

    /** A BLE analyser (device type 2), bonded to the phone, with the data characteristic 0000ffe1. */
    public static Analyser ble(String address, String name) {
        return new Analyser(address, name, BluetoothDevice.DEVICE_TYPE_LE);
    }

    private Analyser(String address, String name, int type) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ble = type == BluetoothDevice.DEVICE_TYPE_LE;
        // A fresh RFCOMM socket: Robolectric hands the same socket to every connection until reset.
        ShadowBluetoothDevice.reset();
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice d = shadowOf(device);
        d.setName(name);
        d.setType(type);
        d.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        if (ble) {
            d.setGattConnectionInterceptor(this::offerServices);
        } else {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next start-test command answers with these codes, in Data's order (LEU BLD PH PRO UBG NIT VC GLU BIL KET SG CRE CA ALB). */
    public void nextResult(int... codes) {
        if (codes.length != 14) {
            throw new IllegalArgumentException("14 codes");
        }
        nextCodes = codes.clone();
    }

    /** The next start-test command answers with this device error code (e.g. 0x22: strip not placed). */
    public void failNextTest(int errorCode) {
        nextError = errorCode;
    }

    /** Every command frame received so far, as upper-case hex. */
    public List<String> received() {
        return received;
    }

    /** Whether the app holds a connection to this analyser. */
    public boolean connected() {
        return ble ? gattConnected : socket != null && socket.isConnected();
    }

    /** Reads what the app sent and answers each whole command; returns true so it can sit in a wait condition. */
    public boolean serve() {
        if (ble) {
            serveBle();
        } else {
            serveSpp();
        }
        return true;
    }

    private void serveSpp() {
        if (!socket.isConnected()) {
            if (sppWasConnected) {
                // The app closed the link: the next connection gets a new socket.
                sppWasConnected = false;
                pending.reset();
                ShadowBluetoothDevice.reset();
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return;
        }
        sppWasConnected = true;
        ShadowBluetoothSocket s = Shadow.extract(socket);
        try {
            InputStream sink = s.getOutputStreamSink();
            int n = sink.available();
            if (n > 0) {
                byte[] b = new byte[n];
                n = sink.read(b);
                pending.write(b, 0, n);
            }
        } catch (IOException e) {
            return;
        }
        byte[] bytes = pending.toByteArray();
        int start = 0;
        while (bytes.length - start >= 3) {
            if ((bytes[start] & 0xFF) != 0x93 || (bytes[start + 1] & 0xFF) != 0x8E) {
                start++;
                continue;
            }
            int total = (bytes[start + 2] & 0xFF) + 3;
            if (bytes.length - start < total) {
                break;
            }
            for (byte[] reply : answer(Arrays.copyOfRange(bytes, start, start + total))) {
                try {
                    s.getInputStreamFeeder().write(reply);
                    s.getInputStreamFeeder().flush();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            start += total;
        }
        pending.reset();
        pending.write(bytes, start, bytes.length - start);
    }

    /** Called by Robolectric when the app calls connectGatt: the analyser offers its service. */
    private void offerServices(BluetoothGatt g) {
        gatt = g;
        gattConnected = false;
        lastWritten = null;
        BluetoothGattService service = new BluetoothGattService(BLE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(BLE_DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(data);
        ShadowBluetoothGatt sg = Shadow.extract(g);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(data);
    }

    private void serveBle() {
        if (gatt == null) {
            return;
        }
        ShadowBluetoothGatt sg = Shadow.extract(gatt);
        if (!gattConnected) {
            // The link comes up once connectGatt has returned to the app.
            gattConnected = true;
            sg.notifyConnection(device.getAddress());
            return;
        }
        byte[] written = sg.getLatestWrittenBytes();
        if (written == null || written == lastWritten || written.length < 7 || (written[0] & 0xFF) != 0x93) {
            return; // nothing new, or the app's descriptor write
        }
        lastWritten = written;
        for (byte[] reply : answer(written)) {
            for (int i = 0; i < reply.length; i += BLE_CHUNK) {
                data.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + BLE_CHUNK)));
                sg.getGattCallback().onCharacteristicChanged(gatt, data);
            }
        }
    }

    /** The frames the analyser sends back for one command frame. */
    List<byte[]> answer(byte[] frame) {
        received.add(hex(frame));
        List<byte[]> out = new ArrayList<>();
        int cmd = frame[5] & 0xFF;
        byte[] payload = Arrays.copyOfRange(frame, 6, frame.length - 1);
        switch (cmd) {
            case 0x01: // device information
                out.add(information());
                break;
            case 0xEA:
            case 0xEB:
                printOn = cmd == 0xEA;
                out.add(frame);
                break;
            case 0x0D:
            case 0x0E:
                voiceOn = cmd == 0x0E;
                out.add(frame);
                break;
            case 0x13: // number of test items
                items = payload[1] & 0xFF;
                out.add(frame);
                break;
            case 0xAA: // standby minutes
                standbyMinutes = payload[0] & 0xFF;
                out.add(frame);
                break;
            case 0x06: // wipe memory
                stored = 0;
                out.add(frame(0x06));
                break;
            case 0x0B: // start a test
                out.add(frame(0x0B, 0));
                if (nextError >= 0) {
                    out.add(frame(0x07, nextError));
                    nextError = -1;
                } else if (nextCodes != null) {
                    out.add(result(payload));
                    nextCodes = null;
                }
                break;
            default: // 0xEE (stop) and others: no answer
                break;
        }
        return out;
    }

    /** The 20-byte information frame (CMD 01): serial (5), software, stored count, voice, print, model, items, standby, 0. */
    byte[] information() {
        int[] p = new int[13];
        for (int i = 0; i < 5; i++) {
            p[i] = (int) (serial >> (8 * (4 - i))) & 0xFF;
        }
        p[5] = software;
        p[6] = stored;
        p[7] = voiceOn ? 0 : 1;
        p[8] = printOn ? 1 : 0;
        p[9] = model;
        p[10] = items;
        p[11] = standbyMinutes;
        return frame(0x01, p);
    }

    /** A one-record frame (CMD 04), laid out as detection.util.Utils.parserOneData decodes it. */
    private byte[] result(byte[] startPayload) {
        int[] p = new int[22];
        if (startPayload.length >= 5) {
            for (int i = 0; i < 5; i++) {
                p[i] = startPayload[i] & 0xFF;
            }
        } else {
            Calendar c = Calendar.getInstance();
            p[0] = c.get(Calendar.YEAR) - 2000;
            p[1] = c.get(Calendar.MONTH) + 1;
            p[2] = c.get(Calendar.DAY_OF_MONTH);
            p[3] = c.get(Calendar.HOUR_OF_DAY);
            p[4] = c.get(Calendar.MINUTE);
        }
        stored++;
        p[5] = stored >> 8;
        p[6] = stored & 0xFF;
        p[7] = items;
        for (int i = 0; i < 14; i++) {
            p[8 + i] = tested(i) ? nextCodes[i] : 0xFF;
        }
        return frame(0x04, p);
    }

    /** Items 0-10 always; ALB (13) from 12 items, CRE (11) from 13, CA (12) at 14. */
    private boolean tested(int item) {
        switch (item) {
            case 13:
                return items >= 12;
            case 11:
                return items >= 13;
            case 12:
                return items >= 14;
            default:
                return true;
        }
    }

    /** 93 8E L 00 08 CMD payload CS, where L counts the bytes after it and CS is the low byte of the sum from L on. */
    public static byte[] frame(int cmd, int... payload) {
        byte[] f = new byte[7 + payload.length];
        f[0] = (byte) 0x93;
        f[1] = (byte) 0x8E;
        f[2] = (byte) (payload.length + 4);
        f[3] = 0x00;
        f[4] = 0x08;
        f[5] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) {
            f[6 + i] = (byte) payload[i];
        }
        int sum = 0;
        for (int i = 2; i < f.length - 1; i++) {
            sum += f[i] & 0xFF;
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
