/*
 * Connects the app to a device over BLE, either through its own BluetoothGatt session or through
 * the BluetoothLEController wrapper, or over classic SPP; sends hex command strings and rebuilds
 * the device's replies into complete frames. detectionReport stores the transport type and opens
 * the link, and send and stopService later branch on that stored type. Frames start with a "938E"
 * marker followed by a length byte. resetData and the notification handler assemble them in
 * realData and length, while the GATT callback assembles them as hex text in mReciveData and
 * length4. SPP and controller frames pass through onDataComing, which turns error frames into
 * dialogs, sends acknowledgements and results to onDataComming_callback, and sends parsed Data to
 * the state listener and EventBus; GATT frames go straight to onDataComming_callback. A countdown
 * dialog, which showReportDialog must build before startTimeCount, shows progress for 75 seconds.
 */
package com.velvavia.app.tool;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;
import app.akexorcist.bluetotohspp.library.BluetoothService;

import co.lujun.lmbluetoothsdk.BluetoothLEController;
import co.lujun.lmbluetoothsdk.base.BluetoothLEListener;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.bean.Device_Information;
import com.velvavia.app.bean.State_int;
import com.velvavia.app.detection.ClsUtils;
import com.velvavia.app.detection.bean.Data;
import com.velvavia.app.detection.util.Utils;
import com.velvavia.app.people.ui.MbDetailsActivity;
import com.velvavia.app.widget.CircleProgressBar;
import com.polidea.rxandroidble.RxBleConnection;
import com.xilada.xldutils.utils.SharedPreferencesUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * ==>1、蓝牙连接的建立。
 * ==>2、蓝牙数据的发送（指令）。
 * ==>3、蓝牙错误的处理。
 * ==>4、蓝牙检测信息的汇报。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BlueToothToolClass {

    /**
     * The same characteristic UUID string serves as both the write and the read characteristic
     * handed to the BluetoothLEController in bleConnect.
     */
    private final String WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private final String NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Used only by bleConnect and bleWrite; the GATT path through conn_ble uses bluetoothGatt
     * instead.
     */
    BluetoothLEController bluetoothLEController;//ble连接
    /**
     * Opened by conn_ble; gattCallback calls discoverServices on it after connecting and closes it
     * on disconnect, and send_ble and stopService go through it.
     */
    private BluetoothGatt bluetoothGatt;//ble连接
    private RxBleConnection rxBleConnection;//ble蓝牙Notification回调
    private Subscription connectionSubscription;
    private BluetoothDevice bluetoothDevice;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGattCharacteristic batteryCharacteristic;//蓝牙特征
    /**
     * Characteristic that send_ble writes to; it stays null until onServicesDiscovered finds a
     * matching UUID, and until then send_ble drops every command.
     */
    private BluetoothGattCharacteristic controlCharacteristicl;
    private BluetoothGattCharacteristic notifyCharacteristic;

    private Context context;

    /**
     * Receives raw frames from onDataComing and from the GATT reassembly; it is null-checked
     * before each call.
     */
    private OnDataCommingCallBack onDataComming_callback;
    private OnDeviceInformation onDeviceInformation;
    private TextView erroe_hint1;

    /**
     * Created lazily by classicBlue and reused by later calls; send and stopService use it
     * whenever type is not 2.
     */
    private BluetoothSPP bt;
    private BluetoothService mBlueToothService;//蓝牙读取数据的服务
    /**
     * Transport selector stored by detectionReport: 2 means BLE through conn_ble, and any other
     * value means classic SPP.
     */
    private int type;
    /**
     * Receives connection events and parsed Data; every call site checks it for null first.
     */
    private setBlueToothStateListener setBlueToothStateListener;
    private byte[] mBlueToothData;
    private CircleProgressBar circleProgressBar, solid_progress;
    private AlertDialog dialog, alertDialog_cancel;
    private TextView termination, tv_persent;
    /**
     * Receives error strings on the BLE path when EApplication.flag is 2.
     */
    private PeopleErrorBack callBack;
    /**
     * Expected total byte count of the frame being assembled in onCharacteristicChanged: the
     * length byte's value plus 3, covering the two marker bytes and the length byte itself.
     */
    private int length4;
    /**
     * Payload length read from the byte after the "938E" marker by the reassemblers; 0 means no
     * length is known yet. A frame counts as complete when realData.length - 3 equals it.
     */
    private int length = 0;
    /**
     * Bytes of the frame currently being assembled by resetData and bleStateAndNotify; an empty
     * array means no frame is open.
     */
    private byte[] realData = new byte[0];
    /**
     * Gate for reporting parsed Data in onDataComing: once it is true, no further Data is reported
     * until setSuccess(false) is called.
     */
    private Boolean isSuccess = false;
    private TimeCount timeCount;
    /**
     * Progress dialog built by showReportDialog; TimeCount.onFinish and the code 7 branch of
     * onDataComing dismiss it.
     */
    private Dialog mDialog;
    /**
     * Time in milliseconds of the last Data reported to the listener. It starts at 0, so the first
     * report always passes the 10-second spacing check.
     */
    private long Timedifference = 0;
    /**
     * Seconds left on the countdown. TimeCount.onTick decrements it once per second, onFinish
     * restores 75, and startTimeCount uses it for the next timer's length.
     */
    private int num = 75;
    private AnimationDrawable ad;
    /**
     * True while TimeCount is ticking; set by onTick, cleared by onFinish and the stop paths, and
     * checked by startTimeCount so a running count is not started again.
     */
    private boolean isTimeCountState = false;
    /**
     * Drives the progress bar; finishTimeCount and TimeCount.onFinish cancel it.
     */
    private ValueAnimator valueAnimator;

    public BlueToothToolClass(Context context) {
        this.context = context;
    }

    /**
     * Converts the hex command to bytes and writes it over the transport chosen in
     * detectionReport. That call must come first, because for any type other than 2 bt is only
     * created there. Example: the 14-character string "938e040008eefa" becomes seven bytes.
     */
    public void send(String orderString) {
        byte[] s = hexStringToBytes(orderString);
        if (type == 2) {
            send_ble(s);
            System.out.println("==============>ble");
        } else {
            bt.send(s, false);
            System.out.println("==============>spp");
        }
    }

    /**
     * Convert hex string to byte[]
     *
     * @param hexString the hex string
     * @return byte[]
     */
    private byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null rather than an empty array, and callers pass that null
        // on.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets the lookup in charToByte accept lower-case digits such as "8e".
        hexString = hexString.toUpperCase();
        // Two hex digits make one byte. With an odd length, the integer division drops the last
        // digit, so "938" gives the single byte 0x93.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first digit of each pair becomes the high nibble: '9' and '3' give 9 << 4 | 3 =
            // 0x93.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));

        }

        return d;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private byte charToByte(char c) {
        // A digit's position in the string is its nibble value, so 'A' gives 10; any character
        // outside 0-9 and A-F gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 检测报告（判断用ble还是spp的方式连接）
     *
     * @param type
     * @param address
     */
    public void detectionReport(int type, String address) {
        // type is stored before connecting because send and stopService later branch on it.
        this.type = type;
        if (type == 2) {
            System.out.println("=================>ble");
            conn_ble(address);
        } else {
            classicBlue(address);
            System.out.println("=================>spp");
        }
    }

    /**
     * ble蓝牙的连接观察
     */
    private void bleStateAndNotify() {
        // Subscribes to notifications on the ffe1 characteristic through rxBleConnection, which
        // must already be set. Each notification chunk goes through the same frame reassembly that
        // resetData performs, and completed frames reach onDataComing on the main thread.
        rxBleConnection.setupNotification(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> observable) {
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        // A frame is already open, so the incoming chunk either continues it or
                        // starts a new frame at a "938E" marker.
                        if (realData != null && realData.length > 0) {
                            // If the length is still unknown it is taken from this chunk. When
                            // realData holds a single byte, bytes[1] is used only if the chunk
                            // begins with 8E; when realData holds more, bytes[0] is used.
                            if (length == 0) {
                                if (realData.length == 1) {
                                    byte b = bytes[0];
                                    String add = Utils.printHexString(b);
                                    if (add.toUpperCase().equals("8E")) {
                                        length = (int) (bytes[1] & 0xff);
                                    }
                                } else {
                                    length = (int) (bytes[0] & 0xff);
                                }
                            }
                            String data = Utils.printHexString(bytes);
                            // index counts hex characters, so index / 2 converts it to the byte
                            // offset where the new frame starts, at two characters per byte.
                            if (data.toUpperCase().contains("938E")) {
                                int index = data.indexOf("938E");
                                if (index > 0) {
                                    // Bytes before the marker complete the open frame, which is
                                    // delivered. The rest starts the next frame, whose length
                                    // comes from the byte after the marker when the chunk holds
                                    // it.
                                    realData = concat(realData, Arrays.copyOf(bytes, index / 2));
                                    onDataComing(realData.clone());
                                    realData = new byte[0];
                                    byte[] temp = Arrays.copyOfRange(bytes, index / 2, bytes.length);
                                    realData = concat(realData, temp);
                                    if (temp.length > 2) {
                                        length = (int) (temp[2] & 0xff);
                                    } else {
                                        length = 0;
                                    }
                                } else {
                                    // With the marker at position 0, the open frame is delivered
                                    // as it is and the whole chunk begins a new frame.
                                    onDataComing(realData.clone());
                                    length = (int) (bytes[2] & 0xff);
                                    realData = new byte[0];
                                    realData = concat(realData, bytes);
                                }
                            } else {
                                // Without a marker the chunk is appended, and the frame is
                                // delivered once realData.length - 3 reaches length. Example: a
                                // length of 5 completes at 8 bytes, which is two marker bytes, the
                                // length byte and five more.
                                realData = concat(realData, bytes);
                                if (length > 0 && length < (realData.length - 3)) {
                                    onDataComing(realData.clone());
                                    length = 0;
                                    realData = new byte[1];
                                    String d = Utils.printHexString(realData);
                                    if (d.toUpperCase().equals("93")) {
                                        realData[0] = bytes[bytes.length - 1];
                                    } else {
                                        realData = new byte[0];
                                    }
                                } else if (length > 0 && length == (realData.length - 3)) {
                                    onDataComing(realData.clone());
                                    length = 0;
                                    realData = new byte[0];
                                }
                            }
                        } else {
                            // No frame is open, so only a chunk containing "938E" starts one; any
                            // other chunk is discarded and the state is reset in the else branch
                            // below.
                            String data = Utils.printHexString(bytes);
                            if (data.toUpperCase().contains("938E")) {
                                int index = data.indexOf("938E");
                                if (index > 0) {
                                    realData = new byte[0];
                                    byte[] temp = Arrays.copyOfRange(bytes, index / 2, bytes.length);
                                    realData = concat(realData, temp);
                                    if (temp.length > 2) {
                                        length = (int) (temp[2] & 0xff);
                                    } else {
                                        length = 0;
                                    }
                                } else {
                                    length = (int) (bytes[2] & 0xff);
                                    realData = new byte[0];
                                    realData = concat(realData, bytes);
                                }

                                // A single chunk may already hold the whole frame, and a complete
                                // frame is delivered at once.
                                if (length > 0 && length < (realData.length - 3)) {
                                    onDataComing(realData.clone());
                                    length = 0;
                                    int sSize = realData.length - 3 - length;
                                    if (sSize == 1) {
                                        realData = new byte[1];
                                        realData[0] = bytes[bytes.length - 1];
                                        String d = Utils.printHexString(realData);
                                        if (!d.toUpperCase().equals("93")) {
                                            realData = new byte[0];
                                        }
                                    } else if (sSize == 2) {
                                        realData = new byte[2];
                                        realData[0] = bytes[bytes.length - 2];
                                        realData[1] = bytes[bytes.length - 1];
                                        String d = Utils.printHexString(realData);
                                        if (!d.toUpperCase().equals("938E")) {
                                            realData = new byte[0];
                                        } else {
                                            length = 0;
                                        }
                                    } else if (sSize > 2) {
                                        realData = Arrays.copyOfRange(bytes, bytes.length - sSize, bytes.length);
                                        String d = Utils.printHexString(realData);
                                        if (!d.toUpperCase().contains("938E")) {
                                            realData = new byte[0];
                                        } else {
                                            length = (int) (realData[2] & 0xff);
                                        }
                                    }
                                } else if (length > 0 && length == (realData.length - 3)) {
                                    onDataComing(realData.clone());
                                    length = 0;
                                    realData = new byte[0];
                                }
                            } else {
                                realData = new byte[0];
                                length = 0;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed, and under RxJava rules the subscription ends
                        // after an error.
                        throwable.printStackTrace();
                    }
                });
    }

    // bytes转换成16进制字符串
    private static String byt2ehex(byte[] buffer) {
        // Each byte becomes a space plus two lower-case hex digits, so {0x0A, 0xFF} gives " 0a ff"
        // with a leading space.
        String h = "";

        for (int i = 0; i < buffer.length; i++) {
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            h = h + " " + temp;
        }

        return h;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void bleConnect(String address) {
        bluetoothLEController = BluetoothLEController.getInstance().build(context);
        bluetoothLEController.setWriteCharacteristic(WRITE);
        bluetoothLEController.setReadCharacteristic(NOTIFY);
        bluetoothLEController.connect(address);

        bluetoothLEController.setBluetoothListener(new BluetoothLEListener() {
            @Override
            public void onReadData(BluetoothGattCharacteristic characteristic) {
                com.xilada.xldutils.utils.Utils.systemErr("onReadData");
                Utils.printHexString(characteristic.getValue());
            }

            @Override
            public void onWriteData(BluetoothGattCharacteristic characteristic) {
                com.xilada.xldutils.utils.Utils.systemErr("onWriteData");
                Utils.printHexString(characteristic.getValue());

            }

            @Override
            public void onDataChanged(BluetoothGattCharacteristic characteristic) {
                // The value is held in a final local so the posted Runnable can pass it to
                // resetData.
                final byte[] data = characteristic.getValue();
                com.xilada.xldutils.utils.Utils.systemErr("onDataChanged--->:" + Utils.printHexString(data));

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetData(data);
                    }
                });
            }

            @Override
            public void onDiscoveringServices(List<BluetoothGattService> gattServices) {

            }

            @Override
            public void onDiscoveringCharacteristics(List<BluetoothGattCharacteristic> characteristics) {

            }

            @Override
            public void onBluetoothServiceStateChanged(final int state) {

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int s = 0;
                        if (state == 3) {
                            s = 3;
                            if (setBlueToothStateListener != null) {
                                setBlueToothStateListener.onBlueToothDeviceConnected();
                            }
                        } else if (state == 2) {
                            s = 2;
                        } else if (state == 4) {
                            s = 0;
                            if (setBlueToothStateListener != null) {
                                setBlueToothStateListener.onBlueToothDeviceConnectionFailed();
                            }
                        }
                        if (setBlueToothStateListener != null) {
                            setBlueToothStateListener.onBlueToothState(s);
                        }
                    }
                });
            }

            @Override
            public void onActionStateChanged(int preState, int state) {

            }

            @Override
            public void onActionDiscoveryStateChanged(String discoveryState) {

            }

            @Override
            public void onActionScanModeChanged(int preScanMode, int scanMode) {

            }

            @Override
            public void onActionDeviceFound(BluetoothDevice device, short rssi) {

            }
        });


    }

    /**
     * Performs the same frame reassembly as the notification handler in bleStateAndNotify but is
     * fed by the controller's onDataChanged; completed frames go to onDataComing.
     */
    private void resetData(byte[] bytes) {
        if (realData != null && realData.length > 0) {
            if (length == 0) {
                if (realData.length == 1) {
                    byte b = bytes[0];
                    String add = Utils.printHexString(b);
                    if (add.toUpperCase().equals("8E")) {
                        length = (int) (bytes[1] & 0xff);
                    }
                } else {
                    length = (int) (bytes[0] & 0xff);
                }
            }
            String data = Utils.printHexString(bytes);
            if (data.toUpperCase().contains("938E")) {
                int index = data.indexOf("938E");
                if (index > 0) {
                    realData = concat(realData, Arrays.copyOf(bytes, index / 2));
                    realData = new byte[0];
                    // The new frame starts at the marker's byte offset, index / 2, and its length
                    // byte follows the two marker bytes when the chunk holds it.
                    byte[] temp = Arrays.copyOfRange(bytes, index / 2, bytes.length);
                    realData = concat(realData, temp);
                    if (temp.length > 2) {
                        length = (int) (temp[2] & 0xff);
                    } else {
                        length = 0;
                    }
                } else {
                    length = (int) (bytes[2] & 0xff);
                    realData = new byte[0];
                    realData = concat(realData, bytes);
                }
            } else {
                realData = concat(realData, bytes);
                if (length > 0 && length < (realData.length - 3)) {
                    length = 0;
                    realData = new byte[1];
                    String d = Utils.printHexString(realData);
                    if (d.toUpperCase().equals("93")) {
                        realData[0] = bytes[bytes.length - 1];
                    } else {
                        realData = new byte[0];
                    }
                } else if (length > 0 && length == (realData.length - 3)) {
                    // The exact length has been reached, so the frame is delivered and the state
                    // is cleared for the next marker.
                    onDataComing(realData.clone());
                    length = 0;
                    realData = new byte[0];
                }
            }
        } else {
            String data = Utils.printHexString(bytes);
            // With no frame open, a chunk that lacks "938E" is dropped.
            if (data.toUpperCase().contains("938E")) {
                int index = data.indexOf("938E");
                if (index > 0) {
                    realData = new byte[0];
                    byte[] temp = Arrays.copyOfRange(bytes, index / 2, bytes.length);
                    realData = concat(realData, temp);
                    if (temp.length > 2) {
                        length = (int) (temp[2] & 0xff);
                    } else {
                        length = 0;
                    }
                } else {
                    length = (int) (bytes[2] & 0xff);
                    realData = new byte[0];
                    realData = concat(realData, bytes);
                }

                if (length > 0 && length < (realData.length - 3)) {
                    onDataComing(realData.clone());
                    length = 0;
                    int sSize = realData.length - 3 - length;
                    if (sSize == 1) {
                        realData = new byte[1];
                        realData[0] = bytes[bytes.length - 1];
                        String d = Utils.printHexString(realData);
                        if (!d.toUpperCase().equals("93")) {
                            realData = new byte[0];
                        }
                    } else if (sSize == 2) {
                        realData = new byte[2];
                        realData[0] = bytes[bytes.length - 2];
                        realData[1] = bytes[bytes.length - 1];
                        String d = Utils.printHexString(realData);
                        if (!d.toUpperCase().equals("938E")) {
                            realData = new byte[0];
                        } else {
                            length = 0;
                        }
                    } else if (sSize > 2) {
                        realData = Arrays.copyOfRange(bytes, bytes.length - sSize, bytes.length);
                        String d = Utils.printHexString(realData);
                        if (!d.toUpperCase().contains("938E")) {
                            realData = new byte[0];
                        } else {
                            length = (int) (realData[2] & 0xff);
                        }
                    }
                } else if (length > 0 && length == (realData.length - 3)) {
                    onDataComing(realData.clone());
                    length = 0;
                    realData = new byte[0];
                }
            } else {
                realData = new byte[0];
                length = 0;
            }
        }
    }

    /**
     * Requires bleConnect to have built the controller first.
     */
    private void bleWrite(byte[] msg) {
        bluetoothLEController.write(msg);
    }

    /**
     * Handles one complete frame in three stages: error frames first, then fixed acknowledgement
     * frames, then dispatch on the command byte at index 5. Frames are compared as upper-case hex
     * text from Utils.printHexString.
     */
    public void onDataComing(byte[] data) {
        Log.e("TAG", Utils.printHexString(data));
        String s = error_judgment(Utils.printHexString(data));

        // An error frame dismisses the shared application dialog and stops the countdown before
        // anything else is shown.
        if (s != null) {
            if (EApplication.dialog_app != null) {
                MbDetailsActivity.stopTimeCount();
                EApplication.dialog_app.dismiss();
            }
            isTimeCountState = false;
            stopTimeCount();
            // With flag 1, the wireless-send error shows the cancel reminder only while
            // dialog_cancel is true and returns silently once the user has suppressed it; any
            // other error opens the user error dialog.
            if (EApplication.flag == 1) {
                if (s.equals("未成功发送无线数据") && EApplication.dialog_cancel == true) {
                    showDialog_cancelReminder();
                } else if (s.equals("未成功发送无线数据")) {
                    return;
                } else {
                    showErrorDialog_user();
                    if (erroe_hint1 != null) {
                        erroe_hint1.setText(s);
                    }
                }
            }
            // With flag 2, BLE errors also go to callBack, and then the error dialog is shown.
            // erroe_hint1 is set after the show call because showErrorDialog_people assigns it
            // from the new view.
            if (EApplication.flag == 2) {
                if (type == 2 && callBack != null) {
                    callBack.peopleErrorBack(s);
                }
                showErrorDialog_people();
                if (erroe_hint1 != null) {
                    erroe_hint1.setText(s);
                }
            }
            // Apart from the silent case above, flag 0 is the only value that stops here; with
            // other flags processing continues with the checks below.
            if (EApplication.flag == 0) {
                return;
            }
        }
        // A frame that exactly matches one in this list, or starts with the listed prefix, counts
        // as a confirmed setting. It produces a toast, passes the raw frame to
        // onDataComming_callback and sets test_flag.
        if (Utils.printHexString(data).equals("938E06000813000B2C") || Utils.printHexString(data).equals("938E06000813000C2D") ||
                Utils.printHexString(data).equals("938E06000813000E2F") || Utils.printHexString(data).equals("938E0400080D19") ||
                Utils.printHexString(data).equals("938E0400080E1A") || Utils.printHexString(data).equals("938E040008EAF6") ||
                Utils.printHexString(data).equals("938E040008EBF7") || Utils.printHexString(data).equals("938E0400080612") ||
                Utils.printHexString(data).equals("938E06000813000D2E") || Utils.printHexString(data).startsWith("938E050008AA")) {
            Toast.makeText(EApplication.user_more_context, "设置成功", Toast.LENGTH_SHORT).show();
            if (onDataComming_callback!=null){
                onDataComming_callback.onDataCommingCallBack(data);
            }
            EApplication.test_flag = true;
        }
        // A frame whose hex text is 40 characters long, which is twenty bytes at two characters
        // per byte, is forwarded to onDataComming_callback.
        if (Utils.printHexString(data).length() == 40) {
            EApplication.test_flag = true;
            if (onDataComming_callback!=null){
                onDataComming_callback.onDataCommingCallBack(data);
            }
        }
        System.err.println("数据来了：" + Utils.printHexString(data));
        if (Utils.printHexString(data).equals("938E0500080B0018")) {
            EApplication.test_flag = true;
        }

        // Frames longer than six bytes carry a command code at index 5. Only the codes 2 to 7 are
        // handled here; code 1 and every other value are ignored.
        if (data.length > 6) {
            String code = Integer.toHexString(data[5]);
            if (!TextUtils.equals(code, "1")) {
                if (TextUtils.equals(code, "2")) {//时间同步
                    Toast.makeText(context.getApplicationContext(), "设备时间同步成功！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(code, "3")) {//请求时间
                    Toast.makeText(context.getApplicationContext(), "读取时间成功！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(code, "4")) {//一组数据
                    // Parsed Data is reported only when a listener is set, at most once per
                    // isSuccess reset, and no more often than every 10 seconds. Example: with
                    // Timedifference at 0 the first report passes. A frame 4 s later, after
                    // setSuccess(false), sets isSuccess but is not reported, so later frames also
                    // wait for another reset.
                    Data d = Utils.parserOneData(data);
                    if (d == null) {
                        Toast.makeText(context.getApplicationContext(), "没有数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context.getApplicationContext(), "读取数据成功！", Toast.LENGTH_SHORT).show();
                        if (setBlueToothStateListener != null) {
                            if (isSuccess == false) {
                                isSuccess = true;
                                if (System.currentTimeMillis() - Timedifference > (10 * 1000)) {
                                    Timedifference = System.currentTimeMillis();
                                    setBlueToothStateListener.onBlueToothData(d);
                                    EventBus.getDefault().post(d);
                                }

                            }
                        }
                    }
                } else if (TextUtils.equals(code, "5")) {//全部数据
                    // Only the number of parsed packets matters here; the list itself is not
                    // passed on.
                    List<Data> packets = Utils.parserAllData(data);
                    if (packets.size() <= 0) {
                        Toast.makeText(context.getApplicationContext(), "没有数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context.getApplicationContext(), "读取全部数据成功！", Toast.LENGTH_SHORT).show();
                    }
                } else if (TextUtils.equals(code, "6")) {//删除所有数据
                    Toast.makeText(context.getApplicationContext(), "删除全部数据成功！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(code, "7")) {//主机回复
                    // Code 7 shows an error toast and, when the progress dialog exists, closes it
                    // and stops the countdown through stopTimeCount.
                    Toast.makeText(context.getApplicationContext(), "出错了！", Toast.LENGTH_SHORT).show();
                    if (mDialog != null) {
                        mDialog.dismiss();
                        stopTimeCount();
                    }
                }
            }
        }
    }

    /**
     * Shown for the wireless-send error when flag is 1. The negative button clears dialog_cancel,
     * so from then on onDataComing returns silently on that error.
     */
    private void showDialog_cancelReminder() {
        if (EApplication.user_more_context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EApplication.user_more_context);
            builder.setMessage("未成功发送无线数据(点击取消提示，则以后不再出现本类报错提示！)");
            builder.setPositiveButton("确认报错", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // alertDialog_cancel is assigned before show below, so it is already set when
                    // the button is pressed.
                    alertDialog_cancel.dismiss();
                }
            });
            builder.setNegativeButton("取消提示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EApplication.dialog_cancel = false;

                }
            });
            builder.setTitle("打印报错提示");
            alertDialog_cancel = builder.create();
            alertDialog_cancel.show();
        }
    }

    /**
     * 显示错误提示
     */
    private void showErrorDialog_user() {
        // Requires EApplication.user_more_context; without it no dialog appears and erroe_hint1
        // keeps its previous view.
        if (EApplication.user_more_context!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(EApplication.user_more_context);
            builder.setCancelable(true);
            View view = LayoutInflater.from(EApplication.user_more_context).inflate(R.layout.error_dialog, null);
            builder.setView(view);
            // erroe_hint1 is reassigned to the new view so onDataComing can write the error text
            // into it after show.
            erroe_hint1 = (TextView) view.findViewById(R.id.erroe_hint1);
            View mBackOreder = view.findViewById(R.id.back_test);
            dialog = builder.create();
            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * 显示错误提示
     */
    private void showErrorDialog_people() {
        // Works like showErrorDialog_user, but the dialog cannot be cancelled, so only the
        // back_test view closes it. Any exception from show is printed.
        if (EApplication.user_more_context!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(EApplication.user_more_context);
            builder.setCancelable(false);
            View view = LayoutInflater.from(EApplication.user_more_context).inflate(R.layout.error_dialog, null);
            builder.setView(view);
            erroe_hint1 = (TextView) view.findViewById(R.id.erroe_hint1);
            View mBackOreder = view.findViewById(R.id.back_test);
            dialog = builder.create();
            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Receives error strings decoded from BLE frames when EApplication.flag is 2.
     */
    public interface PeopleErrorBack {
        void peopleErrorBack(String error_CODE);
    }

    public void setPeopleErrorCallBack(PeopleErrorBack callBack) {
        this.callBack = callBack;
    }


    /**
     * 检测结果的回调
     */
    public interface OnDataCommingCallBack {
        /**
         * Receives raw frames: acknowledgements and 40-character results from onDataComing, plus
         * every complete frame reassembled in onCharacteristicChanged.
         */
        void onDataCommingCallBack(byte[] data);
    }

    public void setOnDataComming_callback(OnDataCommingCallBack onDataComming_callback) {
        this.onDataComming_callback = onDataComming_callback;
    }

    /**
     * 设备信息的回调
     */
    public interface OnDeviceInformation {
        void onInformationBack(byte[] data);
    }

    public void setOnDeviceInformation(OnDeviceInformation onDeviceInformation) {
        this.onDeviceInformation = onDeviceInformation;
    }

    /**
     * 蓝牙状态的回调
     */
    public interface OnStateCallBack {
        /**
         * isConnected is true only with state 1. The states are 1 connected, 2 connecting, 3
         * disconnected and 4 disconnecting, as set in gattCallback.
         */
        void onStateCallBack(boolean isConnected, int state);
    }

    public void setOnStateCallBack(OnStateCallBack onStateCallBack) {
        // Only one state callback is held; a later call replaces the earlier one.
        this.onStateCallBack = onStateCallBack;
    }

    private OnStateCallBack onStateCallBack;

    /**
     * 对错误的进行判断
     */
    private String error_judgment(String error_order) {
        // Looks up a whole error frame, written as upper-case hex, and returns the matching
        // EApplication message. Any other input, including text with separators or lower case,
        // returns null. Two different frames map to ERROR_034.
        if ("938E05000807071B".equals(error_order)) {
            return EApplication.ERROR_007;
        } else if ("938E050008070B1F".equals(error_order)) {
            return EApplication.ERROR_011;
        } else if ("938E05000807182C".equals(error_order)) {
            return EApplication.ERROR_024;
        } else if ("938E050008072236".equals(error_order)) {
            return EApplication.ERROR_034;
        } else if ("938E05000807263A".equals(error_order)) {
            return EApplication.ERROR_038;
        } else if ("938E05000807283C".equals(error_order)) {
            return EApplication.ERROR_040;
        } else if ("938E050008070F23".equals(error_order)) {
            return EApplication.ERROR_015;
        } else if ("938E050008071024".equals(error_order)) {
            return EApplication.ERROR_016;
        } else if ("938E050008071125".equals(error_order)) {
            return EApplication.ERROR_017;
        } else if ("938E050008071327".equals(error_order)) {
            return EApplication.ERROR_019;
        } else if ("938E050008071428".equals(error_order)) {
            return EApplication.ERROR_020;
        } else if ("938E050008071529".equals(error_order)) {
            return EApplication.ERROR_021;
        } else if ("938E050008071A2E".equals(error_order)) {
            return EApplication.ERROR_026;
        } else if ("938E050008071B2F".equals(error_order)) {
            return EApplication.ERROR_027;
        } else if ("938E050008071C30".equals(error_order)) {
            return EApplication.ERROR_028;
        } else if ("938E050008071D31".equals(error_order)) {
            return EApplication.ERROR_029;
        } else if ("938E050008071E32".equals(error_order)) {
            return EApplication.ERROR_030;
        } else if ("938E050008071F33".equals(error_order)) {
            return EApplication.ERROR_031;
        } else if ("938E050008072034".equals(error_order)) {
            return EApplication.ERROR_032;
        } else if ("938E050008072135".equals(error_order)) {
            return EApplication.ERROR_033;
        } else if ("938E050008072235".equals(error_order)) {
            return EApplication.ERROR_034;
        }
        return null;
    }

    /**
     * 显示设备信息
     */
    private void showDeviceInformation(Device_Information device_information) {

        // Each value is appended after its label's existing text from the layout, and a null field
        // leaves its label unchanged.
        String device_serial1 = device_information.getDevice_serial();
        String software_version = device_information.getSoftware_version();
        String test_number = device_information.getTest_number();
        String voice_state = device_information.getVoice_state();
        String print_state = device_information.getPrint_state();
        System.out.println("================>print=" + print_state);
        AlertDialog.Builder builder = new AlertDialog.Builder(EApplication.user_more_context);
        builder.setCancelable(true);
        builder.setTitle("设备确认");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        View view = LayoutInflater.from(EApplication.user_more_context).inflate(R.layout.decice_information, null);
        TextView device_serial = (TextView) view.findViewById(R.id.device_serial);
        TextView device_software_versions = (TextView) view.findViewById(R.id.device_software_versions);
        TextView device_test_number = (TextView) view.findViewById(R.id.device_test_number);
        TextView device_voice_state = (TextView) view.findViewById(R.id.device_voice_state);
        TextView device_print_state = (TextView) view.findViewById(R.id.device_print_state);
        if (device_serial1 != null) {
            device_serial.setText(device_serial.getText() + device_serial1);
        }
        if (software_version != null) {
            // ".0" is appended, so version "3" shows as "3.0".
            device_software_versions.setText(device_software_versions.getText() + software_version + ".0");
        }
        if (test_number != null) {
            device_test_number.setText(device_test_number.getText() + test_number);
        }
        if (voice_state != null) {
            // Voice state "0" shows 开 and "1" shows 关, the opposite of the print state mapping
            // below; any other value leaves the label unchanged.
            if (voice_state.equals("0")) {
                device_voice_state.setText(device_voice_state.getText() + "开");
            } else if (voice_state.equals("1")) {
                device_voice_state.setText(device_voice_state.getText() + "关");
            }
        }
        if (print_state != null) {
            if (print_state.equals("0")) {
                device_print_state.setText(device_print_state.getText() + "关");
            } else if (print_state.equals("1")) {
                device_print_state.setText(device_print_state.getText() + "开");
            }
        }
        builder.setView(view);
        builder.create().show();
    }

    //    经典蓝牙(spp)的连接
    private void classicBlue(String address) {
        // bt is created once and reused for later connections.
        if (bt == null) {
            bt = new BluetoothSPP(context);
        }

        // The SPP service is set up and started before connect. Received data goes straight to
        // onDataComing, without the frame reassembly used on the BLE paths.
        bt.setupService();
        bt.startService(false);
//        取得当前蓝牙是否正在连接
        if (bt.getServiceState() == 2) {
        }
//        连接蓝牙，用户选择的蓝牙地址
        bt.connect(address);

//        获取设备返回的数据
        bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            public void onDataReceived(byte[] data, String message) {

                onDataComing(data);
            }
        });

//        取得蓝牙连接的状态
        bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
//                连接成功
                if (setBlueToothStateListener != null)
                    setBlueToothStateListener.onBlueToothDeviceConnected();
            }

            public void onDeviceDisconnected() {
//                连接断开
                if (setBlueToothStateListener != null)
                    setBlueToothStateListener.onBlueToothDeviceDisconnected();
            }

            public void onDeviceConnectionFailed() {
//                连接失败
                if (setBlueToothStateListener != null)
                    setBlueToothStateListener.onBlueToothDeviceConnectionFailed();
            }

        });

        // Raw SPP service states are passed to onBlueToothState unchanged.
        bt.setBluetoothStateListener(new BluetoothSPP.BluetoothStateListener() {
            @Override
            public void onServiceStateChanged(int state) {
                if (setBlueToothStateListener != null)
                    setBlueToothStateListener.onBlueToothState(state);
            }
        });


    }

    /**
     * Produces comma-separated upper-case bytes, so {0x93, 0x8E} gives "93,8E". The trailing comma
     * is removed, an empty array gives "", and the result is also printed to stderr.
     */
    private static String printHexString(byte[] b) {
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            stringBuffer.append(hex.toUpperCase());
            stringBuffer.append(",");
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        System.err.println(stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * 蓝牙状态的回调
     */
    public interface setBlueToothStateListener {
//        连接中
        void onBlueToothState(int state);

//        连接成功
        void onBlueToothDeviceConnected();

//        连接失败
        void onBlueToothDeviceConnectionFailed();

//        连接中断
        void onBlueToothDeviceDisconnected();

//       获取数据
        void onBlueToothData(Data data);
    }

    public void setBlueToothStateListener(BlueToothToolClass.setBlueToothStateListener listener) {
        // Only one listener is held; a later call replaces the earlier one.
        setBlueToothStateListener = listener;
    }

    /**
     * @param bluetoothAdapter
     * @param bluetoothAddress 为修改的蓝牙地址，为空时默认为上次绑定的蓝牙
     */
    public void removeBlueToothBond(BluetoothAdapter bluetoothAdapter, String bluetoothAddress) {
        // Discovery is cancelled before the bond is touched. An empty address falls back to the
        // one saved under "bluetooth_address", an invalid address ends the call, and any exception
        // from ClsUtils.removeBond is ignored.
        bluetoothAdapter.cancelDiscovery();
        String reMoveBlueToothAddress;
        if (TextUtils.isEmpty(bluetoothAddress)) {
            reMoveBlueToothAddress = SharedPreferencesUtils.getString("bluetooth_address");
        } else {
            reMoveBlueToothAddress = bluetoothAddress;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(reMoveBlueToothAddress)) { // 检查蓝牙地址是否有效
            Log.d("mylog", "devAdd un effient!");
            return;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(reMoveBlueToothAddress);
        try {
            ClsUtils.removeBond(device.getClass(), device);
        } catch (Exception e) {

        }
    }


    private String formatTime(int time) {
        // Formats seconds as minutes and two-digit seconds, so 125 gives "2:05" and 9 gives
        // "0:09".
        int timeminute = time / 60;
        int timeSec2 = time % 60;
        return timeminute + ":" + (timeSec2 >= 10 ? timeSec2 + "" : "0" + timeSec2);
    }

    /**
     * 结束倒计时
     */
    public void finishTimeCount() {
        if (timeCount != null) {
            // onFinish is called directly so the dialog closes and num resets at once, and cancel
            // then stops further ticks. onFinish dismisses mDialog, so showReportDialog must have
            // run first.
            timeCount.onFinish();
            timeCount.cancel();
            isTimeCountState = false;
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    /**
     * 开始倒计时
     */
    public void startTimeCount() {
        // A new timer is built on each call from the remaining num seconds (75 gives 75000 ms with
        // 1000 ms ticks), and it is started only when no count is running.
        timeCount = new TimeCount(num * 1000, 1000);//构造CountDownTimer对象
        if (!isTimeCountState) {
            timeCount.start();
        }
    }

    /**
     * ===============显示蓝牙检测进度============================
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showReportDialog(Activity activity) {
        // Builds the progress dialog on EApplication.user_more_context. The animator moves the bar
        // between 0 and 50000 over 100 s, reversing direction without end, until finishTimeCount
        // or onFinish cancels it.
        mDialog = new Dialog(EApplication.user_more_context, R.style.report_dialog);
        View view = LayoutInflater.from(EApplication.user_more_context).inflate(R.layout.detection_dialog_layout, null);
        mDialog.setContentView(view);
        termination = (TextView) view.findViewById(R.id.termination);
        circleProgressBar = (CircleProgressBar) view.findViewById(R.id.circleProgressBar);
        // setMaxStep(75) matches the 75 one-second ticks that set the current step in
        // TimeCount.onTick.
        circleProgressBar.setMaxStep(75);
        valueAnimator = ObjectAnimator.ofInt(new int[]{0, 50000});
        valueAnimator.setDuration(100 * 1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curentProgress = (int) valueAnimator.getAnimatedValue();
                circleProgressBar.setStep(curentProgress);
                Log.e("TAG", "curentProgress-->" + curentProgress);
            }
        });
        valueAnimator.start();

        termination.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // The stop button sends a fixed command frame and
                                               // then closes the dialog through stopTimeCount.
                                               isTimeCountState = false;
                                               send("938e040008eefa");
                                               stopTimeCount();
                                           }
                                       }
        );

        mDialog.setCanceledOnTouchOutside(false);
        try {
            mDialog.show();
        } catch (Exception f) {

        }
        // Dismissing the dialog calls setReMoveMessage(true) on the bar; onTick sets it back to
        // false while counting.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                circleProgressBar.setReMoveMessage(true);
            }
        });
    }

    /**
     * A countdown tied to the dialog built by showReportDialog; it reads and writes num,
     * isTimeCountState, mDialog, circleProgressBar and valueAnimator.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Runs at timeout and also when finishTimeCount or stopTimeCount calls it directly. It
            // restores num to 75, stops the animator and closes the dialog.
            isTimeCountState = false;
            mDialog.setCancelable(true);
            num = 75;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            mDialog.dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The progress text is (76 - num) / 75, computed after the decrement. The first tick
            // leaves num at 74 and shows (int)(2 / 75 * 100) = 2%, and the step becomes 75 - num =
            // 1.
            num--;
            isTimeCountState = true;
            float i1 = (float) (76 - num) / (float) 75;
            circleProgressBar.setReMoveMessage(false);
            circleProgressBar.setmDownText((int) (i1 * 100) + "%");
            circleProgressBar.setCurrentStep(75 - num);
        }
    }

    /**
     * 关闭当前蓝牙连接
     */
    public void stopService() {
        // For BLE only a disconnect is requested; the gatt is closed when STATE_DISCONNECTED
        // arrives in gattCallback.
        if (type == 2) {
            if (bluetoothGatt !=null){
                bluetoothGatt.disconnect();
            }
        } else {
            if (bt != null) {
                bt.stopService();
            }
        }
    }

    /**
     * 是否正在计时
     */
    public boolean getisTimeCountState() {
        return isTimeCountState;
    }

    /**
     * 结束计时
     */
    public void stopTimeCount() {
        // Unlike finishTimeCount, this does not cancel the animator directly, but onFinish cancels
        // it and clears isTimeCountState.
        if (timeCount != null) {
            Log.d("tag", "--------进入stoptime---->");
            timeCount.onFinish();
            timeCount.cancel();
        }
    }


    private byte[] concat(byte[] a, byte[] b) {
        // Returns a new array holding a's bytes followed by b's; neither input is changed.
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public void setSuccess(Boolean success) {
        // Pass false so that onDataComing can report the next parsed Data.
        isSuccess = success;
    }

    public boolean getSuccess() {
        return isSuccess;
    }


    public void send_ble(byte[] bytes) {
        // Does nothing until onServicesDiscovered has set controlCharacteristicl; the result of
        // writeCharacteristic is not checked.
        if (controlCharacteristicl != null) {
            controlCharacteristicl.setValue(bytes);
            bluetoothGatt.writeCharacteristic(controlCharacteristicl);
        }
    }

    public void conn_ble(String address) {
        // autoConnect is false, so a direct connection is attempted, and every later step runs in
        // gattCallback.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, gattCallback);
    }

    private boolean enableNotification(boolean enable, BluetoothGattCharacteristic characteristic) {
        // Turns notifications on or off locally, then writes the standard Client Characteristic
        // Configuration descriptor (0x2902) so the device starts or stops sending. Returns false
        // if the gatt, the characteristic or the descriptor is missing, or if the local call
        // fails; otherwise returns the result of writeDescriptor.
        if (bluetoothGatt == null || characteristic == null) {
            return false;
        }
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (clientConfig == null) {
            return false;
        }
        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return bluetoothGatt.writeDescriptor(clientConfig);
    }

    /**
     * One State_int instance is reused and posted to EventBus on every state change, so
     * subscribers see its current value.
     */
    private State_int state_int = new State_int();

    private int firstLength = 0;

    /**
     * Hex text of the GATT frame being assembled in onCharacteristicChanged.
     */
    private String mReciveData = new String();

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Maps GATT states to 1 connected, 2 connecting, 3 disconnected and 4 disconnecting,
            // for both onStateCallBack and the EventBus post.
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTED://2 连接成功
                    state_int.setState(1);
                    // The "details_blueconnection" preference records whether the GATT link is up;
                    // it is set to false on disconnect below.
                    SharedPreferencesUtils.save("details_blueconnection",true);
                    if (onStateCallBack != null) {
                        onStateCallBack.onStateCallBack(true, 1);
                    }
                    EventBus.getDefault().post(state_int);
                    // Service discovery starts only after connecting; onServicesDiscovered then
                    // picks the characteristics that send_ble and notifications need.
                    bluetoothGatt.discoverServices();
                    break;
                case BluetoothGatt.STATE_CONNECTING:
                    state_int.setState(2);
                    if (onStateCallBack != null) {
                        onStateCallBack.onStateCallBack(false, 2);
                    }
                    EventBus.getDefault().post(state_int);
                    break;
                case BluetoothGatt.STATE_DISCONNECTED:
                    // The gatt is closed on disconnect, so a new conn_ble call is needed to
                    // reconnect.
                    bluetoothGatt.close();
                    state_int.setState(3);
                    SharedPreferencesUtils.save("details_blueconnection",false);
                    if (onStateCallBack != null) {
                        onStateCallBack.onStateCallBack(false, 3);
                    }
                    EventBus.getDefault().post(state_int);
                    break;
                case BluetoothGatt.STATE_DISCONNECTING:
                    state_int.setState(4);
                    if (onStateCallBack != null) {
                        onStateCallBack.onStateCallBack(false, 4);
                    }
                    EventBus.getDefault().post(state_int);
                    break;
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Runs on the GATT callback thread, not the main thread. A chunk starting with "938E"
            // opens a new frame and gives its length in the third byte; later chunks are appended,
            // and the frame is delivered when its hex length equals length4 * 2.
            byte[] data = characteristic.getValue();
            Log.e("TAG", Utils.printHexString(data));
            String receiveData = Utils.printHexString(data);
            if (receiveData.startsWith("938E")) {
                length4 = 0;
                // A start chunk of three bytes or fewer leaves length4 at 0 and does not touch
                // mReciveData.
                if (receiveData.length() > 6) {
                    mReciveData = null;
                    firstLength = receiveData.length();
                    // Example: "938E05000807071B" gives the substring "05", so length4 = 5 + 3 =
                    // 8, and the frame is complete at 16 hex characters and delivered at once.
                    int dataLength = Integer.parseInt(receiveData.substring(4, 6), 16);
                    length4 = dataLength + 3;
                    mReciveData = receiveData;
                    if (mReciveData.length()==length4 * 2){
                        byte[] bytes = hexStringToBytes(mReciveData);
                        if (onDataComming_callback!=null){
                            onDataComming_callback.onDataCommingCallBack(bytes);
                        }
                        Log.e("TAG1", mReciveData);
                    }
                }
            } else {
                // Only an exact match with length4 * 2 triggers delivery, so a buffer that grows
                // past that length is never delivered.
                mReciveData += receiveData;
                if (mReciveData.length()==length4 * 2){
                    byte[] bytes = hexStringToBytes(mReciveData);
                    if (onDataComming_callback!=null){
                        onDataComming_callback.onDataCommingCallBack(bytes);
                    }
                    Log.e("================>mReciveData", mReciveData);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Characteristics are looked up only when discovery succeeded; otherwise send_ble
            // stays inert.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Every characteristic of every service is checked, and a later match overwrites
                // an earlier one, so the last matching characteristic in discovery order is used.
                List<BluetoothGattService> services = bluetoothGatt.getServices();
                for (BluetoothGattService service : services) {
                    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                    for (BluetoothGattCharacteristic BluetoothGattCharacteristic : characteristics) {

                        // For ffe1 a single characteristic is used for both writing and
                        // notifications.
                        if (BluetoothGattCharacteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                            System.out.println("==================>uuid" + BluetoothGattCharacteristic.getUuid().toString());
                            controlCharacteristicl = BluetoothGattCharacteristic;
                            notifyCharacteristic = BluetoothGattCharacteristic;
                            // The local notification switch is set here and again inside
                            // enableNotification, which also writes the descriptor.
                            bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                            enableNotification(true, notifyCharacteristic);
                        }
//                          发送UUID
                            if (BluetoothGattCharacteristic.getUuid().toString().equals("49535343-8841-43f4-a8d4-ecbe34729bb3")) {
                                System.out.println("===============>得到UUID了");
                                controlCharacteristicl = BluetoothGattCharacteristic;
                            } else if (BluetoothGattCharacteristic.getUuid().toString().equals("49535343-1e4d-4bd9-ba61-23c647249616")) {

//                          接受UUID
                                notifyCharacteristic = BluetoothGattCharacteristic;
                                enableNotification(true, notifyCharacteristic);
                            }
                        if (BluetoothGattCharacteristic.getUuid().toString().equals("49535343-6DAA-4D02-ABF6-19569ACA69FE")) {
                            System.out.println("===============>得到UUID了");
                            controlCharacteristicl = BluetoothGattCharacteristic;
                        } else if (BluetoothGattCharacteristic.getUuid().toString().equals("49535343-1E4D-4BD9-BA61-23C647249616")) {

//                          接受UUID
                            notifyCharacteristic = BluetoothGattCharacteristic;
                            enableNotification(true, notifyCharacteristic);
                        }
                    }
                }
            }
        }
    };
}
