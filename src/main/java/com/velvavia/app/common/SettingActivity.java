/*
 * Drives a settings screen that talks to a Bluetooth device through the shared
 * EApplication.blueToothToolClass_app and manages the current user's locally stored detection
 * records through DBManager. On start, judgement sends a device-info request and installs a reply
 * callback. Every later reply flows through that callback, which updates the switch icons, the
 * printFlag and voiceFlag fields and the toasts: replies to a print or voice toggle, a
 * standby-time change or an info request. Record pruning runs in three steps: deleteData shows a
 * range picker, a range option fills mData with the ids to keep, and a confirmation dialog deletes
 * every other row. onDestroy clears the callback.
 */
package com.velvavia.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.analysis_utils.Analysis_device_version;
import com.velvavia.app.bean.Device_Information;
import com.velvavia.app.detection.util.Utils;
import com.velvavia.app.localsql.DBManager;
import com.velvavia.app.tool.BlueToothToolClass;
import com.velvavia.app.user.ui.UserAccountSecurityActivity;
import com.velvavia.app.user.ui.UserFamilyMemberActivity;
import com.velvavia.app.user.ui.UserInForMationActivity;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.utils.ToastApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Every clickable view, on the main layout and in the dialogs it inflates, gets this activity as
 * its listener, so all click handling runs through the single onClick switch.
 */
public class SettingActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Views of the range dialog; deleteData rebinds them each time it builds that dialog.
     */
    private RelativeLayout finish_no;
    private LinearLayout finish_yes, time_today, time_month, time_season, time_year;
    private LinearLayout time_lastWeek, time_lastMonth, time_lastQuarter, time_lastYear, time_all;
    private Dialog dialog;
    private Dialog mTimeDialog;
    private int width;
    private int height;
    private SimpleDateFormat format;
    private long time;
    private String time_now;
    private LinearLayout switch_print_open, switch_voice_open, personal_data, member_manager, account_security, clear_local_data, delete_local_data, setTestNumb;
    private LinearLayout setCloseTime;
    private LinearLayout time_last_month, time_last_year;
    /**
     * Mirror the device's voice and print states as last reported. A toggle sends the opposite
     * command, and only the matching echoed reply flips these flags.
     */
    private boolean voiceFlag = false;
    private boolean printFlag = false;

    /**
     * The six radio icons of the range dialog; a chosen option shows anniu1 on its own icon and
     * anniu2 on the others.
     */
    private ImageView voiceSwitch, printSwitch, circle_1, circle_2, circle_3, circle_4, circle_5, circle_6;
    private DBManager dbManager;
    /**
     * Rows read by the latest queryData call for the current user; every range method refills it
     * before filtering.
     */
    private List<DetectionDataBean> dataBeens = new ArrayList<DetectionDataBean>();
    private String userId;
    private DetectionDataBean detectionDataBean;
    /**
     * Optional listener handed each freshly read list at the end of queryData; stays null unless
     * setQueryDataComlete is called.
     */
    public QueryDataComlete queryDataComlete;
    /**
     * Ids chosen by the latest range option: the ids to keep for ranged options, or every id for
     * the delete-all option.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Test-item commands indexed by the position picked in showSetFunction; the two-item list
     * reaches indexes 0 and 1 only, the four-item list all four.
     */
    private String[] orders = new String[]{"938e06000813000b2c", "938e06000813000c2d", "938E06000813000D2E", "938e06000813000e2f"};
    /**
     * Command sent when the test-item dialog is confirmed; reset to the first entry of orders each
     * time that dialog opens and after each send.
     */
    private String order = "938e06000813000b2c";
    /**
     * Labels for the two-item and four-item test lists; a label's position in either array is its
     * index into orders.
     */
    final String[] strings1 = new String[]{"测试11项", "测试12项"};
    final String[] strings2 = new String[]{"测试11项", "测试12项", "测试13项", "测试14项"};
    private Device_Information device_information;
    private String deviceVersion;
    /**
     * Set by the test-item row and by the standby-time confirm, and cleared only in onDestroy;
     * while true, every parsed device-info reply opens the test-item dialog.
     */
    private boolean isCheckFlag = false;
    /**
     * Index of the wheel entry last reported by the wheel listener; the increase and reduce
     * buttons keep it within 0..5.
     */
    private int mCurrentPosition = 0;
    /**
     * Each of these dialogs is built lazily on first use and then reused.
     */
    private AlertDialog dialogTips, dialogTips_deleteAll, dialogDeleteData;
    /**
     * Standby minutes as two-digit hex, index-aligned with the wheel labels from createYears: 0x05
     * is 5, 0x0A is 10, and so on up to 0x1E, which is 30.
     */
    private String[] mMinutes = {"05","0A","0F","14","19","1E"};
    private String mCurrentMinute = "05";
    private ArrayList<String> list;
    private TextView mCancel;
    private TextView mConfirm;
    private ImageView increase;
    private ImageView reduce;
    private WheelView hourWheelView;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        initV();
        // Every range method queries through dbManager, so it must exist before any range option
        // can be clicked.
        dbManager = new DBManager(this);
        // Every local query, and so every deletion, is limited to rows whose userdetection_id
        // equals this extra.
        userId = getIntent().getStringExtra("userId");
        // Activity.runOnUiThread runs the action at once when already on the UI thread and posts
        // it otherwise; either way judgement touches views only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                judgement();
            }
        });
        getTime();
        setTitle("设置");
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The screen size captured here later sizes the standby-time dialog to fill the whole
        // screen.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }


    private void getTime() {
        time = System.currentTimeMillis();
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        time_now = format.format(time);
    }

    /**
     * Does nothing when no Bluetooth tool exists, and only toasts when the tool exists but is
     * disconnected. Otherwise it asks the device for its info and replaces the tool's reply
     * callback with this activity's handler.
     */
    private void judgement() {
        if (EApplication.blueToothToolClass_app != null) {
            if (EApplication.isConnected) {
                // 请求设备信息
                EApplication.blueToothToolClass_app.send("938e08000801434f4e5445");
                // Replies arrive as raw bytes and the handler moves to the UI thread before
                // touching views. Each reply is turned into hex text and tested against every
                // known frame in turn, so one reply can trigger several branches.
                EApplication.blueToothToolClass_app.setOnDataComming_callback(new BlueToothToolClass.OnDataCommingCallBack() {
                    @Override
                    public void onDataCommingCallBack(final byte[] data) {
                        SettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each exact frame below echoes a toggle command sent from
                                // onClick; the echo, not the click, sets the switch icon and flag.
                                if (Utils.printHexString(data).equals("938E040008EAF6")) {
                                    ToastApp.create(SettingActivity.this).show("设置成功");
                                    printSwitch.setImageResource(R.mipmap.switch_setting_open);
                                    printFlag = true;
                                }
                                if (Utils.printHexString(data).equals("938E0400080E1A")) {
                                    ToastApp.create(SettingActivity.this).show("设置成功");
                                    voiceSwitch.setImageResource(R.mipmap.switch_setting_open);
                                    voiceFlag = true;
                                }
                                if (Utils.printHexString(data).equals("938E0400080D19")) {
                                    ToastApp.create(SettingActivity.this).show("设置成功");
                                    voiceSwitch.setImageResource(R.mipmap.switch_setting_close);
                                    voiceFlag = false;
                                }
                                // Unlike the other toggle echoes, turning print off shows no
                                // toast.
                                if (Utils.printHexString(data).equals("938E040008EBF7")) {
                                    printSwitch.setImageResource(R.mipmap.switch_setting_close);
                                    printFlag = false;
                                }
                                if (Utils.printHexString(data).equals("938E0400080612")) {
                                    ToastApp.create(SettingActivity.this).show("删除数据成功");
                                }
                                String s = Utils.printHexString(data);
                                // Only a reply whose hex text is exactly 40 characters is treated
                                // as a device-info report. The voice mapping is the reverse of
                                // print: "0" means voice on and "1" means voice off. Any other
                                // value leaves that switch unchanged.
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
                                // Every reply, whatever its length, is also passed to
                                // analysis_information. initContent runs only when that returns an
                                // object, and it opens the test-item dialog only while isCheckFlag
                                // is set.
                                SettingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Device_Information device_information = Analysis_device_version.analysis_information(Utils.printHexString(data));
                                        if (device_information != null)
                                            initContent(device_information);
                                    }
                                });
                                Log.e("TAG-", Utils.printHexString(data));
                                // The six standby-time acknowledgements are, in uppercase, the
                                // frames built in the mConfirm branch. For minute 05 the checksum
                                // is 0x05+0x00+0x08+0xAA+0x05 = 0xBC, giving 938E050008AA05BC.
                                switch (Utils.printHexString(data)) {
                                    case "938E050008AA05BC":
                                    case "938E050008AA0AC1":
                                    case "938E050008AA0FC6":
                                    case "938E050008AA14CB":
                                    case "938E050008AA19D0":
                                    case "938E050008AA1ED5":
                                        ToastApp.create(SettingActivity.this).show("设置待机时间成功!");
                                        break;
                                }
                            }
                        });
                    }
                });
            }else {
                ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
            }
        }
    }


    /**
     * Binds the main-layout rows and routes their clicks to onClick; the dialog views are bound
     * later, when each dialog is built.
     */
    private void initV() {
        switch_print_open = (LinearLayout) bind(R.id.switch_print_open);
        switch_voice_open = (LinearLayout) bind(R.id.switch_voice_open);
        personal_data = (LinearLayout) bind(R.id.personal_data);
        member_manager = (LinearLayout) bind(R.id.member_manager);
        account_security = (LinearLayout) bind(R.id.account_security);
        clear_local_data = (LinearLayout) bind(R.id.clear_local_data);
        delete_local_data = (LinearLayout) bind(R.id.delete_local_data);
        voiceSwitch = (ImageView) bind(R.id.voiceSwitch);
        printSwitch = (ImageView) bind(R.id.printSwitch);
        switch_print_open.setOnClickListener(this);
        switch_voice_open.setOnClickListener(this);
        personal_data.setOnClickListener(this);
        member_manager.setOnClickListener(this);
        account_security.setOnClickListener(this);
        clear_local_data.setOnClickListener(this);
        delete_local_data.setOnClickListener(this);
        setTestNumb = (LinearLayout) bind(R.id.setTestNumb);
        setTestNumb.setOnClickListener(this);
        setCloseTime = (LinearLayout) bind(R.id.setCloseTime);
        setCloseTime.setOnClickListener(this);
    }

    /**
     * Handles views from the main layout, from the range dialog built in deleteData and from the
     * standby-time dialog. A dialog's ids can only arrive after that dialog is built, so the
     * fields it uses are set by then.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_data:
                goActivity(UserInForMationActivity.class);
                break;
            case R.id.member_manager:
                goActivity(UserFamilyMemberActivity.class);
                break;
            case R.id.account_security:
                goActivity(UserAccountSecurityActivity.class);
                break;
            // Pruning local records needs no Bluetooth link, unlike the device-side options below.
            case R.id.clear_local_data:
                deleteData();
                break;
            case R.id.delete_local_data:
                if(EApplication.isConnected) {
                    showDeleteDataDialog();
                }else {
                    ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
                }
                break;
            // Sends the opposite of the current flag; the flag itself changes only when
            // judgement's callback sees the echoed frame.
            case R.id.switch_print_open:
                if(EApplication.isConnected) {
                    if (EApplication.blueToothToolClass_app != null) {
                        if (EApplication.isConnected) {
                            if (!printFlag) {
                                EApplication.blueToothToolClass_app.send("938e040008EAF6");
                            } else {
                                EApplication.blueToothToolClass_app.send("938e040008EBF7");
                            }
                        }
                    }
                }else {
                    ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
                }
                break;
            case R.id.switch_voice_open:
                if(EApplication.isConnected) {
                    if (EApplication.blueToothToolClass_app != null) {
                        if (EApplication.isConnected) {
                            if (voiceFlag) {
                                EApplication.blueToothToolClass_app.send("938e0400080d19");
                            } else {
                                EApplication.blueToothToolClass_app.send("938e0400080e1a");
                            }
                        }
                    }
                }else{
                    ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
                }
                break;
            // Only re-requests device info. The reply reaches initContent through judgement's
            // callback, which opens the test-item dialog because isCheckFlag is now set.
            case R.id.setTestNumb:
                if (EApplication.blueToothToolClass_app != null) {
                    if (EApplication.isConnected) {
                        isCheckFlag = true;
                        // 请求设备信息
                        EApplication.blueToothToolClass_app.send("938e08000801434f4e5445");
                    }else {
                        ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
                    }
                }else {
                    ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
                }
                break;
            // Built once and reused, so the wheel keeps its last position between openings. It is
            // anchored at the top-left corner with the screen size from initView, so it covers the
            // whole screen.
            case R.id.setCloseTime:
                if (mTimeDialog == null) {
                    mTimeDialog = new Dialog(this, R.style.CustomDialogStyle);
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null, false);
                    mTimeDialog.setContentView(dialogView);
                    mTimeDialog.setCancelable(true); // 用户可以点击后退键关闭 Dialog
                    mTimeDialog.setCanceledOnTouchOutside(true);  // 用户可以点击外部关闭 Dialog
                    //滚轮
                    initWheel(dialogView);
                    // 获得 dialog 的 window 窗口
                    Window window = mTimeDialog.getWindow();
                    // 获得 window 窗口的属性
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // 设置窗口宽度为充满全屏
                    window.setGravity(Gravity.LEFT | Gravity.TOP);
                    lp.x = 0;
                    lp.y = 0;
                    lp.width = width;
                    lp.height = height;
                    window.setAttributes(lp);
                }
                mTimeDialog.show();
                break;
            case R.id.finish_no:
                dialog.dismiss();
                break;
            case R.id.finish_yes:
                dialog.dismiss();
                // The size check stops an empty keep-list from opening the prune step; with
                // nothing kept, that step would delete every row. Confirming without choosing an
                // option acts on whatever mData the last option left.
                if (mData != null) {
                    if (mData.size() < 1) {
                        ToastApp.create(this).show("当前选的数据没有啦！");
                    } else {
                        showTipsDialog(dataBeens, sTime);
                    }
                }
                break;
            // Each range option follows one pattern: mark its radio icon, compute mData as the ids
            // in the range to keep, close the range dialog and, if anything is kept, open the
            // confirmation that deletes the other rows. This one keeps the current calendar month,
            // passing the full timestamp text to saveMouthData.
            case R.id.time_lastWeek://本月

                circle_1.setImageResource(R.mipmap.anniu1);
                circle_2.setImageResource(R.mipmap.anniu2);
                circle_3.setImageResource(R.mipmap.anniu2);
                circle_4.setImageResource(R.mipmap.anniu2);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu2);
                long this_mouth = System.currentTimeMillis();//当前的时间
                SimpleDateFormat format_mouth = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String this_mouth_time = format_mouth.format(this_mouth);
                saveMouthData(this_mouth_time);
                deleteDataTips.setText("仅保存选择的数据");
                dialog.dismiss();
                if (mData != null) {
                    if (mData.size() < 1) {
                        ToastApp.create(this).show("当前选的数据没有啦！");
                    } else {
                        showTipsDialog(dataBeens, sTime);
                    }
                }
                break;
            // Keeps the current calendar quarter up to the current month.
            case R.id.time_lastMonth://本季度
                circle_1.setImageResource(R.mipmap.anniu2);
                circle_2.setImageResource(R.mipmap.anniu1);
                circle_3.setImageResource(R.mipmap.anniu2);
                circle_4.setImageResource(R.mipmap.anniu2);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu2);
                long this_season = System.currentTimeMillis();//当前的时间
                SimpleDateFormat format_season = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String this_season_str = format_season.format(this_season);
                // substring(0, 7) of yyyy-MM-dd HH:mm text is the yyyy-MM part that saveQuarter
                // expects.
                String substring_this_season_str = this_season_str.substring(0, 7);
                saveQuarter(substring_this_season_str);
                deleteDataTips.setText("仅保存选择的数据");
                dialog.dismiss();
                if (mData != null) {
                    if (mData.size() < 1) {
                        ToastApp.create(this).show("当前选的数据没有啦！");
                    } else {
                        showTipsDialog(dataBeens, sTime);
                    }
                }
                break;
            // Keeps the current year; only the four-digit year is passed on.
            case R.id.time_lastQuarter://本年
                circle_1.setImageResource(R.mipmap.anniu2);
                circle_2.setImageResource(R.mipmap.anniu2);
                circle_3.setImageResource(R.mipmap.anniu1);
                circle_4.setImageResource(R.mipmap.anniu2);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu2);
                long this_year = System.currentTimeMillis();//当前的时间
                SimpleDateFormat format_year = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String this_year_time_str = format_year.format(this_year);
                String this_year_time_str_sub = this_year_time_str.substring(0, 4);
                saveYear(this_year_time_str_sub);
                deleteDataTips.setText("仅保存选择的数据");
                dialog.dismiss();
                if (mData != null) {
                    if (mData.size() < 1) {
                        ToastApp.create(this).show("当前选的数据没有啦！");
                    } else {
                        showTipsDialog(dataBeens, sTime);
                    }
                }
                break;
            // Keeps the current and the previous year; saveLastYearData receives the four-digit
            // current year.
            case R.id.time_lastYear://去年和本年
                circle_1.setImageResource(R.mipmap.anniu2);
                circle_2.setImageResource(R.mipmap.anniu2);
                circle_3.setImageResource(R.mipmap.anniu2);
                circle_4.setImageResource(R.mipmap.anniu1);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu2);
                long time3 = System.currentTimeMillis();//当前的时间
                SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time_str3 = format3.format(time3);
                String substring3 = time_str3.substring(0, 4);
                saveLastYearData(substring3);
                deleteDataTips.setText("仅保存选择的数据");
                dialog.dismiss();
                if (mData != null) {
                    if (mData.size() < 1) {
                        ToastApp.create(this).show("当前选的数据没有啦！");
                    } else {
                        showTipsDialog(dataBeens, sTime);
                    }
                }
                break;
            // Selects every row of the user; once confirmed, the no-argument showTipsDialog
            // deletes them all rather than pruning.
            case R.id.time_all://全部 time_all
                circle_1.setImageResource(R.mipmap.anniu2);
                circle_2.setImageResource(R.mipmap.anniu2);
                circle_3.setImageResource(R.mipmap.anniu2);
                circle_4.setImageResource(R.mipmap.anniu2);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu1);
                deleteDataTips.setText("删除全部数据");
                deleteAllData();
                dialog.dismiss();
                if (mData != null) {
                    if (mData.size() < 1) {
                        ToastApp.create(this).show("当前选的数据没有啦！");
                    } else {
                        showTipsDialog();
                    }
                }
                break;
            case R.id.mCancel:
                mTimeDialog.dismiss();
                break;

            // Builds the standby-time frame: fixed bytes, the chosen minute, then a one-byte sum
            // in lowercase hex. For minute 1E the sum is 5+0+8+170+30 = 213 = 0xd5, so the frame
            // is 938e050008aa1ed5. The sum ranges from 188 to 213, so toHexString always yields
            // two digits here. Setting isCheckFlag also makes any later info reply open the
            // test-item dialog.
            case R.id.mConfirm:
                if (EApplication.blueToothToolClass_app != null) {
                    if (EApplication.isConnected) {
                        isCheckFlag = true;
                        int checkSum = Integer.parseInt("05", 16) + Integer.parseInt("00", 16) + Integer.parseInt("08", 16) + Integer.parseInt("AA", 16) + Integer.parseInt(mCurrentMinute, 16);
                        EApplication.blueToothToolClass_app.send("938e050008aa" + mCurrentMinute + Integer.toHexString(checkSum));
                    }else{
                        ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
                    }
                }else {
                    ToastApp.create(this).show("未连接蓝牙，请先连接好蓝牙");
                }
                mTimeDialog.dismiss();
                break;

            // Moves the wheel one step. mCurrentPosition changes only in the wheel listener set in
            // initWheel, and the bounds 0 and 5 match the six entries.
            case R.id.reduce://减
                if (mCurrentPosition >= 1) {
                    hourWheelView.setSelection(mCurrentPosition - 1);
                }else {
                    ToastApp.create(this).show("亲，到极限啦！不能再少啦！");
                }
                break;
            case R.id.increase://加
                if (mCurrentPosition < 5) {
                    hourWheelView.setSelection(mCurrentPosition + 1);
                }else {
                    ToastApp.create(this).show("亲，到极限啦！不能再多啦！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refills dataBeens from the user's rows, then keeps ids whose year, the first four characters
     * of the formatted timestamp, equals the given year text.
     */
    private void saveYear(String this_year_time_str_sub) {
        //进行数据的查询
        Cursor cursor = dbManager.query(null, "userdetection_id=?", new String[]{userId});
        queryData(cursor);
        mData.clear();
        for (int i = 0; i < dataBeens.size(); i++) {
            Long time = dataBeens.get(i).getTime();
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String s_time = format2.format(time);
            String substring = s_time.substring(0, 4);
            if (this_year_time_str_sub.equals(substring)) {
                mData.add(dataBeens.get(i).get_id());
            }
        }
        if (mData.size() < 1) {
            ToastApp.create(this).show("没有当前用户选择的数据了");
        }
    }

    /**
     * Confirms clearing data on the device. It is built once, and only a confirm while connected
     * sends the device-side command; no local rows are touched.
     */
    private void showDeleteDataDialog() {
        if (dialogDeleteData == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.deletedata_of_device, null);
            builder.setView(view);
            View mBackHome = view.findViewById(R.id.back_home);
            View mBackOreder = view.findViewById(R.id.back_my_order);

            dialogDeleteData = builder.create();
            mBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDeleteData.dismiss();
                }
            });

            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EApplication.blueToothToolClass_app != null) {
                        if (EApplication.isConnected) {
                            // Sent only if the link is still up at confirm time; otherwise the
                            // dialog just closes.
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
     * Fills mData with ids from the two years before the given one: for year text Y it compares
     * against Y-1 and Y-2.
     */
    private void saveTwoYearData(String substring4) {
        Cursor cursor = dbManager.query(null, "userdetection_id=?", new String[]{userId});
        queryData(cursor);
        mData.clear();
        int i = Integer.parseInt(substring4);

        String s1 = i - 1 + "";
        String s2 = i - 2 + "";

        for (int j = 0; j < dataBeens.size(); j++) {
            Long time = dataBeens.get(j).getTime();
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String s_time = format2.format(time);
            String substring = s_time.substring(0, 4);
            if (s1.equals(substring) || s2.equals(substring)) {
                mData.add(dataBeens.get(j).get_id());
            }
        }
        if (mData.size() < 1) {
            ToastApp.create(this).show("没有当前用户选择的数据了");
        }
    }

    /**
     * Fills mData with ids from the given year and the year before it; the year text must be
     * numeric or parseInt throws.
     */
    private void saveLastYearData(String substring3) {
        Cursor cursor = dbManager.query(null, "userdetection_id=?", new String[]{userId});
        queryData(cursor);
        mData.clear();
        int i = Integer.parseInt(substring3);
        String s = i - 1 + "";
        for (int j = 0; j < dataBeens.size(); j++) {
            Long time = dataBeens.get(j).getTime();
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String s_time = format2.format(time);
            String substring = s_time.substring(0, 4);
            if (s.equals(substring) || substring.equals(substring3)) {
                mData.add(dataBeens.get(j).get_id());
            }
        }
        if (mData.size() < 1) {
            ToastApp.create(this).show("没有当前用户选择的数据了");
        }

    }

    /**
     * Expects yyyy-MM text. getSeason turns the month into up to three month strings, each is
     * prefixed with the yyyy- part, and records whose yyyy-MM text matches any of them are kept.
     * Example: month 05 gives 5%3 = 2, so months 04 and 05 are kept; month 06 would give 04, 05
     * and 06.
     */
    private void saveQuarter(String string) {
        Cursor cursor = dbManager.query(null, "userdetection_id=?", new String[]{userId});
        queryData(cursor);
        mData.clear();
        String substring = string.substring(5, 7);
        String substring2 = string.substring(0, 5);
        int i = Integer.parseInt(substring);
        getSeason(i);
        if (flag_time_1 != null) {
            flag_time_1 = substring2 + flag_time_1;
        }
        if (flag_time_2 != null) {
            flag_time_2 = substring2 + flag_time_2;
        }
        if (flag_time_3 != null) {
            flag_time_3 = substring2 + flag_time_3;
        }

        for (int j = 0; j < dataBeens.size(); j++) {
            Long time = dataBeens.get(j).getTime();
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String s_time = format2.format(time);
            String substring1 = s_time.substring(0, 7);
            if (substring1.equals(flag_time_1) || substring1.equals(flag_time_2) || substring1.equals(flag_time_3)) {
                mData.add(dataBeens.get(j).get_id());
            }
        }
        if (mData.size() < 1) {
            ToastApp.create(this).show("没有当前用户选择的数据了");
        }
    }

    /**
     * Set by getSeason and then prefixed by saveQuarter; unused slots are null, which never equals
     * a record's text.
     */
    private String flag_time_1, flag_time_2, flag_time_3;

    /**
     * Lists the months from the start of month i's quarter through i, zero-padded to two digits.
     * i%3 is 1 for a quarter's first month, 2 for its second and 0 for its third. Month 12 gives
     * 10, 11 and 12; month 7 gives only 07.
     */
    private void getSeason(int i) {
        if (i % 3 == 1) {
            if (i < 10) {
                flag_time_1 = "0" + i;
            } else {
                flag_time_1 = i + "";
            }
            flag_time_2 = null;
            flag_time_3 = null;
        }
        if (i % 3 == 2) {
            if (i - 1 < 10) {
                flag_time_1 = "0" + (i - 1);
            } else {
                flag_time_1 = (i - 1) + "";
            }

            if (i < 10) {
                flag_time_2 = "0" + i;
            } else {
                flag_time_2 = i + "";
            }
            flag_time_3 = null;
        }
        if (i % 3 == 0) {
            if (i - 2 < 10) {
                flag_time_1 = "0" + (i - 2);
            } else {
                flag_time_1 = (i - 2) + "";
            }
            if (i - 1 < 10) {
                flag_time_2 = "0" + (i - 1);
            } else {
                flag_time_2 = (i - 1) + "";
            }
            if (i < 10) {
                flag_time_3 = "0" + i;
            } else {
                flag_time_3 = i + "";
            }
        }
    }

    /**
     * mData ends up holding every id among the current user's rows.
     */
    private void deleteAllData() {
        mData.clear();
        //进行数据的查询
        Cursor cursor = dbManager.query(null, "userdetection_id=?", new String[]{userId});
        queryData(cursor);
        for (int i = 0; i < dataBeens.size(); i++) {
            mData.add(dataBeens.get(i).get_id());
        }
        if (mData.size() < 1) {
            ToastApp.create(this).show("没有当前用户选择的数据了");
        }
    }

    /**
     * Fills mData with ids from the month before the one in the given yyyy-MM text; January wraps
     * to December of the previous year.
     */
    private void deleteLastMouth(String last_mouth_str) {
        String s = last_mouth_str.substring(5, 7);
        int i = Integer.parseInt(s);
        mData.clear();
        Cursor cursor = dbManager.query(null, "userdetection_id=?", new String[]{userId});
        queryData(cursor);
        if (i == 1) {
            String substring = last_mouth_str.substring(0, 4);
            int year = Integer.parseInt(substring);
            String year_mouth = (year - 1) + "-12";
            System.out.println("------------>" + year_mouth);
            for (int j = 0; j < dataBeens.size(); j++) {
                Long time = dataBeens.get(j).getTime();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String s_time = format.format(time);
                if (year_mouth.equals(s_time.substring(0, 7))) {
                    mData.add(dataBeens.get(j).get_id());
                }
            }
            if (mData.size() < 1) {
                ToastApp.create(this).show("没有当前用户数据了");
            }
        } else {
            String substring = last_mouth_str.substring(0, 5);
            String year_mouth;
            // Months below 10 need a leading zero to match the formatted yyyy-MM text.
            if (i - 1 < 10) {
                year_mouth = substring + "0" + (i - 1);
            } else {
                year_mouth = substring + (i - 1);
            }
            for (int j = 0; j < dataBeens.size(); j++) {
                Long time = dataBeens.get(j).getTime();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String s_time = format.format(time);
                if (year_mouth.equals(s_time.substring(0, 7))) {
                    mData.add(dataBeens.get(j).get_id());
                }
            }
            if (mData.size() < 1) {
                ToastApp.create(this).show("没有当前用户数据了");
            }
        }
    }

    /**
     * yyyy-MM text of the month set in saveMouthData; showTipsDialog receives it as its second
     * argument.
     */
    private String sTime;

    /**
     * Keeps ids whose formatted timestamp has the same yyyy-MM prefix as the given text.
     */
    private void saveMouthData(String this_mouth_str) {
        sTime = this_mouth_str.substring(0, 7);
        mData.clear();
        Cursor cursor = dbManager.query(null, "userdetection_id=?", new String[]{userId});
        queryData(cursor);
        if (dataBeens.size() >= 1) {
            for (int i = 0; i < dataBeens.size(); i++) {
                Long time = dataBeens.get(i).getTime();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String s_time = format.format(time);
                if (sTime.substring(0, 7).equals(s_time.substring(0, 7))) {
                    mData.add(dataBeens.get(i).get_id());
                }
            }
        }
        if (mData.size() < 1) {
            ToastApp.create(this).show("没有当前用户选择的数据了");
        }
    }

    /**
     * Rebuilds dataBeens from the cursor, one bean per row, reading each column by name. The
     * cursor is closed afterwards, so each caller must pass a fresh one. The listener, if set,
     * then receives the shared list itself.
     */
    private void queryData(Cursor query) {
        dataBeens.clear();
        while (query.moveToNext()) {
            detectionDataBean = new DetectionDataBean();
            int id = query.getColumnIndex("_id");
            int id_int = query.getInt(id);
            detectionDataBean.set_id(id_int + "");

            int userdetection_id = query.getColumnIndex("userdetection_id");
            String userdetection_id_str = query.getString(userdetection_id);
            detectionDataBean.setUserdetection_id(userdetection_id_str);

            int leu_data = query.getColumnIndex("leu_data");
            String leu_data_str = query.getString(leu_data);
            detectionDataBean.setLeu_data(leu_data_str);

            int nit_data = query.getColumnIndex("nit_data");
            String nit_data_str = query.getString(nit_data);
            detectionDataBean.setNit_data(nit_data_str);

            int ubg_data = query.getColumnIndex("ubg_data");
            String ubg_data_str = query.getString(ubg_data);
            detectionDataBean.setUbg_data(ubg_data_str);

            int pro_data = query.getColumnIndex("pro_data");
            String pro_data_str = query.getString(pro_data);
            detectionDataBean.setPro_data(pro_data_str);

            int ph_data = query.getColumnIndex("ph_data");
            String ph_data_str = query.getString(ph_data);
            detectionDataBean.setPh_data(ph_data_str);

            int bld_data = query.getColumnIndex("bld_data");
            String bld_data_str = query.getString(bld_data);
            detectionDataBean.setBld_data(bld_data_str);

            int sg_data = query.getColumnIndex("sg_data");
            String sg_data_str = query.getString(sg_data);
            detectionDataBean.setSg_data(sg_data_str);

            int ket_data = query.getColumnIndex("ket_data");
            String ket_data_str = query.getString(ket_data);
            detectionDataBean.setKet_data(ket_data_str);

            int bil_data = query.getColumnIndex("bil_data");
            String bil_data_str = query.getString(bil_data);
            detectionDataBean.setBil_data(bil_data_str);

            int glu_data = query.getColumnIndex("glu_data");
            String glu_data_str = query.getString(glu_data);
            detectionDataBean.setGlu_data(glu_data_str);

            int vc_data = query.getColumnIndex("vc_data");
            String vc_data_str = query.getString(vc_data);
            detectionDataBean.setVc_data(vc_data_str);

            int ma_data = query.getColumnIndex("ma_data");
            String ma_data_str = query.getString(ma_data);
            detectionDataBean.setMa_data(ma_data_str);

            int ca_data = query.getColumnIndex("ca_data");
            String ca_data_str = query.getString(ca_data);
            detectionDataBean.setCa_data(ca_data_str);

            int cr_data = query.getColumnIndex("cr_data");
            String cr_data_str = query.getString(cr_data);
            detectionDataBean.setCr_data(cr_data_str);

            // The time column is read as a long, which the range methods format with
            // SimpleDateFormat as milliseconds since the epoch.
            int time = query.getColumnIndex("time");
            Long time_str = query.getLong(time);
            detectionDataBean.setTime(time_str);

            int xingming = query.getColumnIndex("xingming");
            String xingming_str = query.getString(xingming);
            detectionDataBean.setXingming(xingming_str);
            dataBeens.add(detectionDataBean);
        }
        if (query != null) {
            query.close();
        }
        if (queryDataComlete != null) {
            queryDataComlete.queryDataComlete(dataBeens);
        }
    }


    /**
     * Builds a new range dialog on every call and rebinds the radio icons and tip text that
     * onClick updates; the dismiss calls in onClick act on the latest dialog.
     */
    public void deleteData() {
        dialog = new Dialog(this, R.style.report_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.delete_data, null, false);
        finish_no = (RelativeLayout) view.findViewById(R.id.finish_no);
        finish_yes = (LinearLayout) view.findViewById(R.id.finish_yes);
        time_lastWeek = (LinearLayout) view.findViewById(R.id.time_lastWeek);
        time_lastMonth = (LinearLayout) view.findViewById(R.id.time_lastMonth);
        time_lastQuarter = (LinearLayout) view.findViewById(R.id.time_lastQuarter);
        time_lastYear = (LinearLayout) view.findViewById(R.id.time_lastYear);
        time_all = (LinearLayout) view.findViewById(R.id.time_all);
        circle_1 = (ImageView) view.findViewById(R.id.circle_1);
        circle_2 = (ImageView) view.findViewById(R.id.circle_2);
        circle_3 = (ImageView) view.findViewById(R.id.circle_3);
        circle_4 = (ImageView) view.findViewById(R.id.circle_4);
        circle_5 = (ImageView) view.findViewById(R.id.circle_5);
        circle_6 = (ImageView) view.findViewById(R.id.circle_6);
        deleteDataTips = (TextView) view.findViewById(R.id.deleteDataTips);
        finish_yes.setOnClickListener(this);
        finish_no.setOnClickListener(this);
        time_lastWeek.setOnClickListener(this);
        time_lastMonth.setOnClickListener(this);
        time_lastQuarter.setOnClickListener(this);
        time_lastYear.setOnClickListener(this);
        time_all.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.show();
    }

    public void setQueryDataComlete(QueryDataComlete queryDataComlete) {
        this.queryDataComlete = queryDataComlete;
    }

    /**
     * Lets another object receive each list read by queryData.
     */
    public interface QueryDataComlete {
        void queryDataComlete(List<DetectionDataBean> list);
    }

    private TextView deleteDataTips;

    /**
     * Confirms pruning: on confirm, every row in dataBeans whose id is not in mData is deleted by
     * id. The dialog and its listeners are built once, so they hold the list from the first call;
     * every caller passes dataBeens, which is refilled in place, so later calls still see current
     * rows.
     */
    private void showTipsDialog(final List<DetectionDataBean> dataBeans, String s) {
        if (dialogTips == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.deletedatatips, null);
            builder.setView(view);
            View mBackHome = view.findViewById(R.id.back_home);
            View mBackOreder = view.findViewById(R.id.back_my_order);
            dialogTips = builder.create();
            mBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTips.dismiss();
                }
            });
            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTips.dismiss();
                    // 删除未被选中保留的数据
                    for (int index = 0; index < dataBeans.size(); index++) {
                        if (!mData.contains(dataBeans.get(index).get_id())) {
                            dbManager.delete("_id=?", new String[]{dataBeans.get(index).get_id()});
                        }
                    }
                }
            });
        }
        dialogTips.show();
    }

    /**
     * On confirm, deletes every row currently in dataBeens, one delete per id, and logs each
     * result; built once and reused.
     */
    private void showTipsDialog() {
        if (dialogTips_deleteAll == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.delete_alldata, null);
            builder.setView(view);
            View mBackHome = view.findViewById(R.id.back_home);
            View mBackOreder = view.findViewById(R.id.back_my_order);
            dialogTips_deleteAll = builder.create();
            mBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTips_deleteAll.dismiss();
                }
            });
            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTips_deleteAll.dismiss();
                    for (int b = 0; b < dataBeens.size(); b++) {
                        boolean string = dbManager.delete("_id=?", new String[]{dataBeens.get(b).get_id()});
                        Log.e("========>DeleteData", string + "");
                    }
                }
            });
        }
        dialogTips_deleteAll.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows a single-choice list of test items, four entries for type 1 and two for type 2, and
     * sends the matching entry of orders on confirm. order is reset to orders[0] first because
     * index 0 is preselected and no click event fires for it.
     */
    private void showSetFunction(int type) {
        AlertDialog.Builder dialog_user_set = new AlertDialog.Builder(this);
        dialog_user_set.setTitle("设置测试项");
        order = orders[0];
        if (type == 1) {
            dialog_user_set.setSingleChoiceItems(strings2, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    order = orders[which];
                }
            });
        } else if (type == 2) {
            dialog_user_set.setSingleChoiceItems(strings1, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    order = orders[which];
                }
            });
        }

        dialog_user_set.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog_user_set.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When disconnected, only an info dialog appears, and order keeps its value until
                // the next opening resets it.
                if(!EApplication.isConnected) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("请先连接蓝牙设备在进行操作！");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(true);
                    builder.create().show();
                }else {
                    if (order != null) {
                        EApplication.blueToothToolClass_app.send(order);
                        order = "938e06000813000b2c";
                    } else {
                        ToastApp.create(SettingActivity.this).show("请选择相应的指令");
                    }
                }
            }
        });
        dialog_user_set.setCancelable(true);
        dialog_user_set.create().show();
    }

    /**
     * Chooses the list size from the reported version text: 21 or 25 gives four items, 11 or 15
     * gives two. Any other version, or a null version, shows nothing.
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

    /**
     * Drops this activity's reply callback from the shared Bluetooth tool so later replies no
     * longer reach its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCheckFlag = false;
        if (EApplication.blueToothToolClass_app != null) {
            EApplication.blueToothToolClass_app.setOnDataComming_callback(null);
        }
    }

    /**
     * Wires the standby-time dialog: cancel, confirm and the step buttons go to onClick, and the
     * wheel listener keeps mCurrentMinute and mCurrentPosition in step with the visible entry.
     */
    private void initWheel(View view) {
        mCancel = (TextView) view.findViewById(R.id.mCancel);
        mConfirm = (TextView) view.findViewById(R.id.mConfirm);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        reduce  = (ImageView) view.findViewById(R.id.reduce);
        increase = (ImageView) view.findViewById(R.id.increase);
        reduce.setOnClickListener(this);
        increase.setOnClickListener(this);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#666666");
        style.textColor = Color.GRAY;
        hourWheelView = (WheelView) view.findViewById(R.id.mMinuteWheelview);
        hourWheelView.setWheelAdapter(new ArrayWheelAdapter<>(this)); // 文本数据源
        hourWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        hourWheelView.setWheelData(createYears());
        hourWheelView.setStyle(style);
        // Index 0 matches the initial mCurrentMinute of 05 and mCurrentPosition of 0.
        hourWheelView.setSelection(0);
        hourWheelView.setExtraText("分钟", Color.parseColor("#666666"), 40, 70);
        hourWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // position indexes both mMinutes and the labels from createYears, so entry 2,
                // labelled 15, selects 0F.
                mCurrentMinute = mMinutes[position];
                mCurrentPosition = position;
                Log.e("TAG",mCurrentMinute);
            }
        });
    }

    /**
     * Returns the wheel labels 5, 10, 15, 20, 25 and 30 as text; their order must stay aligned
     * with mMinutes, which the listener indexes by the same position.
     */
    private ArrayList<String> createYears() {
        list = new ArrayList<>();
        for (int i = 1; i <= 6 ; i++) {
            list.add(i*5+"");
        }
        return list;
    }
}
