/*
 * Screen that asks the connected device for its information over Bluetooth and shows it. initView
 * binds the TextViews, and judgement sends the request command if the shared
 * EApplication.blueToothToolClass_app is connected. initView then registers a data callback on
 * that same object. Each incoming packet becomes a hex string and is parsed on the UI thread by
 * Analysis_device_version. When parsing yields an object, initContent writes its fields into the
 * views.
 */
package com.velvavia.app.common;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.analysis_utils.Analysis_device_version;
import com.velvavia.app.bean.Device_Information;
import com.velvavia.app.detection.util.Utils;
import com.velvavia.app.tool.BlueToothToolClass;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.utils.ToastApp;

import org.json.JSONException;

public class DeviceInformationActivity extends TitleBarActivity {
    private TextView
            deviceSerialNumber, deviceSoftVersion,
            deviceVoiceState, device_Version,
            devicePrintState, deviceTestNumber, mWaitMinutes;


    @Override
    protected int setContentLayout() {
        return R.layout.activity_device_information;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        // Views are bound first because the callback and initContent write to these fields.
        initV();
        judgement();
        setTitle("设备信息");
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInformationActivity.this.finish();
            }
        });


        if (EApplication.blueToothToolClass_app != null) {
            EApplication.blueToothToolClass_app.setOnDataComming_callback(new BlueToothToolClass.OnDataCommingCallBack() {
                @Override
                public void onDataCommingCallBack(final byte[] data) {
                    final String msg = Utils.printHexString(data);
                    Log.e("TAG=", msg);
                    // View updates go through runOnUiThread because TextViews may only be changed
                    // on the UI thread, and the callback itself makes no such switch.
                    DeviceInformationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Device_Information device_information = Analysis_device_version.analysis_information(Utils.printHexString(data));
                            if (device_information != null) {


                                // Reads hex characters 34 to 35 of the packet string as one
                                // base-16 number, so "1E" gives 30 minutes. A string shorter than
                                // 36 characters or a non-hex pair throws.
                                mWaitMinutes.setText("待机时间：" + (Integer.parseInt(msg.substring(34, 36), 16)) + "分钟");
                                initContent(device_information);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Each value is appended to the view's current text, and a null value leaves that view
     * unchanged. A second parsed packet therefore appends its values after the first ones.
     */
    private void initContent(Device_Information device_information) {
        String device_serial = device_information.getDevice_serial();
        String software_version = device_information.getSoftware_version();
        String test_number = device_information.getTest_number();// 测量次数
        String voice_state = device_information.getVoice_state();
        String print_state = device_information.getPrint_state();
        String deviceVersion = device_information.getDeviceVersion();

        if (device_serial != null) {
            deviceSerialNumber.setText(deviceSerialNumber.getText() + device_serial);
        }
        if (software_version != null) {
            // A software version of "2" is added to the current text as 2.0.
            deviceSoftVersion.setText(deviceSoftVersion.getText() + software_version + ".0");
        }
        if (test_number != null) {
            deviceTestNumber.setText(deviceTestNumber.getText() + test_number);
        }
        if (voice_state != null) {
            if (voice_state.equals("0")) {
                deviceVoiceState.setText(deviceVoiceState.getText() + "开");
            } else if (voice_state.equals("1")) {
                deviceVoiceState.setText(deviceVoiceState.getText() + "关");
            }
        }
        // The print state reads the other way round from the voice state: "0" means off and "1"
        // means on. Any other value adds nothing.
        if (print_state != null) {
            if (print_state.equals("0")) {
                devicePrintState.setText(devicePrintState.getText() + "关");
            } else if (print_state.equals("1")) {
                devicePrintState.setText(devicePrintState.getText() + "开");
            }
        }
        if (deviceVersion != null) {
            // The model line is replaced rather than appended, and a code not listed here leaves
            // it as it was.
            if (deviceVersion.equals("21")) {
                device_Version.setText("设备型号：Ui-10A");
            } else if (deviceVersion.equals("25")) {
                device_Version.setText("设备型号：Ui-10A Plus");
            } else if (deviceVersion.equals("11")) {
                device_Version.setText("设备型号：Ui-10B");
            } else if (deviceVersion.equals("15")) {
                device_Version.setText("设备型号：Ui-10B Plus");
            } else if (deviceVersion.equals("09")) {
                device_Version.setText("设备型号：Ui-10C");
            } else if (deviceVersion.equals("0D")) {
                device_Version.setText("设备型号：Ui-10C Plus");
            }
        }
    }

    private void initV() {
        device_Version = (TextView) bind(R.id.device_Version);
        deviceSoftVersion = (TextView) bind(R.id.deviceSoftVersion);
        deviceSerialNumber = (TextView) bind(R.id.deviceSerialNumber);
        deviceVoiceState = (TextView) bind(R.id.deviceVoiceState);
        devicePrintState = (TextView) bind(R.id.devicePrintState);
        deviceTestNumber = (TextView) bind(R.id.deviceTestNumber);
        mWaitMinutes = (TextView) bind(R.id.mWaitMinutes);
    }

    /**
     * A missing Bluetooth object and a disconnected one both give the same toast and send nothing,
     * so no data arrives for the callback to show.
     */
    private void judgement() {
        if (EApplication.blueToothToolClass_app != null) {
            if (!EApplication.isConnected) {
                ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
            } else {
                // request device information
                EApplication.blueToothToolClass_app.send("938e08000801434f4e5445");
            }
        } else {
            ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
        }
    }
}
