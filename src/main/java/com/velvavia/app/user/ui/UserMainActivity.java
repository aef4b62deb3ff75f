/*
 * Runs the user home screen: a pager of family members, an auto-scrolling banner, action cards,
 * and a Bluetooth test device driven through BlueToothToolClass. initView binds views, opens three
 * SQLite databases and starts a reconnect when a device address is saved. onResume either fetches
 * members and reports from the server or rebuilds members from a local table, and both paths end
 * in addData. A result from onBlueToothData is stored locally; when online it is uploaded and
 * shown as a report, and when offline it is queued in detectiondata_person, which setInserData
 * later uploads one row at a time through handler message 0.
 */
package com.velvavia.app.user.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.bean.State_int;
import com.velvavia.app.bean.VersionInfo;
import com.velvavia.app.common.AlphaPager;
import com.velvavia.app.common.BannerAdapter;
import com.velvavia.app.common.HeadImgViewPagerAdapter;
import com.velvavia.app.common.TutorialActivity;
import com.velvavia.app.detection.MainDetectionActivity;
import com.velvavia.app.detection.ReportDetailsActivity;
import com.velvavia.app.detection.bean.Data;
import com.velvavia.app.detection.util.Utils;
import com.velvavia.app.localsql.DBManager;
import com.velvavia.app.localsql.LocalDbManager;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.saveSdToImg.ImageTask;
import com.velvavia.app.saveSdToImg.SDUtils;
import com.velvavia.app.sql.DetectionDataOpenHelPer;
import com.velvavia.app.sql.UserFramliyMemberOpenHelper;
import com.velvavia.app.sql.UserOfflineDataOpenHelper;
import com.velvavia.app.tool.BlueToothToolClass;
import com.velvavia.app.user.adapter.UserRecyclerAdapter;
import com.velvavia.app.user.utils.UserHomeUtils;
import com.velvavia.app.user.utils.UserQueryByDataBean;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.netstatus.NetUtils;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.tool.PhoneStateHeight;
import com.xilada.xldutils.tool.Srceen;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.TimeUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.utils.Version;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UpdateAppUtils;

/**
 * 用户主页面
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class UserMainActivity extends TitleBarActivity implements View.OnClickListener {


    /**
     * Family members shown by both the head-image pager and the horizontal RecyclerView. initData
     * and the offline branch of onResume clear and refill this list in place, so the adapters
     * built in addData keep the same list object and only need notifyDataSetChanged.
     */
    private List<UserHomeUtils> userMain = new ArrayList<>();
    /**
     * Last member parsed in initData's response; the click handlers only use it as a non-null
     * check. The offline rebuild in onResume uses a local variable of the same name, so it leaves
     * this field unchanged.
     */
    private UserHomeUtils homeUtils;
    private LinearLayout mImmediatelyDetectV;
    private LinearLayout mReportV;
    private LinearLayout mMessageV;
    private TextView mBlueToothState;
    private RecyclerView mRecycler;
    /**
     * Created in blueTooth() and shared with the click handlers, the activity-result handler and
     * onDestroy. Most callers check it for null because the left-button listener set at the start
     * of initView can exist before blueTooth() runs.
     */
    private BlueToothToolClass blueToothToolClass;
    private LocalDbManager localDbManager;
    private DBManager dbManager;
    private String mNickName;
    private static final String TAG = "UserMainActivity";
    private ViewPager headImg_viewPager;
    int centerLayoutheight = 0;
    private LinearLayout layout_center;
    private View mLayoutOne;
    private View mLayoutTwo;
    private View mLayoutCenter;
    private HeadImgViewPagerAdapter headImgViewPagerAdapter;
    private ImageView img_circle_p1;
    private ImageView img_circle_p2;
    private ImageView img_circle_p3;
    private ImageView img_circle_p4;
    private ImageView img_circle_p5;
    /**
     * Three helpers and their databases: detection results waiting for upload, the cached family
     * list, and offline report rows. They are opened once in initView and reused by every later
     * insert, query and delete.
     */
    private DetectionDataOpenHelPer dataOpenHelPer;
    private SQLiteDatabase detectionDataSb;
    private Cursor detectionDataCursor;
    private UserFramliyMemberOpenHelper framliyMemberOpenHelper;
    private SQLiteDatabase framliyMemberSb;
    private Cursor framliyMemberCursor;
    private UserOfflineDataOpenHelper offlineDataOpenHelper;
    private SQLiteDatabase offlineDataSb;
    private TextView new_message;
    private Button leftButton;
    private TextView tv_change_bluetooth;
    private TextView text_color_for_bluetooth_state;
    /**
     * editImgs writes per-position image URLs into the "imgs" preference file; edit writes the
     * selected pager position and member id into "menber_userdetectionid". Both are created in
     * initSp.
     */
    private SharedPreferences.Editor editImgs;
    private SharedPreferences.Editor edit;
    private SharedPreferences sp;
    private SharedPreferences spImgs;
    private SharedPreferences mIsUpdateTips;
    private LinearLayout cardview_usermain_userhelp;
    private List<Integer> imgs;
    private BannerAdapter bannerAdapter;
    private ViewPager viewpager_banner;
    private ImageView img_circle1;
    private ImageView img_circle2;
    private ImageView img_circle3;
    /**
     * Main-thread handler with two jobs. Message 0 re-runs setInserData to upload the next queued
     * result; message 1 advances the banner by one page and schedules itself again.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes only from a successful upload in the string-based upLoadData, and
            // message 1 first comes from initV and then from its own handler every 5000 ms.
            switch (msg.what) {
                case 0:
                    setInserData();
                    break;
                case 1:
                    // The index is incremented before the modulo, so the dot follows the page
                    // being shown. For example, at page 1 the pager moves to page 2 and 2 % 3 = 2
                    // highlights the third dot. The three ifs cover all remainders 0, 1 and 2.
                    int index = viewpager_banner.getCurrentItem();
                    viewpager_banner.setCurrentItem(++index);
                    if (index % 3 == 0) {
                        img_circle1.setImageResource(R.mipmap.circle1);
                        img_circle2.setImageResource(R.mipmap.circle2);
                        img_circle3.setImageResource(R.mipmap.circle2);
                    }
                    if (index % 3 == 1) {
                        img_circle1.setImageResource(R.mipmap.circle2);
                        img_circle2.setImageResource(R.mipmap.circle1);
                        img_circle3.setImageResource(R.mipmap.circle2);
                    }
                    if (index % 3 == 2) {
                        img_circle1.setImageResource(R.mipmap.circle2);
                        img_circle2.setImageResource(R.mipmap.circle2);
                        img_circle3.setImageResource(R.mipmap.circle1);
                    }
                    // Re-posts the same message, which keeps the banner moving every five seconds
                    // until onDestroy removes all pending messages.
                    handler.sendEmptyMessageDelayed(1, 5000);
                    break;
            }
        }
    };
    private UserRecyclerAdapter mUserRecyclerAdapter;
    /**
     * Request code for MainDetectionActivity; onActivityResult reconnects to the saved device only
     * when this code returns RESULT_OK.
     */
    private static final int DETECTIONCODE = 0x15;
    private AlertDialog dialog;
    /**
     * Time column of the queued row now being uploaded. setInserData sets it, and the upload
     * callback deletes rows whose time equals this value.
     */
    private String time;
    private FrameLayout framlayout_viewpager;
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Connection flag set by the Bluetooth callbacks and by EventBus events. The detection card
     * sends a test command only when it is true; otherwise it opens the device-selection screen.
     */
    private boolean user_blueconnection;
    /**
     * Id of the selected family member. It is restored from preferences in initSp, updated by
     * pager swipes, RecyclerView clicks and addData's fallback, and is sent with uploads and
     * stored with local rows.
     */
    private String userdetectionid;
    private String health_tips;
    /**
     * Full image URLs read back from the "imgs" preferences for pager positions 0 to 4.
     */
    private String img0;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    /**
     * Last path segment of each cached image URL. creatImg uses these names to check whether the
     * image was already saved, so getImgAddress must run first for the same position.
     */
    private String fileName4;
    private String fileName0;
    private String fileName2;
    private String fileName1;
    private String fileName3;
    /**
     * Set in addData when the selected id matches a loaded member; if no member matches, the first
     * member is chosen.
     */
    private boolean getUserdetectionid;
    /**
     * Most recent device result. Its CA, CRE and ALB values may be changed to "/" in
     * onBlueToothData before it is stored, uploaded or passed to ReportDetailsActivity.
     */
    private Data datas;
    /**
     * Values sent by upLoadData(Data) instead of the Data getters; onBlueToothData fills them from
     * the effective code before the upload is started.
     */
    private String alb;
    private String ca;
    private String cre;


    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_user_main;
    }

    /**
     * Runs during activity setup. It publishes this activity through EApplication statics and
     * registers for EventBus events, which onDestroy unregisters.
     */
    @Override
    protected void initView() throws JSONException {
        EApplication.user_more_context = this;
        EApplication.user_main_context = this;
        EApplication.flag = 1;
        EventBus.getDefault().register(this);
        // Must run before initV, because initV builds the BannerAdapter from the imgs list created
        // here.
        initImage();
        initSp();
        showTitleBarLine(false);
        // Disconnected-state left button. A click turns the Bluetooth adapter on if needed, stops
        // the current timer and service, and opens MainDetectionActivity for DETECTIONCODE so the
        // result can trigger a reconnect.
        setLeftButton("", getResources().getDrawable(R.mipmap.unconnecte), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BluetoothAdapter btAdapter=BluetoothAdapter.getDefaultAdapter();
                //判断蓝牙是否打开
                boolean enable=btAdapter.isEnabled();
                if(!enable){
                    //请求打开蓝牙
                    btAdapter.enable();
                }
                Log.e("enable=",""+btAdapter.isEnabled());
                if (blueToothToolClass!=null){
                    blueToothToolClass.finishTimeCount();
                    blueToothToolClass.stopService();
                }
                text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
                goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
            }
        });
        // The three readable databases are opened before initV and blueTooth(), so any later
        // callback that inserts or queries can use them.
        dataOpenHelPer = new DetectionDataOpenHelPer(this);
        detectionDataSb = dataOpenHelPer.getReadableDatabase();
        framliyMemberOpenHelper = new UserFramliyMemberOpenHelper(this);
        framliyMemberSb = framliyMemberOpenHelper.getReadableDatabase();
        offlineDataOpenHelper = new UserOfflineDataOpenHelper(this);
        offlineDataSb = offlineDataOpenHelper.getReadableDatabase();
        //数据库对象
        dbManager = new DBManager(this);
        // The right button opens UserMoreActivity with the current member id and sets
        // EApplication.flag to 0; initView set it to 1 at the start.
        setRightButton("", getResources().getDrawable(R.mipmap.more), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("userId", userdetectionid);
                goActivity(UserMoreActivity.class,bundle);
                EApplication.flag =0;
            }
        });
        // Binds all views and starts the banner. This must happen before the text colour change
        // below and before any Bluetooth callback touches the views.
        initV();
        text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
        // Reads the preferences again after initV; this call and the earlier one write the same
        // fields.
        initSp();
        // Enables the adapter before blueTooth() so that its reconnect attempt can proceed.
        // enable() only starts the switch-on, so the adapter may still be off when blueTooth()
        // runs.
        BluetoothAdapter btAdapter=BluetoothAdapter.getDefaultAdapter();
        //判断蓝牙是否打开
        boolean enable=btAdapter.isEnabled();
        if(!enable){
            //请求打开蓝牙
            btAdapter.enable();
        }
        // Creates the tool instance and attaches the result and state listener; the callbacks
        // below can only be attached after this line.
        blueTooth();
        //检查并更新新版本
        if (!mIsUpdateTips.getBoolean("isUpdateTips", false)){
            // Runs only when the isUpdateTips flag in the "isUpdateTips" preference file is false;
            // this file reads that flag but never writes it.
            updateVersion();
        }
        // Raw bytes from the device are handed to the tool on the UI thread, so its parsing and
        // the listener callbacks it triggers can touch views. onResume installs this same callback
        // again.
        if (blueToothToolClass!=null) {
            blueToothToolClass.setOnDataComming_callback(new BlueToothToolClass.OnDataCommingCallBack() {
                @Override
                public void onDataCommingCallBack(final byte[] data) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            blueToothToolClass.onDataComing(data);
                        }
                    });
                }
            });
            // On a disconnect, the connection flags are cleared and the disconnected left button
            // is restored. A connected state changes only the flags here, because the icon is set
            // by onBlueToothDeviceConnected and the EventBus event.
            blueToothToolClass.setOnStateCallBack(new BlueToothToolClass.OnStateCallBack() {
                @Override
                public void onStateCallBack(final boolean conn, int flag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            user_blueconnection = conn;
                            EApplication.isConnected = conn;

                            if (!conn) {
                                setLeftButton("", getResources().getDrawable(R.mipmap.unconnecte), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        BluetoothAdapter btAdapter=BluetoothAdapter.getDefaultAdapter();
                                        //判断蓝牙是否打开
                                        boolean enable=btAdapter.isEnabled();
                                        if(!enable){
                                            //请求打开蓝牙
                                            btAdapter.enable();
                                        }
                                        Log.e("enable=",""+btAdapter.isEnabled());
                                        if (blueToothToolClass!=null){
                                            blueToothToolClass.finishTimeCount();
                                            blueToothToolClass.stopService();
                                        }
                                        text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
                                        goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens both preference files and their editors, restores the last selected member id if one
     * was saved, and opens the update-tip flag file. A missing id leaves userdetectionid as it
     * was.
     */
    private void initSp() {
        sp = getSharedPreferences("menber_userdetectionid", mContext.MODE_PRIVATE);
        spImgs = getSharedPreferences("imgs", mContext.MODE_PRIVATE);
        edit = sp.edit();
        editImgs = spImgs.edit();
        String userdetectionid_sp = sp.getString("userdetectionid", null);
        if (userdetectionid_sp!=null){
            userdetectionid = userdetectionid_sp;
        }
        mIsUpdateTips = getSharedPreferences("isUpdateTips", mContext.MODE_PRIVATE);

    }

    private void initImage() {
        // 图片集合
        imgs = new ArrayList<Integer>();
        imgs.add(R.mipmap.banner_one);
        imgs.add(R.mipmap.banner_two);
        imgs.add(R.mipmap.banner_three);
    }

    /**
     * Sizes the centre block to the height of the family label plus one measured list item, then
     * splits the remaining screen height equally between layout_one and layout_two.
     */
    private void initLayoutLength() {
        View recyclerView = LayoutInflater.from(this).inflate(R.layout.item_recycler_list, null);
        mLayoutCenter = bind(R.id.layout_center);
        TextView user_family_list_tv = (TextView) bind(R.id.user_family_list_tv);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mLayoutCenter.measure(w, h);
        user_family_list_tv.measure(w,h);
        recyclerView.measure(w, h);
        // The views are measured with UNSPECIFIED specs, so each height is the one the view itself
        // asks for, not one limited by a parent.
        centerLayoutheight = user_family_list_tv.getMeasuredHeight() + recyclerView.getMeasuredHeight() ;
        int[] srceen = Srceen.setScreen(this);
        mLayoutOne = bind(R.id.layout_one);
        mLayoutTwo = bind(R.id.layout_two);
        LinearLayout.LayoutParams layoutParamse = (LinearLayout.LayoutParams) mLayoutCenter.getLayoutParams();
        layoutParamse.width= ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParamse.height= centerLayoutheight;
        mLayoutCenter.setLayoutParams(layoutParamse);

        int height = srceen[1];

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutOne.getLayoutParams();
        layoutParams.width = srceen[0];
        // Example: screen height 1920, navigation bar 120, centre block 300 and status bar 60 give
        // (1920 - 120 - 300 - 60) / 2 = 720 for each outer layout. Integer division drops an odd
        // remaining pixel.
        int oneheight = (height - getNavigationBar()- centerLayoutheight - PhoneStateHeight.getStatusBarHeight(this))/2;
        layoutParams.height = oneheight;
        mLayoutOne.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mLayoutTwo.getLayoutParams();
        layoutParams2.width = srceen[0];
        layoutParams2.height = (height - getNavigationBar()-centerLayoutheight - PhoneStateHeight.getStatusBarHeight(this))/2;
        mLayoutTwo.setLayoutParams(layoutParams2);
    }


    /**
     * Builds the Bluetooth tool, reconnects to the saved device when an address is stored, and
     * registers the listener that handles results and connection changes.
     */
    private void blueTooth() {
        blueToothToolClass = new BlueToothToolClass(this);
        // detectionReport gets the saved device type and address; with no saved address, no
        // connection is attempted until the user picks a device.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))){
            int type = SharedPreferencesUtils.getInt("bluetooth_type");
            blueToothToolClass.detectionReport(type, SharedPreferencesUtils.getString("bluetooth_address"));
        }
        blueToothToolClass.setBlueToothStateListener(new BlueToothToolClass.setBlueToothStateListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onBlueToothData(Data data) {
                // Used only in the offline branch, where it fills first the detection-queue row
                // and then the offline-report row.
                ContentValues values = new ContentValues();
                datas = data;
                // The effective code decides which of ALB, CA and CRE are kept. For "12" only ALB
                // is kept; for "13" ALB and CRE; for "14" all three; for any other code, including
                // null, all three become "/". The matching values are copied into alb, ca and cre
                // for the upload.
                if (TextUtils.equals("12", data.getEffective())) {
                    alb = datas.getALB();
                    datas.setCRE("/");
                    datas.setCA("/");
                    ca = "/";
                    cre = "/";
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


                // Online, the result goes to the DBManager store and is uploaded at once. Offline,
                // it goes to DBManager, to the detection queue that setInserData later uploads,
                // and to the offline report table.
                if (NetUtils.isNetworkAvailable(UserMainActivity.this)) {
                    //有网络的时候插入本地数据并上传

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("userdetection_id", userdetectionid);
                    contentValues.put("time", System.currentTimeMillis());
                    contentValues.put("xingming", mNickName);
                    contentValues.put("leu_data", datas.getLEU());
                    contentValues.put("nit_data", datas.getNIT());
                    contentValues.put("ubg_data", datas.getUBG());
                    contentValues.put("pro_data", datas.getPRO());
                    contentValues.put("ph_data", datas.getPH());
                    contentValues.put("bld_data", datas.getBLD());
                    contentValues.put("sg_data", datas.getSG());
                    contentValues.put("ket_data", datas.getKET());
                    contentValues.put("bil_data", datas.getBIL());
                    contentValues.put("glu_data", datas.getGLU());
                    contentValues.put("vc_data", datas.getVC());

                    // Repeats the effective-code choice for the columns. With code "12" the
                    // ca_data and cr_data keys are not put at all, so those columns get no value
                    // from this row.
                    if (TextUtils.equals("12", data.getEffective())) {
                        contentValues.put("ma_data", datas.getALB());
                    } else if (TextUtils.equals("14", data.getEffective())) {
                        contentValues.put("ma_data", datas.getALB());
                        contentValues.put("ca_data", datas.getCA());
                        contentValues.put("cr_data", datas.getCRE());
                    } else if (TextUtils.equals("13", data.getEffective())) {
                        contentValues.put("ma_data", datas.getALB());
                        contentValues.put("ca_data", "/");
                        contentValues.put("cr_data", datas.getCRE());
                    } else {
                        contentValues.put("ma_data", "/");
                        contentValues.put("ca_data", "/");
                        contentValues.put("cr_data", "/");
                    }
                    // The report screen is opened from the upload's success callback, not here, so
                    // a failed upload keeps the user on this screen with the row already saved in
                    // DBManager.
                    dbManager.insert(contentValues);
                    upLoadData(datas);
                } else {
                    //没有网络的时候插入数据到检测数据表和离线数据表
                    ContentValues contentValues1 = new ContentValues();
                    contentValues1.put("userdetection_id", userdetectionid);
                    contentValues1.put("time", System.currentTimeMillis());
                    contentValues1.put("xingming", mNickName);
                    contentValues1.put("leu_data", datas.getLEU());
                    contentValues1.put("nit_data", datas.getNIT());
                    contentValues1.put("ubg_data", datas.getUBG());
                    contentValues1.put("pro_data", datas.getPRO());
                    contentValues1.put("ph_data", datas.getPH());
                    contentValues1.put("bld_data", datas.getBLD());
                    contentValues1.put("sg_data", datas.getSG());
                    contentValues1.put("ket_data", datas.getKET());
                    contentValues1.put("bil_data", datas.getBIL());
                    contentValues1.put("glu_data", datas.getGLU());
                    contentValues1.put("vc_data", datas.getVC());

                    if (TextUtils.equals("12", data.getEffective())) {
                        contentValues1.put("ma_data", datas.getALB());
                    } else if (TextUtils.equals("14", data.getEffective())) {
                        contentValues1.put("ma_data", datas.getALB());
                        contentValues1.put("ca_data", datas.getCA());
                        contentValues1.put("cr_data", datas.getCRE());
                    } else if (TextUtils.equals("13", data.getEffective())) {
                        contentValues1.put("ma_data", datas.getALB());
                        contentValues1.put("ca_data", "/");
                        contentValues1.put("cr_data", datas.getCRE());
                    } else {
                        contentValues1.put("ma_data", "/");
                        contentValues1.put("ca_data", "/");
                        contentValues1.put("cr_data", "/");
                    }
                    // The same result is written to three places: the DBManager store, the
                    // detection queue and the offline report table, each with its own column set.
                    dbManager.insert(contentValues1);

                    //检测数据表
                    values.put("userdetection_id", userdetectionid);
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

                    if (TextUtils.equals("12", data.getEffective())) {
                        values.put("ma_data", datas.getALB());
                    } else if (TextUtils.equals("14", data.getEffective())) {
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
                    values.put("time", System.currentTimeMillis());
                    // Each row in this table is uploaded later by setInserData; the time value
                    // stored here is also the key the upload callback uses to delete the row.
                    detectionDataSb.insert("detectiondata_person", null, values);

                    //离线数据表
                    values.put("leu_data", datas.getLEU() + "");
                    // The same ContentValues object is reused, so the offline-report row also
                    // keeps the userdetection_id and time keys put for the queue row. The readings
                    // are turned into strings, so a null getter value becomes the text "null".
                    values.put("nit_data", datas.getNIT() + "");
                    values.put("ubg_data", datas.getUBG() + "");
                    values.put("pro_data", datas.getPRO() + "");
                    values.put("ph_data", datas.getPH() + "");
                    values.put("bld_data", datas.getBLD() + "");
                    values.put("sg_data", datas.getSG() + "");
                    values.put("ket_data", datas.getKET() + "");
                    values.put("bil_data", datas.getBIL() + "");
                    values.put("vc_data", datas.getVC() + "");
                    values.put("glu_data", datas.getGLU() + "");
                    if (TextUtils.equals("12", data.getEffective())) {
                        values.put("ma_data", datas.getALB());
                    } else if (TextUtils.equals("14", data.getEffective())) {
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
                    // Offline rows carry the member id under a second key and a fixed "待上传数据"
                    // addtime marker in place of a server time.
                    values.put("userdetectionid", userdetectionid + "");
                    values.put("addtime", "待上传数据");
                    offlineDataSb.insert("userofflinedata_person", null, values);
                    // Offline, the report screen opens at once with the local Data object, because
                    // no upload callback will open it.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("no_internet_user_data", datas);
                    System.out.println("====================>无网络的时候为跳转");
                    goActivity(ReportDetailsActivity.class, bundle);
                    blueToothToolClass.finishTimeCount();
                }
            }

            private boolean isSelectState = false;
            @Override
            public void onBlueToothState(int state) {
                // Only state 2 changes anything: the detection card stops taking clicks and the
                // left button shows the connecting text until a connected, disconnected or failed
                // callback enables the card again.
                switch (state) {
                    case 1:
                        break;
                    case 2:
                        mImmediatelyDetectV.setClickable(false);
                        isSelectState = true;
                        leftButton.setText("(连接中...)");
                        break;

                }
            }

            @Override
            public void onBlueToothDeviceConnected() {
                // The connected icon and its click handler are installed only when a device name
                // was saved before. The flags and the blue status colour are updated in either
                // case.
                if (SharedPreferencesUtils.getString("bluetooth_name")!=null&&!"".equals(SharedPreferencesUtils.getString("bluetooth_name"))){
                    setLeftButton("", getResources().getDrawable(R.mipmap.connected), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (blueToothToolClass!=null){
                                blueToothToolClass.finishTimeCount();
                                blueToothToolClass.stopService();
                            }
                            text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
                            goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                        }
                    });
                }
                user_blueconnection = true;
                mImmediatelyDetectV.setClickable(true);
                EApplication.isConnected = true;
                // Publishes the connected tool through EApplication so other screens can use the
                // same connection.
                EApplication.blueToothToolClass_app = blueToothToolClass;
                text_color_for_bluetooth_state.setTextColor(Color.parseColor("#0074C1"));
            }

            @Override
            public void onBlueToothDeviceDisconnected() {
                // Restores the disconnected left button with the same click behaviour as in
                // initView, clears both connection flags and turns the status text grey, while
                // keeping the detection card clickable so a tap opens device selection.
                setLeftButton("", getResources().getDrawable(R.mipmap.unconnecte), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BluetoothAdapter btAdapter=BluetoothAdapter.getDefaultAdapter();
                        //判断蓝牙是否打开
                        boolean enable=btAdapter.isEnabled();
                        if(!enable){
                            //请求打开蓝牙
                            btAdapter.enable();
                        }
                        Log.e("enable=",""+btAdapter.isEnabled());
                        if (blueToothToolClass!=null){
                            blueToothToolClass.finishTimeCount();
                            blueToothToolClass.stopService();
                        }
                        text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
                        goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                    }
                });
                user_blueconnection = false;
                mImmediatelyDetectV.setClickable(true);
                EApplication.isConnected = false;
                text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
            }

            @Override
            public void onBlueToothDeviceConnectionFailed() {
                // Handled the same way as a disconnect: disconnected icon, flags cleared, card
                // clickable and grey status text.
                setLeftButton("", getResources().getDrawable(R.mipmap.unconnecte), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BluetoothAdapter btAdapter=BluetoothAdapter.getDefaultAdapter();
                        //判断蓝牙是否打开
                        boolean enable=btAdapter.isEnabled();
                        if(!enable){
                            //请求打开蓝牙
                            btAdapter.enable();
                        }
                        Log.e("enable=",""+btAdapter.isEnabled());
                        if (blueToothToolClass!=null){
                            blueToothToolClass.finishTimeCount();
                            blueToothToolClass.stopService();
                        }
                        text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
                        goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                    }
                });
                user_blueconnection = false;
                mImmediatelyDetectV.setClickable(true);
                EApplication.isConnected = false;
                text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
            }


        });
    }

    //上传数据
    private void upLoadData(Data data) {

        // Uploads a fresh device result. The readings come from the Data object, but ALB, CA and
        // CRE come from the alb, ca and cre fields, so onBlueToothData must set those fields
        // first.
        showDialog();
        // The timestamp is the current time formatted by TimeUtils, not the time stored in the
        // local rows.
        RequestManager.sendAddUsertReportData(userdetectionid, data.getLEU(), data.getNIT(), data.getUBG(),
                data.getPRO(), data.getPH(), data.getBLD(), data.getSG(), data.getKET(), data.getBIL(), data.getGLU(), data.getVC()
                , alb, ca, cre, TimeUtils.getCurrentTimeMillisecond(System.currentTimeMillis())
                , new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                            // On success the report screen opens with the datas field and the
                            // measurement timer is stopped; the dialog is closed in onResult.
                            ToastApp.create(UserMainActivity.this).show("上传数据成功");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("report_userdetection_id",  datas);
                            goActivity(ReportDetailsActivity.class, bundle);
                            blueToothToolClass.finishTimeCount();
                    }

                    @Override
                    public void onResult() {
                        super.onResult();
                        dismissDialog();
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        ToastApp.create(UserMainActivity.this).show(e);
                    }
                });
    }

    /**
     * Refreshes the family list from the server. Both local caches are emptied before the request;
     * the family table is refilled in the response, and initQueryByData refills the offline-report
     * table.
     */
    private void initData() {

        // Each delete is guarded so that a database that failed to open is skipped instead of
        // failing here.
        if (framliyMemberSb!=null)
        framliyMemberSb.execSQL("delete from userframliymember_person");

        if (offlineDataSb!=null)
        offlineDataSb.execSQL("delete from userofflinedata_person");
        showDialog();
        // Requests the members of the logged-in user, whose id is read from the shared preference
        // key "loginuserid".
        RequestManager.sendUserHome(SharedPreferencesUtils.getString("loginuserid"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {

                ContentValues values = new ContentValues();
                // userMain is cleared only when a response arrives, so during the request the
                // pager still shows the earlier list.
                userMain.clear();
                JSONArray array = response.getJsonArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    homeUtils = new UserHomeUtils();
                    homeUtils.setImage(object.optString("image"));
                    homeUtils.setHealth(object.optString("health"));
                    homeUtils.setName(object.optString("name"));
                    homeUtils.setUserdetectionid(object.optString("userdetectionid"));
                    homeUtils.setUserid(object.optString("userid"));
                    homeUtils.setUserfamilyid(object.optString("userfamilyid"));
                    homeUtils.setPhone(object.optString("phone"));
                    homeUtils.setNewnum(object.optString("newnum"));
                    //把返回的家庭成员数据插入到数据库
                    userMain.add(homeUtils);

                    // One ContentValues is reused for every member; all six keys are written again
                    // on each pass, so no value carries over from the previous member.
                    values.put("userdetection_id", homeUtils.getUserdetectionid());
                    values.put("health", homeUtils.getHealth());
                    values.put("name", homeUtils.getName());
                    values.put("userid", homeUtils.getUserid());
                    values.put("userfamilyid", homeUtils.getUserfamilyid());
                    values.put("phone", homeUtils.getPhone());
                    //家庭成员表
                    framliyMemberSb.insert("userframliymember_person", null, values);
                }
                // Runs after every member has been added, so the adapters, dots and selection in
                // addData see the full list.
                addData();
            }

            @Override
            public void onResult() {
                super.onResult();
                dismissDialog();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(UserMainActivity.this).show(e);
            }
        });
    }


    /**
     * Binds userMain to the views. It creates the RecyclerView adapter once, caches member images
     * while online, rebuilds the head-image pager, restores the saved position and dot state, and
     * picks the member whose id is current.
     */
    private void addData() {
        // The adapter is built only on the first call; later calls reuse it and refresh it with
        // notifyDataSetChanged at the end of this method.
        if (mUserRecyclerAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycler.setLayoutManager(linearLayoutManager);
            mUserRecyclerAdapter=new UserRecyclerAdapter(this,userMain);
            mRecycler.setAdapter(mUserRecyclerAdapter);

        }
        // For each member the image URL is saved first, then the cached file name is read back,
        // then the download runs only if that file is missing. Swapping the calls would make
        // creatImg check an old or empty name.
        if (NetUtils.isNetworkAvailable(this)) {
            //有网络的时候
            for (int i = 0; i < userMain.size(); i++) {
                //更新用户id对应位置的图片路径在本地存储
                updateImgAddress(i);
                //根据图片的position和图片路径获取图片文件名称
                getImgAddress(i);
                //根据图片的position创建图片文件
                creatImg(i);
            }
        }


        // The margin and the off-screen limit of 3 keep neighbouring head images rendered for the
        // scale and alpha page transform set below.
        headImg_viewPager.setPageMargin(22);
        headImg_viewPager.setOffscreenPageLimit(3);

        // A new pager adapter is created on every call, so a list refreshed by onResume is shown
        // in full and not merged with the old one.
        headImgViewPagerAdapter = new HeadImgViewPagerAdapter(userMain, headImg_viewPager, this);
        headImgViewPagerAdapter.setPositionCallBack(new HeadImgViewPagerAdapter.PositionCallBack() {
            @Override
            public void positionCallBack(int position) {
                //普通点击进入更多页详情
                if (!NetUtils.isNetworkAvailable(UserMainActivity.this)) {
                    // Without a network the toast is shown, but the detail screen still opens when
                    // homeUtils is set.
                    ToastApp.create(UserMainActivity.this).show("请先打开网络，点击查看详情");
                }
                if (homeUtils != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("userPersonalId", userdetectionid);
                    bundle.putString("health",health_tips);
                    goActivity(UserMbActivity.class, bundle);
                }
            }
        });
        headImg_viewPager.setAdapter(headImgViewPagerAdapter);
        // Restores the last selected page, default 0. The dot and title block runs unless -1 was
        // stored; onPageSelected only stores non-negative positions.
        int position = sp.getInt("position", 0);
        if (position != -1) {
            // Only lists of 1 to 5 members get dots. Each size shows that many dots and highlights
            // the one at the saved position with circle1; larger lists leave the dots unchanged.
            if (userMain.size() == 1) {
                img_circle_p1.setImageResource(R.mipmap.circle1);
                img_circle_p1.setVisibility(View.VISIBLE);
                img_circle_p2.setVisibility(View.GONE);
                img_circle_p3.setVisibility(View.GONE);
                img_circle_p4.setVisibility(View.GONE);
                img_circle_p5.setVisibility(View.GONE);
            } else if (userMain.size() == 2) {
                //设置小圆点可见性
                img_circle_p1.setVisibility(View.VISIBLE);
                img_circle_p2.setVisibility(View.VISIBLE);
                img_circle_p3.setVisibility(View.GONE);
                img_circle_p4.setVisibility(View.GONE);
                img_circle_p5.setVisibility(View.GONE);


                if (position == 0) {
                    img_circle_p1.setImageResource(R.mipmap.circle1);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                } else {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle1);
                }
            } else if (userMain.size() == 3) {
                //设置小圆点可见性
                img_circle_p1.setVisibility(View.VISIBLE);
                img_circle_p2.setVisibility(View.VISIBLE);
                img_circle_p3.setVisibility(View.VISIBLE);
                img_circle_p4.setVisibility(View.GONE);
                img_circle_p5.setVisibility(View.GONE);


                if (position == 0) {
                    img_circle_p1.setImageResource(R.mipmap.circle1);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                    img_circle_p3.setImageResource(R.mipmap.circle2);
                } else if (position == 1) {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle1);
                    img_circle_p3.setImageResource(R.mipmap.circle2);
                } else if (position == 2) {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                    img_circle_p3.setImageResource(R.mipmap.circle1);
                }
            } else if (userMain.size() == 4) {
                //设置小圆点可见性
                img_circle_p1.setVisibility(View.VISIBLE);
                img_circle_p2.setVisibility(View.VISIBLE);
                img_circle_p3.setVisibility(View.VISIBLE);
                img_circle_p4.setVisibility(View.VISIBLE);
                img_circle_p5.setVisibility(View.GONE);


                if (position == 0) {
                    img_circle_p1.setImageResource(R.mipmap.circle1);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                    img_circle_p3.setImageResource(R.mipmap.circle2);
                    img_circle_p4.setImageResource(R.mipmap.circle2);
                } else if (position == 1) {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle1);
                    img_circle_p3.setImageResource(R.mipmap.circle2);
                    img_circle_p4.setImageResource(R.mipmap.circle2);
                } else if (position == 2) {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                    img_circle_p3.setImageResource(R.mipmap.circle1);
                    img_circle_p4.setImageResource(R.mipmap.circle2);
                } else if (position == 3) {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                    img_circle_p3.setImageResource(R.mipmap.circle2);
                    img_circle_p4.setImageResource(R.mipmap.circle1);
                }
            } else if (userMain.size() == 5) {

                //设置小圆点可见性
                img_circle_p1.setVisibility(View.VISIBLE);
                img_circle_p2.setVisibility(View.VISIBLE);
                img_circle_p3.setVisibility(View.VISIBLE);
                img_circle_p4.setVisibility(View.VISIBLE);
                img_circle_p5.setVisibility(View.VISIBLE);

                if (position == 0) {
                    img_circle_p1.setImageResource(R.mipmap.circle1);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                    img_circle_p3.setImageResource(R.mipmap.circle2);
                    img_circle_p4.setImageResource(R.mipmap.circle2);
                    img_circle_p5.setImageResource(R.mipmap.circle2);
                } else if (position == 1) {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle1);
                    img_circle_p3.setImageResource(R.mipmap.circle2);
                    img_circle_p4.setImageResource(R.mipmap.circle2);
                    img_circle_p5.setImageResource(R.mipmap.circle2);
                } else if (position == 2) {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                    img_circle_p3.setImageResource(R.mipmap.circle1);
                    img_circle_p4.setImageResource(R.mipmap.circle2);
                    img_circle_p5.setImageResource(R.mipmap.circle2);
                } else if (position == 3) {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                    img_circle_p3.setImageResource(R.mipmap.circle2);
                    img_circle_p4.setImageResource(R.mipmap.circle1);
                    img_circle_p5.setImageResource(R.mipmap.circle2);
                } else if (position == 4) {
                    img_circle_p1.setImageResource(R.mipmap.circle2);
                    img_circle_p2.setImageResource(R.mipmap.circle2);
                    img_circle_p3.setImageResource(R.mipmap.circle2);
                    img_circle_p4.setImageResource(R.mipmap.circle2);
                    img_circle_p5.setImageResource(R.mipmap.circle1);
                }
            }

            // A saved position beyond the current list, for example 4 after the list shrank to 2
            // members, falls back to the first member. An empty list leaves the title and
            // selection unchanged.
            if (position < userMain.size()) {
                setTitle(userMain.get(position).getName());
                mNickName = userMain.get(position).getName();
                headImg_viewPager.setCurrentItem(position, false);
                health_tips = userMain.get(position).getHealth();
                EApplication.health_tips = health_tips;
            } else if (!userMain.isEmpty()) {
                mNickName = userMain.get(0).getName();
                setTitle(userMain.get(0).getName());
                headImg_viewPager.setCurrentItem(0, false);
                health_tips = userMain.get(0).getHealth();
                EApplication.health_tips = health_tips;
            }
        }
        //放大
        headImg_viewPager.setPageTransformer(true, new AlphaPager(new ScaleInTransformer()));
        headImg_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the title, name, health tip and selected id, and saves the
                // position and id so the next initSp and addData restore this member.
                setTitle(userMain.get(position).getName());
                mNickName = userMain.get(position).getName();
                health_tips = userMain.get(position).getHealth();
                userdetectionid = userMain.get(position).getUserdetectionid();
                EApplication.health_tips = health_tips;
                // commit() writes to disk synchronously, so the saved selection survives even if
                // the activity is destroyed right after the swipe.
                if (edit != null) {
                    edit.putInt("position", position);
                    edit.putString("userdetectionid", userdetectionid);
                    edit.commit();
                }
                userdetectionid = userMain.get(position).getUserdetectionid();

                //设置动态背景改变的焦点
                headImgViewPagerAdapter.notifyDataSetChanged();
                if (userMain.size() == 1) {
                    //设置小圆点可见性
                    img_circle_p1.setVisibility(View.VISIBLE);
                    img_circle_p2.setVisibility(View.GONE);
                    img_circle_p3.setVisibility(View.GONE);
                    img_circle_p4.setVisibility(View.GONE);
                    img_circle_p5.setVisibility(View.GONE);

                    img_circle_p1.setImageResource(R.mipmap.circle1);
                } else if (userMain.size() == 2) {
                    //设置小圆点可见性
                    img_circle_p1.setVisibility(View.VISIBLE);
                    img_circle_p2.setVisibility(View.VISIBLE);
                    img_circle_p3.setVisibility(View.GONE);
                    img_circle_p4.setVisibility(View.GONE);
                    img_circle_p5.setVisibility(View.GONE);

                    if (position == 0) {
                        img_circle_p1.setImageResource(R.mipmap.circle1);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                    } else {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle1);
                    }
                } else if (userMain.size() == 3) {
                    //设置小圆点可见性
                    img_circle_p1.setVisibility(View.VISIBLE);
                    img_circle_p2.setVisibility(View.VISIBLE);
                    img_circle_p3.setVisibility(View.VISIBLE);
                    img_circle_p4.setVisibility(View.GONE);
                    img_circle_p5.setVisibility(View.GONE);

                    if (position == 0) {
                        img_circle_p1.setImageResource(R.mipmap.circle1);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                        img_circle_p3.setImageResource(R.mipmap.circle2);
                    } else if (position == 1) {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle1);
                        img_circle_p3.setImageResource(R.mipmap.circle2);
                    } else if (position == 2) {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                        img_circle_p3.setImageResource(R.mipmap.circle1);
                    }
                } else if (userMain.size() == 4) {
                    //设置小圆点可见性
                    img_circle_p1.setVisibility(View.VISIBLE);
                    img_circle_p2.setVisibility(View.VISIBLE);
                    img_circle_p3.setVisibility(View.VISIBLE);
                    img_circle_p4.setVisibility(View.VISIBLE);
                    img_circle_p5.setVisibility(View.GONE);

                    if (position == 0) {
                        img_circle_p1.setImageResource(R.mipmap.circle1);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                        img_circle_p3.setImageResource(R.mipmap.circle2);
                        img_circle_p4.setImageResource(R.mipmap.circle2);
                    } else if (position == 1) {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle1);
                        img_circle_p3.setImageResource(R.mipmap.circle2);
                        img_circle_p4.setImageResource(R.mipmap.circle2);
                    } else if (position == 2) {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                        img_circle_p3.setImageResource(R.mipmap.circle1);
                        img_circle_p4.setImageResource(R.mipmap.circle2);
                    } else if (position == 3) {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                        img_circle_p3.setImageResource(R.mipmap.circle2);
                        img_circle_p4.setImageResource(R.mipmap.circle1);
                    }
                } else if (userMain.size() == 5) {

                    //设置小圆点可见性
                    img_circle_p1.setVisibility(View.VISIBLE);
                    img_circle_p2.setVisibility(View.VISIBLE);
                    img_circle_p3.setVisibility(View.VISIBLE);
                    img_circle_p4.setVisibility(View.VISIBLE);
                    img_circle_p5.setVisibility(View.VISIBLE);

                    if (position == 0) {
                        img_circle_p1.setImageResource(R.mipmap.circle1);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                        img_circle_p3.setImageResource(R.mipmap.circle2);
                        img_circle_p4.setImageResource(R.mipmap.circle2);
                        img_circle_p5.setImageResource(R.mipmap.circle2);
                    } else if (position == 1) {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle1);
                        img_circle_p3.setImageResource(R.mipmap.circle2);
                        img_circle_p4.setImageResource(R.mipmap.circle2);
                        img_circle_p5.setImageResource(R.mipmap.circle2);
                    } else if (position == 2) {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                        img_circle_p3.setImageResource(R.mipmap.circle1);
                        img_circle_p4.setImageResource(R.mipmap.circle2);
                        img_circle_p5.setImageResource(R.mipmap.circle2);
                    } else if (position == 3) {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                        img_circle_p3.setImageResource(R.mipmap.circle2);
                        img_circle_p4.setImageResource(R.mipmap.circle1);
                        img_circle_p5.setImageResource(R.mipmap.circle2);
                    } else if (position == 4) {
                        img_circle_p1.setImageResource(R.mipmap.circle2);
                        img_circle_p2.setImageResource(R.mipmap.circle2);
                        img_circle_p3.setImageResource(R.mipmap.circle2);
                        img_circle_p4.setImageResource(R.mipmap.circle2);
                        img_circle_p5.setImageResource(R.mipmap.circle1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //填充数据到用户view中
        if (userMain.size()> 0) {
        // Runs only for a non-empty list. It looks for the saved member id; when found, the
        // new-message badge follows that member's newnum, where "0" hides it and any other value
        // shows it.
        getUserdetectionid = false;
        for (int i = 0; i < userMain.size(); i++) {
            if (TextUtils.equals(userdetectionid, userMain.get(i).getUserdetectionid())) {
                getUserdetectionid= true;

                if ("".equals(userMain.get(i).getHealth())) {
                }

                if ("".equals(userMain.get(i).getName())) {

                }
                if (TextUtils.isEmpty(userMain.get(i).getImage())){

                }
                if ("0".equals(userMain.get(i).getNewnum())){
                    new_message.setVisibility(View.GONE);
                }else {
                    new_message.setVisibility(View.VISIBLE);
                }
            }
        }
        // If the saved id is not in the list, for example because the member was removed, the
        // first member's badge is used and its id becomes the selected one.
        if (!getUserdetectionid){
            if ("".equals(userMain.get(0).getHealth())) {
            }
            if ("".equals(userMain.get(0).getName())) {

            }

            if (TextUtils.isEmpty(userMain.get(0).getImage())){

            }
            if ("0".equals(userMain.get(0).getNewnum())){
                new_message.setVisibility(View.GONE);
            }else {
                new_message.setVisibility(View.VISIBLE);
            }
            userdetectionid = userMain.get(0).getUserdetectionid();
        }
    }
        // Refreshes the list, which shares the userMain object with the adapter; on the first call
        // this repeats what setAdapter already showed.
        mUserRecyclerAdapter.notifyDataSetChanged();
        // A list tap changes the title, name and selected id, but unlike a pager swipe it does not
        // save them to preferences or move the pager.
        mUserRecyclerAdapter.setOnItemClickLitener(new UserRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if ("".equals(userMain.get(position).getImage())){
                }
                if ("".equals(userMain.get(position).getHealth())) {
                }
                if ("".equals(userMain.get(position).getName())) {
                }
                setTitle(userMain.get(position).getName());
                mNickName = userMain.get(position).getName();
                userdetectionid = userMain.get(position).getUserdetectionid();
            }
        });



    }

    /**
     * Builds the time part of the device command: two-digit hex year, month, day, hour and minute,
     * then the hex of 28 plus those five numbers. The sum lies between 30 and 252, so every part
     * is two hex digits and the result is always 12 hex characters.
     */
    private String getTime() {
        long millisecond = System.currentTimeMillis();
        // The format gives fixed positions: yyyy at 0 to 3, MM at 5 to 6, dd at 8 to 9, HH at 11
        // to 12 and mm at 14 to 15. The substrings below rely on this; substring(2,4) keeps only
        // the last two year digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = sdf.format(millisecond);
        String year = dateString.substring(2,4);
        String month = dateString.substring(5,7);
        String day = dateString.substring(8,10);
        String hour = dateString.substring(11,13);
        String minute = dateString.substring(14,16);
        int a = 28 ;
        int yearI = Integer.parseInt(year);
        int monthI = Integer.parseInt(month);
        int dayI = Integer.parseInt(day);
        int hourI = Integer.parseInt(hour);
        int minuteI = Integer.parseInt(minute);
        // Example with field values year 9, month 3, day 7, hour 14, minute 5: the parts are 09,
        // 03, 07, 0e, 05 and the sum 28 + 9 + 3 + 7 + 14 + 5 = 66 gives 42, so the method returns
        // 0903070e0542.
        int result = a + yearI + hourI + monthI + minuteI + dayI;
        String hexString = Integer.toHexString(result);
        String hexStringYear = Integer.toHexString(yearI);
        String hexStringMonth = Integer.toHexString(monthI);
        String hexStringDay = Integer.toHexString(dayI);
        String hexStringHour = Integer.toHexString(hourI);
        String hexStringMinute = Integer.toHexString(minuteI);
        // Integer 0 plus a String concatenates, so a single hex digit such as "c" becomes "0c".
        if (hexStringYear.length() == 1) {//年
            hexStringYear =  0 + hexStringYear;
        }
        if (hexStringMonth.length() == 1) {//月
            hexStringMonth =  0 + hexStringMonth;
        }
        if (hexStringDay.length() == 1) {//日历
            hexStringDay =  0 + hexStringDay;
        }
        if (hexStringHour.length() == 1) {//时
            hexStringHour =  0 + hexStringHour;
        }
        if (hexStringMinute.length() == 1) {//分
            hexStringMinute =  0 + hexStringMinute;
        }
        return hexStringYear + hexStringMonth + hexStringDay + hexStringHour + hexStringMinute + hexString;
    }

    //初始化控件
    private void initV() {
        // The five member dots are bound here; addData changes their visibility and image.
        img_circle_p1 = (ImageView) bind(R.id.img_circle_p1);
        img_circle_p2 = (ImageView) bind(R.id.img_circle_p2);
        img_circle_p3 = (ImageView) bind(R.id.img_circle_p3);
        img_circle_p4 = (ImageView) bind(R.id.img_circle_p4);
        img_circle_p5 = (ImageView) bind(R.id.img_circle_p5);
        mRecycler = (RecyclerView) bind(R.id.user_recycler_list);
        mImmediatelyDetectV = (LinearLayout) bind(R.id.cardview_usermain_speedtest);
        mReportV = (LinearLayout) bind(R.id.cardview_usermain_report);
        mMessageV = (LinearLayout) bind(R.id.cardview_usermain_message);
        tv_change_bluetooth = (TextView) bind(R.id.tv_change_bluetooth);
        mBlueToothState = (TextView) bind(R.id.user_bluetooth_state_text);
        new_message = (TextView) bind(R.id.new_message);
        headImg_viewPager = (ViewPager) bind(R.id.headImg_viewPager);
        leftButton = (Button) bind(R.id.leftButton);
        text_color_for_bluetooth_state = (TextView) bind(R.id.text_color_for_bluetooth_state);
        viewpager_banner = (ViewPager) bind(R.id.viewpager_banner);
        // The banner is fed the three images from initImage, so initImage must have run before
        // this method.
        bannerAdapter = new BannerAdapter(imgs, this);
        viewpager_banner.setAdapter(bannerAdapter);
        // imgs.size() % 2 is 3 % 2 = 1, so the banner starts at page 1 and the first automatic
        // step moves it to page 2.
        viewpager_banner.setCurrentItem(imgs.size() % 2, false);
        //发送消息 自动轮播图片
        handler.sendEmptyMessage(1);
        // Manual swipes use the same position % 3 dot choice as the automatic step in the handler.
        viewpager_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position % 3 == 0) {
                    img_circle1.setImageResource(R.mipmap.circle1);
                    img_circle2.setImageResource(R.mipmap.circle2);
                    img_circle3.setImageResource(R.mipmap.circle2);
                }
                if (position % 3 == 1) {
                    img_circle1.setImageResource(R.mipmap.circle2);
                    img_circle2.setImageResource(R.mipmap.circle1);
                    img_circle3.setImageResource(R.mipmap.circle2);
                }
                if (position % 3 == 2) {
                    img_circle1.setImageResource(R.mipmap.circle2);
                    img_circle2.setImageResource(R.mipmap.circle2);
                    img_circle3.setImageResource(R.mipmap.circle1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        cardview_usermain_userhelp = (LinearLayout) bind(R.id.cardview_usermain_userhelp);
        cardview_usermain_userhelp.setOnClickListener(this);
        // The banner dots are bound after message 1 is queued. The handler runs on the main thread
        // and only after initV returns, so the dots exist when it first uses them.
        img_circle1 = (ImageView) bind(R.id.img_circle1);
        img_circle2 = (ImageView) bind(R.id.img_circle2);
        img_circle3 = (ImageView) bind(R.id.img_circle3);
        mImmediatelyDetectV.setOnClickListener(this);
        mReportV.setOnClickListener(this);
        mMessageV.setOnClickListener(this);
        mBlueToothState.setOnClickListener(this);
        tv_change_bluetooth.setOnClickListener(this);
    }

    /**
     * Downloads the logged-in user's reports and stores each one in the offline-report table that
     * initData just emptied.
     */
    private void initQueryByData() {
        RequestManager.getQueryDataby(SharedPreferencesUtils.getString("loginuserid"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                ContentValues values = new ContentValues();
                JSONArray array = response.getJsonArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    UserQueryByDataBean queryByDataBean = new UserQueryByDataBean();
                    queryByDataBean.setAddtime(object.optString("addtime"));
                    queryByDataBean.setBirthday(object.optString("birthday"));
                    queryByDataBean.setIdcard(object.optString("idcard"));
                    queryByDataBean.setName(object.optString("name"));
                    queryByDataBean.setUserdetectionid(object.optString("userdetectionid"));
                    queryByDataBean.setUserid(object.optString("userid"));
                    queryByDataBean.setSex(object.optString("sex"));
                    queryByDataBean.setBil(object.optString("bil"));
                    queryByDataBean.setGlu(object.optString("glu"));
                    queryByDataBean.setKet(object.optString("ket"));
                    queryByDataBean.setLeu(object.optString("leu"));
                    queryByDataBean.setPh(object.optString("ph"));
                    queryByDataBean.setNit(object.optString("nit"));
                    queryByDataBean.setPro(object.optString("pro"));
                    queryByDataBean.setSg(object.optString("sg"));
                    queryByDataBean.setVc(object.optString("vc"));
                    queryByDataBean.setUbg(object.optString("ubg"));
                    queryByDataBean.setBld(object.optString("bld"));
                    queryByDataBean.setAlb(object.optString("ma"));
                    queryByDataBean.setCa(object.optString("ca"));
                    queryByDataBean.setCre(object.optString("cr"));
                    queryByDataBean.setDetectioninfoid(object.optString("detectioninfoid"));


                    // Each object becomes one row; keys missing from the JSON come back from
                    // optString as empty strings, and the server field names ma and cr map to the
                    // ma_data and cr_data columns.
                    values.put("detectioninfoid", queryByDataBean.getDetectioninfoid());
                    values.put("idcard", queryByDataBean.getIdcard());
                    values.put("userdetectionid", queryByDataBean.getUserdetectionid() + "");
                    values.put("birthday", queryByDataBean.getUserdetectionid() + "");
                    values.put("sex", queryByDataBean.getUserdetectionid() + "");
                    values.put("userid", queryByDataBean.getUserid() + "");
                    values.put("idcard", queryByDataBean.getIdcard() + "");
                    values.put("name", queryByDataBean.getName() + "");
                    values.put("addtime", queryByDataBean.getAddtime() + "");
                    values.put("leu_data", queryByDataBean.getLeu() + "");
                    values.put("nit_data", queryByDataBean.getNit() + "");
                    values.put("ubg_data", queryByDataBean.getUbg() + "");
                    values.put("pro_data", queryByDataBean.getPro() + "");
                    values.put("ph_data", queryByDataBean.getPh() + "");
                    values.put("bld_data", queryByDataBean.getBld() + "");
                    values.put("sg_data", queryByDataBean.getSg() + "");
                    values.put("ket_data", queryByDataBean.getKet() + "");
                    values.put("bil_data", queryByDataBean.getBil() + "");
                    values.put("glu_data", queryByDataBean.getGlu() + "");
                    values.put("vc_data", queryByDataBean.getVc() + "");
                    values.put("ma_data", queryByDataBean.getAlb() + "");
                    values.put("ca_data", queryByDataBean.getCa() + "");
                    values.put("cr_data", queryByDataBean.getCre() + "");
                    // The ContentValues object is reused across rows; every key is put again on
                    // each pass, so nothing carries over from the previous report.
                    offlineDataSb.insert("userofflinedata_person",null,values);
                }
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(UserMainActivity.this).show(""+e);
            }

            @Override
            public void onResult() {
                super.onResult();
                dismissDialog();
            }
        });
    }

    /**
     * Handles the cards, the Bluetooth status label, the device-switch text, the left button and
     * the help card. The ids without listeners set in this file do nothing unless another class
     * sets this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the member details only after initData has parsed at least one member.
            case R.id.headview_personalcenter:
                //普通点击进入更多页详情
                if (homeUtils != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userPersonalId", userdetectionid);
                    bundle.putString("health", health_tips);
                    goActivity(UserMbActivity.class, bundle);
                }
                break;
            // Without a saved device address the user only gets a toast; otherwise the current
            // connection is stopped before device selection opens, so MainDetectionActivity can
            // connect again.
            case R.id.tv_change_bluetooth:
                //更改链接设备
                tv_change_bluetooth.setText("  连接设备  ");
                if (TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))){
                    ToastApp.create(this).show("未连接过设备!");
                }else {
                    if (blueToothToolClass!=null){
                        blueToothToolClass.finishTimeCount();
                        blueToothToolClass.stopService();
                    }
                    goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                }
                break;
            case R.id.user_bluetooth_state_text:
                // Reconnects to the saved device only when the label reads "重新连接", an address is
                // saved and the tool exists.
                if ("重新连接".equals(mBlueToothState.getText().toString())){
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))&&
                            blueToothToolClass!=null) {
                        int type = SharedPreferencesUtils.getInt("bluetooth_type");
                        blueToothToolClass.detectionReport(type, SharedPreferencesUtils.getString("bluetooth_address"));
                    }
                }
                break;
            // Starting a test needs the tool, a connection and a selected member. With no
            // connection it stops the service and opens device selection; with no member id it
            // only shows a toast.
            case R.id.cardview_usermain_speedtest:
                //蓝牙是否以及连接
                if (blueToothToolClass != null) {
                    if (user_blueconnection) {
                        if (TextUtils.isEmpty(userdetectionid)) {
                            ToastApp.create(this).show("没有检测成员无法检测");
                        } else {
                            // While a measurement timer is already running, tapping again only
                            // shows the report dialog again and sends no new command.
                            if (blueToothToolClass.getisTimeCountState()) {
                                blueToothToolClass.showReportDialog(this);
                            } else {
                                if (blueToothToolClass.getSuccess()) {
                                    blueToothToolClass.setSuccess(false);
                                }
                                // The command is the fixed prefix followed by the 12 hex
                                // characters from getTime, so the device receives the current time
                                // with every start.
                                String time = getTime();//14b4070c15100da683b1
                                String sss = "938e0900080b" + time;
                                // The success flag was cleared first, so a result from an earlier
                                // run does not count for this one; the timer and dialog start
                                // after the command is sent.
                                blueToothToolClass.send(sss);
                                blueToothToolClass.startTimeCount();
                                blueToothToolClass.showReportDialog(this);
                            }
                        }
                    } else {
                        if  (blueToothToolClass!=null){
                            blueToothToolClass.stopService();
                        }
                        goActivityForResult(MainDetectionActivity.class,DETECTIONCODE);
                    }
                }
                break;
            // Opens the report list for the selected member with both id and name; either value
            // can be null if no member has been chosen yet.
            case R.id.cardview_usermain_report:
                Bundle bundle_id = new Bundle();//传id
                bundle_id.putString("userdetection_id", userdetectionid);
                bundle_id.putString("userdetection_name", mNickName);
                goActivity(UserExaminingReportActivity.class,bundle_id);
                break;
            case R.id.cardview_usermain_message:
                goActivity(UserHealthInquiryActivity.class);
                break;
            // Same reconnect rule as the status label, based on the left button's text.
            case R.id.leftButton:
                if ("重新连接".equals(leftButton.getText().toString())){
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))&&
                            blueToothToolClass!=null) {
                        int type = SharedPreferencesUtils.getInt("bluetooth_type");
                        blueToothToolClass.detectionReport(type, SharedPreferencesUtils.getString("bluetooth_address"));
                    }
                }
                break;
            case R.id.cardview_usermain_userhelp:
                //点击使用说明
                goActivity(TutorialActivity.class);
                break;
        }
    }

    /**
     * After device selection returns RESULT_OK with DETECTIONCODE, reconnects to whatever address
     * and type that screen saved. Other results and cancellations are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case DETECTIONCODE:
                    //重新链接设备
                    //获取连接设备的信息
                    if (blueToothToolClass!=null) {
                        if (!TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))) {
                            int type = SharedPreferencesUtils.getInt("bluetooth_type");
                            blueToothToolClass.detectionReport(type, SharedPreferencesUtils.getString("bluetooth_address"));
                        }
                    }

                    break;

            }
        }
    }

    /**
     * Stops the Bluetooth timer and service, closes the cursors, unregisters the EventBus
     * subscriber from initView, and removes every pending handler message so neither the banner
     * loop nor the upload loop runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blueToothToolClass!=null) {
            blueToothToolClass.stopTimeCount();
            blueToothToolClass.stopService();
        }
        if (framliyMemberCursor!=null) {
            framliyMemberCursor.close();
        }
        if (detectionDataCursor!=null) {
            detectionDataCursor.close();
        }
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on each return to the screen, so the server refresh and the upload of queued results
     * are retried every time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (blueToothToolClass!=null) {
            // Installs the data callback again, this time logging each packet as hex before
            // passing it to the tool on the UI thread.
            blueToothToolClass.setOnDataComming_callback(new BlueToothToolClass.OnDataCommingCallBack() {
                @Override
                public void onDataCommingCallBack(final byte[] data) {
                    System.out.println("====================>4.0数据传过来了回来了" + Utils.printHexString(data));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            blueToothToolClass.onDataComing(data);
                        }
                    });
                }
            });
        }
        // Online, the three calls run together: initData refreshes members, initQueryByData
        // refreshes offline reports, and setInserData starts draining the upload queue.
        if (NetUtils.isNetworkAvailable(this)) {
            //有网络的时候请求接口
            initData();
            initQueryByData();
            setInserData();
        } else {//没有网络的时候取本地保存的数据
            //初始化数据
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Offline, members come from the family table that the last successful
                    // initData wrote. With an empty table neither userMain nor the views change.
                    framliyMemberCursor = framliyMemberSb.query("userframliymember_person", null, null, null, null, null, null, null);
                    if (framliyMemberCursor.getCount() > 0) {
                        userMain.clear();
                        while (framliyMemberCursor.moveToNext()) {
                            UserHomeUtils homeUtils = new UserHomeUtils();
                            homeUtils.setName(framliyMemberCursor.getString(framliyMemberCursor.getColumnIndex("name")));
                            homeUtils.setPhone(framliyMemberCursor.getString(framliyMemberCursor.getColumnIndex("phone")));
                            homeUtils.setUserfamilyid(framliyMemberCursor.getString(framliyMemberCursor.getColumnIndex("userfamilyid")));
                            homeUtils.setHealth(framliyMemberCursor.getString(framliyMemberCursor.getColumnIndex("health")));
                            homeUtils.setUserdetectionid(framliyMemberCursor.getString(framliyMemberCursor.getColumnIndex("userdetection_id")));
                            homeUtils.setUserid(framliyMemberCursor.getString(framliyMemberCursor.getColumnIndex("userid")));
                            // No image is stored in the family table, so offline members get an
                            // empty image; addData skips image caching without a network anyway.
                            homeUtils.setImage("");
                            //把返回的家庭成员数据插入到本地集合数据
                            userMain.add(homeUtils);
                        }
                        // Called only when rows were found, so an empty cache leaves the screen as
                        // it was.
                        addData();
                    }
                }
            });
        }
    }


    /**
     * Uploads the first queued row of detectiondata_person. After a success the row is deleted and
     * handler message 0 calls this method again, so rows are sent one at a time until the table is
     * empty.
     */
    private void setInserData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new cursor is opened on every pass and stored in the field that onDestroy
                // closes.
                detectionDataCursor = detectionDataSb.query("detectiondata_person", null, null, null, null, null, null, null);
                if (detectionDataCursor.getCount() > 0 && detectionDataCursor.moveToFirst()) {
                    //把检测数据表的数据调用接口上传
                    String userdetection_id = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("userdetection_id"));
                    String leu_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("leu_data"));
                    String nit_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("nit_data"));
                    String ubg_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("ubg_data"));
                    String pro_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("pro_data"));
                    String ph_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("ph_data"));
                    String bld_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("bld_data"));
                    String sg_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("sg_data"));
                    String ket_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("ket_data"));
                    String bil_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("bil_data"));
                    String glu_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("glu_data"));
                    String vc_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("vc_data"));
                    String ma_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("ma_data"));
                    String ca_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("ca_data"));
                    String cr_data = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("cr_data"));
                    // The time is kept in a field because the upload callback needs it to delete
                    // this row; the same text is parsed as epoch milliseconds to build the upload
                    // timestamp.
                    time = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("time"));
                    // Sends the stored values as they are, so ALB, CA and CRE keep whatever "/"
                    // markers onBlueToothData put in them.
                    upLoadData(userdetection_id, leu_data, nit_data, ubg_data, pro_data, ph_data, bld_data, sg_data,
                            ket_data, bil_data, glu_data, vc_data, ma_data, ca_data, cr_data, TimeUtils.getCurrentTimeMillisecond(Long.parseLong(time)));
                }
            }
        });
    }


    /**
     * Uploads one queued row using the values read from the cursor, with the row's own stored time
     * instead of the current time.
     */
    private void upLoadData(String userdetection_id, String leu_data, String nit_data, String ubg_data, String pro_data,
                            String ph_data, String bld_data, String sg_data, String ket_data,
                            String bil_data, String glu_data, String vc_data, String ma_data, String ca_data, String cr_data, String times) {
        showDialog();
        RequestManager.sendAddUsertReportData(userdetection_id, leu_data, nit_data, ubg_data,
                pro_data, ph_data, bld_data, sg_data, ket_data, bil_data, glu_data, vc_data ,ma_data
                ,ca_data,cr_data,times,
                new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        // Deletes by time only, so rows that share the same millisecond value are
                        // all removed after one of them is uploaded.
                        if (detectionDataSb!=null&&!TextUtils.isEmpty(time))
                        detectionDataSb.execSQL("delete from detectiondata_person where time ="+time);
                        // The 100 ms delay lets the deletion finish before message 0 queries the
                        // table again; after an error no message is sent, so the queue waits for
                        // the next onResume.
                        handler.sendEmptyMessageDelayed(0, 100);

                    }

                    @Override
                    public void onResult() {
                        super.onResult();
                        dismissDialog();
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        ToastApp.create(UserMainActivity.this).show(""+e);
                    }
                });
    }

    /**
     * The back key never closes the screen directly; it only shows the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    /**
     * The dialog is built once and kept in a field, so later back presses reuse the same view and
     * listeners.
     */
    private void showBackDialog() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_back, null);
            builder.setView(view);
            View mBackHome = view.findViewById(R.id.back_home);
            View mBackOreder = view.findViewById(R.id.back_my_order);
            dialog = builder.create();

            mBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Exiting stops the Bluetooth service before finish(), while the other button only
            // closes the dialog.
            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (blueToothToolClass!=null){
                        blueToothToolClass.stopService();
                    }
                    finish();
                }
            });
        }
        dialog.show();
    }

    @Subscribe
    public void onEventAsyn(State_int state_int){
        // State 1 marks the device as connected: flags set, the tool published through
        // EApplication, the link text becomes "切换设备" and the status turns blue. The connected icon
        // is set only when a device name was saved.
        if (state_int.getState()==1){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SharedPreferencesUtils.getString("bluetooth_name")!=null&&!"".equals(SharedPreferencesUtils.getString("bluetooth_name"))){
                        setLeftButton("", getResources().getDrawable(R.mipmap.connected), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))) {
                                    if (blueToothToolClass!=null){
                                        blueToothToolClass.finishTimeCount();
                                        blueToothToolClass.stopService();
                                    }
                                    text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
                                    goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);

                                }else{
                                    ToastApp.create(UserMainActivity.this).show("未连接过设备，请点击健康检测进行设备连接！");
                                }
                            }
                        });
                    }
                    user_blueconnection = true;
                    EApplication.isConnected = true;
                    mImmediatelyDetectV.setClickable(true);
                    EApplication.isConnected = true;
                    EApplication.blueToothToolClass_app = blueToothToolClass;
                    tv_change_bluetooth.setText("  切换设备  ");
                    text_color_for_bluetooth_state.setTextColor(Color.parseColor("#0074c1"));
                }
            });
        }
        if (state_int.getState()==2){

        }
        // State 3 clears the connection flags, shows the connecting text and the "连接设备" link;
        // states 2 and 4 change nothing.
        if (state_int.getState()==3){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    leftButton.setText("(连接中...)");
                    user_blueconnection = false;
                    mImmediatelyDetectV.setClickable(true);
                    EApplication.isConnected = false;
                    tv_change_bluetooth.setText("  连接设备  ");
                    text_color_for_bluetooth_state.setTextColor(Color.parseColor("#333333"));
                }
            });
        }
        if (state_int.getState()==4){

        }
    }


    /**
     * Downloads and saves the head image for pager positions 0 to 4 when no file with the expected
     * name can be read; other positions are skipped. The five branches differ only in which
     * fileName field they check.
     */
    private void creatImg(final int position) {

        System.out.println("================>imgaddress="+Api.GETIMAGE+userMain.get(position).getImage());
        if (position == 0) {

            // A null read means the file is not cached yet, so the image is fetched from
            // Api.GETIMAGE plus the member's image path.
            byte[] file = SDUtils.read(fileName0);
            if (file == null) {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            //读取图片到ByteArrayOutputStream
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] buffer = bos.toByteArray();
                            // The saved file is named after the last segment of the download URL,
                            // the same way getImgAddress derives fileName0, so the next check
                            // finds it. The bitmap is stored as JPEG at quality 100.
                            String path = Api.GETIMAGE + userMain.get(position).getImage();
                            String[] split = path.split("/");
                            String fileName = split[split.length-1];
                            boolean save = SDUtils.save(buffer, fileName);
                            System.out.println("===============>下载成功" + position + save);
                        }
                    }
                }).execute(Api.GETIMAGE + userMain.get(position).getImage());

            }
        }

        // Same caching step for the second member, checked against fileName1.
        if (position == 1) {

            byte[] file = SDUtils.read(fileName1);
            if (file == null) {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            //读取图片到ByteArrayOutputStream
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] buffer = bos.toByteArray();
                            String path = Api.GETIMAGE + userMain.get(position).getImage();
                            String[] split = path.split("/");
                            String fileName = split[split.length-1];
                            boolean save = SDUtils.save(buffer, fileName);
                            System.out.println("===============>下载成功" + position + save);
                        }
                    }
                }).execute(Api.GETIMAGE + userMain.get(position).getImage());
            }
        }
        // Same caching step for the third member, checked against fileName2.
        if (position == 2) {

            byte[] file = SDUtils.read(fileName2);
            if (file == null) {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            //读取图片到ByteArrayOutputStream
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] buffer = bos.toByteArray();
                            String path = Api.GETIMAGE + userMain.get(position).getImage();
                            String[] split = path.split("/");
                            String fileName = split[split.length-1];
                            boolean save = SDUtils.save(buffer, fileName);
                            System.out.println("===============>下载成功" + position + save);
                        }
                    }
                }).execute(Api.GETIMAGE + userMain.get(position).getImage());
            }

        }

        // Same caching step for the fourth member, checked against fileName3.
        if (position == 3) {

            byte[] file = SDUtils.read(fileName3);
            if (file == null) {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            //读取图片到ByteArrayOutputStream
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] buffer = bos.toByteArray();
                            String path = Api.GETIMAGE + userMain.get(position).getImage();
                            String[] split = path.split("/");
                            String fileName = split[split.length-1];
                            boolean save = SDUtils.save(buffer, fileName);
                            System.out.println("===============>下载成功" + position + save);
                        }
                    }
                }).execute(Api.GETIMAGE + userMain.get(position).getImage());

            }
        }
        // Same caching step for the fifth member, checked against fileName4.
        if (position == 4) {

            byte[] file = SDUtils.read(fileName4);
            if (file == null) {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            //读取图片到ByteArrayOutputStream
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] buffer = bos.toByteArray();
                            String path =  Api.GETIMAGE + userMain.get(position).getImage();
                            String[] split = path.split("/");
                            String fileName = split[split.length-1];
                            boolean save = SDUtils.save(buffer, fileName);
                            System.out.println("===============>下载成功" + position + save);
                        }
                    }
                }).execute(Api.GETIMAGE + userMain.get(position).getImage());

            }
        }
    }

    /**
     * Reads the saved URL for one position and keeps its last path segment as the cache file name;
     * for example, a saved path ending in "/a/b.jpg" gives "b.jpg". Positions above 4 leave all
     * fields unchanged.
     */
    private void getImgAddress(int position) {
        if (position == 0) {
            img0 = spImgs.getString("0","");
            String[] split = img0.split("/");
            fileName0 = split[split.length-1];
        }

        if (position == 1) {
            img1 = spImgs.getString("1","");
            String[] split = img1.split("/");
            fileName1 = split[split.length-1];
        }
        if (position == 2) {
            img2 = spImgs.getString("2","");
            String[] split = img2.split("/");
            fileName2 = split[split.length-1];
        }
        if (position == 3) {
            img3 = spImgs.getString("3","");
            String[] split = img3.split("/");
            fileName3 = split[split.length-1];
        }
        if (position == 4) {
            img4 = spImgs.getString("4","");
            String[] split = img4.split("/");
            fileName4 = split[split.length-1];
        }
    }

    /**
     * Saves the current image URL for positions 0 to 4 under the keys "0" to "4", so getImgAddress
     * can read it right away.
     */
    private void updateImgAddress(int position) {
        if (position == 0) {
            editImgs.putString("0", Api.GETIMAGE + userMain.get(position).getImage());
            // commit() writes synchronously, so the getImgAddress call that follows in addData
            // reads the new URL.
            editImgs.commit();

        }
        if (position == 1) {
            editImgs.putString("1", Api.GETIMAGE + userMain.get(position).getImage());
            editImgs.commit();
        }
        if (position == 2) {
            editImgs.putString("2", Api.GETIMAGE + userMain.get(position).getImage());
            editImgs.commit();
        }
        if (position == 3) {
            editImgs.putString("3", Api.GETIMAGE + userMain.get(position).getImage());
            editImgs.commit();
        }
        if (position == 4) {
            editImgs.putString("4", Api.GETIMAGE + userMain.get(position).getImage());
            editImgs.commit();
        }

    }


    //版本更新
    private void updateVersion() {
        // Asks the server for version information only when a network is available; with no
        // network nothing is checked.
        if (NetUtils.isNetworkAvailable(this)) {
            RequestManager.getVersionInfo(new HttpUtils.ResultCallback<ResultData>() {
                @Override
                public void onResponse(ResultData response) {
                    JSONObject jsonObject = response.getJsonObject();
                    JSONArray appNewInformation = jsonObject.optJSONArray("appNewInformation");
                    List<VersionInfo> versionInfos = new ArrayList<>();
                    // Each entry becomes a VersionInfo; missing fields become empty strings, and a
                    // missing length becomes 0.
                    for (int i = 0;i < appNewInformation.length();i++){

                        VersionInfo versionInfo = new VersionInfo();
                        JSONObject jsonObject1 = appNewInformation.optJSONObject(i);

                        String content = jsonObject1.optString("content");
                        versionInfo.setContent(content);

                        String downloadPath = jsonObject1.optString("downloadPath");
                        versionInfo.setDownloadPath(downloadPath);

                        String update = jsonObject1.optString("update");
                        versionInfo.setUpdate(update);

                        String version = jsonObject1.optString("version");

                        versionInfo.setVersion(version);

                        long length = jsonObject1.optLong("length");
                        versionInfo.setApkSize(length);



                        versionInfos.add(versionInfo);
                    }

                    // Only the first entry is used; an empty list ends the check without a prompt.
                    if (versionInfos.isEmpty()) {
                        return;
                    }
                    final VersionInfo versionInfo_new = versionInfos.get(0);
                    Log.e(TAG, versionInfo_new.getDownloadPath());
                    String softVersion = versionInfo_new.getVersion();
                    final String[] version = Version.getVersion(UserMainActivity.this);
                    // The check compares version names only. Element 0 of the local version array
                    // is compared with the server version string, and element 1 is parsed as an
                    // integer code.
                    if (!version[0].equals(softVersion)) {
                        String s = version[1];
                        // The server gives no version code, so one more than the local code is
                        // passed on. Whenever the names differ, the reported remote code is
                        // therefore above the local one.
                        final int versioncode = Integer.parseInt(s);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //更新提示弹窗
                                ToastApp.create(UserMainActivity.this).show(version[0]);
                                // Shows the update prompt with the server name, notes and size;
                                // the download URL is built from Api.GETIMAGE plus the path from
                                // the server.
                                UpdateAppUtils
                                        .from(UserMainActivity.this)
                                        //远程版本号：int类型
                                        .serverVersionCode(versioncode + 1)
                                        //远程版本名：String类型
                                        .serverVersionName(versionInfo_new.getVersion())
                                        //远程更新日志：String类型
                                        .updateInfo(versionInfo_new.getContent())
                                        //远程下载地址：String类型
                                        .apkPath(Api.GETIMAGE + versionInfo_new.getDownloadPath())
                                        .apkSize(versionInfo_new.getApkSize())
                                        //更新功能
                                        .update();
                            }
                        });

                    }
                }
            });
        }
    }
}
