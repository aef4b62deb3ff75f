/*
 * Shows one member's details and runs a measurement for that member on a Bluetooth device. The
 * report button sends a timed command, then starts a 75-second countdown and a progress dialog.
 * Each reading arrives as a Data object through EventBus in onEventAsyn. With a network it is
 * uploaded by upLoadData; without one it is stored as a row in the local detectiondata_person
 * table. Either way ReportDetailsActivity opens next, and its returned member list comes back
 * through onActivityResult, which re-selects the member and refreshes the screen. The class shares
 * state through static EApplication fields and a static TimeCount, and EventBus is registered in
 * setContentLayout and unregistered in onDestroy.
 */
package com.velvavia.app.people.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.detection.MainDetectionActivity;
import com.velvavia.app.detection.ReportDetailsActivity;
import com.velvavia.app.detection.bean.Data;
import com.velvavia.app.people.utils.SqlMemberUtils;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.DetectionDataOpenHelPer;
import com.velvavia.app.tool.BlueToothToolClass;
import com.velvavia.app.widget.CircleProgressBar;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.netstatus.NetUtils;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.TimeUtils;
import com.xilada.xldutils.utils.ToastApp;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe:成员详情
 */
public class MbDetailsActivity extends TitleBarActivity implements View.OnClickListener {


    private static final String TAG = "MbDetailsActivity";
    private TextView mName, mSex, mBirthday, mIdCard, mReportTime, mStartReport,tv_connect;
    private View check_equipment;
    private SwipeRefreshLayout mSwipeRefresh;
    private View report_layout;
    //用来判断是哪个界跳过来的
    public static final int PEOPLE_MBDETAILS = 32;
    /**
     * Request code for ReportDetailsActivity opened after an offline reading has been stored;
     * onActivityResult then reloads the member from the returned list instead of the server.
     */
    public static final int PEOPLE_NOINTERNET_MBDETAILS = 31;
    /**
     * Taken from EApplication.blueToothToolClass_app, so this screen drives the same Bluetooth
     * helper as the rest of the app.
     */
    private BlueToothToolClass blueToothToolClass;
    /**
     * Member shown when the screen runs offline; onResume and onActivityResult pass it to
     * setOfflineData.
     */
    private SqlMemberUtils sqlMemberUtils;//传过来的sql对象；
    private String userId = "", project_id = ""; //网络用户ID,项目ID
    /**
     * onActivityResult uses this index to pick the member again from the list that
     * ReportDetailsActivity returns.
     */
    private int network_position = -1;//从哪个item来的
    private DetectionDataOpenHelPer dataOpenHelPer;
    private SQLiteDatabase detectionDataSb;
    /**
     * Filled from the intent extras, handed to ReportDetailsActivity in the bundle, and replaced
     * by the list it returns.
     */
    private List<SqlMemberUtils> memberData = new ArrayList<>();
    /**
     * Also the object the "修改资料" button passes on; it stays null until either the network_data
     * extra or a successful initData sets it.
     */
    private SqlMemberUtils userUtils;//申明网络请求的对象；
    private Data datas;

    private TextView tv_persent;
    /**
     * Last reading stored offline in this activity; the report_layout click opens an offline
     * report only once this is set.
     */
    private Data mbDetailsSqlUtils;
    private String addtimes;

    /**
     * Request code for MainDetectionActivity; a RESULT_OK reply restarts detection on the saved
     * device address.
     */
    private static final int DETECTIONCODE = 21;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * cre, ca and alb hold the values upLoadData sends for the three extra readings, with "/" when
     * the reading's effective code has no such value.
     */
    private String cre;
    private String ca;
    private String alb;


    @Override
    protected int setContentLayout() {

        // Registered here so onEventAsyn can receive readings; onDestroy unregisters, keeping the
        // two calls paired over the activity's life.
        EventBus.getDefault().register(this);
        return R.layout.people_activity_mbdetails;

    }

    @Override
    protected void initView() throws JSONException {
        setTitle("成员详情");
        // Pointing user_more_context at this activity makes showReportDialog build its dialog on
        // this screen's window.
        EApplication.user_more_context = this;
        EApplication.member_details_context = this;
        EApplication.flag = 2;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        dataOpenHelPer = new DetectionDataOpenHelPer(this);
        detectionDataSb = dataOpenHelPer.getReadableDatabase();
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving resets the shared flag and hands user_more_context back to the member
                // list screen, so later dialogs are not built on a finished activity.
                EApplication.flag=0;
                if(EApplication.member_details_context!=null){
                    EApplication.user_more_context = EApplication.member_list_context;
                }
                finish();
            }
        });
        // network_data is optional; when present it sets the ids and enables the edit button.
        if (getIntent().getSerializableExtra("network_data") != null) {
            userUtils = (SqlMemberUtils) getIntent().getSerializableExtra("network_data");
            userId = userUtils.getUserdetectionid();
            project_id = userUtils.getProjectid();
        }
        // The offline or online branch is chosen once, from the network state when the screen
        // opens. The offline branch needs the offline_listdata and offline_data extras, because
        // addAll on a null list and reading ids from a null member both throw
        // NullPointerException.
        if (!NetUtils.isNetworkAvailable(this)) {
            memberData.addAll((List<SqlMemberUtils>) getIntent().getSerializableExtra("offline_listdata"));
            sqlMemberUtils = (SqlMemberUtils) getIntent().getSerializableExtra("offline_data");//从离线检查那里过来的成员检查数据
            network_position = getIntent().getIntExtra("offline_position", -1);
            userId = sqlMemberUtils.getUserdetectionid();
            project_id = sqlMemberUtils.getProjectid();

        } else {
            // Online, the ids come only from network_data, so without that extra userId stays ""
            // and the report button reports that there is no member.
            memberData.addAll((List<SqlMemberUtils>) getIntent().getSerializableExtra("network_listdata"));
            network_position = getIntent().getIntExtra("network_position", -1);
        }

        setRightButton("修改资料", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userUtils != null) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("mbdetails", userUtils);
                    goActivity(InformationActivity.class, bundle1);
                }

            }
        });
        /***  初始化控件*/
        initV();
        /*** 蓝牙*/
        blueToothToolClass = EApplication.blueToothToolClass_app;
        // The helper kept in MainPeopleActivity's static field gets this screen's error and data
        // callbacks. Both callbacks move their work onto the UI thread before touching views or
        // passing bytes back to onDataComing.
        final BlueToothToolClass peopleToolClass = MainPeopleActivity.blueToothToolClass;
        if (peopleToolClass != null) {
            peopleToolClass.setPeopleErrorCallBack(new BlueToothToolClass.PeopleErrorBack() {
                @Override
                public void peopleErrorBack(final String message) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog_people_MB(message, null);
                        }
                    });
                }
            });
        }
        if (peopleToolClass != null) {
            peopleToolClass.setOnDataComming_callback(new BlueToothToolClass.OnDataCommingCallBack() {
                @Override
                public void onDataCommingCallBack(final byte[] data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            peopleToolClass.onDataComing(data);
                        }
                    });
                }
            });
        }

    }

    /**
     * EventBus delivers each Data reading here. The effective code decides which extra values are
     * real: "12" keeps ALB only, "13" keeps ALB and CRE, "14" keeps all three, and any other code
     * sets all three to "/". The chosen values go into both the fields and the Data object before
     * the upload or the local insert uses them.
     */
    @Subscribe
    public void onEventAsyn(final Data data) {//订阅者
        datas = data;
        if (TextUtils.equals("12", data.getEffective())) {
            alb = datas.getALB();
            ca = "/";
            cre = "/";
            datas.setCRE("/");
            datas.setCA("/");
        } else if (TextUtils.equals("14", data.getEffective())) {
            alb = datas.getALB();
            ca = datas.getCA();
            cre = datas.getCRE();
        } else if (TextUtils.equals("13", data.getEffective())) {
            alb = datas.getALB();
            cre = datas.getCRE();
            ca = "/";
            datas.setCA("/");
        } else {
            datas.setCRE("/");
            datas.setCA("/");
            datas.setALB("/");
            alb = "/";
            ca = "/";
            cre = "/";
        }
        // Online, upLoadData reads alb, ca and cre, so those fields must be set first, as the
        // branches above do.
        if (NetUtils.isNetworkAvailable(MbDetailsActivity.this)) {
            upLoadData(datas);
        } else {
            // Offline, the reading becomes one row keyed by member and project id, with one column
            // per strip value.
            ContentValues values = new ContentValues();
            values.put("userdetection_id", userId);
            values.put("proid", project_id);
            values.put("leu_data", datas.getLEU());
            values.put("nit_data", datas.getNIT());
            values.put("ubg_data", datas.getUBG());
            values.put("pro_data", datas.getPRO());
            values.put("ph_data", datas.getPH());
            values.put("bld_data", datas.getBLD());
            values.put("sg_data", datas.getSG());
            values.put("ket_data", datas.getKET());
            values.put("bil_data", datas.getBIL());
            values.put("glu_data", datas.getGLU());
            values.put("vc_data", datas.getVC());

            // For code "12" only ma_data is put, so ca_data and cr_data are left out of the row,
            // while the other branches write "/" into them explicitly.
            if (TextUtils.equals("12", datas.getEffective())) {
                values.put("ma_data", datas.getALB());
            } else if (TextUtils.equals("14", datas.getEffective())) {
                values.put("ma_data", datas.getALB());
                values.put("ca_data", datas.getCA());
                values.put("cr_data", datas.getCRE());
            } else if (TextUtils.equals("13", data.getEffective())) {
                values.put("ma_data", datas.getALB());
                values.put("ca_data", "/");
                values.put("cr_data", datas.getCRE());

            } else {
                values.put("ma_data", "/");
                values.put("ca_data", "/");
                values.put("cr_data", "/");
            }
            Log.d(TAG, "onBlueToothData: ---------->" + System.currentTimeMillis());
            values.put("time", System.currentTimeMillis());
            Log.d(TAG, "onBlueToothData: -----TIME----->" + values.getAsString("time"));

            // Remembering the stored reading is what lets the report_layout click open it later
            // while still offline.
            mbDetailsSqlUtils = datas;
            addtimes = TimeUtils.getCurrentTimeMillisecond(System.currentTimeMillis());
            mReportTime.setText(addtimes + "");
            detectionDataSb.insert("detectiondata_person", null, values);
            Bundle bundle = new Bundle();
            bundle.putSerializable("offline_mbdetails_data", (Data) data); //如果没有网络就传过去
            bundle.putString("offline_mbdetails_id", userId);//用户ID传过去
            bundle.putSerializable("offline_mbdetails_listdata", (Serializable) memberData);
            // The offline report is opened for a result, so the member list it returns is handled
            // under PEOPLE_NOINTERNET_MBDETAILS.
            goActivityForResult(ReportDetailsActivity.class, bundle, PEOPLE_NOINTERNET_MBDETAILS);
            // The device helper's countdown and the local one are both stopped, and the spinner
            // and dialog are closed, because the measurement is finished.
            blueToothToolClass.finishTimeCount();
            stopTimeCount();
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }

            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

    }

    /**
     * @describe:利用bundle获取到离线信息展示
     */
    private void setOfflineData(SqlMemberUtils userData) {

        // Appending "" turns a null field into the text "null" instead of passing null to setText.
        mName.setText(userData.getName() + "");
        mSex.setText(userData.getSex() + "");
        mBirthday.setText(userData.getBirthday() + "");
        mIdCard.setText(userData.getIdcard() + "");
        // The ids are refreshed as well, so later uploads and inserts use the member now on
        // screen.
        userId = userData.getUserdetectionid();
        project_id = userData.getProjectid();


    }

    /**
     * @describe:初始化控件
     */
    private void initV() {

        mName = (TextView) bind(R.id.name);
        mSex = (TextView) bind(R.id.sex);
        check_equipment = bind(R.id.check_equipment);
        mBirthday = (TextView) bind(R.id.birthday);
        mIdCard = (TextView) bind(R.id.idcard);
        tv_connect = (TextView) bind(R.id.tv_connect);
        mReportTime = (TextView) bind(R.id.report_time);
        mStartReport = (TextView) bind(R.id.report);
        mSwipeRefresh = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);
        report_layout = bind(R.id.report_layout);

        mStartReport.setOnClickListener(this);
        check_equipment.setOnClickListener(this);
        report_layout.setOnClickListener(this);


        // Pull-to-refresh reloads the member from the server; initData's onResult stops the
        // spinner.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_layout:
                // Online, the report is looked up on the server by member and project id, so both
                // must be non-empty. Offline, only a reading stored earlier in this activity can
                // be shown.
                if (NetUtils.isNetworkAvailable(this)) {
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(project_id)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("report_get_detection_info_userId", userId);
                        bundle.putString("report_get_detection_info_projectid", project_id);
                        goActivity(ReportDetailsActivity.class, bundle);
                        blueToothToolClass.finishTimeCount();
                    }
                } else {
                    if (mbDetailsSqlUtils != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("report_userdetection_id", mbDetailsSqlUtils);
                        goActivity(ReportDetailsActivity.class, bundle);
                        blueToothToolClass.finishTimeCount();
                    }
                }
                break;
            case R.id.check_equipment:
                // A saved device address shows a device was paired before. The helper's countdown
                // and service are stopped before MainDetectionActivity takes over, and its result
                // comes back under DETECTIONCODE.
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))) {
                    if (blueToothToolClass != null) {
                        blueToothToolClass.finishTimeCount();
                        blueToothToolClass.stopService();
                    }
                    goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);

                } else {
                    ToastApp.create(this).show("未连接过设备!");
                }

                break;
            case R.id.report:
                // A measurement starts only if the app-wide helper exists, the
                // details_blueconnection preference is true and a member id is known.
                if (EApplication.blueToothToolClass_app != null) {
                    if (!SharedPreferencesUtils.getBoolean("details_blueconnection")) {

                        ToastApp.create(this).show("请返回主界面连接蓝牙设备，在进行操作！");

                    } else {

                        if (!TextUtils.isEmpty(userId)) { //判断成员id不为空
                            // While the helper's countdown is running, a second press shows the
                            // helper's dialog instead of sending the command again.
                            if (blueToothToolClass.getisTimeCountState()) {
                                blueToothToolClass.showReportDialog(this);
                            } else {
                                if (blueToothToolClass.getSuccess()) {
                                    blueToothToolClass.setSuccess(false);
                                }
                                // Set again just before showReportDialog, which builds its dialog
                                // on EApplication.user_more_context.
                                EApplication.user_more_context = this;
                                String time = getTime();
                                // The command is this fixed hex prefix followed by the 12 hex
                                // characters from getTime.
                                blueToothToolClass.send("938e0900080b" + time);
                                System.out.println("==================>time" + time);
                                startTimeCount();
                                showReportDialog(this);
                            }
                        } else {
                            ToastApp.create(this).show("没有检测成员无法检测");
                        }

                    }
                }
                break;
        }
    }

    /**
     * Encodes the current year (two digits), month, day, hour and minute as two hex digits each,
     * then appends a checksum. The checksum is 28 plus those five numbers, in hex. For fields 5,
     * 3, 9, 14, 7 the result is "05" "03" "09" "0e" "07" and then "42", because 28+5+3+9+14+7 =
     * 66.
     */
    private String getTime() {
        long t1 = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String tt = sdf.format(t1);
        // The substrings take fixed positions in the "yyyy-MM-dd HH:mm" pattern; substring(2, 4)
        // keeps only the last two digits of the year.
        String year = tt.substring(2, 4);
        String month = tt.substring(5, 7);
        String day = tt.substring(8, 10);
        String hours = tt.substring(11, 13);
        String min = tt.substring(14, 16);
        // The sum ranges from 30 (year 0, month 1, day 1, 0:00) to 252 (99, 12, 31, 23:59), so its
        // hex form always has two digits and needs no padding.
        int sum = 28;
        int sumyear = Integer.parseInt(year);
        int summonth = Integer.parseInt(month);
        int sumday = Integer.parseInt(day);
        int summin = Integer.parseInt(min);
        int sumhours = Integer.parseInt(hours);
        sum = sum + sumyear + summin + summonth + sumhours + sumday;
        String syear = Integer.toHexString(sumyear);
        String smonth = Integer.toHexString(summonth);
        String sday = Integer.toHexString(sumday);
        String smin = Integer.toHexString(summin);
        String shours = Integer.toHexString(sumhours);
        // Each field is at most 99, so its hex form has one or two digits; adding int 0 to a
        // String prepends "0", making 14 ("e") into "0e".
        if (syear.length() == 1) {
            syear = 0 + syear;
        }
        if (smonth.length() == 1) {
            smonth = 0 + smonth;
        }
        if (sday.length() == 1) {
            sday = 0 + sday;
        }
        if (smin.length() == 1) {
            smin = 0 + smin;
        }
        if (shours.length() == 1) {
            shours = 0 + shours;
        }
        return syear + smonth + sday + shours + smin + Integer.toHexString(sum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bluetooth is switched on whenever the screen returns, if it is off.
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
        // Online, the member is fetched again on every resume; offline, the member from the intent
        // or the last result is shown.
        if (NetUtils.isNetworkAvailable(this)) {

            initData();
        } else if (sqlMemberUtils != null) {

            setOfflineData(sqlMemberUtils);
        }

    }

    /**
     * @describe:蓝牙部分
     */
    private void blueTooth() {
        // Installs a listener on the app-wide helper that handles readings as onEventAsyn does,
        // except that only codes "12" and "14" keep extra values, so code "13" sets all three to
        // "/".
        blueToothToolClass = EApplication.blueToothToolClass_app;
        EApplication.blueToothToolClass_app.setBlueToothStateListener(new BlueToothToolClass.setBlueToothStateListener() {
            @Override
            public void onBlueToothState(int bluetoothstate) {

            }

            @Override
            public void onBlueToothDeviceConnected() {

            }

            @Override
            public void onBlueToothDeviceConnectionFailed() {

            }

            @Override
            public void onBlueToothDeviceDisconnected() {

            }

            @Override
            public void onBlueToothData(Data data) {
                datas = data;
                if (TextUtils.equals("12", data.getEffective())) {
                    alb = datas.getALB();
                    ca = "/";
                    cre = "/";
                    datas.setCRE("/");
                    datas.setCA("/");
                } else if (TextUtils.equals("14", data.getEffective())) {
                    alb = datas.getALB();
                    ca = datas.getCA();
                    cre = datas.getCRE();
                } else {
                    datas.setCRE("/");
                    datas.setCA("/");
                    datas.setALB("/");
                    alb = "/";
                    ca = "/";
                    cre = "/";
                }
                if (NetUtils.isNetworkAvailable(MbDetailsActivity.this)) {
                    upLoadData(datas);
                } else {
                    // Same offline row as in onEventAsyn, here with "/" written to ca_data and
                    // cr_data whenever the code is neither "12" nor "14".
                    ContentValues values = new ContentValues();
                    values.put("userdetection_id", userId);
                    values.put("proid", project_id);
                    values.put("leu_data", datas.getLEU());
                    values.put("nit_data", datas.getNIT());
                    values.put("ubg_data", datas.getUBG());
                    values.put("pro_data", datas.getPRO());
                    values.put("ph_data", datas.getPH());
                    values.put("bld_data", datas.getBLD());
                    values.put("sg_data", datas.getSG());
                    values.put("ket_data", datas.getKET());
                    values.put("bil_data", datas.getBIL());
                    values.put("glu_data", datas.getGLU());
                    values.put("vc_data", datas.getVC());

                    if (TextUtils.equals("12", datas.getEffective())) {
                        values.put("ma_data", datas.getALB());
                    } else if (TextUtils.equals("14", datas.getEffective())) {
                        values.put("ma_data", datas.getALB());
                        values.put("ca_data", datas.getCA());
                        values.put("cr_data", datas.getCRE());
                    } else {
                        values.put("ma_data", "/");
                        values.put("ca_data", "/");
                        values.put("cr_data", "/");
                    }
                    Log.d(TAG, "onBlueToothData: ---------->" + System.currentTimeMillis());
                    values.put("time", System.currentTimeMillis());
                    Log.d(TAG, "onBlueToothData: -----TIME----->" + values.getAsString("time"));

                    mbDetailsSqlUtils = datas;
                    addtimes = TimeUtils.getCurrentTimeMillisecond(System.currentTimeMillis());
                    mReportTime.setText(addtimes + "");
                    detectionDataSb.insert("detectiondata_person", null, values);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("offline_mbdetails_data", (Data) data); //如果没有网络就传过去
                    bundle.putString("offline_mbdetails_id", userId);//用户ID传过去
                    bundle.putSerializable("offline_mbdetails_listdata", (Serializable) memberData);
                    goActivityForResult(ReportDetailsActivity.class, bundle, PEOPLE_NOINTERNET_MBDETAILS);
                    blueToothToolClass.finishTimeCount();
                    // stopTimeCount ends by dismissing the dialog, so it is posted to the UI
                    // thread from this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopTimeCount();
                        }
                    });
                }

            }
        });
    }

    /**
     * @describe:上传数据
     */
    private void upLoadData(Data data) {
        // The loading dialog is shown here and dismissed in onResult. The error path also shows a
        // toast.
        showDialog();
        // The strip values come from the Data object, while the three extra values come from the
        // alb, ca and cre fields, so a caller must set those fields first.
        RequestManager.sendAddProjectReportDatas(userId, project_id, data.getLEU(), data.getNIT(), data.getUBG(),
                data.getPRO(), data.getPH(), data.getBLD(), data.getSG(), data.getKET(), data.getBIL(), data.getGLU(), data.getVC(), alb, ca, cre, TimeUtils.getCurrentTimeMillisecond(System.currentTimeMillis())
                , new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        ToastApp.create(MbDetailsActivity.this).show("数据上传成功");
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("report_project_id", project_id);
                        bundle2.putString("report_detection_id", userId);
                        bundle2.putSerializable("report_network_listdata", (Serializable) memberData);
                        // Opened for a result so the returned member list is handled under
                        // PEOPLE_MBDETAILS, which reloads the member from the server.
                        goActivityForResult(ReportDetailsActivity.class, bundle2, PEOPLE_MBDETAILS);
                        blueToothToolClass.finishTimeCount();
                        // The countdown, spinner and dialog are shut down on the UI thread, since
                        // they are views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopTimeCount();
                                if (valueAnimator != null) {
                                    valueAnimator.cancel();
                                }

                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResult() {
                        super.onResult();
                        dismissDialog();
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        ToastApp.create(MbDetailsActivity.this).show(e);
                    }
                });

    }


    /**
     * @describe:网络请求数据
     */
    private void initData() {
        showDialog();
        // Fetches the member by userId and rebuilds userUtils from the JSON fields; optString
        // gives "" for a missing key.
        RequestManager.sendDetailsUser(userId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                JSONObject object = response.getJsonObject();
                userUtils = new SqlMemberUtils();
                userUtils.setbBirthday(object.optString("birthday"));
                userUtils.setUserpublicid(object.optString("userdetectionid"));
                userUtils.setAddTime(object.optString("addtime"));
                userUtils.setSex(object.optString("sex"));
                userUtils.setName(object.optString("name"));
                userUtils.setIdcard(object.optString("idcard"));
                mName.setText(userUtils.getName());
                mSex.setText(userUtils.getSex());
                mBirthday.setText(userUtils.getBirthday());
                mIdCard.setText(userUtils.getIdcard());
                // An empty add time means no report yet, shown as "暂无".
                if (TextUtils.isEmpty(userUtils.getAddTime())) {
                    mReportTime.setText("暂无");
                } else {
                    mReportTime.setText(userUtils.getAddTime());
                }

            }

            @Override
            public void onResult() {
                super.onResult();
                // Stops the pull-to-refresh spinner as well as the loading dialog.
                mSwipeRefresh.setRefreshing(false);
                dismissDialog();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(MbDetailsActivity.this).show(e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both countdowns are stopped. The static timeCount is also nulled, so stopTimeCount
        // called later finds nothing left from this activity.
        if (blueToothToolClass != null) {
            blueToothToolClass.stopTimeCount();
        }
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies with RESULT_OK are handled; others leave the state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DETECTIONCODE:
                    // Restarts detection with the saved device type and address, once
                    // MainDetectionActivity returns.
                    if (blueToothToolClass != null && !TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))) {
                        int type = SharedPreferencesUtils.getInt("bluetooth_type");
                        blueToothToolClass.detectionReport(type, SharedPreferencesUtils.getString("bluetooth_address"));
                    }
                    break;
                case MbDetailsActivity.PEOPLE_MBDETAILS:
                    // The returned list replaces memberData, and the member is picked again by
                    // network_position. For example, position 5 with 3 members falls back to index
                    // 0.
                    memberData.clear();
                    memberData.addAll((List<SqlMemberUtils>) data.getSerializableExtra(ReportDetailsActivity.DATA));
                    // With an empty list or no position, the ids stay as they were, and initData
                    // reloads the same member.
                    if (memberData.size() > 0 && network_position >= 0) {
                        if (network_position >= memberData.size()) { //防止数组越界,让默认值等于0
                            userId = memberData.get(0).getUserdetectionid();
                            project_id = memberData.get(0).getProjectid();
                        } else {
                            userId = memberData.get(network_position).getUserdetectionid();
                            project_id = memberData.get(network_position).getProjectid();
                        }
                    }
                    initData();
                    break;
                // The offline reply also replaces sqlMemberUtils, so setOfflineData shows the
                // re-selected member. An empty list leaves the earlier member in place.
                case MbDetailsActivity.PEOPLE_NOINTERNET_MBDETAILS:
                    memberData.clear();
                    memberData.addAll((List<SqlMemberUtils>) data.getSerializableExtra(ReportDetailsActivity.DATA));
                    if (memberData.size() > 0 && network_position >= 0) {
                        if (network_position >= memberData.size()) { //防止数组越界,让默认值等于0
                            sqlMemberUtils = memberData.get(0);
                            userId = memberData.get(0).getUserdetectionid();
                            project_id = memberData.get(0).getProjectid();
                        } else {
                            userId = memberData.get(network_position).getUserdetectionid();
                            project_id = memberData.get(network_position).getProjectid();
                            sqlMemberUtils = memberData.get(network_position);
                        }
                    }
                    setOfflineData(sqlMemberUtils);
                    break;
            }

        }
    }

    /**
     * Static, so they hold the views of the most recently shown error dialog.
     */
    private static View mBackOreder;
    public static TextView erroe_hint1;

    public void showErrorDialog_people_MB(String message, Context context) {


        // The dialog cannot be cancelled by back or an outside touch; only the back_test view
        // closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.error_dialog, null);
        erroe_hint1 = (TextView) view.findViewById(R.id.erroe_hint1);
        erroe_hint1.setText(message);
        mBackOreder = view.findViewById(R.id.back_test);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        mBackOreder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Shared progress dialog, built once by showReportDialog and reused on later presses.
     */
    private Dialog mDialog;
    private TextView termination;
    /**
     * Static, so stopTimeCount can reach it without an instance; onDestroy nulls it.
     */
    private static TimeCount timeCount;
    /**
     * True while ticks are arriving; onFinish sets it back to false, and startTimeCount refuses to
     * start another timer while it is true.
     */
    private boolean isTimeCountState = false;
    private CircleProgressBar circleProgressBar;
    private ValueAnimator valueAnimator;
    private CircleProgressBar solid_progress;
    /**
     * Seconds left in the countdown; onTick takes one away and onFinish restores 75.
     */
    private int num = 75;

    /**
     * Formats seconds as minutes and two-digit seconds, so 75 gives "1:15" and 65 gives "1:05".
     */
    private String formatTime(int time) {
        int timeminute = time / 60;
        int timeSec2 = time % 60;
        return timeminute + ":" + (timeSec2 >= 10 ? ("" + timeSec2) : ("0" + timeSec2));
    }

    /**
     * 开启倒计时
     */
    public void startTimeCount() {
        // A 75-second countdown with 1-second ticks, taken from num. num is reset to 75 in
        // onFinish.
        // A new timer is only created and started when no countdown is marked active.
        if (!isTimeCountState) {
            timeCount = new TimeCount(num * 1000, 1000);
            timeCount.start();
        }
    }

    /**
     * 停止倒计时
     */
    public static void stopTimeCount() {
        if (timeCount != null) {
            Log.d("tag", "--------进入stoptime---->");
            // onFinish is called directly so the state reset and the dialog dismissal happen at
            // once; cancel then stops any further ticks.
            timeCount.onFinish();
            timeCount.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)//android 3.0以上使用
    public void showReportDialog(Activity activity) {
        // The dialog and its views are built only on the first call; every call creates a fresh
        // animator that drives circleProgressBar.
        if (mDialog == null) {
            mDialog = new Dialog(EApplication.user_more_context, R.style.report_dialog);
            EApplication.dialog_app = mDialog;
            View view = LayoutInflater.from(EApplication.user_more_context).inflate(R.layout.detection_dialog_layout, null);
            mDialog.setContentView(view);
            termination = (TextView) view.findViewById(R.id.termination);
            circleProgressBar = (CircleProgressBar) view.findViewById(R.id.circleProgressBar);
            circleProgressBar.setMaxStep(75);
            // The animator runs from 0 to 50000 over 100 seconds and back again with no end, so it
            // must be cancelled. onFinish, the dismiss listener, a successful upload and the
            // offline event path all cancel it.
            valueAnimator = ObjectAnimator.ofInt(0, 50000);
            valueAnimator.setDuration(100000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int curentProgress = (Integer) valueAnimator.getAnimatedValue();
                    circleProgressBar.setStep(curentProgress);
                    Log.e("TAG", "curentProgress-->" + curentProgress);
                }
            });
            valueAnimator.start();
        } else {
            valueAnimator = ObjectAnimator.ofInt(0, 50000);
            valueAnimator.setDuration(100000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int curentProgress = (Integer) valueAnimator.getAnimatedValue();
                    circleProgressBar.setStep(curentProgress);
                    Log.e("TAG", "curentProgress-->" + curentProgress);
                }
            });
            valueAnimator.start();

        }
        EApplication.dialog_app = mDialog;
        // Pressing termination sends a fixed stop command to the device and then stopTimeCount,
        // which dismisses this dialog through onFinish.
        termination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimeCountState = false;
                blueToothToolClass.send("938e040008EEFA");
                stopTimeCount();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Any dismissal, whether from the timer, termination or an upload, cancels the animator
        // and sets circleProgressBar's remove flag.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                circleProgressBar.setReMoveMessage(true);
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
            }
        });
    }

    /**
     * Inner countdown that updates the progress circle every second. onFinish is also called by
     * hand from stopTimeCount and finishTimeCount, so it must leave the screen ready for a new
     * measurement.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isTimeCountState = false;
            mDialog.setCancelable(true);
            // Restoring 75 lets the next startTimeCount run the full 75 seconds again.
            num = 75;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }

            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is (76 - num) / 75. On the first tick num goes from 75 to 74, giving 2/75,
            // which shows "2%" and step 1.
            num -= 1;
            isTimeCountState = true;
            float i1 = (float) (76 - num) / (float) (75);
            circleProgressBar.setReMoveMessage(false);
            circleProgressBar.setmDownText(((int) (i1 * 100)) + "%");
            circleProgressBar.setCurrentStep(75 - num);
        }
    }

    /**
     * Instance counterpart of stopTimeCount; it also clears isTimeCountState after the manual
     * onFinish and cancel.
     */
    public void finishTimeCount() {
        if (timeCount != null) {
            timeCount.onFinish();
            timeCount.cancel();
            isTimeCountState = false;
        }
    }

}
