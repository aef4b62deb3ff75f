/*
 * Lists nearby Bluetooth devices and lets the user pick, pair with, disconnect from and start a
 * test on one of them. A scan round goes from scanDevice through a delayed handler message that
 * refills the list from bonded devices and starts a BLE scan. A second message 7 seconds later
 * switches to classic discovery, whose results reach the broadcast receiver. Every source adds
 * rows to one shared list, using the isContain flag to skip addresses already present. The chosen
 * row is saved to SharedPreferences. Test frames and results go through BlueToothToolClass and end
 * in ReportDetailsActivity, and leaving the screen returns the chosen address to the caller.
 */
package com.velvavia.app.detection;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.detection.bean.Data;
import com.velvavia.app.tool.BlueToothToolClass;
import com.velvavia.app.user.adapter.BlueToothListAdapter;
import com.velvavia.app.user.utils.BlueToothUtils;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.utils.Utils;
import com.xilada.xldutils.view.ListForScoroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Implements LeScanCallback so that BLE scan results started by the handler arrive in onLeScan,
 * and OnClickListener for the start-test button.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TwoDetectionActivity extends TitleBarActivity implements View.OnClickListener, BluetoothAdapter.LeScanCallback {

    /**
     * Read in initView before the first scan; every scan, pairing and unbonding step goes through
     * this adapter.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Backing list of clientAdapter. It is cleared at the start of each scan round, and the
     * handler, the receiver and onLeScan each add a row only when no row has the same address.
     */
    private List<BlueToothUtils> list = new ArrayList<>();
    private BlueToothListAdapter clientAdapter;
    /**
     * Overwritten by the bond-state branch of the receiver with the device whose bond state last
     * changed.
     */
    private BluetoothDevice device;
    /**
     * Address of the chosen row. The start-test button and the disconnect button do nothing useful
     * while it is empty.
     */
    private String bluetoothid;
    /**
     * The chosen row; it stays null until the user taps a device, and backData and the bonded
     * branch act only when it is set.
     */
    private BlueToothUtils blueToothUtils;
    private static BluetoothDevice remoteDevice = null;
    /**
     * Type of the chosen row, copied from BluetoothDevice.getType(), so 2 matches DEVICE_TYPE_LE;
     * -1 means nothing has been chosen yet.
     */
    private int type = -1;
    /**
     * Created only by blueTooth(), which initView calls only when the adapter is already enabled;
     * while null, the start-test button has no effect.
     */
    private BlueToothToolClass blueToothToolClass;

    @Override
    protected int setContentLayout() {
        // Layout that holds tv_start_test and detection_list, which initV binds.
        return R.layout.detection_activity_main;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("设备连接");
        // Publishes this activity through a static field of the application object.
        EApplication.user_more_context = this;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        setOnLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backData();
            }
        });
        // The right title button starts a new scan round.
        setRightButton("搜索", null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scanDevice();
            }
        });
        initV();
        // These four actions drive the list and header; the receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        registerReceiver(mReceivers, filter);
        // The tool class is set up only if Bluetooth is on at this point, but the scan below runs
        // either way.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter.isEnabled()) {
            blueTooth();
        }
        scanDevice();
    }

    /**
     * Views of the list header: mNickName shows the chosen device or a placeholder, and
     * mDisconnect is visible only while a device is chosen or connected.
     */
    private TextView mNickName, mDisconnect, tv_start_test;
    private ListForScoroller mListView;

    /**
     * Because the header is added as list row 0, adapter index = list position - 1 in the item
     * listener.
     */
    private void initV() {
        View child = LayoutInflater.from(this).inflate(R.layout.layout_message, null);
        mNickName = (TextView) child.findViewById(R.id.detection_nickname);
        mDisconnect = (TextView) child.findViewById(R.id.detection_disconnect);
        tv_start_test = (TextView) bind(R.id.tv_start_test);
        mListView = (ListForScoroller) bind(R.id.detection_list);
        mListView.addHeaderView(child);
        tv_start_test.setVisibility(View.VISIBLE);
        tv_start_test.setOnClickListener(this);
        clientAdapter = new BlueToothListAdapter(this, list);
        mListView.setAdapter(clientAdapter);
        // For a BLE choice (type 2), the tool's timer and service are stopped and the selection is
        // cleared on screen only. Any other type is unbonded through brokenBlueTooth.
        mDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bluetoothid)) {
                    if (type == 2) {
                        if (blueToothToolClass != null) {
                            blueToothToolClass.finishTimeCount();
                            blueToothToolClass.stopService();
                        }
                        mDisconnect.setVisibility(View.GONE);
                        mNickName.setText("无");
                        // With an empty address, the start-test button shows a toast asking the
                        // user to choose a device.
                        bluetoothid = "";
                        setContentLayout();
                    } else {
                        brokenBlueTooth(bluetoothid);
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position != 0) {
                    // Example: tapping list position 3 picks adapter item 2.
                    blueToothUtils = clientAdapter.getItem(position - 1);
                    bluetoothid = blueToothUtils.getAddress();
                    type = blueToothUtils.getType();
                    // A BLE device is recorded only if this phone has the BLE feature. Otherwise a
                    // toast is shown, and the return leaves the header and preferences unchanged,
                    // though bluetoothid and type are already updated above.
                    if (blueToothUtils.getType() == 2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                            // bluetooth_type is read back by onClick to pick the detection mode.
                            SharedPreferencesUtils.save("bluetooth_address", blueToothUtils.getAddress());
                            SharedPreferencesUtils.save("bluetooth_name", blueToothUtils.getBlueToothName());
                            SharedPreferencesUtils.save("bluetooth_type", blueToothUtils.getType());
                        } else {
                            ToastApp.create(mContext).show("当前设备不支持BLE蓝牙连接！请选择其他设备！");
                            return;
                        }
                    } else {
                        SharedPreferencesUtils.save("bluetooth_address", blueToothUtils.getAddress());
                        SharedPreferencesUtils.save("bluetooth_name", blueToothUtils.getBlueToothName());
                        SharedPreferencesUtils.save("bluetooth_type", blueToothUtils.getType());
                    }
                    // The header shows the name and address on two lines.
                    mNickName.setText(blueToothUtils.getBlueToothName() + "\n" + blueToothUtils.getAddress());
                    mDisconnect.setVisibility(View.VISIBLE);
                    // Classic pairing runs only on phones without BLE support; on a BLE phone,
                    // tapping a row just records the choice.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                        startMatching(bluetoothid);
                }
            }
        });
    }

    /**
     * 蓝牙断开连接
     */
    private void brokenBlueTooth(String bluetoothid) {
        // Discovery is cancelled before the bond is touched; an address that fails the check is
        // only logged.
        mBluetoothAdapter.cancelDiscovery();
        if (!BluetoothAdapter.checkBluetoothAddress(bluetoothid)) {
            Log.d("mylog", "devAdd un effient!");
        }
        BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(bluetoothid);

        try {
            // On success a new scan round refreshes the list with the new bond state; any
            // exception from either call only shows a toast.
            ClsUtils.removeBond(btDev.getClass(), btDev);
            ClsUtils.cancelBondProcess(btDev.getClass(), btDev);
            scanDevice();
        } catch (Exception e) {
            ToastApp.create(this).show("断开连接");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void scanDevice() {
        // Acts as a toggle: if discovery is running it is cancelled, otherwise the list is emptied
        // for a fresh round. A new round is scheduled in both cases.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        } else {
            // Clearing and notifying first removes stale rows before bonded devices are added
            // again.
            list.clear();
            clientAdapter.notifyDataSetChanged();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (blueToothUtils != null) {
                        BlueToothUtils blueToothUtil = new BlueToothUtils(device.getName(), device.getAddress(), true);
                        blueToothUtil.setType(device.getType());
                        for (int i = 0; i < list.size(); i++) {
                            if (!TextUtils.equals(blueToothUtil.getAddress(), list.get(i).getAddress()))
                                list.add(blueToothUtil);
                        }

                        if (list.size() <= 0) {
                            list.add(blueToothUtil);
                        }
                        clientAdapter.notifyDataSetChanged();
                        mListView.setSelection(list.size() - 1);
                    }
                }
            }
        }
        // Message 0, 500 ms later, starts the actual scan round in the handler.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Created in a field initializer while the activity is built, so its messages run on the main
     * thread. There they share list and isContain with the receiver and with onLeScan's posted
     * runnables.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Case 0 rebuilds the list from bonded devices, adding each address once.
                    list.clear();
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices) {
                            BlueToothUtils blueToothUtil = new BlueToothUtils(device.getName(), device.getAddress(), true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                blueToothUtil.setType(device.getType());
                            for (int i = 0; i < list.size(); i++) {
                                if (TextUtils.equals(blueToothUtil.getAddress(), list.get(i).getAddress())) {
                                    isContain = true;
                                }
                            }
                            // On an empty list the first device is added directly; after that, a
                            // device is added only if the scan above found no row with its
                            // address.
                            if (list.size() <= 0) {
                                list.add(blueToothUtil);
                            } else {
                                if (!isContain) {
                                    list.add(blueToothUtil);
                                }
                            }
                            // Reset for each device so one match does not suppress the following
                            // devices.
                            isContain = false;
                            clientAdapter.notifyDataSetChanged();
                            mListView.setSelection(list.size() - 1);
                        }
                    }
                    // The dialog stays up until the receiver sees ACTION_DISCOVERY_FINISHED.
                    showDialog();
                    // LE scanning starts only on BLE-capable phones; each result arrives in
                    // onLeScan.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        mBluetoothAdapter.startLeScan(TwoDetectionActivity.this);
                    }
                    // After 7000 ms, message 1 moves the round from BLE scanning to classic
                    // discovery.
                    handler.sendEmptyMessageDelayed(1, 7000);
                    break;
                case 1:
                    // Stopping the LE scan before startDiscovery means the two scans do not
                    // overlap; devices found now arrive as ACTION_FOUND.
                    mBluetoothAdapter.stopLeScan(TwoDetectionActivity.this);
                    mBluetoothAdapter.startDiscovery();
                    break;
            }
            return false;
        }
    });

    /**
     * Registered in initView, so its callbacks run on the main thread and update list and views
     * directly.
     */
    private final BroadcastReceiver mReceivers = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Utils.systemErr("action;" + action);
            // Only devices that are not yet bonded are added here, since bonded ones were already
            // listed by handler message 0.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Utils.systemErr(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) + "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Utils.systemErr(device.getName() + "----" + device.getUuids() + device.getType());
                }
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // The map holds a single entry, so the loop below runs once for the found
                    // device.
                    HashMap<String, BlueToothUtils> hashMap = new HashMap<>();
                    BlueToothUtils blueToothUtil = new BlueToothUtils(device.getName(), device.getAddress(), false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        blueToothUtil.setType(device.getType());
                    hashMap.put(device.getAddress(), blueToothUtil);
                    for (Map.Entry<String, BlueToothUtils> entry : hashMap.entrySet()) {
                        for (int i = 0; i < list.size(); i++) {
                            if (TextUtils.equals(entry.getValue().getAddress(), list.get(i).getAddress())) {
                                isContain = true;
                            }
                        }
                        if (list.size() <= 0) {
                            list.add(entry.getValue());
                        } else {
                            if (!isContain) {
                                list.add(entry.getValue());
                            }
                        }
                        isContain = false;
                    }
                    clientAdapter.notifyDataSetChanged();
                    mListView.setSelection(list.size() - 1);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery finishing ends the scan round, so the progress indicator and dialog
                // are hidden.
                setProgressBarIndeterminateVisibility(false);
                dismissDialog();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Bond changes, including those started by startMatching or brokenBlueTooth, are
                // reflected in the header.
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        mNickName.setText("无");
                        mDisconnect.setVisibility(View.GONE);
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        mDisconnect.setVisibility(View.GONE);
                        mNickName.setText("正在配对中...");
                        break;
                    // When bonding completes for a chosen row, the header shows it, discovery
                    // stops and the choice is saved. Saving is skipped when the activity was
                    // opened with isLoginReport true. A rescan follows in every bonded case.
                    case BluetoothDevice.BOND_BONDED:
                        if (blueToothUtils != null) {
                            mNickName.setText(blueToothUtils.getBlueToothName() + "\n" + blueToothUtils.getAddress());
                            mDisconnect.setVisibility(View.VISIBLE);
                            mBluetoothAdapter.cancelDiscovery();
                            if (!getIntent().getBooleanExtra("isLoginReport", false)) {
                                SharedPreferencesUtils.save("bluetooth_address", blueToothUtils.getAddress());
                                SharedPreferencesUtils.save("bluetooth_name", blueToothUtils.getBlueToothName());
                            }
                        }
                        scanDevice();
                        break;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tool's timer and service, then unregisters the receiver that initView
        // registered.
        if (blueToothToolClass != null) {
            blueToothToolClass.stopTimeCount();
            blueToothToolClass.stopService();
        }
        unregisterReceiver(mReceivers);
    }

    // 与设备配对
    public void startMatching(String bluetoothid) {
        // Discovery is cancelled before pairing, and the adapter is switched on if it is off.
        mBluetoothAdapter.cancelDiscovery();
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
        if (!BluetoothAdapter.checkBluetoothAddress(bluetoothid)) {
            Log.d("mylog", "devAdd un effient!");
        }
        BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(bluetoothid);
        // 12 is BluetoothDevice.BOND_BONDED. An unbonded device gets its PIN set and then a bond
        // request; the outcome comes back as ACTION_BOND_STATE_CHANGED.
        if (btDev.getBondState() != 12) {
            try {
                ClsUtils.setPin(btDev.getClass(), btDev, "1234");
                ClsUtils.createBond(btDev.getClass(), btDev);
                remoteDevice = btDev;
            } catch (Exception e) {
                Log.d("mylog", "setPiN failed!");
                // Only a failure on an unbonded device shows a toast; the bonded branch below just
                // logs.
                Toast.makeText(this, "配对失败", 1).show();
                e.printStackTrace();
            }
        } else {
            // For a device that is already bonded, createBond is called before and after setting
            // the PIN.
            Log.d("mylog", "HAS BOND_BONDED");
            try {
                ClsUtils.createBond(btDev.getClass(), btDev);
                ClsUtils.setPin(btDev.getClass(), btDev, "1234");
                ClsUtils.createBond(btDev.getClass(), btDev);
                remoteDevice = btDev;
            } catch (Exception e) {
                Log.d("mylog", "setPiN failed!");
                e.printStackTrace();
            }
        }
    }

    private void backData() {
        // The caller gets the chosen address under MainDetectionActivity.EMPDATA with RESULT_OK
        // only if a row was picked. Otherwise the activity finishes without setting a result, so
        // the caller sees RESULT_CANCELED.
        if (blueToothUtils != null) {
            Intent intent = new Intent();
            intent.putExtra(MainDetectionActivity.EMPDATA, blueToothUtils.getAddress());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        backData();
    }

    @Override
    public void onClick(View v) {
        // The start-test button needs both the tool class and a chosen address.
        switch (v.getId()) {
            case R.id.tv_start_test:
                if (blueToothToolClass != null) {
                    if (!TextUtils.isEmpty(bluetoothid)) {
                        // When no device is connected, detectionReport is given the saved
                        // bluetooth_type and the address. When one is connected and the timer is
                        // already running, only the report dialog is shown again.
                        if (!isSelectState) {
                            int btType = SharedPreferencesUtils.getInt("bluetooth_type");
                            blueToothToolClass.detectionReport(btType, bluetoothid);
                        } else {
                            if (blueToothToolClass.getisTimeCountState()) {
                                blueToothToolClass.showReportDialog(this);
                            } else {
                                // The success flag is cleared before a new request is sent, so a
                                // result from an earlier run is not counted. The timer is then
                                // started and the dialog shown.
                                if (blueToothToolClass.getSuccess()) {
                                    blueToothToolClass.setSuccess(false);
                                }
                                blueToothToolClass.send("938e0500080B0018");
                                blueToothToolClass.startTimeCount();
                                blueToothToolClass.showReportDialog(this);
                            }
                        }
                    } else {
                        ToastApp.create(this).show("请选择检测设备");
                    }
                }
                break;
        }
    }

    /**
     * Scratch flag used by the handler, the receiver and onLeScan's runnable. Each sets it while
     * comparing addresses and resets it to false afterwards, and all three run on the main thread,
     * so their uses do not interleave.
     */
    private boolean isContain = false;

    /**
     * Builds the tool class and wires its callbacks. The listener keeps mDisconnect, the
     * start-test label, isSelectState and the saved user_blueconnection flag in step.
     */
    private void blueTooth() {
        blueToothToolClass = new BlueToothToolClass(this);
        final BlueToothToolClass.setBlueToothStateListener listener = new BlueToothToolClass.setBlueToothStateListener() {
            @Override
            public void onBlueToothDeviceDisconnected() {
                mDisconnect.setVisibility(View.GONE);
                tv_start_test.setText("未连接");
                isSelectState = false;
                SharedPreferencesUtils.save("user_blueconnection", false);
            }

            @Override
            public void onBlueToothDeviceConnected() {
                mDisconnect.setVisibility(View.VISIBLE);
                tv_start_test.setText("已连接");
                isSelectState = true;
                SharedPreferencesUtils.save("user_blueconnection", true);
            }

            @Override
            public void onBlueToothDeviceConnectionFailed() {
                mDisconnect.setVisibility(View.GONE);
                tv_start_test.setText("未连接");
                isSelectState = false;
                SharedPreferencesUtils.save("user_blueconnection", false);
            }

            @Override
            public void onBlueToothState(int state) {
                // Only state 2 changes the label; every other state leaves the views as they are.
                switch (state) {
                    case 2:
                        tv_start_test.setText("设备正在连接...");
                        break;
                }
            }

            @Override
            public void onBlueToothData(Data user_data) {
                // With effective value "12" only CA and CRE are shown as "/", with "13" only CA; with
                // "14" all values are kept; with any other value ALB, CA and CRE are all set to "/".
                if (TextUtils.equals("12", user_data.getEffective())) {
                    user_data.setCA("/");
                    user_data.setCRE("/");
                } else if (TextUtils.equals("13", user_data.getEffective())) {
                    user_data.setCA("/");
                } else if (!TextUtils.equals("14", user_data.getEffective())) {
                    user_data.setALB("/");
                    user_data.setCA("/");
                    user_data.setCRE("/");
                }
                // The adjusted record is passed to ReportDetailsActivity as a Serializable, and
                // the tool's timer is then finished.
                Bundle bundle = new Bundle();
                bundle.putSerializable("no_internet_user_data", user_data);
                goActivity(ReportDetailsActivity.class, bundle);
                blueToothToolClass.finishTimeCount();
            }
        };
        blueToothToolClass.setBlueToothStateListener(listener);
        // A BLE analyser (type 2) reports its link and its frames through these two callbacks.
        blueToothToolClass.setOnDataComming_callback(new BlueToothToolClass.OnDataCommingCallBack() {
            @Override
            public void onDataCommingCallBack(final byte[] data) {
                // Incoming frames are handed to the tool class on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        blueToothToolClass.onDataComing(data);
                    }
                });
            }
        });
        // A true state is reported as connected, and a false one as a failed connection rather
        // than a disconnect; flag is not consulted.
        blueToothToolClass.setOnStateCallBack(new BlueToothToolClass.OnStateCallBack() {
            @Override
            public void onStateCallBack(final boolean conn, int flag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (conn) {
                            listener.onBlueToothDeviceConnected();
                        } else {
                            listener.onBlueToothDeviceConnectionFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * True only from a connected callback until a disconnect or a failed connection. It chooses
     * between detectionReport and sending a request in onClick.
     */
    private boolean isSelectState = false;

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The row is built on the callback's thread; only list and view work is posted below.
        final BlueToothUtils blueToothUtil = new BlueToothUtils(device.getName(), device.getAddress(), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            blueToothUtil.setType(device.getType());
        // onLeScan is a BluetoothAdapter callback that need not run on the main thread, so the
        // list update, adapter refresh and list selection are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same address check as in the handler: a device seen again by the LE scan is not
                // added twice.
                for (int j = 0; j < list.size(); j++) {
                    if (TextUtils.equals(blueToothUtil.getAddress(), list.get(j).getAddress())) {
                        isContain = true;
                    }
                }
                if (list.size() <= 0) {
                    list.add(blueToothUtil);
                } else {
                    if (!isContain) {
                        list.add(blueToothUtil);
                    }
                }
                isContain = false;
                clientAdapter.notifyDataSetChanged();
                // Each update scrolls to the last row so the newest device is visible.
                mListView.setSelection(list.size() - 1);
            }
        });
    }
}
