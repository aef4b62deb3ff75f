/*
 * Main screen of the people (organization) side of the app: it shows the organization's name, its
 * project, member and detection counts, a horizontal list of projects and an auto-scrolling
 * three-image banner, and it tracks the Bluetooth detection device's connection in the left
 * title-bar button. Each onResume either loads the home data from the server or, when offline,
 * from the local SQLite tables and SharedPreferences. When online it also caches the project and
 * member lists locally and uploads queued offline detection records one at a time. Bluetooth state
 * arrives through listener callbacks, an EventBus subscription and the detection screen's result,
 * and all of them update the shared flags in EApplication.
 */
package com.velvavia.app.people.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.bean.State_int;
import com.velvavia.app.bean.VersionInfo;
import com.velvavia.app.common.BannerAdapter;
import com.velvavia.app.common.TutorialActivity;
import com.velvavia.app.detection.MainDetectionActivity;
import com.velvavia.app.detection.bean.Data;
import com.velvavia.app.people.adapter.MainPeopleRecyclerAdapter;
import com.velvavia.app.people.utils.PeopleMainUtils;
import com.velvavia.app.people.utils.SqlMemberUtils;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.DetectionDataOpenHelPer;
import com.velvavia.app.sql.PeopleMemberListOpenHelper;
import com.velvavia.app.sql.PeopleProjectListOpenhelper;
import com.velvavia.app.tool.BlueToothToolClass;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.netstatus.NetUtils;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.tool.PhoneStateHeight;
import com.xilada.xldutils.tool.Srceen;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.TimeUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.utils.Version;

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
 * Activity hosting the people-side home screen; it handles clicks for add project, PMV, message
 * center and the tutorial card itself through the View.OnClickListener switch in onClick.
 */
public class MainPeopleActivity extends TitleBarActivity implements View.OnClickListener {

    private static final String TAG = "MainPeopleActivity";
    /**
     * Projects currently shown by the recycler adapter. It is filled either from the server
     * (parserImagList) or from the local cache (getQueryProject), and the item click handler
     * indexes into it by position.
     */
    private List<PeopleMainUtils.ProlistBean> showImgUrlBeans = new ArrayList<>();
    /**
     * Height in pixels given to the center layout by initLayoutLength, and used there to share the
     * remaining screen height between the two outer layouts.
     */
    int centerLayoutheight = 0;
    /**
     * Request code for MainDetectionActivity; onActivityResult matches it to reconnect the device
     * after that screen returns RESULT_OK.
     */
    private static final int DETECTIONCODE = 21;
    private View mLayoutCenter;
    private View mLayoutOne;
    private View mLayoutTwo;
    private View mAddProjectV;
    private View mPMV;
    private View mMessageCenter;
    private RecyclerView mRecyclerV;
    private TextView mNickName;
    private TextView mProJectNum;
    private TextView mMemberNum;
    private TextView mReportNum;
    private MainPeopleRecyclerAdapter mAdapter;
    private TextView people_project_list_tv;
    private SQLiteDatabase framliyMemberSb;
    private SQLiteDatabase peopelMemberListSb;
    private PeopleProjectListOpenhelper peopleProjectListOpenhelper;
    private PeopleMemberListOpenHelper peopleMemberListOpenHelper;
    /**
     * Cursor over the cached project table, reassigned on every offline getQueryProject call.
     */
    private Cursor peopleProjectCurcor;
    private int type;
    private String time;
    private String proid;
    private SQLiteDatabase detectionDataSb;
    private DetectionDataOpenHelPer dataOpenHelPer;
    private SpannableStringBuilder spannable1;
    private SpannableStringBuilder spannable2;
    private SpannableStringBuilder spannable3;
    /**
     * Static, so the Bluetooth helper outlives this activity instance and can already be set when
     * initView runs. It is also copied into EApplication.blueToothToolClass_app.
     */
    public static BlueToothToolClass blueToothToolClass;
    /**
     * Last known device connection state, written by every Bluetooth callback and event handler in
     * this class.
     */
    private boolean user_blueconnection;
    private Cursor detectionDataCursor;
    /**
     * Guard that keeps setInserData from starting a second upload while one request is in flight.
     * It is set before the request and cleared in both onResponse and onError.
     */
    private boolean isUploading;
    /**
     * Editor for the "main_people_message" preferences, where the last server counts are kept for
     * offline display in onResume.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences sp;
    /**
     * Preferences holding the "isUpdateTips" flag; when that flag is true, initView skips the
     * version check.
     */
    private SharedPreferences mIsUpdateTips;
    private AlertDialog dialog;
    private Button leftButton;
    private ImageView img_circle1;
    private ImageView img_circle2;
    private ImageView img_circle3;
    private ViewPager viewpager_banner;
    private List<Integer> imgs;
    private BannerAdapter bannerAdapter;
    private CardView cardview_peoplemain_userhelp;
    private View mPeopleHeadLayout;
    private View mPeopleCardViewLayout;
    private View mPeopleRecyclerLayout;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_main;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        // Fixed app title shown until initDatas replaces it with the organization's nickname.
        setTitle("优捷健康");
        initImage();
        // Publishes this activity through EApplication so that other components can reach the
        // people home screen.
        EApplication.people_main_context = MainPeopleActivity.this;
        // Registers onEventAsyn for State_int events; onDestroy unregisters, and the two calls
        // must stay paired.
        EventBus.getDefault().register(this);

        // The three open helpers give readable databases that stay open for the activity's life.
        // The project and member caches and the offline detection queue all go through these
        // handles.
        peopleProjectListOpenhelper = new PeopleProjectListOpenhelper(this);
        peopleMemberListOpenHelper = new PeopleMemberListOpenHelper(this);
        framliyMemberSb = peopleProjectListOpenhelper.getReadableDatabase();
        peopelMemberListSb = peopleMemberListOpenHelper.getReadableDatabase();
        dataOpenHelPer = new DetectionDataOpenHelPer(this);
        detectionDataSb = dataOpenHelPer.getReadableDatabase();
        // Right title button opens MoreActivity.
        setRightButton(null, getResources().getDrawable(R.mipmap.more), new OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MoreActivity.class);
            }
        });
        // Initial left button uses the disconnected icon. Tapping it stops the current Bluetooth
        // timing and service before opening the detection screen for a result, so the detection
        // screen starts without this screen's connection running.
        setLeftButton("", getResources().getDrawable(R.mipmap.unconnecte), new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blueToothToolClass != null) {
                    blueToothToolClass.finishTimeCount();
                    blueToothToolClass.stopService();
                }
                goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
            }
        });
        // initV must run before anything that touches mAddProjectV or leftButton, because the
        // Bluetooth callbacks set up below use both. initImage has already filled imgs for the
        // banner adapter.
        initV();
        // initSp must run before the mIsUpdateTips check on the next line, which reads the
        // preferences it opens.
        initSp();

        // The version check runs only while the "isUpdateTips" preference is false or missing.
        if(mIsUpdateTips.getBoolean("isUpdateTips",false)){

        } else{
            updateVersion();
        }

        // A helper is created and a reconnect is attempted only when the adapter is already
        // enabled; no request to enable Bluetooth is made here.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnable = btAdapter.isEnabled();
        if (isEnable) {
            blueTooth();
        }
        // The state callback is attached only when a helper exists, which can be one created just
        // above or a static one left from an earlier instance.
        if (blueToothToolClass != null) {
            blueToothToolClass.setOnStateCallBack(new BlueToothToolClass.OnStateCallBack() {
                @Override
                public void onStateCallBack(final boolean conn, int flag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback may arrive off the UI thread, so the flags and the
                            // button are updated inside runOnUiThread. Only a lost connection
                            // changes the button here; the connected icon is set by the listener
                            // in blueTooth or by the State_int event.
                            user_blueconnection = conn;
                            EApplication.isConnected = conn;
                            if (conn == false) {
                                setLeftButton("", getResources().getDrawable(R.mipmap.unconnecte), new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (blueToothToolClass != null) {
                                            blueToothToolClass.finishTimeCount();
                                            blueToothToolClass.stopService();
                                        }
                                        goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                                    }
                                });
                            } else {

                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Opens two private preference files: "main_people_message" for cached counts, with an editor
     * kept in edit, and "isUpdateTips" for the update prompt flag.
     */
    private void initSp() {
        sp = getSharedPreferences("main_people_message", MODE_PRIVATE);
        edit = sp.edit();
        mIsUpdateTips = getSharedPreferences("isUpdateTips", MODE_PRIVATE);
    }

    /**
     * Sizes the three stacked layouts. The center gets the measured height of the project-list
     * label plus one inflated list item, and the top and bottom layouts each get half of what is
     * left of the screen height.
     */
    private void initLayoutLength() {
        View recyclerView = LayoutInflater.from(MainPeopleActivity.this).inflate(R.layout.item_recycler_list, null);
        mLayoutCenter = bind(R.id.layout_center);
        // UNSPECIFIED specs with size 0 let each view report its natural wrap-content size before
        // it is attached to a laid-out parent.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLayoutCenter.measure(w, h);
        recyclerView.measure(w, h);
        people_project_list_tv.measure(w, h);
        // Center height is the label height plus one list row, for example 60 + 340 = 400 px.
        centerLayoutheight = people_project_list_tv.getMeasuredHeight() + recyclerView.getMeasuredHeight();
        LinearLayout.LayoutParams layoutParamse = (LinearLayout.LayoutParams) mLayoutCenter.getLayoutParams();
        layoutParamse.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParamse.height = centerLayoutheight;
        mLayoutCenter.setLayoutParams(layoutParamse);

        // Srceen.setScreen returns the screen size; index 0 is used as the width and index 1 as
        // the height.
        int[] srceen = Srceen.setScreen(MainPeopleActivity.this);
        mLayoutOne = bind(R.id.layout_one);
        mLayoutTwo = bind(R.id.layout_two);
        int height = (int) srceen[1];
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutOne.getLayoutParams();
        layoutParams.width = srceen[0];
        // Example: height 1920, navigation bar 96, center 400 and status bar 72 give (1920 - 96 -
        // 400 - 72) / 2 = 676 px for each outer layout. Integer division drops an odd leftover
        // pixel.
        int oneheight = (height - getNavigationBar() - centerLayoutheight - (int) PhoneStateHeight.getStatusBarHeight(MainPeopleActivity.this)) / 2;
        layoutParams.height = oneheight;
        mLayoutOne.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mLayoutTwo.getLayoutParams();
        layoutParams2.width = srceen[0];
        // Same formula as oneheight, so both outer layouts come out equal.
        layoutParams2.height = (height - getNavigationBar() - centerLayoutheight - (int) PhoneStateHeight.getStatusBarHeight(MainPeopleActivity.this)) / 2;
        mLayoutTwo.setLayoutParams(layoutParams2);
    }

    //连接蓝牙
    private void blueTooth() {
        // Uses the application context so the helper, stored statically, does not hold on to this
        // activity.
        blueToothToolClass = new BlueToothToolClass(this.getApplicationContext());
        EApplication.blueToothToolClass_app = blueToothToolClass;
        // Reconnects to the last saved device only when an address was stored. The saved
        // "bluetooth_type" is passed along with it.
        if (blueToothToolClass != null && !TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))) {
            int type = SharedPreferencesUtils.getInt("bluetooth_type");
            blueToothToolClass.detectionReport(type, SharedPreferencesUtils.getString("bluetooth_address"));
        }

        // The listener keeps the "details_blueconnection" preference, user_blueconnection,
        // EApplication.isConnected and the left button icon in step with the device. The
        // disconnected and failed cases are handled the same way.
        blueToothToolClass.setBlueToothStateListener(new BlueToothToolClass.setBlueToothStateListener() {
            // Set when state 2 is reported; no code shown reads it.
            boolean isSelectState = false;

            @Override
            public void onBlueToothDeviceDisconnected() {
                // Each outcome re-enables the add project button that state 2 disabled.
                SharedPreferencesUtils.save("details_blueconnection", false);
                user_blueconnection = false;
                mAddProjectV.setClickable(true);
                EApplication.isConnected = false;
                setLeftButton("", getResources().getDrawable(R.mipmap.unconnecte), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (blueToothToolClass != null) {
                            blueToothToolClass.finishTimeCount();
                            blueToothToolClass.stopService();
                        }
                        goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                    }
                });
            }

            @Override
            public void onBlueToothDeviceConnected() {
                // Republishes the helper on connect, so EApplication holds the instance that is
                // actually connected.
                EApplication.blueToothToolClass_app = blueToothToolClass;
                SharedPreferencesUtils.save("details_blueconnection", true);
                user_blueconnection = true;
                mAddProjectV.setClickable(true);
                EApplication.isConnected = true;
                setLeftButton("", getResources().getDrawable(R.mipmap.connected), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (blueToothToolClass != null) {
                            blueToothToolClass.finishTimeCount();
                            blueToothToolClass.stopService();
                        }
                        goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                    }
                });
            }

            @Override
            public void onBlueToothState(int state) {
                // Only state 2 is handled: while it lasts, the add project button stops taking
                // clicks and the left button shows a connecting label. Any other value is ignored.
                switch (state) {
                    case 2:
                        mAddProjectV.setClickable(false);
                        isSelectState = true;
                        leftButton.setText("(连接中...)");
                        break;
                }
            }

            @Override
            public void onBlueToothData(Data data) {
            }

            @Override
            public void onBlueToothDeviceConnectionFailed() {
                SharedPreferencesUtils.save("details_blueconnection", false);
                user_blueconnection = false;
                mAddProjectV.setClickable(true);
                EApplication.isConnected = false;
                setLeftButton("", getResources().getDrawable(R.mipmap.unconnecte), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (blueToothToolClass != null) {
                            blueToothToolClass.finishTimeCount();
                            blueToothToolClass.stopService();
                        }
                        goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                    }
                });
            }
        });
    }

    /**
     * Binds the views, starts the banner and sets up the horizontal project list. It relies on
     * imgs having been filled by initImage first.
     */
    private void initV() {
        mAddProjectV = bind(R.id.main_people_addproject);
        mPMV = bind(R.id.main_people_PMV);
        mMessageCenter = bind(R.id.main_people_MessageCenter);
        cardview_peoplemain_userhelp = ((CardView) bind(R.id.cardview_peoplemain_userhelp));
        cardview_peoplemain_userhelp.setOnClickListener(this);

        img_circle1 = (ImageView) bind(R.id.img_circle1);
        img_circle2 = (ImageView) bind(R.id.img_circle2);
        img_circle3 = (ImageView) bind(R.id.img_circle3);
        viewpager_banner = (ViewPager) bind(R.id.viewpager_banner);
        // The banner adapter gets the three drawable ids from initImage.
        bannerAdapter = new BannerAdapter(imgs, this);
        viewpager_banner.setAdapter(bannerAdapter);
        // With three images, 3 % 2 = 1, so the banner starts on page 1.
        viewpager_banner.setCurrentItem(imgs.size() % 2, false);
        // Starts the banner loop at once; message 1 in the handler advances a page and posts
        // itself again every 5 seconds until onDestroy clears the queue.
        handler.sendEmptyMessage(1);

        mRecyclerV = ((RecyclerView) bind(R.id.people_recycler_list));
        mNickName = ((TextView) bind(R.id.nickname));
        mProJectNum = ((TextView) bind(R.id.project_num));
        mMemberNum = ((TextView) bind(R.id.member_num));
        mReportNum = ((TextView) bind(R.id.report_num));
        leftButton = (Button) bind(R.id.leftButton);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Projects scroll sideways as one horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerV.setLayoutManager(linearLayoutManager);
        mAddProjectV.setOnClickListener(this);
        mPMV.setOnClickListener(this);
        mMessageCenter.setOnClickListener(this);
        mAdapter = new MainPeopleRecyclerAdapter(this);
        mRecyclerV.setAdapter(mAdapter);
        // Opening a project passes its "projectid" from showImgUrlBeans at the tapped position to
        // MemberListActivity.
        mAdapter.setOnItemClickLitener(new MainPeopleRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                for (int i = 0; i < showImgUrlBeans.size(); i++) {
                    bundle.putString("projectid", showImgUrlBeans.get(position).getProjectid());
                }
                goActivity(MemberListActivity.class, bundle);
            }
        });
    }

    /**
     * Loads the home data for the logged-in user's "loginuserpublicid". A progress dialog is shown
     * first and closed in onResult. On success it refreshes the project cache and the counts, then
     * chains initQueryProject.
     */
    private void initDatas() {
        showDialog();
        RequestManager.sendPublicHome(SharedPreferencesUtils.getString("loginuserpublicid"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                JSONObject object = response.getJsonObject();
                PeopleMainUtils mainUtils = new PeopleMainUtils();
                mainUtils.setImage(object.optString("image"));
                mainUtils.setDatanum(object.optString("datanum"));
                mainUtils.setNickname(object.optString("nickname"));
                JSONArray showImgUrl;
                // A missing "prolist" becomes an empty array, so parserImagList still runs and
                // clears the shown list and the cached table.
                if (object.optJSONArray("prolist") == null) {
                    showImgUrl = new JSONArray();
                } else {
                    showImgUrl = object.optJSONArray("prolist");
                }
                // The cached project table is emptied before parserImagList inserts the fresh
                // rows, so the cache mirrors the latest server list and does not gain duplicates.
                if (framliyMemberSb != null) {
                    framliyMemberSb.execSQL("delete from peopleprojectlist_person");
                }
                mainUtils.setProlist(parserImagList(showImgUrl));
                mainUtils.setPronum(object.optString("pronum"));
                mainUtils.setUsernum(object.optString("usernum"));
                mainUtils.setUserpublicid(object.optString("userpublicid"));
                if ("".equals(mainUtils.getImage())) {

                }
                // An empty nickname falls back to a fixed placeholder title.
                if ("".equals(mainUtils.getNickname())) {
                    setTitle("未知机构");
                } else {
                    setTitle(mainUtils.getNickname());
                }
                // Only the first two characters, the label, are colored #009cff. For pronum "5"
                // the text is "项目 5 个", and span 0 to 2 covers just "项目".
                spannable1 = new SpannableStringBuilder("项目 " + mainUtils.getPronum() + " 个");
                spannable1.setSpan(new ForegroundColorSpan(Color.parseColor("#009cff")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mProJectNum.setText(spannable1);
                spannable2 = new SpannableStringBuilder("成员 " + mainUtils.getUsernum() + " 位");
                spannable2.setSpan(new ForegroundColorSpan(Color.parseColor("#009cff")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mMemberNum.setText(spannable2);
                spannable3 = new SpannableStringBuilder("检测 " + mainUtils.getDatanum() + " 次");
                spannable3.setSpan(new ForegroundColorSpan(Color.parseColor("#009cff")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mReportNum.setText(spannable3);
                //存储数据
                edit.putString("pronum", mainUtils.getPronum());
                edit.putString("usernum", mainUtils.getUsernum());
                // The detection count is stored under the key "dataum", the same key onResume
                // reads offline, so the two names must change together.
                edit.putString("dataum", mainUtils.getDatanum());
                // commit writes synchronously, so the counts are on disk before the next request
                // starts.
                edit.commit();
                // The member cache is fetched only after a successful home response.
                initQueryProject();

            }

            @Override
            public void onResult() {
                super.onResult();
                // Dismisses the progress dialog opened at the start of initDatas.
                dismissDialog();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                // Shows the error text returned for the request; the screen keeps whatever it
                // already displayed.
                ToastApp.create(MainPeopleActivity.this).show(e + "");
            }
        });
    }

    /**
     * Rebuilds showImgUrlBeans from the server array and inserts each project's id and name into
     * peopleprojectlist_person, then hands the list to the adapter. It returns the same shared
     * list object rather than a copy.
     */
    private List<PeopleMainUtils.ProlistBean> parserImagList(JSONArray showImgUrl) {
        // One ContentValues is reused for every row. Each put overwrites the "project_id" and
        // "name" keys, so each insert carries only the current project.
        ContentValues values = new ContentValues();
        // Clears the old entries before parsing; an empty array therefore leaves an empty list in
        // the adapter.
        showImgUrlBeans.clear();
        for (int i = 0; i < showImgUrl.length(); i++) {
            JSONObject object = showImgUrl.optJSONObject(i);
            PeopleMainUtils.ProlistBean prolistBean = new PeopleMainUtils.ProlistBean();
            prolistBean.setProimage(object.optString("proimage"));
            prolistBean.setProjectid(object.optString("projectid"));
            prolistBean.setProname(object.optString("proname"));
            values.put("project_id", prolistBean.getProjectid());
            values.put("name", prolistBean.getProname());
            // The image URL is not cached, so projects loaded offline show only the id and name.
            framliyMemberSb.insert("peopleprojectlist_person", null, values);
            showImgUrlBeans.add(prolistBean);
        }
        mAdapter.upData(showImgUrlBeans);
        return showImgUrlBeans;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the four views registered in initV; the tutorial screen gets the
        // extra "people" with the value "people".
        switch (v.getId()) {
            case R.id.main_people_addproject:
                goActivity(AddProjectActivity.class);
                break;
            case R.id.cardview_peoplemain_userhelp:
                Bundle bundle = new Bundle();
                bundle.putString("people", "people");
                goActivity(TutorialActivity.class,bundle);
                break;
            case R.id.main_people_PMV:
                goActivity(PMVActivity.class);
                break;
            case R.id.main_people_MessageCenter:
                goActivity(MessageCenterActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detection screen (code 21) triggers a reconnect. The
        // helper was stopped before that screen opened, so this restores the link to the saved
        // device.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case DETECTIONCODE:
                    if (blueToothToolClass != null && !TextUtils.isEmpty(SharedPreferencesUtils.getString("bluetooth_address"))) {
                        type = SharedPreferencesUtils.getInt("bluetooth_type");
                        blueToothToolClass.detectionReport(type, SharedPreferencesUtils.getString("bluetooth_address"));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Online: fetch fresh data and drain the offline detection queue. Offline: show the cached
        // projects and the counts saved by the last online load.
        if (NetUtils.isNetworkAvailable(this)) {
            initDatas();
            setInserData();
        } else {
            // Replaces the list only when the cache has rows, so an empty table leaves the current
            // list on screen.
            getQueryProject();
            // Each count defaults to "0" when no online load has ever been saved.
            String pronum = sp.getString("pronum", "0");
            String usernum = sp.getString("usernum", "0");
            String dataum = sp.getString("dataum", "0");
            spannable1 = new SpannableStringBuilder("项目 " + pronum + " 个");
            spannable1.setSpan(new ForegroundColorSpan(Color.parseColor("#009cff")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProJectNum.setText(spannable1);
            spannable2 = new SpannableStringBuilder("成员 " + usernum + " 位");
            spannable2.setSpan(new ForegroundColorSpan(Color.parseColor("#009cff")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMemberNum.setText(spannable2);
            spannable3 = new SpannableStringBuilder("检测 " + dataum + " 次");
            spannable3.setSpan(new ForegroundColorSpan(Color.parseColor("#009cff")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mReportNum.setText(spannable3);
        }
    }

    /**
     * Reads every cached project row into showImgUrlBeans and refreshes the adapter. The id and
     * name are read back from the columns parserImagList wrote.
     */
    private void getQueryProject() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous cursor in peopleProjectCurcor is replaced without being closed
                // here.
                peopleProjectCurcor = framliyMemberSb.query("peopleprojectlist_person", null, null, null, null, null, null, null);
                if (peopleProjectCurcor.getCount() > 0) {
                    PeopleMainUtils.ProlistBean prolistBean = null;
                    // The list is cleared only after the cursor is known to have rows.
                    showImgUrlBeans.clear();
                    while (peopleProjectCurcor.moveToNext()) {
                        prolistBean = new PeopleMainUtils.ProlistBean();
                        prolistBean.setProname(peopleProjectCurcor.getString(peopleProjectCurcor.getColumnIndex("name")));
                        prolistBean.setProjectid(peopleProjectCurcor.getString(peopleProjectCurcor.getColumnIndex("project_id")));
                        showImgUrlBeans.add(prolistBean);
                    }
                    System.out.println("=====================>showImgUrlBeans="+showImgUrlBeans.toString());
                    mAdapter.upData(showImgUrlBeans);
                }
            }
        });
    }

    /**
     * 查询项目成员并缓存到本地数据库
     */
    private void initQueryProject() {
        //查询项目成员接口
        RequestManager.sendQueryProject(SharedPreferencesUtils.getString("loginuserpublicid"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                Log.d("tag", "-------获取离线数据------>" + response.toString());
                // Clears the member cache before rewriting it from the response, so members
                // removed on the server vanish locally. If the array is empty, the table is left
                // empty.
                if (peopelMemberListSb != null) {
                    peopelMemberListSb.execSQL("delete from peoplememberlist_person");
                }
                // A single ContentValues is shared across rows; every key is put again for each
                // member, so no value leaks from one row into the next.
                ContentValues values = new ContentValues();
                JSONArray array = response.getJsonArray();
                SqlMemberUtils queryProjectBean;
                // Each member object is copied into SqlMemberUtils and then into the
                // peoplememberlist_person table with the same column names.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    queryProjectBean = new SqlMemberUtils();
                    queryProjectBean.setUserdetectionid(object.optString("userdetectionid"));
                    queryProjectBean.setImage(object.optString("image"));
                    queryProjectBean.setHealth(object.optString("health"));
                    queryProjectBean.setbBirthday(object.optString("birthday"));
                    queryProjectBean.setProjectname(object.optString("projectname"));
                    queryProjectBean.setProjectid(object.optString("projectid"));
                    queryProjectBean.setSex(object.optString("sex"));
                    queryProjectBean.setName(object.optString("name"));
                    queryProjectBean.setIdcard(object.optString("idcard"));
                    queryProjectBean.setUserpublicid(object.optString("userpublicid"));

                    // The + "" turns each getter result into a String before it is stored.
                    values.put("userdetectionid", queryProjectBean.getUserdetectionid() + "");
                    values.put("projectid", queryProjectBean.getProjectid() + "");
                    values.put("image", queryProjectBean.getImage() + "");
                    values.put("health", queryProjectBean.getHealth() + "");
                    values.put("birthday", queryProjectBean.getBirthday());
                    values.put("projectname", queryProjectBean.getProjectname() + "");
                    values.put("sex", queryProjectBean.getSex() + "");
                    values.put("name", queryProjectBean.getName() + "");
                    values.put("idcard", queryProjectBean.getIdcard());
                    values.put("userpublicid", queryProjectBean.getUserpublicid() + "");
                    peopelMemberListSb.insert("peoplememberlist_person", null, values);
                }
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(MainPeopleActivity.this).show(e + "");
            }

            @Override
            public void onResult() {
                super.onResult();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back is intercepted: the activity closes only through the dialog's second option.
        showBackDialog();
    }

    /**
     * The dialog is built once and reused on later back presses. back_home only closes it, while
     * back_my_order stops the Bluetooth service and finishes the activity.
     */
    private void showBackDialog() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_back, null);
            builder.setView(view);
            View mBackHome = view.findViewById(R.id.back_home);
            View mBackOreder = view.findViewById(R.id.back_my_order);
            dialog = builder.create();
            mBackHome.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            mBackOreder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (blueToothToolClass != null) {
                        blueToothToolClass.stopService();
                    }
                    finish();
                }
            });
        }
        dialog.show();
    }

    /**
     * Uploads queued offline detection records one at a time. It reads the first row of
     * detectiondata_person and sends it; upLoadData's success handler deletes that row and calls
     * this method again, so the queue drains until it is empty or a request fails.
     */
    private void setInserData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns at once if a request is already in flight, so overlapping calls from
                // onResume cannot send the same first row twice.
                if (isUploading) {
                    return;
                }
                detectionDataCursor = detectionDataSb.query("detectiondata_person", null, null, null, null, null, null, null);
                if (detectionDataCursor.getCount() > 0) {
                    // Only the first row is read; the rest wait for later rounds.
                    if (detectionDataCursor.moveToFirst()) {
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
                        time = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("time"));
                        // time and proid are stored in fields because upLoadData reads proid and
                        // its callback deletes by time. They must be set before the request
                        // starts.
                        proid = detectionDataCursor.getString(detectionDataCursor.getColumnIndex("proid"));
                        Log.d(TAG, "run: ---time------->"+detectionDataCursor.getString(detectionDataCursor.getColumnIndex("time")));
                        // Set before sending so a re-entrant call during the request returns
                        // early.
                        isUploading = true;
                        // The stored time must parse as a long; TimeUtils formats it for the
                        // request. A non-numeric value throws NumberFormatException here.
                        upLoadData(userdetection_id,
                                leu_data, nit_data, ubg_data, pro_data, ph_data,
                                bld_data, sg_data, ket_data, bil_data,
                                glu_data, vc_data, ma_data, ca_data, cr_data,
                                TimeUtils.getCurrentTimeMillisecond(Long.parseLong(time)));
                    }
                }
            }
        });
    }

    /**
     * Sends one detection record with the 14 item values, its member id, the proid field and the
     * formatted time.
     */
    private void upLoadData(String userdetection_id, String leu_data,
                            String nit_data, String ubg_data, String pro_data, String ph_data,
                            String bld_data, String sg_data, String ket_data, String bil_data,
                            String glu_data, String vc_data, String ma_data, String ca_data, String cr_data, String  times) {
        //上传检测报告接口
        RequestManager.sendAddProjectReportDatas(userdetection_id, proid,
                leu_data, nit_data, ubg_data, pro_data, ph_data,
                bld_data, sg_data, ket_data, bil_data,
                glu_data, vc_data, ma_data, ca_data, cr_data, times,
                new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        // Clears the guard before the recursive setInserData call below; otherwise
                        // that call would return at once.
                        isUploading = false;
                        ToastApp.create(MainPeopleActivity.this).show("上传成功");
                        if (detectionDataSb != null) {
                            Log.d(TAG, "upLoadData: ----------------->"+time);
                            // Removes the uploaded row by its time value, so the next setInserData
                            // call reads the following row.
                            detectionDataSb.execSQL("delete from detectiondata_person where time =" +time);
                        }
                        // Continues with the next queued record; the chain ends when the table is
                        // empty.
                        setInserData();
                    }

                    @Override
                    public void onResult() {
                        super.onResult();
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        // On failure the row stays in the table and the chain stops until the next
                        // onResume tries again.
                        isUploading = false;
                        ToastApp.create(MainPeopleActivity.this).show("上传离线数据出错");
                    }
                });

    }

    /**
     * Releases what this activity set up: the upload cursor, the EventBus registration and every
     * pending handler message, which ends the 5-second banner loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detectionDataCursor != null) {
            detectionDataCursor.close();
        }
        // Paired with the register call in initView.
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending message and callback, including the self-repeating
        // banner message 1.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Receives connection states posted through EventBus on the posting thread; states 1 and 3 are
     * handled and any other value is ignored.
     */
    @Subscribe
    public void onEventAsyn(State_int state_int) {
        // Same updates as onBlueToothDeviceConnected: flags, preference, republished helper and
        // connected icon.
        if (state_int.getState() == 1) {//state等于1就是蓝牙已经连接

                EApplication.blueToothToolClass_app = blueToothToolClass;
                SharedPreferencesUtils.save("details_blueconnection", true);
                user_blueconnection = true;
                mAddProjectV.setClickable(true);
                EApplication.isConnected = true;
                setLeftButton("", getResources().getDrawable(R.mipmap.connected), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (blueToothToolClass != null) {
                            blueToothToolClass.finishTimeCount();
                            blueToothToolClass.stopService();
                        }
                        goActivityForResult(MainDetectionActivity.class, DETECTIONCODE);
                    }
                });
        }

        // While reconnecting the device counts as disconnected and the left button shows a
        // connecting label, but add project stays clickable.
        if (state_int.getState() == 3) {//这个state等于3 ，就是正在重连
            user_blueconnection = false;
            mAddProjectV.setClickable(true);
            EApplication.isConnected = false;
            SharedPreferencesUtils.save("details_blueconnection", false);
            leftButton.setText("(连接中...)");

        }
    }
    /**
     *
     *  用来切换小白点
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 restarts the offline upload. Message 1 advances the banner and reschedules
            // itself.
            switch (msg.what) {
                case 0:
                    setInserData();
                    break;
                case 1:
                    // The page index only grows, so the banner adapter must accept indices past
                    // the three images.
                    int currentItem = viewpager_banner.getCurrentItem();
                    currentItem++;
                    viewpager_banner.setCurrentItem(currentItem);
                    // The highlighted dot is currentItem % 3: the dot at that position gets
                    // circle1 and the other two get circle2. For example, page 4 gives 4 % 3 = 1,
                    // so the second dot is highlighted.
                    if (currentItem % 3 == 0) {
                        img_circle1.setImageResource(R.mipmap.circle1);
                        img_circle2.setImageResource(R.mipmap.circle2);
                        img_circle3.setImageResource(R.mipmap.circle2);

                    }
                    if (currentItem % 3 == 1) {
                        img_circle1.setImageResource(R.mipmap.circle2);
                        img_circle2.setImageResource(R.mipmap.circle1);
                        img_circle3.setImageResource(R.mipmap.circle2);

                    }
                    if (currentItem % 3 == 2) {
                        img_circle1.setImageResource(R.mipmap.circle2);
                        img_circle2.setImageResource(R.mipmap.circle2);
                        img_circle3.setImageResource(R.mipmap.circle1);

                    }
                    // Schedules the next page in 5000 ms, which keeps the loop running until
                    // onDestroy clears the queue.
                    sendEmptyMessageDelayed(1, 5000);
                    break;
            }
        }
    };

    /**
     * Fills imgs with the three banner drawables; it must run before initV builds the
     * BannerAdapter.
     */
    private void initImage() {
        imgs = new ArrayList<>();//添加Viewpager中显示的图片对象
        imgs.add(R.mipmap.banner_one);
        imgs.add(R.mipmap.banner_two);
        imgs.add(R.mipmap.banner_three);
    }
    /**
     * Checks the server for a new app version when the network is available and, if the name
     * differs, starts the update flow through UpdateAppUtils.
     */
    private void updateVersion() {
        if(NetUtils.isNetworkAvailable(MainPeopleActivity.this)){
            RequestManager.getVersionInfo(new HttpUtils.ResultCallback<ResultData>() {
                @Override
                public void onResponse(ResultData response) {
                    // Only the first entry of "appNewInformation" is used; each object's content,
                    // path, update flag, version name and "length" are copied into a VersionInfo.
                    JSONArray appNewInformation = response.getJsonObject().optJSONArray("appNewInformation");
                    List<VersionInfo> versionInfos = new ArrayList<>();
                    for (int i = 0; i <appNewInformation.length() ; i++) {
                        VersionInfo versionInfo = new VersionInfo();
                        JSONObject jsonObject1 = appNewInformation.optJSONObject(i);
                        versionInfo.setContent(jsonObject1.optString("content"));
                        versionInfo.setDownloadPath(jsonObject1.optString("downloadPath"));
                        versionInfo.setUpdate(jsonObject1.optString("update"));
                        versionInfo.setVersion(jsonObject1.optString("version"));
                        versionInfo.setApkSize(jsonObject1.optLong("length"));
                        versionInfos.add(versionInfo);

                    }
                    // An empty list means there is nothing to offer, so the method returns without
                    // prompting.
                    if (versionInfos.isEmpty()) {
                        return;
                    }
                    final VersionInfo versionInfo_new = versionInfos.get(0);
                    String[] version = Version.getVersion(MainPeopleActivity.this);
                    // Compares version names as plain strings: any difference, older or newer,
                    // counts as an update.
                    if (!version[0].equals(versionInfo_new.getVersion())) {
                        String s = version[1];
                        // version[1] must hold an integer version code, otherwise parseInt throws.
                        final int versioncode = Integer.parseInt(s);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The server code is passed as the local code plus one, so the
                                // library always treats the server build as newer once the names
                                // differ. The download URL is Api.GETIMAGE followed by the
                                // server's downloadPath.
                                UpdateAppUtils
                                        .from(MainPeopleActivity.this)
                                        .serverVersionCode(versioncode+1)
                                        .serverVersionName(versionInfo_new.getVersion())
                                        .updateInfo(versionInfo_new.getContent())
                                        .apkPath(Api.GETIMAGE + versionInfo_new.getDownloadPath())
                                        .apkSize(versionInfo_new.getApkSize())
                                        .update();
                            }
                        });
                    }
                }
            });
        }
    }
}
