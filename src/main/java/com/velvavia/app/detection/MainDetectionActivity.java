/*
 * Runs a device picker that fills one list with Bluetooth devices from three sources: bonded
 * devices, classic discovery broadcasts and BLE scan callbacks. Tapping a row stores its address,
 * name and type through SharedPreferencesUtils, shows it in the header and can start classic
 * pairing. Leaving through the back key or the left title button returns the picked address to the
 * caller under EMPDATA. A scan runs in order: scanDevice clears the list and posts message 0 after
 * 500 ms. Message 0 reloads bonded devices and starts an LE scan, then message 1 seven seconds
 * later stops it and starts classic discovery. All paths share the list, the adapter and the
 * isContain flag, and bond-state broadcasts rewrite the header.
 */
package com.velvavia.app.detection;

import android.annotation.TargetApi;
import android.app.Activity;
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

import com.velvavia.app.R;
import com.velvavia.app.tool.BlueToothToolClass;
import com.velvavia.app.user.adapter.BlueToothListAdapter;
import com.velvavia.app.user.utils.BlueToothUtils;
import com.polidea.rxandroidble.RxBleConnection;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.ListForScoroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Implementing LeScanCallback lets the handler pass this activity straight to startLeScan and
 * stopLeScan; API 18 is the level where getType and the LE scan calls exist.
 */
@TargetApi(18)
public class MainDetectionActivity extends TitleBarActivity implements BluetoothAdapter.LeScanCallback {
    private TextView mNickName, mDisconnect;
    private ListForScoroller mListView;
    private BlueToothUtils blueToothUtils;
    /**
     * Backing list of the adapter and of every scan path; it is changed inside runOnUiThread
     * blocks and must be followed by notifyDataSetChanged.
     */
    private List<BlueToothUtils> list = new ArrayList<>();
    private BlueToothListAdapter clientAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice device;
    /**
     * Type of the picked row, kept as -1 until a row is tapped; the disconnect button reads it to
     * choose between hiding itself and removing the bond.
     */
    private int type = -1;
    private RxBleConnection rxConnection;
    private BlueToothToolClass blueToothToolClass;
    //把获取到的数据返回上个Activity
    public static final String EMPDATA = "dectectiondata";
    /**
     * Scratch flag shared by the bonded, discovery and LE paths; each path sets it while comparing
     * addresses and resets it to false when done.
     */
    private boolean isContain = false;
    /**
     * Request code checked in onActivityResult; only results returned with 10 are handled.
     */
    private int REQUEST_CODE = 10;
    /**
     * Address of the last tapped row; the disconnect button does nothing while this is empty.
     */
    private String bluetoothid;
    @Override
    protected int setContentLayout() {
        return R.layout.detection_activity_main;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {

        setTitle("设备连接");
        // The adapter is fetched before initV and scanDevice because both use it right away.
        blueToothToolClass=new BlueToothToolClass(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This second listener replaces the plain finish above, so the left button returns the
        // picked address the same way the back key does.
        setOnLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //把获取到的数据发送回去
                backData();
            }
        });
        initV();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // The receiver must be registered before scanDevice starts discovery, or early
        // ACTION_FOUND broadcasts would be lost; onDestroy unregisters it.
        registerReceiver(mReceivers, intentFilter);
        scanDevice();
    }

    private void initV() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_message, null);
        mNickName = (TextView) view.findViewById(R.id.detection_nickname);
        mDisconnect = (TextView) view.findViewById(R.id.detection_disconnect);
        mListView = (ListForScoroller) bind(R.id.detection_list);
        // The inflated message layout becomes row 0 of the list, so adapter positions are one less
        // than list positions.
        mListView.addHeaderView(view);
        clientAdapter = new BlueToothListAdapter(this, list);
        mListView.setAdapter(clientAdapter);
        mDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an LE device the button only hides itself; for any other type the bond is
                // removed and the list rescanned.
                if(!TextUtils.isEmpty(bluetoothid)){
                    if (type == BluetoothDevice.DEVICE_TYPE_LE){
                        mDisconnect.setVisibility(View.GONE);
                    } else {
                        brokenBlueTooth(bluetoothid);
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so a tap at position 3 reads adapter item 2.
                if (position != 0) {
                    blueToothUtils = clientAdapter.getItem(position - 1);
                    bluetoothid=blueToothUtils.getAddress();
                    type = blueToothUtils.getType();
                    if (blueToothUtils.getType()==BluetoothDevice.DEVICE_TYPE_LE){
                        // An LE device on a phone without BLE support or below API 18 is rejected
                        // before anything is saved or shown.
                        if (Build.VERSION.SDK_INT < 18||!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                            ToastApp.create(mContext).show("当前设备不支持BLE蓝牙连接！请选择其他设备！");
                            return;
                        } else {
                            SharedPreferencesUtils.save("bluetooth_address", blueToothUtils.getAddress());
                            SharedPreferencesUtils.save("bluetooth_name", blueToothUtils.getBlueToothName());
                            SharedPreferencesUtils.save("bluetooth_type", blueToothUtils.getType());
                        }
                    } else {
                        SharedPreferencesUtils.save("bluetooth_address", blueToothUtils.getAddress());
                        SharedPreferencesUtils.save("bluetooth_name", blueToothUtils.getBlueToothName());
                        SharedPreferencesUtils.save("bluetooth_type", blueToothUtils.getType());
                    }
                    mNickName.setText(blueToothUtils.getBlueToothName() + "\n" + blueToothUtils.getAddress());
                    mDisconnect.setVisibility(View.VISIBLE);
                    // Classic pairing starts here only when the phone lacks BLE support or runs
                    // below API 18; otherwise a tap just saves and shows the device.
                    if (Build.VERSION.SDK_INT < 18||!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                        startMatching(bluetoothid);
                    }
                }
            }
        });
    }

    /**
     * Cancels discovery first, then calls ClsUtils.removeBond and cancelBondProcess on the device
     * and starts a new scan; any exception from these calls only shows a toast.
     */
    private void brokenBlueTooth(final String address) {
        mBluetoothAdapter.cancelDiscovery();
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.d("mylog", "devAdd un effient!");
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        try {
            ClsUtils.removeBond(device.getClass(), device);
            ClsUtils.cancelBondProcess(device.getClass(), device);
            scanDevice();
        } catch (Exception e) {
            ToastApp.create(this).show("断开连接");
        }
    }


    @TargetApi(18)
    private void scanDevice() {
        // The right button shows the searching label during a scan and starts another scan when
        // tapped; the discovery-finished broadcast later puts back the search label.
        setRightButton("正在搜索", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanDevice();
            }
        });
        // If discovery is already running it is only cancelled, but message 0 below is still
        // posted, so the scan cycle restarts either way.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    list.clear();
                    clientAdapter.notifyDataSetChanged();
                }
            });

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // If there are paired devices
            if (pairedDevices.size() > 0) {
                // Loop through paired devices
                for (BluetoothDevice device : pairedDevices) {
                    // Bonded devices are added in this loop only after a row has been picked; on
                    // the first scan the list is filled by message 0 instead.
                    if (blueToothUtils != null) {
                        // The third argument is true for bonded devices here and in message 0, and
                        // false for devices found by discovery or LE scan.
                        final BlueToothUtils b = new BlueToothUtils(device.getName(), device.getAddress(), true);
                        b.setType(device.getType());
                        if (list.size() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.add(b);
                                }
                            });
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (!TextUtils.equals(b.getAddress(), list.get(i).getAddress())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        list.add(b);
                                    }
                                });
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clientAdapter.notifyDataSetChanged();
                        }
                    });
                    mListView.setSelection(list.size() - 1);

                }
            }
        }
        // Message 0 runs 500 ms later and does the bonded reload and the LE scan start.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Created during construction on the main thread, so both messages run on the main looper;
     * returning false lets Handler's own empty handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 clears the list again and rebuilds it from bonded devices before any
                // LE or discovery results arrive.
                case 0:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            clientAdapter.notifyDataSetChanged();
                        }
                    });

                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    // If there are paired devices
                    if (pairedDevices.size() > 0) {
                        // Loop through paired devices
                        for (BluetoothDevice device : pairedDevices) {
                            final BlueToothUtils b = new BlueToothUtils(device.getName(), device.getAddress(), true);
                            // getType exists only from API 18, so on older phones the entry keeps
                            // its default type.
                            if (Build.VERSION.SDK_INT >= 18) {
                                b.setType(device.getType());
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (TextUtils.equals(b.getAddress(), list.get(i).getAddress())) {
                                    isContain = true;
                                } else {
                                    isContain = false;
                                }
                            }
                            if (list.size() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        list.add(b);
                                    }
                                });
                            } else {
                                if (!isContain) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            list.add(b);
                                        }
                                    });
                                }
                            }
                            // Reset before the next bonded device so a value left from this
                            // device's comparisons does not carry over.
                            isContain = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    clientAdapter.notifyDataSetChanged();
                                    mListView.setSelection(list.size() - 1);
                                }
                            });
                        }
                    }
                    // The LE scan starts only where the platform and the hardware support it;
                    // message 1 is posted in either case.
                    if (Build.VERSION.SDK_INT >= 18 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                        mBluetoothAdapter.startLeScan(MainDetectionActivity.this);
                    // The LE scan gets seven seconds (7 * 1000 ms) before message 1 replaces it
                    // with classic discovery.
                    handler.sendEmptyMessageDelayed(1, 7 * 1000);
                    break;
                case 1:
                    // LE scanning is stopped before classic discovery starts, so the two scans run
                    // one after the other.
                    mBluetoothAdapter.stopLeScan(MainDetectionActivity.this);
                    mBluetoothAdapter.startDiscovery();
                    break;

            }
            return false;
        }
    });
    private String TAG = "Tag=MainDetectionActivity";
    private final BroadcastReceiver mReceivers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Classic discovery delivers each device as ACTION_FOUND with the device in
            // EXTRA_DEVICE.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e(TAG, "2.0设备：" + device.getAddress() + device.getName());
                // Bonded devices are skipped here because the bonded list already supplies them.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // The map holds only this one device, so the loop below runs once with it.
                    HashMap<String, BlueToothUtils> map = new HashMap<String, BlueToothUtils>();
                    final BlueToothUtils blueToothUtil = new BlueToothUtils(device.getName(), device.getAddress(), false);
                    if (Build.VERSION.SDK_INT >= 18)
                        blueToothUtil.setType(device.getType());
                    map.put(device.getAddress(), blueToothUtil);
                    Set<Map.Entry<String, BlueToothUtils>> entrys = map.entrySet();
                    Iterator<Map.Entry<String, BlueToothUtils>> iterator = entrys.iterator();
                    while (iterator.hasNext()) {
                        final Map.Entry<String, BlueToothUtils> entry = iterator.next();
                        for (int i = 0; i < list.size(); i++) {
                            Log.e(TAG, "2.0" + entry.getValue().getAddress());
                            Log.e(TAG, "4.0" + list.get(i).getAddress());
                            if (TextUtils.equals(entry.getValue().getAddress(), list.get(i).getAddress())) {
                                isContain = true;
                            } else {
                                isContain = false;
                            }
                        }
                        if (list.size() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.add(entry.getValue());
                                }
                            });
                        } else {
                            if (!isContain) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!list.contains(entry.getValue()))
                                            list.add(entry.getValue());
                                    }
                                });
                            }
                        }
                    }
                }
                // The adapter is refreshed and the list scrolled to its last row for every found
                // device, bonded or not.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clientAdapter.notifyDataSetChanged();
                        mListView.setSelection(list.size() - 1);
                    }
                });


            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery ended, so the right button goes back to the search label and starts a
                // new scan when tapped.
                setProgressBarIndeterminateVisibility(false);
                setRightButton("搜索", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scanDevice();
                    }
                });
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Stores the device from the broadcast in the field; the header text comes from
                // the state of this device.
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
                    case BluetoothDevice.BOND_BONDED:
                        // The header and saved values use the last tapped row, not the device from
                        // the broadcast.
                        if (blueToothUtils!=null){
                            mNickName.setText(blueToothUtils.getBlueToothName() + "\n" + blueToothUtils.getAddress());
                            mDisconnect.setVisibility(View.VISIBLE);
                            mBluetoothAdapter.cancelDiscovery();
                            // When the caller sets isLoginReport to true, the bonded device is
                            // shown but its address and name are not saved here.
                            boolean isLoginReport=getIntent().getBooleanExtra("isLoginReport",false);
                            if (!isLoginReport){
                                SharedPreferencesUtils.save("bluetooth_address", blueToothUtils.getAddress());
                                SharedPreferencesUtils.save("bluetooth_name", blueToothUtils.getBlueToothName());
                            }
                        }
                        // Every BOND_BONDED broadcast starts a new scan so the list reflects the
                        // new bond.
                        scanDevice();
                        break;
                    default:
                        break;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView.
        unregisterReceiver(mReceivers);
    }


    /**
     * Turns the adapter on if it is off, then pairs through ClsUtils with a fixed PIN string. An
     * unbonded device gets setPin then createBond; a bonded one gets createBond, setPin and
     * createBond again. Only the unbonded branch shows a toast when a call throws.
     */
    public void startMatching(String bluetoothId) {
        mBluetoothAdapter.cancelDiscovery();
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        String btDevAdd = bluetoothId;
        // An invalid address is only logged; the method goes on to getRemoteDevice with it.
        if (!BluetoothAdapter.checkBluetoothAddress(btDevAdd)) {
            Log.d("mylog", "devAdd un effient!");
        }
        BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(btDevAdd);
        if (btDev.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                ClsUtils.setPin(btDev.getClass(), btDev, "1234"); //手机和蓝牙采集器配对
                ClsUtils.createBond(btDev.getClass(), btDev);
            } catch (Exception e) {
                Log.d("mylog", "setPiN failed!");
                Toast.makeText(this, "配对失败", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            Log.d("mylog", "HAS BOND_BONDED");
            try {
                ClsUtils.createBond(btDev.getClass(), btDev);
                ClsUtils.setPin(btDev.getClass(), btDev, "1234"); //手机和蓝牙采集器配对
                ClsUtils.createBond(btDev.getClass(), btDev);
            } catch (Exception e) {
                Log.d("mylog", "setPiN failed!");
                e.printStackTrace();
            }
        }
    }

    //把选中设备的地址带回上个Activity
    private void backData() {
        // With no row picked, no result is set and the caller receives the default cancelled
        // result.
        if(blueToothUtils!=null){
            Intent intent = new Intent();
            intent.putExtra(EMPDATA, blueToothUtils.getAddress());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    //实现onBackPressed方法
    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the picked address is returned before finish.
        backData();
    }

    /**
     * Returns the index of c in the uppercase hex digit string, e.g. 'A' gives 10; lowercase or
     * non-hex characters give -1 cast to a byte.
     */
    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Formats bytes as two-digit uppercase hex joined by commas, e.g. {0x0A, (byte) 0xFF} gives
     * "0A,FF"; an empty array gives an empty string.
     */
    public static String printHexString(byte[] b) {
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" rather than eight digits.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            stringBuffer.append(hex.toUpperCase());
            stringBuffer.append(",");
        }
        if (stringBuffer.length() > 0) {
            // Drops the trailing comma added after the last byte.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
        final BlueToothUtils blueToothUtil = new BlueToothUtils(device.getName(), device.getAddress(), false);
        if (Build.VERSION.SDK_INT >= 18)
            blueToothUtil.setType(device.getType());
        // The list and adapter are touched only on the UI thread; the nested runOnUiThread calls
        // below run at once because they are already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < list.size(); j++) {
                    if (TextUtils.equals(blueToothUtil.getAddress(), list.get(j).getAddress())) {
                        isContain = true;
                        if (TextUtils.equals(blueToothUtil.getAddress(), list.get(j).getAddress())) {
                            isContain = true;
                        } else {
                            isContain = false;
                        }
                    }
                }
                if (list.size() <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.add(blueToothUtil);
                        }
                    });
                } else {
                    if (!isContain) {
                        Log.d("tag","--------4.0--->"+blueToothUtil.getBlueToothName());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!list.contains(blueToothUtil))
                                    list.add(blueToothUtil);
                            }
                        });
                    }
                }
                // Reset so the next LE result or broadcast starts from false.
                isContain = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clientAdapter.notifyDataSetChanged();
                        mListView.setSelection(list.size() - 1);
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Toast.makeText(this, "解析结果:" + result, Toast.LENGTH_LONG).show();
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
