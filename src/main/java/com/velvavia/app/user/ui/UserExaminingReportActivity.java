/*
 * Shows one detection record as a trend chart and a latest-value panel for each of the fourteen
 * items in the spinner. A chart fragment is swapped into one container whenever the user picks an
 * item, picks a week, month or year period, or steps earlier or later. Every fragment gets its
 * settings from the shared mArgs bundle: the user id, the item index, the period code and the step
 * offset. Each fragment reports back through the activity's callbacks for point taps, the last
 * reading and having no data, and these fill in the time label, the value label and the reference
 * image. When online, the header info and the record list come from the server; the local database
 * is read for the same id on every resume, and also at start-up when offline. One static progress
 * dialog is shared with other code, and this activity dismisses it on destroy only if it created
 * it.
 */
package com.velvavia.app.user.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.bean.CaBean;
import com.velvavia.app.common.DetectionDataBean;
import com.velvavia.app.detection.ReportDataActivity;
import com.velvavia.app.detection.bean.ReportData;
import com.velvavia.app.fragment.BaseFragment;
import com.velvavia.app.fragment.BilFragment;
import com.velvavia.app.fragment.BldFragment;
import com.velvavia.app.fragment.CaFragment;
import com.velvavia.app.fragment.CreFragment;
import com.velvavia.app.fragment.GluFragment;
import com.velvavia.app.fragment.KetFragment;
import com.velvavia.app.fragment.MaFragment;
import com.velvavia.app.fragment.NitFragment;
import com.velvavia.app.fragment.PhFragment;
import com.velvavia.app.fragment.ProFragment;
import com.velvavia.app.fragment.SgFragment;
import com.velvavia.app.fragment.UbgFragment;
import com.velvavia.app.fragment.VcFragment;
import com.velvavia.app.localsql.DBManager;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.user.utils.UserExaminingUtils;
import com.velvavia.app.util.TimeFiltrateUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.netstatus.NetUtils;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.widget.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for every fragment kind's point-click interface and for the
 * base fragment's finally-data, no-data and last-data callbacks, plus the select-point interface.
 * This lets every fragment built in ininFragment and getCurrentFragment be wired with this.
 */
public class UserExaminingReportActivity extends TitleBarActivity
        implements View.OnClickListener, OnChartValueSelectedListener, AdapterView.OnItemSelectedListener, BaseFragment.OnPointClick, UbgFragment.OnPointClick, ProFragment.OnPointClick, PhFragment.OnPointClick
        , BldFragment.OnPointClick, SgFragment.OnPointClick, KetFragment.OnPointClick, BilFragment.OnPointClick, GluFragment.OnPointClick, VcFragment.OnPointClick,
        MaFragment.OnPointClick, CreFragment.OnPointClick, CaFragment.OnPointClick, BaseFragment.OnFinallyData, BaseFragment.ChooiceNodataListener, CaFragment.SelectPoint, BaseFragment.LastData {

    //界面数据
    private LineChart mUserChart;
    /**
     * Filled by every point-tap and last-data callback. getCurrentFragment resets it to a
     * placeholder before each new chart loads, so a stale time never stays next to a new item.
     */
    private TextView mTestTime;//检测日期
    /**
     * Holds the value with its unit, a negative or positive label, a specific-gravity grade, or
     * the placeholder set by getCurrentFragment.
     */
    private TextView mTestValue;
    /**
     * Shows the reference image for the matched grade. When a grade string matches no case in a
     * mapping switch, the previous image is left in place.
     */
    private ImageView mPicture_stand;
    /**
     * Read by userdetection_id in initView when offline and again in every onResume.
     */
    private DBManager dbManager;
    /**
     * Stays an empty string when the intent extra is missing or empty. In that case the local
     * query looks up rows whose id is empty, and the report button forwards the empty string.
     */
    private String userdetectionid = "";
    private TimeFiltrateUtils mTimeFiltrateUtils;

    //下拉框
    private Spinner mSpinner;
    /**
     * Filled from mItems by getSpinnerData before initV builds the adapter on it, so the spinner
     * positions match the mItems indexes one to one.
     */
    private List<String> mProjectItems = new ArrayList<>();
    /**
     * Each index is the project number used by every switch in this activity. For example,
     * position 11 leads to the MaFragment branch and position 13 to the CaFragment branch, and
     * onPointClick and initAllData only handle indexes 0 to 10.
     */
    private String[] mItems = {"白细胞（LEU）", "亚硝酸盐(NIT)", "尿胆原(UBG)", "蛋白质(PRO)", "pH值(PH)", "潜血(BLD)", "比重(SG)",
            "酮体(KET)", "胆红素(BIL)", "葡萄糖(GLU)", "维生素C(VC)", "微量白蛋白(MA)", "肌酐(CRE)", "钙离子(CA)"};
    /**
     * Each row is inflated from the spinner_project layout, and the item text is written into its
     * R.id.project view.
     */
    private ArrayAdapter<String> mSpinnerAdapter;

    //曲线选择
    private TextView mCurveChooice;
    /**
     * onClick swaps all three images on each period tap, so only the chosen period shows its
     * highlighted image.
     */
    private ImageView mCurveWeek, mCurveMouth, mCurveYear;

    //fragment切换
    private FragmentManager mFragmentManager;
    /**
     * Holds the BaseFragment used for item 0. ininFragment creates the first one, and each later
     * item-0 load replaces it. Loads for every other item remove it in the same transaction.
     */
    private BaseFragment fragment;
    /**
     * Each item fragment below is rebuilt on every load of its item. It is kept in a field so
     * later code, such as the CA listener override in onItemSelected, can reach the newest
     * instance.
     */
    private UbgFragment mUbgFragment;
    private ProFragment mProFragment;
    private PhFragment mPhFragment;
    private BldFragment mBldFragment;
    private SgFragment mSgFragment;
    private KetFragment mKetFragment;
    private BilFragment mBilFragment;
    private GluFragment mGluFragment;
    private VcFragment mVcFragment;
    private MaFragment mMafragment;
    private CreFragment mCreFragment;
    private CaFragment mCaFragment;
    private NitFragment mNitFragment;
    /**
     * Created once in ininFragment and then reused. Before each setArguments call,
     * getCurrentFragment overwrites its userId, projectNum, timeNum and flag keys, so the same
     * Bundle instance is handed to every fragment.
     */
    private Bundle mArgs;

    private List<Integer> mX = new ArrayList<>();//x轴数据
    private List<ReportData> weekReportData = new ArrayList<>();
    /**
     * The spinner position from 0 to 13. It picks the branch in getCurrentFragment, onPointClick,
     * initAllData and onSelectPoint.
     */
    private int mProjectNum = 0;//示例折线中项目
    /**
     * Codes 0, 1 and 2 are week, month and year. Codes 3, 4 and 5 are the same periods after a
     * left step, and 6, 7 and 8 after a right step, so the period is always mTimeNum % 3. For
     * example, month (1) then left gives 4, and then right gives 7.
     */
    private int mTimeNum = 0;//示例折线中日期
    private List<ReportData> originalData = new ArrayList<>();
    /**
     * Tapping it opens ReportDataActivity with the record id.
     */
    private View mReportData;
    private LinearLayout mHealth;
    /**
     * Null until the senReportData response arrives. Tapping the health button earlier forwards
     * null to UserHealthTipsActivity.
     */
    private String mHealthStr;
    /**
     * False until getCurrentFragment runs for the first time. That first run, caused by the
     * spinner reporting its initial position 0, only sets this flag, so the BaseFragment already
     * added by ininFragment is not replaced by a duplicate.
     */
    private boolean firstFlag = false;//第一次进这个页面
    private LinearLayout mLeft_next, mRight_next;
    /**
     * Step offset passed to fragments as "flag". It goes up by one per left tap and down by one
     * per right tap, and neither the period buttons nor item changes reset it. For example, left,
     * left, right leaves it at 1.
     */
    private int LEFTTORIGHT = 0;

    /**
     * Static, so it outlives this instance and is shared with any code that calls
     * dissMissGoDialog. showDialog creates it only when it is null and otherwise reuses it.
     */
    public static ProgressDialog mDialog;//正在加载图形框
    /**
     * The dialog this instance created. onDestroy compares it with mDialog so that it only
     * dismisses its own dialog.
     */
    private ProgressDialog mOwnDialog;
    /**
     * Hidden by onFinallyDataCallBack when the first chart has no data. getCurrentFragment shows
     * it again on later loads once firstFlag is set.
     */
    private LinearLayout mDataBg;//图形的背景
    private ImageView mNoDataBg;//无数据背景
    /**
     * Reassigned right before each queryData call. queryData closes it, so it is never read twice.
     */
    private Cursor query;
    /**
     * Rebuilt from scratch on every queryData call, so repeated resumes do not pile up rows.
     */
    private List<DetectionDataBean> dataBeens;
    private DetectionDataBean detectionDataBean;

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_examining_report;
    }

    /**
     * Order matters here. The spinner items must exist before initV builds the adapter on them,
     * and ininFragment must run before any spinner or button callback, because it creates
     * mFragmentManager and mArgs, which getCurrentFragment reuses.
     */
    @Override
    protected void initView() throws JSONException {
        //获取数据库对象
        dbManager = new DBManager(this);
        getSpinnerData();
        mTimeFiltrateUtils = new TimeFiltrateUtils(this);
        // Only a non-empty extra replaces the default, so userdetectionid is never null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userdetection_id"))) {
            userdetectionid = getIntent().getStringExtra("userdetection_id");
        }
        // The title is taken from the intent only when offline. When online, the senReportData
        // response sets it in initData.
        if (!NetUtils.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("userdetection_name"))) {
                setTitle(getIntent().getStringExtra("userdetection_name"));
            }
        }
        // Clearing the static dialog before finishing makes the next showDialog, from any
        // instance, build a new dialog instead of reusing this one.
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog = null;
                finish();
            }
        });
        initV();
        ininFragment();

        // When online with an id, the data comes from the server. When online without an id,
        // nothing is loaded here. When offline, the local rows for the id are read. onResume then
        // runs a local read in every case.
        if (NetUtils.isNetworkAvailable(UserExaminingReportActivity.this)) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("userdetection_id"))) {
                initData();
            }
        } else {
            query = dbManager.query(null, "userdetection_id=?", new String[]{userdetectionid});
            queryData();
        }
    }

    /**
     * Appends to mProjectItems without clearing it, so it is meant to run once; a second call
     * would list every item twice.
     */
    private void getSpinnerData() {
        for (int i = 0; i < mItems.length; i++) {//下拉框数据
            mProjectItems.add(mItems[i]);
        }
    }

    /**
     * Sends two requests. initUserDetectionData calls showDialog too, but the second call here
     * reuses the same dialog and skips show because isShowing is already true. The dialog is
     * dismissed from senReportData's onResult.
     */
    private void initData() {
        initUserDetectionData();
        showDialog();
        RequestManager.senReportData(userdetectionid, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // optString returns an empty string for a missing key, so each setter below
                // receives a non-null value.
                JSONObject object = response.getJsonObject();
                UserExaminingUtils examiningUtils = new UserExaminingUtils();
                examiningUtils.setAddtime(object.optString("addtime"));
                examiningUtils.setHealth(object.optString("health"));
                // Kept so the health button can forward the text later.
                mHealthStr = object.optString("health");
                examiningUtils.setName(object.optString("name"));
                examiningUtils.setUserdetectionid(object.optString("userdetectionid"));
                if (TextUtils.isEmpty(examiningUtils.getAddtime())) {

                }
                if (TextUtils.isEmpty(examiningUtils.getHealth())) {

                }
                // An empty or missing name falls back to the fixed report label as the title.
                if (TextUtils.isEmpty(examiningUtils.getName())) {
                    setTitle("检测报告");
                } else {
                    setTitle(examiningUtils.getName());
                }
            }

            @Override
            public void onResult() {
                super.onResult();
                // Dismisses the loading dialog through the base class's dismissDialog once this
                // request finishes.
                dismissDialog();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                // Shows the error text as a toast. Dismissing the dialog is left to onResult.
                ToastApp.create(UserExaminingReportActivity.this).show(e);
            }
        });
    }

    /**
     * Binds every view and registers the activity as listener for the period icons, the step
     * buttons, the report and health views, and the spinner.
     */
    private void initV() {
        mUserChart = (LineChart) bind(R.id.user_chart);
        mTestTime = (TextView) bind(R.id.testTime);
        mTestValue = (TextView) bind(R.id.testValue);
        mPicture_stand = (ImageView) bind(R.id.picture_stand);

        mCurveChooice = (TextView) bind(R.id.curve_chooice);
        mCurveWeek = (ImageView) bind(R.id.curve_week);
        mCurveMouth = (ImageView) bind(R.id.curve_mouth);
        mCurveYear = (ImageView) bind(R.id.curve_year);

        mCurveWeek.setOnClickListener(this);
        mCurveMouth.setOnClickListener(this);
        mCurveYear.setOnClickListener(this);

        mSpinner = (Spinner) bind(R.id.spinner);
        // The adapter wraps mProjectItems directly, so getSpinnerData must have filled it first.
        mSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_project, R.id.project, mProjectItems);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(this);

        mReportData = (View) bind(R.id.report);
        mReportData.setOnClickListener(this);

        mHealth = (LinearLayout) bind(R.id.health);
        mHealth.setOnClickListener(this);

        mLeft_next = (LinearLayout) bind(R.id.left_next);
        mRight_next = (LinearLayout) bind(R.id.right_next);
        mLeft_next.setOnClickListener(this);
        mRight_next.setOnClickListener(this);
        mDataBg = (LinearLayout) bind(R.id.dataBg);
        mNoDataBg = (ImageView) bind(R.id.noDataBg);
    }

    /**
     * Each chart-changing branch updates mTimeNum or LEFTTORIGHT first, because getCurrentFragment
     * copies both into mArgs. getCurrentFragment's commit runs asynchronously, so the dialog shown
     * afterwards is up before the new fragment starts. The fragment later closes it through
     * onChooiceNodataListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report:
                // The id is forwarded as a serializable String under report_userdetection_id.
                Bundle bundle = new Bundle();
                bundle.putSerializable("report_userdetection_id", userdetectionid);
                goActivity(ReportDataActivity.class, bundle);
                break;
            case R.id.left_next:
                // Keeps the period and marks the data as one step left: week 0, 3 or 6 becomes 3,
                // month becomes 4, and year becomes 5. For example, mTimeNum 7 (month after a
                // right step) becomes 4.
                switch (mTimeNum) {
                    case 0:
                    case 3:
                    case 6:
                        mTimeNum = 3;
                        break;
                    case 1:
                    case 4:
                    case 7:
                        mTimeNum = 4;
                        break;
                    case 2:
                    case 5:
                    case 8:
                        mTimeNum = 5;
                        break;
                }
                // Counts the step, and this count reaches the fragment as the "flag" argument.
                LEFTTORIGHT++;
                getCurrentFragment();
                showDialog();
                break;
            case R.id.curve_week://周数据
                // Picking a period drops any left or right marking by setting code 0, 1 or 2. It
                // sets mXMax to 7, 30 or 12 and updates the label and the three icons.
                mTimeNum = 0;
                mXMax = 7;
                mCurveChooice.setText("周数据");
                mCurveWeek.setImageResource(R.mipmap.week_line);
                mCurveMouth.setImageResource(R.mipmap.line_mouth);
                mCurveYear.setImageResource(R.mipmap.line_year);
                getCurrentFragment();
                showDialog();
                break;
            case R.id.curve_mouth:
                mTimeNum = 1;
                mXMax = 30;
                mCurveChooice.setText("月数据");
                mCurveWeek.setImageResource(R.mipmap.line_week);
                mCurveMouth.setImageResource(R.mipmap.mouth_line);
                mCurveYear.setImageResource(R.mipmap.line_year);
                getCurrentFragment();
                showDialog();
                break;
            case R.id.curve_year:
                mTimeNum = 2;
                mXMax = 12;
                mCurveChooice.setText("年数据");
                mCurveWeek.setImageResource(R.mipmap.line_week);
                mCurveMouth.setImageResource(R.mipmap.line_mouth);
                mCurveYear.setImageResource(R.mipmap.year_line);
                getCurrentFragment();
                showDialog();
                break;
            case R.id.right_next:
                // Mirrors the left branch with codes 6, 7 and 8. For example, year 2 or 5 becomes
                // 8. The last case needs no break because the switch ends there.
                switch (mTimeNum) {
                    case 0:
                    case 3:
                    case 6:
                        mTimeNum = 6;
                        break;
                    case 1:
                    case 4:
                    case 7:
                        mTimeNum = 7;
                        break;
                    case 2:
                    case 5:
                    case 8:
                        mTimeNum = 8;
                }
                // A right tap lowers the step offset, so a left tap followed by a right tap
                // returns it to its earlier value.
                LEFTTORIGHT--;
                getCurrentFragment();
                showDialog();
                break;
            case R.id.health:
                Bundle bundle_health = new Bundle();
                // Forwards whatever health text the server returned, or null if no response has
                // arrived yet.
                bundle_health.putSerializable("health", mHealthStr);
                goActivity(UserHealthTipsActivity.class, bundle_health);
                break;
        }
    }

    /**
     * Runs after initView on the first start and again on every return to the screen. An offline
     * start therefore reads the local rows twice, and an online start reads them once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        query = dbManager.query(null, "userdetection_id=?", new String[]{userdetectionid});
        queryData();
    }

    /**
     * Turns every row of the current cursor into a DetectionDataBean, looking up each column index
     * by name for every row. The int _id is stored as a String, and the time column is read as a
     * long.
     */
    private void queryData() {
        dataBeens = new ArrayList<>();
        while (query.moveToNext()) {
            detectionDataBean = new DetectionDataBean();
            // The _id column is read as an int and converted to a String for the bean.
            int id = query.getColumnIndex("_id");//获取_id这一列的角标
            int id_int = query.getInt(id);//获取_id列中具体的值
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

            // The time column is the only one read as a number, as a long.
            int time = query.getColumnIndex("time");
            Long time_str = query.getLong(time);
            detectionDataBean.setTime(time_str);

            int xingming = query.getColumnIndex("xingming");
            String xingming_str = query.getString(xingming);
            detectionDataBean.setXingming(xingming_str);

            dataBeens.add(detectionDataBean);
        }

        // The cursor is closed after use, so any later read must call dbManager.query again, as
        // initView and onResume do.
        if (query != null) {
            query.close();
        }
        if (dataBeens.size() >= 1) {
            Long time = dataBeens.get(dataBeens.size() - 1).getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.format(time);
        }
    }


    /**
     * Fetches the full record list for the intent's id. This callback's onResult does not dismiss
     * the dialog, so closing it depends on initData's request or on a fragment's no-data callback.
     */
    private void initUserDetectionData() {
        showDialog();
        RequestManager.sendGetUserReportData(getIntent().getStringExtra("userdetection_id"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // Cleared before refilling so a repeated response replaces the list instead of
                // adding to it.
                UserExaminingReportActivity.this.mData.clear();
                JSONArray array = response.getJsonArray();
                // Each array element becomes one ReportData. The server keys map one to one to the
                // setters, except that "ma" goes to setAlb and "cr" goes to setCre.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ReportData data = new ReportData();
                    data.setLEU(object.optString("leu"));
                    data.setNIT(object.optString("nit"));
                    data.setUBG(object.optString("ubg"));
                    data.setPRO(object.optString("pro"));
                    data.setPH(object.optString("ph"));
                    data.setBLD(object.optString("bld"));
                    data.setSG(object.optString("sg"));
                    data.setKET(object.optString("ket"));
                    data.setBIL(object.optString("bil"));
                    data.setGLU(object.optString("glu"));
                    data.setVC(object.optString("vc"));
                    data.setAlb(object.optString("ma"));
                    data.setCa(object.optString("ca"));
                    data.setCre(object.optString("cr"));
                    data.setAddtime(object.optString("addtime"));
                    data.setName(object.optString("name"));
                    data.setDetectioninfoid(object.optString("detectioninfoid"));
                    mData.add(data);
                }
                // The listener is optional. When one is registered it receives mData itself, which
                // the next response clears and refills.
                if (completeDataDownLoad != null)
                    completeDataDownLoad.completeDataDownLoad(mData);
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(UserExaminingReportActivity.this).show(e);
            }

            @Override
            public void onResult() {
                super.onResult();
            }
        });
    }

    /**
     * Only the BaseFragment created in ininFragment registers this callback, so it only covers the
     * first chart. A null reading hides the chart background, shows the no-data image and returns
     * early.
     */
    @Override
    public void onFinallyDataCallBack(ReportData finallydata) {
        if (finallydata == null) {
            mNoDataBg.setVisibility(View.VISIBLE);
            mDataBg.setVisibility(View.GONE);
            return;
        }

        mTestTime.setText(finallydata.getAddtime());
        // Maps the LEU grade to a fixed image and a fixed value text. For example, "+2" gives
        // leu_standard_4 and "125 Cells/ul". A grade outside the five cases leaves both views
        // unchanged.
        switch (finallydata.getLEU()) {
            case "-":
                mPicture_stand.setImageResource(R.mipmap.leu_standard_1);
                mTestValue.setText("0 Cells/ul");
                break;
            case "+-":
                mPicture_stand.setImageResource(R.mipmap.leu_standard_2);
                mTestValue.setText("15 Cells/ul");
                break;
            case "+1":
                mPicture_stand.setImageResource(R.mipmap.leu_standard_3);
                mTestValue.setText("70 Cells/ul");
                break;
            case "+2":
                mPicture_stand.setImageResource(R.mipmap.leu_standard_4);
                mTestValue.setText("125 Cells/ul");
                break;
            case "+3":
                mPicture_stand.setImageResource(R.mipmap.leu_standard_5);
                mTestValue.setText("500 Cells/ul");
                break;
        }
    }

    @Override
    public void onChooiceNodataListener(boolean hasNoData) {
        if (hasNoData) {
            ToastApp.create(UserExaminingReportActivity.this).show("没有符合要求的数据！");
        }
        dismissDialog();
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    //下拉框选择指标
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner reports its initial position 0 once after layout. That first call reaches
        // getCurrentFragment with firstFlag still false. The dialog is shown only when online,
        // because offline loads never trigger the server-side path that would close it.
        mProjectNum = position;
        if (NetUtils.isNetworkAvailable(UserExaminingReportActivity.this)) {
            showDialog();
        }
        getCurrentFragment();

        // getCurrentFragment has just created mCaFragment and set the activity as its last-data
        // listener. This replaces that with an inline listener that uses the same mapping: "5.5"
        // shows "5.0 mmol/l", and "/" shows the not-tested label with ca_stand4.
        if (mProjectNum == 13) {
            mCaFragment.setLastData(new BaseFragment.LastData() {
                @Override
                public void onLastDataBack(String caTestResult, String caTestDate, float testResult) {
                    mTestTime.setText(caTestDate);
                    switch (caTestResult) {
                        case "0":
                            mTestValue.setText("0 mmol/l");
                            mPicture_stand.setImageResource(R.mipmap.ca_stand1);
                            break;
                        case "2.5":
                            mTestValue.setText("2.5 mmol/l");
                            mPicture_stand.setImageResource(R.mipmap.ca_stand2);
                            break;
                        case "5.5":
                            mTestValue.setText("5.0 mmol/l");
                            mPicture_stand.setImageResource(R.mipmap.ca_stand3);
                            break;
                        case "10":
                            mTestValue.setText("10 mmol/l");
                            mPicture_stand.setImageResource(R.mipmap.ca_stand4);
                            break;
                        case "/":
                            mTestValue.setText("未检测");
                            mPicture_stand.setImageResource(R.mipmap.ca_stand4);
                            break;
                    }
                }
            });
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //加载默认图表
    public void ininFragment() {
        // Adds the first chart, item 0 with period code 0 and step 0. It uses add because the
        // container is still empty. It is the only place that creates mArgs and registers the
        // finally-data callback.
        if (NetUtils.isNetworkAvailable(UserExaminingReportActivity.this)) {
            showDialog();
        }
        mFragmentManager = getSupportFragmentManager();
        fragment = new BaseFragment();
        fragment.setOnPointClick(this);
        fragment.setOnFinallyData(this);
        fragment.setChooiceNodataListener(this);
        mArgs = new Bundle();
        mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
        mArgs.putInt("projectNum", mProjectNum);
        mArgs.putInt("timeNum", mTimeNum);
        mArgs.putInt("flag", LEFTTORIGHT);
        fragment.setArguments(mArgs);
        mFragmentManager.beginTransaction().add(R.id.linechart_framlayout, fragment).show(fragment).commit();
    }

    /**
     * Fills the panel for a tapped point on items 0 to 10 from the current mProjectNum.
     * testResultF supplies the number and testResultStr picks the image. Items 11 to 13 report
     * taps through onSelectPoint instead.
     */
    @Override
    public void onPointClick(ReportData data, Float testResultF, String testResultStr) {
        mTestTime.setText(data.getAddtime());
        switch (mProjectNum) {
            case 0://白细胞带Cells/ul
                // The LEU value is shown as the plotted number with its unit, and the grade picks
                // one of five images.
                mTestValue.setText(testResultF + " Cells/ul");
                switch (testResultStr) {
                    case "-":
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_1);
                        break;
                    case "+-":
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_2);
                        break;
                    case "+1":
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_3);
                        break;
                    case "+2":
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_4);
                        break;
                    case "+3":
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_5);
                        break;
                }
                break;
            case 1:
                // NIT points are plotted as 0 or 1. They are shown as the negative or positive
                // label, and any other value leaves both views as they were.
                if (testResultF == 0) {
                    mTestValue.setText("阴性");
                    mPicture_stand.setImageResource(R.mipmap.nit_stand1);
                } else if (testResultF == 1) {
                    mTestValue.setText("阳性");
                    mPicture_stand.setImageResource(R.mipmap.nit_stand2);
                }
                break;
            case 2:
                // Compares the float's string form. For example, 3.2f becomes "3.2" and is shown
                // as "16 umol/l", while 3.3f is shown as "3.3 umol/l".
                if (("" + testResultF).equals("3.2")) {
                    mTestValue.setText("16 umol/l");
                } else {
                    mTestValue.setText(testResultF + " umol/l");
                }
                switch (testResultStr) {
                    case "-":
                        mPicture_stand.setImageResource(R.mipmap.ubg_stand1);
                        break;
                    case "+1":
                        mPicture_stand.setImageResource(R.mipmap.ubg_stand2);
                        break;
                    case "+2":
                        mPicture_stand.setImageResource(R.mipmap.ubg_stand3);
                        break;
                    case "+3":
                        mPicture_stand.setImageResource(R.mipmap.ubg_stand4);
                        break;
                }
                break;
            case 3://蛋白质
                // Here the PRO "+4" grade keeps the plotted value as its text, whereas initAllData
                // replaces it with "20.0 g/l".
                mTestValue.setText(testResultF + " g/l");
                switch (testResultStr) {
                    case "-":
                        mPicture_stand.setImageResource(R.mipmap.pro_stand1);
                        break;
                    case "+-":
                        mPicture_stand.setImageResource(R.mipmap.pro_stand2);
                        break;
                    case "+1":
                        mPicture_stand.setImageResource(R.mipmap.pro_stand3);
                        break;
                    case "+2":
                        mPicture_stand.setImageResource(R.mipmap.pro_stand4);
                        break;
                    case "+3":
                        mPicture_stand.setImageResource(R.mipmap.pro_stand5);
                        break;
                    case "+4":
                        mPicture_stand.setImageResource(R.mipmap.pro_stand6);
                        break;
                }
                break;
            case 4://PH值
                // The pH value is shown without a unit. The image matches only the seven exact
                // grade strings from "5.0" to "8.5".
                mTestValue.setText("" + testResultF);
                switch (testResultStr) {
                    case "5.0":
                        mPicture_stand.setImageResource(R.mipmap.ph_stand1);
                        break;
                    case "6.0":
                        mPicture_stand.setImageResource(R.mipmap.ph_stand2);
                        break;
                    case "6.5":
                        mPicture_stand.setImageResource(R.mipmap.ph_stand3);
                        break;
                    case "7.0":
                        mPicture_stand.setImageResource(R.mipmap.ph_stand4);
                        break;
                    case "7.5":
                        mPicture_stand.setImageResource(R.mipmap.ph_stand5);
                        break;
                    case "8.0":
                        mPicture_stand.setImageResource(R.mipmap.ph_stand6);
                        break;
                    case "8.5":
                        mPicture_stand.setImageResource(R.mipmap.ph_stand7);
                        break;
                }
                break;
            case 5://潜血带Cells/ul
                mTestValue.setText(testResultF + " Cells/ul");
                switch (testResultStr) {
                    case "-":
                        mPicture_stand.setImageResource(R.mipmap.bld_stand1);
                        break;
                    case "+-":
                        mPicture_stand.setImageResource(R.mipmap.bld_stand2);
                        break;
                    case "+1":
                        mPicture_stand.setImageResource(R.mipmap.bld_stand3);
                        break;
                    case "+2":
                        mPicture_stand.setImageResource(R.mipmap.bld_stand4);
                        break;
                    case "+3":
                        mPicture_stand.setImageResource(R.mipmap.bld_stand5);
                        break;
                }
                break;
            case 6://比重
                // Specific gravity shows the matched grade string rather than the float, so an
                // unmatched grade leaves the placeholder text from getCurrentFragment.
                switch (testResultStr) {
                    case "1.000":
                        mTestValue.setText("1.000");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand1);
                        break;
                    case "1.005":
                        mTestValue.setText("1.005");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand2);
                        break;
                    case "1.010":
                        mTestValue.setText("1.010");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand3);
                        break;
                    case "1.015":
                        mTestValue.setText("1.015");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand4);
                        break;
                    case "1.020":
                        mTestValue.setText("1.020");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand5);
                        break;
                    case "1.025":
                        mTestValue.setText("1.025");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand6);
                        break;
                    case "1.030":
                        mTestValue.setText("1.030");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand7);
                        break;
                }
                break;
            case 7://酮体
                mTestValue.setText(testResultF + " mmol/l");
                switch (testResultStr) {
                    case "-":
                        mPicture_stand.setImageResource(R.mipmap.ket_stand1);
                        break;
                    case "+-":
                        mPicture_stand.setImageResource(R.mipmap.ket_stand2);
                        break;
                    case "+1":
                        mPicture_stand.setImageResource(R.mipmap.ket_stand3);
                        break;
                    case "+2":
                        mPicture_stand.setImageResource(R.mipmap.ket_stand4);
                        break;
                    case "+3":
                        mPicture_stand.setImageResource(R.mipmap.ket_stand5);
                        break;
                    case "+4":
                        mPicture_stand.setImageResource(R.mipmap.ket_stand6);
                        break;
                }
                break;
            case 8://胆红素
                mTestValue.setText(testResultF + " umol/l");
                switch (testResultStr) {
                    case "-":
                        mPicture_stand.setImageResource(R.mipmap.bil_stand1);
                        break;
                    case "+1":
                        mPicture_stand.setImageResource(R.mipmap.bil_stand2);
                        break;
                    case "+2":
                        mPicture_stand.setImageResource(R.mipmap.bil_stand3);
                        break;
                    case "+3":
                        mPicture_stand.setImageResource(R.mipmap.bil_stand4);
                        break;
                }
                break;
            case 9://葡萄糖
                mTestValue.setText(testResultF + " mmol/l");
                switch (testResultStr) {
                    case "-":
                        mPicture_stand.setImageResource(R.mipmap.glu_stand1);
                        break;
                    case "+-":
                        mPicture_stand.setImageResource(R.mipmap.glu_stand2);
                        break;
                    case "+1":
                        mPicture_stand.setImageResource(R.mipmap.glu_stand3);
                        break;
                    case "+2":
                        mPicture_stand.setImageResource(R.mipmap.glu_stand4);
                        break;
                    case "+3":
                        mPicture_stand.setImageResource(R.mipmap.glu_stand5);
                        break;
                    case "+4":
                        mPicture_stand.setImageResource(R.mipmap.glu_stand6);
                        break;
                }
                break;
            case 10://维生素C
                mTestValue.setText(testResultF + " mmol/l");
                // Stays -1 for any unmatched VC grade, so no image case fires and the previous
                // image remains.
                int positon = -1;
                switch (testResultStr) {
                    case "-":
                        positon = 0;
                        break;
                    case "+-":
                        positon = 1;
                        break;
                    case "+1":
                        positon = 2;
                        break;
                    case "+2":
                        positon = 3;
                        break;
                    case "+3":
                        positon = 4;
                        break;
                }
                switch (positon) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand4);
                        break;
                    case 4:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand5);
                        break;
                }
                break;
        }
    }

    /**
     * Rebuilds the chart for the current mProjectNum, mTimeNum and LEFTTORIGHT. For each item it
     * creates a new fragment, wires the callbacks, refreshes mArgs and replaces the container. The
     * last-data listener is set after commit; since commit is asynchronous, it is still in place
     * before the fragment's lifecycle starts.
     */
    public void getCurrentFragment() {
        // The placeholders show until the new fragment reports its last reading.
        mTestTime.setText("测试时间");
        mTestValue.setText("无");
        // Restores the chart background in case the first chart had switched to the no-data image.
        // This is skipped on the very first call.
        if (firstFlag) {
            mNoDataBg.setVisibility(View.GONE);
            mDataBg.setVisibility(View.VISIBLE);
        }
        switch (mProjectNum) {
            case 0://白细胞
                // On the first call the item-0 chart from ininFragment is already showing, so only
                // firstFlag is set. Later item-0 loads build a new BaseFragment, which does not
                // register the finally-data callback.
                if (firstFlag) {
                    fragment = new BaseFragment();
                    fragment.setOnPointClick(this);
                    fragment.setChooiceNodataListener(this);
                    mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                    mArgs.putInt("projectNum", mProjectNum);
                    mArgs.putInt("timeNum", mTimeNum);
                    mArgs.putInt("flag", LEFTTORIGHT);
                    fragment.setArguments(mArgs);
                    mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, fragment).show(fragment).commit();
                    //最后的数据
                    fragment.setLastData(new BaseFragment.LastData() {
                        @Override
                        public void onLastDataBack(String leu, String time, float value) {
                            initAllData(time, leu, value);
                        }
                    });
                } else {
                    firstFlag = true;
                }
                break;
            case 1://亚硝酸盐
                // Items 1 to 10 follow this same pattern. Each creates its fragment, registers
                // point-tap and no-data listeners, refreshes mArgs, replaces the container and
                // removes the BaseFragment held in fragment, then routes its last reading to
                // initAllData.
                mNitFragment = new NitFragment();
                mNitFragment.setOnPointClick(this);
                mNitFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mNitFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mNitFragment).show(mNitFragment).
                        remove(fragment).commit();
                mNitFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        System.out.println("=============>leu=" + leu + "============>time=" + time);
                        initAllData(time, leu, value);
                    }
                });
                break;
            case 2://尿胆原
                mUbgFragment = new UbgFragment();
                mUbgFragment.setOnPointClick(this);
                mUbgFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mUbgFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mUbgFragment).show(mUbgFragment).remove(fragment).commit();
                mUbgFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        System.out.println("=============>leu=" + leu + "============>time=" + time);
                        initAllData(time, leu, value);
                    }
                });
                break;
            case 3://蛋白质
                mProFragment = new ProFragment();
                mProFragment.setOnPointClick(this);
                mProFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mProFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mProFragment).show(mProFragment).remove(fragment).commit();
                mProFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        System.out.println("=============>leu=" + leu + "============>time=" + time);
                        initAllData(time, leu, value);
                    }
                });
                break;
            case 4://PH值
                mPhFragment = new PhFragment();
                mPhFragment.setOnPointClick(this);
                mPhFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mPhFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mPhFragment).show(mPhFragment).remove(fragment).commit();
                mPhFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        System.out.println("=============>leu=" + leu + "============>time=" + time);
                        initAllData(time, leu, value);
                    }
                });
                break;
            case 5://潜血
                mBldFragment = new BldFragment();
                mBldFragment.setOnPointClick(this);
                mBldFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mBldFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mBldFragment).show(mBldFragment).remove(fragment).commit();
                mBldFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        System.out.println("=============>leu=" + leu + "============>time=" + time);
                        initAllData(time, leu, value);
                    }
                });
                break;
            case 6://比重
                mSgFragment = new SgFragment();
                mSgFragment.setOnPointClick(this);
                mSgFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mSgFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mSgFragment).show(mSgFragment).remove(fragment).commit();
                mSgFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        System.out.println("=============>leu=" + leu + "============>time=" + time);
                        initAllData(time, leu, value);
                    }
                });

                break;
            case 7://酮体
                mKetFragment = new KetFragment();
                mKetFragment.setOnPointClick(this);
                mKetFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mKetFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mKetFragment).show(mKetFragment).remove(fragment).commit();
                mKetFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        System.out.println("=============>leu=" + leu + "============>time=" + time);
                        initAllData(time, leu, value);
                    }
                });
                break;
            case 8://胆红素
                mBilFragment = new BilFragment();
                mBilFragment.setOnPointClick(this);
                mBilFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mBilFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mBilFragment).show(mBilFragment).remove(fragment).commit();
                mBilFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        System.out.println("=============>leu=" + leu + "============>time=" + time);
                        initAllData(time, leu, value);
                    }
                });
                break;
            case 9://葡萄糖
                mGluFragment = new GluFragment();
                mGluFragment.setOnPointClick(this);
                mGluFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mGluFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mGluFragment).show(mGluFragment).remove(fragment).commit();
                mGluFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        System.out.println("=============>leu=" + leu + "============>time=" + time);
                        initAllData(time, leu, value);
                    }
                });
                break;
            case 10://维生素C
                mVcFragment = new VcFragment();
                mVcFragment.setOnPointClick(this);
                mVcFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mVcFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mVcFragment).show(mVcFragment).remove(fragment).commit();
                mVcFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String leu, String time, float value) {
                        initAllData(time, leu, value);
                    }
                });
                break;
            case 11://微量白蛋白
                // Items 11 and 12 use setSelectPoint instead of setOnPointClick and map their last
                // reading inline. For MA, "0" and "-" both show "0 mg/l" with ma_stand1.
                mMafragment = new MaFragment();
                mMafragment.setSelectPoint(this);
                mMafragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String caTestResult, String caTestDate, float testResult) {
                        mTestTime.setText(caTestDate);
                        switch (caTestResult) {
                            case "0":
                                mTestValue.setText("0 mg/l");
                                mPicture_stand.setImageResource(R.mipmap.ma_stand1);
                                break;
                            case "-":
                                mTestValue.setText("0 mg/l");
                                mPicture_stand.setImageResource(R.mipmap.ma_stand1);
                                break;
                            case "30":
                                mTestValue.setText("30 mg/l");
                                mPicture_stand.setImageResource(R.mipmap.ma_stand2);
                                break;
                            case "80":
                                mTestValue.setText("80 mg/l");
                                mPicture_stand.setImageResource(R.mipmap.ma_stand3);
                                break;
                            case "150":
                                mTestValue.setText("150 mg/l");
                                mPicture_stand.setImageResource(R.mipmap.ma_stand4);
                                break;
                        }
                    }
                });
                mMafragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mMafragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mMafragment).show(mMafragment).remove(fragment).commit();
                break;
            case 12://肌酐
                // For CRE, the last reading's grade string is shown as the value text with mmol/l,
                // for the four listed grades only.
                mCreFragment = new CreFragment();
                mCreFragment.setSelectPoint(this);
                mCreFragment.setLastData(new BaseFragment.LastData() {
                    @Override
                    public void onLastDataBack(String caTestResult, String caTestDate, float testResult) {
                        mTestTime.setText(caTestDate);
                        switch (caTestResult) {
                            case "0.9":
                                mTestValue.setText("0.9 mmol/l");
                                mPicture_stand.setImageResource(R.mipmap.cre_stand1);
                                break;
                            case "4.4":
                                mTestValue.setText("4.4 mmol/l");
                                mPicture_stand.setImageResource(R.mipmap.cre_stand2);
                                break;
                            case "17.7":
                                mTestValue.setText("17.7 mmol/l");
                                mPicture_stand.setImageResource(R.mipmap.cre_stand3);
                                break;
                            case "26.5":
                                mTestValue.setText("26.5 mmol/l");
                                mPicture_stand.setImageResource(R.mipmap.cre_stand4);
                                break;
                        }
                    }
                });
                mCreFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mCreFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mCreFragment).show(mCreFragment).remove(fragment).commit();
                break;
            case 13://钙离子
                // The CA chart reports its last reading to the activity's own onLastDataBack.
                // onItemSelected then swaps in an inline listener with the same mapping.
                mCaFragment = new CaFragment();
                mCaFragment.setSelectPoint(this);
                mCaFragment.setLastData(this);
                mCaFragment.setChooiceNodataListener(this);
                mArgs.putString("userId", getIntent().getStringExtra("userdetection_id"));
                mArgs.putInt("projectNum", mProjectNum);
                mArgs.putInt("timeNum", mTimeNum);
                mArgs.putInt("flag", LEFTTORIGHT);
                mCaFragment.setArguments(mArgs);
                mFragmentManager.beginTransaction().replace(R.id.linechart_framlayout, mCaFragment).show(mCaFragment).remove(fragment).commit();
                break;
        }
    }

    /**
     * Shared by the last-data listeners of items 0 to 10. It first turns the grade string into a
     * position, then picks the image from that position, so an unmatched grade leaves position -1
     * and the image unchanged.
     */
    public void initAllData(String time, String leu, float value) {
        mTestTime.setText(time);
        int position = -1;
        switch (mProjectNum) {
            case 0://白细胞
                // value is the plotted float shown with its unit. leu carries the grade string for
                // every item, not only LEU.
                mTestValue.setText(value + " Cells/ul");
                switch (leu) {
                    case "-":
                        position = 0;
                        break;
                    case "+-":
                        position = 1;
                        break;
                    case "+1":
                        position = 2;
                        break;
                    case "+2":
                        position = 3;
                        break;
                    case "+3":
                        position = 4;
                        break;
                }
                switch (position) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_4);
                        break;
                    case 4:
                        mPicture_stand.setImageResource(R.mipmap.leu_standard_5);
                        break;
                }
                break;
            case 1://NIT
                // A value other than 0 or 1 leaves the placeholder text set by getCurrentFragment.
                if (value == 0) {
                    mTestValue.setText("阴性");
                    mPicture_stand.setImageResource(R.mipmap.nit_stand1);
                } else if (value == 1) {
                    mTestValue.setText("阳性");
                    mPicture_stand.setImageResource(R.mipmap.nit_stand2);
                }
                break;
            case 2:
                // Same rule as in onPointClick: 3.2f turns into "3.2" and is shown as "16 umol/l".
                if (("" + value).equals("3.2")) {
                    mTestValue.setText("16 umol/l");
                } else {
                    mTestValue.setText(value + " umol/l");
                }
                switch (leu) {
                    case "-":
                        position = 0;
                        break;
                    case "+1":
                        position = 1;
                        break;
                    case "+2":
                        position = 2;
                        break;
                    case "+3":
                        position = 3;
                        break;
                }
                switch (position) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.ubg_stand1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.ubg_stand2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.ubg_stand3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.ubg_stand4);
                        break;
                }
                break;
            case 3://蛋白质
                mTestValue.setText(value + " g/l");
                switch (leu) {
                    case "-":
                        position = 0;
                        break;
                    case "+-":
                        position = 1;
                        break;
                    case "+1":
                        position = 2;
                        break;
                    case "+2":
                        position = 3;
                        break;
                    case "+3":
                        position = 4;
                        break;
                    case "+4":
                        position = 5;
                        break;
                }
                switch (position) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.pro_stand1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.pro_stand2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.pro_stand3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.pro_stand4);
                        break;
                    case 4:
                        mPicture_stand.setImageResource(R.mipmap.pro_stand5);
                        break;
                    case 5:
                        // The "+4" grade replaces the value text set above with "20.0 g/l".
                        mTestValue.setText("20.0 g/l");
                        mPicture_stand.setImageResource(R.mipmap.pro_stand6);
                        break;
                }
                break;
            case 4://PH
                // The pH value is shown as the raw float, and the image follows one of the seven
                // grade strings.
                mTestValue.setText("" + value);
                switch (leu) {
                    case "5.0":
                        position = 0;
                        break;
                    case "6.0":
                        position = 1;
                        break;
                    case "6.5":
                        position = 2;
                        break;
                    case "7.0":
                        position = 3;
                        break;
                    case "7.5":
                        position = 4;
                        break;
                    case "8.0":
                        position = 5;
                        break;
                    case "8.5":
                        position = 6;
                        break;
                }
                switch (position) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.ph_stand1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.ph_stand2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.ph_stand3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.ph_stand4);
                        break;
                    case 4:
                        mPicture_stand.setImageResource(R.mipmap.ph_stand5);
                        break;
                    case 5:
                        mPicture_stand.setImageResource(R.mipmap.ph_stand6);
                        break;
                    case 6:
                        mPicture_stand.setImageResource(R.mipmap.ph_stand7);
                        break;

                }
                break;
            case 5://潜血
                mTestValue.setText(value + " Cells/ul");
                switch (leu) {
                    case "-":
                        position = 0;
                        break;
                    case "+-":
                        position = 1;
                        break;
                    case "+1":
                        position = 2;
                        break;
                    case "+2":
                        position = 3;
                        break;
                    case "+3":
                        position = 4;
                        break;
                }
                switch (position) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.bld_stand1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.bld_stand2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.bld_stand3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.bld_stand4);
                        break;
                    case 4:
                        mPicture_stand.setImageResource(R.mipmap.bld_stand5);
                        break;
                }
                break;
            case 6://比重
                // The text comes from the grade rather than the float. For example, "1.015" gives
                // position 3, and then "1.015" is shown with sg_stand4.
                switch (leu) {
                    case "1.000":
                        position = 0;
                        break;
                    case "1.005":
                        position = 1;
                        break;
                    case "1.010":
                        position = 2;
                        break;
                    case "1.015":
                        position = 3;
                        break;
                    case "1.020":
                        position = 4;
                        break;
                    case "1.025":
                        position = 5;
                        break;
                    case "1.030":
                        position = 6;
                        break;
                }
                switch (position) {
                    case 0:
                        mTestValue.setText("1.000");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand1);
                        break;
                    case 1:
                        mTestValue.setText("1.005");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand2);
                        break;
                    case 2:
                        mTestValue.setText("1.010");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand3);
                        break;
                    case 3:
                        mTestValue.setText("1.015");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand4);
                        break;
                    case 4:
                        mTestValue.setText("1.020");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand5);
                        break;
                    case 5:
                        mTestValue.setText("1.025");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand6);
                        break;
                    case 6:
                        mTestValue.setText("1.030");
                        mPicture_stand.setImageResource(R.mipmap.sg_stand7);
                        break;
                }
                break;
            case 7://酮体
                mTestValue.setText(value + " mmol/l");
                switch (leu) {
                    case "-":
                        position = 0;
                        break;
                    case "+-":
                        position = 1;
                        break;
                    case "+1":
                        position = 2;
                        break;
                    case "+2":
                        position = 3;
                        break;
                    case "+3":
                        position = 4;
                        break;
                    case "+4":
                        position = 5;
                        break;
                }
                switch (position) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.ket_stand1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.ket_stand2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.ket_stand3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.ket_stand4);
                        break;
                    case 4:
                        mPicture_stand.setImageResource(R.mipmap.ket_stand5);
                        break;
                    case 5:
                        mPicture_stand.setImageResource(R.mipmap.ket_stand6);
                        break;
                }
                break;
            case 8:
                mTestValue.setText(value + " umol/l");
                switch (leu) {
                    case "-":
                        position = 0;
                        break;
                    case "+1":
                        position = 1;
                        break;
                    case "+2":
                        position = 2;
                        break;
                    case "+3":
                        position = 3;
                        break;
                }
                switch (position) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.bil_stand1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.bil_stand2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.bil_stand3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.bil_stand4);
                        break;
                }
                break;
            case 9:
                mTestValue.setText(value + " mmol/l");
                switch (leu) {
                    case "-":
                        position = 0;
                        break;
                    case "+-":
                        position = 1;
                        break;
                    case "+1":
                        position = 2;
                        break;
                    case "+2":
                        position = 3;
                        break;
                    case "+3":
                        position = 4;
                        break;
                    case "+4":
                        position = 5;
                        break;
                }
                switch (position) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.glu_stand1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.glu_stand2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.glu_stand3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.glu_stand4);
                        break;
                    case 4:
                        mPicture_stand.setImageResource(R.mipmap.glu_stand5);
                        break;
                    case 5:
                        mPicture_stand.setImageResource(R.mipmap.glu_stand6);
                        break;
                }
                break;
            case 10:
                mTestValue.setText(value + " mmol/l");
                switch (leu) {
                    case "-":
                        position = 0;
                        break;
                    case "+-":
                        position = 1;
                        break;
                    case "+1":
                        position = 2;
                        break;
                    case "+2":
                        position = 3;
                        break;
                    case "+3":
                        position = 4;
                        break;
                    // Reassigns -1 for any other grade, which matches the starting value, so no
                    // image case runs.
                    default:
                        position = -1;
                }
                switch (position) {
                    case 0:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand1);
                        break;
                    case 1:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand2);
                        break;
                    case 2:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand3);
                        break;
                    case 3:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand4);
                        break;
                    case 4:
                        mPicture_stand.setImageResource(R.mipmap.vc_stand5);
                        break;
                }
                break;
        }
    }

    /**
     * Handles point selection for items 11 to 13. The positon argument indexes caBeanList, so it
     * must lie within the list, and only the selected entry's time and result are used.
     */
    @Override
    public void onSelectPoint(List<CaBean> caBeanList, int positon) {
        mTestTime.setText(caBeanList.get(positon).getTestTime());
        int position = -1;
        if (mProjectNum == 13) {

            // "5.5" maps to position 2, which shows "5.0 mmol/l". The other matched results are
            // shown as their own string plus " mmol/l". For example, "2.5" gives "2.5 mmol/l" with
            // ca_stand2.
            switch (caBeanList.get(positon).getTestResult()) {
                case "0":
                    position = 0;
                    break;
                case "2.5":
                    position = 1;
                    break;
                case "5.5":
                    position = 2;
                    break;
                case "10":
                    position = 3;
                    break;
                case "/":
                    position = 4;
                    break;
            }
            switch (position) {
                case 0:
                    mTestValue.setText(caBeanList.get(positon).getTestResult() + " mmol/l");
                    mPicture_stand.setImageResource(R.mipmap.ca_stand1);
                    break;
                case 1:
                    mTestValue.setText(caBeanList.get(positon).getTestResult() + " mmol/l");
                    mPicture_stand.setImageResource(R.mipmap.ca_stand2);
                    break;
                case 2:
                    mPicture_stand.setImageResource(R.mipmap.ca_stand3);
                    mTestValue.setText("5.0 mmol/l");
                    break;
                case 3:
                    mTestValue.setText(caBeanList.get(positon).getTestResult() + " mmol/l");
                    mPicture_stand.setImageResource(R.mipmap.ca_stand4);
                    break;
                case 4:
                    mTestValue.setText("未检测");
                    mPicture_stand.setImageResource(R.mipmap.ca_stand4);
                    break;
            }
        } else if (mProjectNum == 12) {
            // CRE shows only its four listed results; any other result updates the time but leaves
            // the value and image.
            switch (caBeanList.get(positon).getTestResult()) {
                case "0.9":
                    position = 0;
                    break;
                case "4.4":
                    position = 1;
                    break;
                case "17.7":
                    position = 2;
                    break;
                case "26.5":
                    position = 3;
                    break;
            }
            switch (position) {
                case 0:
                    mTestValue.setText("0.9 mmol/l");
                    mPicture_stand.setImageResource(R.mipmap.cre_stand1);
                    break;
                case 1:
                    mTestValue.setText("4.4 mmol/l");
                    mPicture_stand.setImageResource(R.mipmap.cre_stand2);
                    break;
                case 2:
                    mTestValue.setText("17.7 mmol/l");
                    mPicture_stand.setImageResource(R.mipmap.cre_stand3);
                    break;
                case 3:
                    mTestValue.setText("26.5 mmol/l");
                    mPicture_stand.setImageResource(R.mipmap.cre_stand4);
                    break;
            }
        } else if (mProjectNum == 11) {
            // MA treats "0" and "-" alike, both showing "0 mg/l" with ma_stand1.
            System.out.println("===================>111" + caBeanList.get(positon).getTestResult());
            switch (caBeanList.get(positon).getTestResult()) {
                case "0":
                    mTestValue.setText("0 mg/l");
                    mPicture_stand.setImageResource(R.mipmap.ma_stand1);
                    break;
                case "-":
                    mTestValue.setText("0 mg/l");
                    mPicture_stand.setImageResource(R.mipmap.ma_stand1);
                    break;
                case "30":
                    mTestValue.setText("30 mg/l");
                    mPicture_stand.setImageResource(R.mipmap.ma_stand2);
                    break;
                case "80":
                    mTestValue.setText("80 mg/l");
                    mPicture_stand.setImageResource(R.mipmap.ma_stand3);
                    break;
                case "150":
                    mTestValue.setText("150 mg/l");
                    mPicture_stand.setImageResource(R.mipmap.ma_stand4);
                    break;
            }
        }
    }

    /**
     * The activity's own last-data handler, registered for the CA chart in getCurrentFragment.
     * "5.5" is shown as "5.0 mmol/l", and "/" shows the not-tested label with ca_stand4.
     */
    @Override
    public void onLastDataBack(String caTestResult, String caTestDate, float testResult) {
        mTestTime.setText(caTestDate);
        switch (caTestResult) {
            case "0":
                mTestValue.setText("0 mmol/l");
                mPicture_stand.setImageResource(R.mipmap.ca_stand1);
                break;
            case "2.5":
                mTestValue.setText("2.5 mmol/l");
                mPicture_stand.setImageResource(R.mipmap.ca_stand2);
                break;
            case "5.5":
                mTestValue.setText("5.0 mmol/l");
                mPicture_stand.setImageResource(R.mipmap.ca_stand3);
                break;
            case "10":
                mTestValue.setText("10 mmol/l");
                mPicture_stand.setImageResource(R.mipmap.ca_stand4);
                break;
            case "/":
                mTestValue.setText("未检测");
                mPicture_stand.setImageResource(R.mipmap.ca_stand4);
                break;
        }
    }

    /**
     * Lets other code receive mData once initUserDetectionData has parsed a response.
     */
    public interface CompleteDataDownLoad {
        public void completeDataDownLoad(List<ReportData> data);
    }

    /**
     * Stays null unless setCompleteDataDownLoad is called, and the response handler checks for
     * that.
     */
    public CompleteDataDownLoad completeDataDownLoad;

    public void setCompleteDataDownLoad(CompleteDataDownLoad completeDataDownLoad) {
        this.completeDataDownLoad = completeDataDownLoad;
    }

    @Override
    public void showDialog() {
        // Uses a fixed loading message and, through the next overload, makes the dialog
        // non-cancelable by outside touches.
        showDialog("加载中...");
    }


    @Override
    public void showDialog(CharSequence msg) {
        showDialog(msg, false);//有一个参数时，默认为false，则不可以取消对话框
    }


    @Override
    protected void showDialog(CharSequence msg, boolean cancelable) {
        // Skipped once the base class marks the activity destroyed. Otherwise the static dialog is
        // created only when absent, recorded in mOwnDialog, given the message, and shown only if
        // not already showing, so repeated calls never stack dialogs.
        if (!isDestroy) {
            if (mDialog == null) {
                mDialog = new ProgressDialog(this, R.style.Theme_ProgressDialog);
                mOwnDialog = mDialog;
            }
            mDialog.setCanceledOnTouchOutside(cancelable);
            mDialog.setMessage(msg);
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * Static so other code can close the shared dialog. It keeps the instance, so a later
     * showDialog reuses it.
     */
    public static void dissMissGoDialog(){
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the instance that created the static dialog dismisses and clears it; a dialog built
        // by another instance is left alone.
        if (mDialog != null && mDialog == mOwnDialog) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        mOwnDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the base back handling, the static dialog reference is cleared before finish, as
        // the title bar's back button does.
        super.onBackPressed();
        mDialog = null;
        finish();
    }

    /**
     * Declared last but initialized as a field, so it already exists when any callback calls clear
     * on it.
     */
    private List<ReportData> mData = new ArrayList<>();

    /**
     * Set to 7, 30 or 12 by the period buttons in onClick and starts at 7, the week value.
     */
    public  int mXMax=7;

}
