/*
 * Settings screen that opens the profile and password screens and drives a Bluetooth-connected
 * device. Each switch row sends a command string through the application-wide
 * EApplication.blueToothToolClass_app, and judgement registers one callback that turns the
 * device's replies into switch images, printFlag and voiceFlag. Clicks never change the switches
 * directly; the UI only follows replies. The test-item row sets isCheckFlag and resends the query
 * that judgement sends at start-up, so its reply reaches initContent, which opens the test-item
 * dialog sized for the reported device version. onDestroy clears the flag and the callback.
 */
package com.velvavia.app.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.analysis_utils.Analysis_device_version;
import com.velvavia.app.bean.Device_Information;
import com.velvavia.app.detection.util.Utils;
import com.velvavia.app.people.ui.ChangePasswordActivity;
import com.velvavia.app.people.ui.PersonalDataActivity;
import com.velvavia.app.tool.BlueToothToolClass;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.utils.ToastApp;

import org.json.JSONException;

public class PeopleSettingActivity extends TitleBarActivity implements View.OnClickListener {
    private LinearLayout organization_data, account_security, delete_local_data,
            switch_print_open, switch_voice_open;
    /**
     * These two flags mirror the switch state the device last reported. onClick reads them to pick
     * which of two commands to send, and only the reply handler in judgement writes them.
     */
    private boolean voiceFlag = false;
    private boolean printFlag = false;
    private AlertDialog dialogDeleteData;
    private LinearLayout setTestNumb;
    /**
     * Command strings for the test-item dialog. The row index chosen in showSetFunction picks the
     * entry at the same index, so orders must stay at least as long as strings2.
     */
    private String[] orders = new String[]{"938e06000813000b2c", "938e06000813000c2d", "938E06000813000D2E", "938e06000813000e2f"};
    /**
     * Command sent when the dialog is confirmed. It is reset to this first entry before each
     * dialog opens and after each send.
     */
    private String order  = "938e06000813000b2c";//默认顺序码
    /**
     * Labels for the two-row dialog shown for device versions 11 and 15. Row i sends orders[i].
     */
    final String[] strings1 = {"测试11项", "测试12项"};
    /**
     * Labels for the four-row dialog shown for device versions 21 and 25.
     */
    final String[] strings2 = {"测试11项", "测试12项", "测试13项", "测试14项"};
    private Device_Information device_information;
    private ImageView voiceSwitch;
    private ImageView printSwitch;
    private String deviceVersion;
    /**
     * Set only by the test-item row. While it is false, replies that carry a device version are
     * parsed but no dialog opens.
     */
    private boolean isCheckFlag = false;

    @Override
    protected int setContentLayout() {
        return R.layout.people_settings;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("设置");
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Views must be bound before judgement runs, because the reply handler writes to
        // printSwitch and voiceSwitch.
        initV();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                judgement();
            }
        });
    }

    private void initV() {
        organization_data = bind(R.id.organization_data);
        account_security = bind(R.id.account_security);
        delete_local_data = bind(R.id.delete_local_data);
        switch_print_open = bind(R.id.switch_print_open);
        switch_voice_open = bind(R.id.switch_voice_open);
        voiceSwitch = bind(R.id.voiceSwitch);
        printSwitch = bind(R.id.printSwitch);
        organization_data.setOnClickListener(this);
        account_security.setOnClickListener(this);
        delete_local_data.setOnClickListener(this);
        switch_print_open.setOnClickListener(this);
        switch_voice_open.setOnClickListener(this);
        setTestNumb = bind(R.id.setTestNumb);
        setTestNumb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_security:
                goActivity(ChangePasswordActivity.class);
                break;
            case R.id.delete_local_data:
                // Deleting needs a live link. Without one, a toast asks the user to connect
                // Bluetooth and no dialog appears.
                if (!EApplication.isConnected) {
                    ToastApp.create(PeopleSettingActivity.this).show("未连接蓝牙，请先连接好蓝牙");
                } else {
                    showDeleteDataDialog();
                }
                break;
            case R.id.switch_print_open:
                if (!EApplication.isConnected) {
                    ToastApp.create(PeopleSettingActivity.this).show("未连接蓝牙，请先连接好蓝牙");
                } else if (EApplication.blueToothToolClass_app != null && EApplication.isConnected) {
                    // The command toggles away from the current printFlag: when it is false, this
                    // sends the same string whose echoed reply sets the print switch on in
                    // judgement. printFlag itself changes only when that reply arrives.
                    if (!printFlag) {
                        EApplication.blueToothToolClass_app.send("938e040008EAF6");
                    } else {
                        EApplication.blueToothToolClass_app.send("938e040008EBF7");
                    }
                }
                break;
            case R.id.switch_voice_open:
                if (!EApplication.isConnected) {
                    ToastApp.create(PeopleSettingActivity.this).show("未连接蓝牙，请先连接好蓝牙");
                } else {
                    if (EApplication.blueToothToolClass_app != null && EApplication.isConnected) {
                        // Same toggle pattern as printing, with the branches reversed: a true
                        // voiceFlag sends the string whose reply turns the voice switch off.
                        if (voiceFlag) {
                            EApplication.blueToothToolClass_app.send("938e0400080d19");
                        } else {
                            EApplication.blueToothToolClass_app.send("938e0400080e1a");
                        }
                    }
                }
                break;
            case R.id.organization_data:
                goActivity(PersonalDataActivity.class);
                break;
            case R.id.setTestNumb:
                // Unlike the other rows, a missing Bluetooth tool is also reported with the toast
                // here instead of being silently ignored.
                if (EApplication.blueToothToolClass_app != null) {
                    if (!EApplication.isConnected) {
                        ToastApp.create(PeopleSettingActivity.this).show("未连接蓝牙，请先连接好蓝牙");
                    } else {
                        // The flag is set before sending, because the reply can reach initContent
                        // at any time after the send.
                        isCheckFlag = true;
                        EApplication.blueToothToolClass_app.send("938e08000801434f4e5445");
                    }
                } else {
                    ToastApp.create(PeopleSettingActivity.this).show("未连接蓝牙，请先连接好蓝牙");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取开关的状态
     */
    private void judgement() {
        // Runs once from initView. If the tool is absent nothing happens. If it is present but not
        // connected, only a toast is shown and no callback is registered, so later replies will
        // not update this screen.
        if (EApplication.blueToothToolClass_app != null) {
            if (!EApplication.isConnected) {
                ToastApp.create(PeopleSettingActivity.this).show("未连接蓝牙，请先连接好蓝牙");
            } else {
                // Query sent when the screen opens. Its reply feeds the status parsing below and,
                // when isCheckFlag is set, the test-item dialog.
                EApplication.blueToothToolClass_app.send("938e08000801434f4e5445");
                EApplication.blueToothToolClass_app.setOnDataComming_callback(new BlueToothToolClass.OnDataCommingCallBack() {
                    @Override
                    public void onDataCommingCallBack(byte[] data) {
                        System.out.println("===============>==" + Utils.printHexString(data));
                        // The handler posts every view and flag change through runOnUiThread
                        // instead of touching the views from the callback itself.
                        PeopleSettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each reply is tested against every known string in turn. A match
                                // updates one switch image and its flag. Replies that match none
                                // fall through to the length test below.
                                if (Utils.printHexString(data).equals("938E040008EAF6")) {//打印           打印开
                                    ToastApp.create(PeopleSettingActivity.this).show("设置成功");
                                    printSwitch.setImageResource(R.mipmap.switch_setting_open);
                                    printFlag = true;
                                }
                                if (Utils.printHexString(data).equals("938E0400080E1A")) {//声音           声音开
                                    ToastApp.create(PeopleSettingActivity.this).show("设置成功");
                                    voiceSwitch.setImageResource(R.mipmap.switch_setting_open);
                                    voiceFlag = true;
                                }
                                if (Utils.printHexString(data).equals("938E0400080D19")) {//声音           关
                                    ToastApp.create(PeopleSettingActivity.this).show("设置成功");
                                    voiceSwitch.setImageResource(R.mipmap.switch_setting_close);
                                    voiceFlag = false;
                                }
                                if (Utils.printHexString(data).equals("938E040008EBF7")) {//打印           关
                                    printSwitch.setImageResource(R.mipmap.switch_setting_close);
                                    printFlag = false;
                                }
                                // This reply only produces the delete-success toast; no switch
                                // changes.
                                if (Utils.printHexString(data).equals("938E0400080612")) {
                                    ToastApp.create(PeopleSettingActivity.this).show("删除数据成功");
                                }
                                String s = Utils.printHexString(data);
                                // A 40-character hex string is treated as a status record.
                                // Analysis_device_version parses it, and its print and voice
                                // fields overwrite both switches and flags. The voice field maps
                                // "0" to on and "1" to off, the opposite of the print field.
                                if (s.length() == 40) {
                                    device_information = Analysis_device_version.analysis_information(s);
                                    if (device_information.getPrint_state().equals("0")) {
                                        printSwitch.setImageResource(R.mipmap.switch_setting_close);
                                        printFlag = false;
                                    } else if (device_information.getPrint_state().equals("1")) {
                                        printSwitch.setImageResource(R.mipmap.switch_setting_open);
                                        printFlag = true;
                                    }
                                    if (device_information.getVoice_state().equals("0")) {
                                        voiceSwitch.setImageResource(R.mipmap.switch_setting_open);
                                        voiceFlag = true;
                                    } else if (device_information.getVoice_state().equals("1")) {
                                        voiceSwitch.setImageResource(R.mipmap.switch_setting_close);
                                        voiceFlag = false;
                                    }
                                }
                                // Every reply, whatever its length, is also handed to
                                // Analysis_device_version. Only a non-null result reaches
                                // initContent, which decides whether to open the test-item dialog.
                                PeopleSettingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Device_Information device_information = Analysis_device_version.analysis_information(Utils.printHexString(data));
                                        if (device_information != null) {
                                            PeopleSettingActivity.this.initContent(device_information);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 弹出删除数据的dialog
     */
    private void showDeleteDataDialog() {
        // The dialog is built once and reused. Its listeners refer to dialogDeleteData, so later
        // calls only show it again.
        if (dialogDeleteData == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.deletedata_of_device, null);
            builder.setView(view);
            View mBackHome = view.findViewById(R.id.back_home);
            View mBackOreder = view.findViewById(R.id.back_my_order);
            dialogDeleteData = builder.create();
            mBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDeleteData.dismiss();
                }
            });
            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The connection is rechecked when the user confirms. If the link dropped
                    // while the dialog was open, nothing is sent, but the dialog still closes.
                    if (EApplication.blueToothToolClass_app != null) {
                        if (EApplication.isConnected) {
                            EApplication.blueToothToolClass_app.send("938e06000806000014");
                        }
                    }
                    dialogDeleteData.dismiss();
                }
            });
        }
        dialogDeleteData.show();
    }


    /**
     * type 1 offers the four rows of strings2 and type 2 the two rows of strings1. Any other value
     * shows only the title and buttons, and confirming then sends orders[0].
     */
    private void showSetFunction(int type) {
        // 初始化数据
        AlertDialog.Builder dialog_user_set = new AlertDialog.Builder(this);
        dialog_user_set.setTitle("设置测试项");
        order = orders[0];
        if (type == 1) {
            // The list shows item 0 as checked, and order starts at the first entry to match it.
            dialog_user_set.setSingleChoiceItems(strings2, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the row index; for example, picking the third row of strings2 sets
                    // order to orders[2].
                    order = orders[which];
                }
            });
        } else if (type == 2) {
            dialog_user_set.setSingleChoiceItems(strings1, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    order = orders[which];
                }
            });
        }

        dialog_user_set.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //取消后不执行任何操作
                dialog.dismiss();
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The connection is checked only on confirm. Without it, an alert is shown and
                // order keeps the chosen command.
                if (!EApplication.isConnected) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PeopleSettingActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("请先连接蓝牙设备在进行操作！");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setCancelable(true);
                    builder.create().show();
                } else {
                    if (order != null) {
                        EApplication.blueToothToolClass_app.send(order);
                        // order returns to the default, which equals orders[0], so a later confirm
                        // without a new pick sends the first entry.
                        order = "938e06000813000b2c";
                    }else {
                        ToastApp.create(PeopleSettingActivity.this).show("请选择相应的指令");
                    }
                }
            }
        });
        dialog_user_set.setCancelable(true);
        dialog_user_set.create().show();
    }

    /**
     * Versions 21 and 25 get the four-row dialog, and 11 and 15 get the two-row one. A null or any
     * other version opens nothing.
     */
    private void initContent(Device_Information device_information) {
        deviceVersion = device_information.getDeviceVersion();
        if (deviceVersion != null) {
            if (deviceVersion.equals("21") || deviceVersion.equals("25")) {
                if (isCheckFlag) {
                    showSetFunction(1);
                }
            } else if (deviceVersion.equals("11") || deviceVersion.equals("15")) {
                if (isCheckFlag) {
                    showSetFunction(2);
                }

            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback set in judgement lives on the application-wide tool, so it is replaced with
        // null here when the screen is destroyed.
        isCheckFlag = false;
        if (EApplication.blueToothToolClass_app != null) {
            EApplication.blueToothToolClass_app.setOnDataComming_callback(null);
        }
    }
}
