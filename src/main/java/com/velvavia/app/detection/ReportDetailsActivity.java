/*
 * Shows one detection report: it takes a record from the launching Intent or from the server,
 * writes a display string into each result row's TextView, and marks one ImageView per row with
 * the inverted-triangle image to show the grade. initView reads the Intent extras and the network
 * state to choose the record type to render: Data, ReportData or ReportGetDetectionBean. Each type
 * has its own setResultProgress and abnormalTipsHandler overload, and all of them apply the same
 * mapping tables. abnormalTipsHandler refills the shared mDatas list with tip codes; that list
 * decides whether abnormal_tip is visible and is handed to AbnormalTipsAdapter when the icon is
 * tapped. tv_next removes the current person from sqlMemberList and returns the remaining people
 * to the caller as the activity result.
 */
package com.velvavia.app.detection;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.common.AbnormalTipsAdapter;
import com.velvavia.app.common.InquiryActivity;
import com.velvavia.app.detection.bean.Data;
import com.velvavia.app.detection.bean.ReportData;
import com.velvavia.app.dialog.BuildDialog;
import com.velvavia.app.people.utils.ReportGetDetectionBean;
import com.velvavia.app.people.utils.SqlMemberUtils;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.netstatus.NetUtils;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.DensityUtil;
import com.xilada.xldutils.utils.ToastApp;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:检测报告
 */

public class ReportDetailsActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Log tag used by initProjectData; initgetDetectionData and the offline branch of onClick log
     * under the literal tag "tag" instead.
     */
    private static final String TAG = "ReportDetailsActivity";
    /**
     * One value TextView per result row. Each setResultProgress overload writes the display text
     * for the row's grade here. maCre_value receives the quotient of getMa over getCre, formatted
     * to two decimals, or "无" when either input is "/".
     */
    private TextView leu_value, nit_value, ubg_value, pro_value, pH_value, bld_value, ket_value;
    private TextView bil_value, glu_value, vc_value, ma_value, cre_value, ca_value, sg_value, maCre_value;
    /**
     * Grade markers: each row has one ImageView per grade its switch accepts, numbered _1 upward
     * in the order the cases list them. Only the matching marker gets R.mipmap.inverted_triangle,
     * and nothing in this class resets the others, so a later setResultProgress call leaves an
     * earlier call's marker showing too.
     */
    private ImageView leu_triangle_1, leu_triangle_2, leu_triangle_3, leu_triangle_4, leu_triangle_5;
    private ImageView nit_triangle_1, nit_triangle_2;
    private ImageView ubg_triangle_1, ubg_triangle_2, ubg_triangle_3, ubg_triangle_4;
    private ImageView pro_triangle_1, pro_triangle_2, pro_triangle_3, pro_triangle_4, pro_triangle_5, pro_triangle_6;
    private ImageView pH_triangle_1, pH_triangle_2, pH_triangle_3, pH_triangle_4, pH_triangle_5, pH_triangle_6, pH_triangle_7;
    private ImageView bld_triangle_1, bld_triangle_2, bld_triangle_3, bld_triangle_4, bld_triangle_5;
    private ImageView ket_triangle_1, ket_triangle_2, ket_triangle_3, ket_triangle_4, ket_triangle_5, ket_triangle_6;
    private ImageView bil_triangle_1, bil_triangle_2, bil_triangle_3, bil_triangle_4;
    private ImageView glu_triangle_1, glu_triangle_2, glu_triangle_3, glu_triangle_4, glu_triangle_5, glu_triangle_6;
    private ImageView vc_triangle_1, vc_triangle_2, vc_triangle_3, vc_triangle_4, vc_triangle_5;
    private ImageView ma_triangle_1, ma_triangle_2, ma_triangle_3, ma_triangle_4;
    private ImageView cre_triangle_1, cre_triangle_2, cre_triangle_3, cre_triangle_4;
    private ImageView ca_triangle_1, ca_triangle_2, ca_triangle_3, ca_triangle_4;
    private ImageView sg_triangle_1, sg_triangle_2, sg_triangle_3, sg_triangle_4, sg_triangle_5, sg_triangle_6, sg_triangle_7;
    /**
     * Detection id sent with getProjectid to RequestManager.getDetectionInfoQuery. It starts as
     * the "report_get_detection_info_userId" extra, and the offline member-details path replaces
     * it with "offline_mbdetails_id". Null or empty skips the fetch in both initView and
     * onRefresh.
     */
    private String getUserdetectionid = "";

    /**
     * Both buttons sit inside check_or_next_layout: tv_check only closes the screen, while tv_next
     * trims sqlMemberList and hands the rest back to the caller.
     */
    private LinearLayout tv_check, tv_next;
    private View     check_or_next_layout;
    /**
     * Data record from the "report_userdetection_id" extra; onRefresh checks that it is non-null
     * before using it.
     */
    private Data     data;
    private ReportData reportData;
    private List<ReportData> mData = new ArrayList<>();
    /**
     * People still to be tested, filled from "report_network_listdata" when online or from
     * "offline_mbdetails_listdata" when offline. It starts empty, so tv_next on any other entry
     * path finds nothing to return and only shows a toast.
     */
    private List<SqlMemberUtils> sqlMemberList = new ArrayList<SqlMemberUtils>();

    private SwipeRefreshLayout mSwipeRefresh;//下拉
    private ImageView          abnormal_tip;
    private BuildDialog         buildDialog;
    /**
     * Project id from "report_get_detection_info_projectid". When non-empty it hides
     * check_or_next_layout in the online path and, together with getUserdetectionid, triggers
     * initgetDetectionData at the end of initView and on every refresh.
     */
    private String              getProjectid;

    /**
     * Key under which tv_next puts the remaining sqlMemberList into the result Intent, so the
     * caller must read the same key.
     */
    public static final String DATA = "personal_information";
    /**
     * Tip codes for the record rendered last. Every abnormalTipsHandler call clears and refills
     * it, so codes never carry over between records. Its size decides abnormal_tip's visibility,
     * and the abnormal_tip click gives this same list to AbnormalTipsAdapter. Entries keep the
     * order in which the handler appends them.
     */
    private List<Integer> mDatas = new ArrayList<>();

    @Override
    protected int setContentLayout() {
        return R.layout.report_details_activity;
    }

    /**
     * Reads the launch extras, stores this instance in EApplication's static fields, and renders
     * every record source the extras supply. Several branches can apply in one launch: each later
     * setVisibility call on check_or_next_layout overrides an earlier one, and each
     * setResultProgress call overwrites the row texts of the previous one.
     */
    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        getUserdetectionid = getIntent().getStringExtra("report_get_detection_info_userId");
        getProjectid = getIntent().getStringExtra("report_get_detection_info_projectid");
        // Registers this instance in EApplication's shared list and context fields. Both back
        // handlers below reassign user_more_context when leaving, so it does not keep pointing at
        // this finished screen.
        EApplication.report_activities.add(this);
        EApplication.user_more_context = this;
        EApplication.report_details_context = this;
        // Title-bar back arrow: points EApplication.user_more_context at user_main_context, or
        // failing that at member_details_context, then finishes. If both are null,
        // user_more_context still refers to this activity after it finishes.
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EApplication.user_main_context != null) {
                    EApplication.user_more_context = EApplication.user_main_context;
                } else if (EApplication.member_details_context != null) {
                    EApplication.user_more_context = EApplication.member_details_context;
                }
                finish();
            }
        });
        setTitle("检测报告");
        // Views must be bound before any setResultProgress call below, because those methods write
        // straight into the bound fields, which are null until initV runs.
        initV();

        // A ReportData extra is rendered from the Intent alone, without any request. The
        // check/next row is hidden, and the record's addtime is passed as right-button text with a
        // click handler that does nothing.
        if (getIntent().getSerializableExtra("report_datas") != null) {
            ReportData reportData = (ReportData) getIntent().getSerializableExtra("report_datas");
            check_or_next_layout.setVisibility(View.GONE);
            setRightButton(reportData.getAddtime(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            setResultProgress(reportData);
        }
        // Right button that opens InquiryActivity. It is set on every launch, after the optional
        // addtime button above.
        setRightButton("在线问诊", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportDetailsActivity.this,InquiryActivity.class);
                startActivity(intent);
            }
        });
        //网络状态
        if (NetUtils.isNetworkAvailable(this)) {
            // Online path: a Data extra is rendered locally. When both "report_project_id" and
            // "report_detection_id" are non-empty, the record is fetched from the server instead,
            // the check/next row is shown, and the member list is copied for tv_next. A non-empty
            // getProjectid is tested last, so it hides that row again.
            if (getIntent().getSerializableExtra("report_userdetection_id") != null) {
                check_or_next_layout.setVisibility(View.GONE);
                data = (Data) getIntent().getSerializableExtra("report_userdetection_id");
                setResultProgress(data);
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("report_project_id")) && !TextUtils.isEmpty(getIntent().getStringExtra("report_detection_id"))) {
                check_or_next_layout.setVisibility(View.VISIBLE);
                initProjectData();
                // The cast assumes the extra is a List of SqlMemberUtils; addAll copies its
                // elements, so later removals in onClick do not touch the list held by the Intent.
                sqlMemberList.addAll((List<SqlMemberUtils>) getIntent().getSerializableExtra("report_network_listdata"));
            }
            if(!TextUtils.isEmpty(getProjectid)){
                check_or_next_layout.setVisibility(View.GONE);

            }
        } else {
            // Offline path: the same local rendering of a Data extra, plus the member-details case
            // handled next.
            if (getIntent().getSerializableExtra("report_userdetection_id") != null) {
                check_or_next_layout.setVisibility(View.GONE);
                data = (Data) getIntent().getSerializableExtra("report_userdetection_id");
                setResultProgress(data);
            }
            // Member-details case: shows the check/next row, replaces getUserdetectionid with
            // "offline_mbdetails_id", renders the Data extra and loads the member list that the
            // offline branch of tv_next trims by that same id.
            if (getIntent().getSerializableExtra("offline_mbdetails_data") != null) {
                check_or_next_layout.setVisibility(View.VISIBLE);
                getUserdetectionid = getIntent().getStringExtra("offline_mbdetails_id");
                Data offline_mbdetailsD = (Data) getIntent().getSerializableExtra("offline_mbdetails_data");
                setResultProgress(offline_mbdetailsD);
                sqlMemberList.addAll((List<SqlMemberUtils>) getIntent().getSerializableExtra("offline_mbdetails_listdata"));
            }
        }
        // Checked regardless of network state: hides the check/next row and renders this Data
        // record over anything drawn above.
        if (getIntent().getSerializableExtra("no_internet_user_data") != null) {
            check_or_next_layout.setVisibility(View.GONE);
            Data no_internet_user_data = (Data) getIntent().getSerializableExtra("no_internet_user_data");
            setResultProgress(no_internet_user_data);
        }


        // Runs last so that it sees getUserdetectionid after the offline branch may have replaced
        // it. TextUtils.isEmpty treats null as empty, so both extras must be present and
        // non-blank. This fetch does not check network state.
        if (!TextUtils.isEmpty(getUserdetectionid)&&!TextUtils.isEmpty(getProjectid)){
            initgetDetectionData();
        }
    }

    /**
     * Binds each row's value TextView and its markers, then wires the click targets and
     * pull-to-refresh. Every field starts null, so this must run before any rendering or click.
     */
    private void initV() {
        leu_value = bind(R.id.leu_value);
        leu_triangle_1 = bind(R.id.leu_triangle_1);
        leu_triangle_2 = bind(R.id.leu_triangle_2);
        leu_triangle_3 = bind(R.id.leu_triangle_3);
        leu_triangle_4 = bind(R.id.leu_triangle_4);
        leu_triangle_5 = bind(R.id.leu_triangle_5);

        nit_value = bind(R.id.nit_value);
        nit_triangle_1 = bind(R.id.nit_triangle_1);
        nit_triangle_2 = bind(R.id.nit_triangle_2);

        ubg_value = bind(R.id.ubg_value);
        ubg_triangle_1 = bind(R.id.ubg_triangle_1);
        ubg_triangle_2 = bind(R.id.ubg_triangle_2);
        ubg_triangle_3 = bind(R.id.ubg_triangle_3);
        ubg_triangle_4 = bind(R.id.ubg_triangle_4);

        pro_value = bind(R.id.pro_value);
        pro_triangle_1 = bind(R.id.pro_triangle_1);
        pro_triangle_2 = bind(R.id.pro_triangle_2);
        pro_triangle_3 = bind(R.id.pro_triangle_3);
        pro_triangle_4 = bind(R.id.pro_triangle_4);
        pro_triangle_5 = bind(R.id.pro_triangle_5);
        pro_triangle_6 = bind(R.id.pro_triangle_6);

        pH_value = bind(R.id.ph_value);
        pH_triangle_1 = bind(R.id.pH_triangle_1);
        pH_triangle_2 = bind(R.id.pH_triangle_2);
        pH_triangle_3 = bind(R.id.pH_triangle_3);
        pH_triangle_4 = bind(R.id.pH_triangle_4);
        pH_triangle_5 = bind(R.id.pH_triangle_5);
        pH_triangle_6 = bind(R.id.pH_triangle_6);
        pH_triangle_7 = bind(R.id.pH_triangle_7);

        bld_value = bind(R.id.bld_value);
        bld_triangle_1 = bind(R.id.bld_triangle_1);
        bld_triangle_2 = bind(R.id.bld_triangle_2);
        bld_triangle_3 = bind(R.id.bld_triangle_3);
        bld_triangle_4 = bind(R.id.bld_triangle_4);
        bld_triangle_5 = bind(R.id.bld_triangle_5);

        ket_value = bind(R.id.ket_value);
        ket_triangle_1 = bind(R.id.ket_triangle_1);
        ket_triangle_2 = bind(R.id.ket_triangle_2);
        ket_triangle_3 = bind(R.id.ket_triangle_3);
        ket_triangle_4 = bind(R.id.ket_triangle_4);
        ket_triangle_5 = bind(R.id.ket_triangle_5);
        ket_triangle_6 = bind(R.id.ket_triangle_6);

        bil_value = bind(R.id.bil_value);
        bil_triangle_1 = bind(R.id.bil_triangle_1);
        bil_triangle_2 = bind(R.id.bil_triangle_2);
        bil_triangle_3 = bind(R.id.bil_triangle_3);
        bil_triangle_4 = bind(R.id.bil_triangle_4);

        glu_value = bind(R.id.glu_value);
        glu_triangle_1 = bind(R.id.glu_triangle_1);
        glu_triangle_2 = bind(R.id.glu_triangle_2);
        glu_triangle_3 = bind(R.id.glu_triangle_3);
        glu_triangle_4 = bind(R.id.glu_triangle_4);
        glu_triangle_5 = bind(R.id.glu_triangle_5);
        glu_triangle_6 = bind(R.id.glu_triangle_6);

        vc_value = bind(R.id.vc_value);
        vc_triangle_1 = bind(R.id.vc_triangle_1);
        vc_triangle_2 = bind(R.id.vc_triangle_2);
        vc_triangle_3 = bind(R.id.vc_triangle_3);
        vc_triangle_4 = bind(R.id.vc_triangle_4);
        vc_triangle_5 = bind(R.id.vc_triangle_5);

        ma_value = bind(R.id.ma_value);
        ma_triangle_1 = bind(R.id.ma_triangle_1);
        ma_triangle_2 = bind(R.id.ma_triangle_2);
        ma_triangle_3 = bind(R.id.ma_triangle_3);
        ma_triangle_4 = bind(R.id.ma_triangle_4);

        cre_value = bind(R.id.cre_value);
        cre_triangle_1 = bind(R.id.cre_triangle_1);
        cre_triangle_2 = bind(R.id.cre_triangle_2);
        cre_triangle_3 = bind(R.id.cre_triangle_3);
        cre_triangle_4 = bind(R.id.cre_triangle_4);

        ca_value = bind(R.id.ca_value);
        ca_triangle_1 = bind(R.id.ca_triangle_1);
        ca_triangle_2 = bind(R.id.ca_triangle_2);
        ca_triangle_3 = bind(R.id.ca_triangle_3);
        ca_triangle_4 = bind(R.id.ca_triangle_4);

        sg_value = bind(R.id.sg_value);
        sg_triangle_1 = bind(R.id.sg_triangle_1);
        sg_triangle_2 = bind(R.id.sg_triangle_2);
        sg_triangle_3 = bind(R.id.sg_triangle_3);
        sg_triangle_4 = bind(R.id.sg_triangle_4);
        sg_triangle_5 = bind(R.id.sg_triangle_5);
        sg_triangle_6 = bind(R.id.sg_triangle_6);
        sg_triangle_7 = bind(R.id.sg_triangle_7);

        // abnormal_tip keeps its layout-defined visibility until the first abnormalTipsHandler
        // call sets it to GONE or VISIBLE from mDatas.
        abnormal_tip = bind(R.id.abnormal_tip);
        abnormal_tip.setOnClickListener(this);

        maCre_value = bind(R.id.maCre_value);

        check_or_next_layout = bind(R.id.check_or_next_layout);
        mSwipeRefresh = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);
        tv_check = bind(R.id.tv_check);
        tv_next = bind(R.id.tv_next);
        tv_check.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // Pull-to-refresh re-issues whichever requests the launch extras allow; a record that came
        // only from the Intent is not re-rendered. The spinner stops on a fixed 2000 ms timer, not
        // from the request callbacks, so it can vanish before or after fresh data arrives.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("report_userdetection_id")) && data != null) {
                    initUserDetectionData(data);
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("report_project_id"))) {
                    initProjectData();
                }
                if (!TextUtils.isEmpty(getUserdetectionid)&&!TextUtils.isEmpty(getProjectid)){
                    initgetDetectionData();
                }
                // new Handler() with no argument binds to the calling thread's Looper. onRefresh
                // runs on the UI thread, so the delayed Runnable also runs there and may touch
                // mSwipeRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });


    }

    //查询检测信息
    private void initgetDetectionData() {
        // Shows the progress dialog, queries the record for getUserdetectionid and getProjectid,
        // and renders the reply. dismissDialog is called only from onResult, so the dialog's
        // closing depends on the callback invoking onResult.
        showDialog();

        RequestManager.getDetectionInfoQuery(getUserdetectionid, getProjectid, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                Log.d("tag", "------ResultData------>"+response.toString());
                // Copies each JSON field into a ReportGetDetectionBean. optString returns "" for
                // an absent key, which matches no display case, so that row keeps its earlier text
                // and markers. The server keys "ma" and "cr" feed setAlb and setCre, which the
                // ratio and tip logic read.
                JSONObject object= response.getJsonObject();
                ReportGetDetectionBean getDetectionBean = new ReportGetDetectionBean();
                getDetectionBean.setAddtime(object.optString("addtime"));
                getDetectionBean.setBil(object.optString("bil"));
                getDetectionBean.setBld(object.optString("bld"));
                getDetectionBean.setDetectioninfoid(object.optString("detectioninfoid"));
                getDetectionBean.setGlu(object.optString("glu"));
                getDetectionBean.setKet(object.optString("ket"));
                getDetectionBean.setLeu(object.optString("leu"));
                getDetectionBean.setName(object.optString("name"));
                getDetectionBean.setNit(object.optString("nit"));
                getDetectionBean.setPh(object.optString("ph"));
                getDetectionBean.setPro(object.optString("pro"));
                getDetectionBean.setSg(object.optString("sg"));
                getDetectionBean.setUbg(object.optString("ubg"));
                getDetectionBean.setVc(object.optString("vc"));
                getDetectionBean.setAlb(object.optString("ma"));
                getDetectionBean.setCa(object.optString("ca"));
                getDetectionBean.setCre(object.optString("cr"));
                // Rendering also rebuilds mDatas through abnormalTipsHandler, so the tip icon
                // reflects this fetched record.
                setResultProgress(getDetectionBean);

            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                // Concatenating with "" turns a null message into the text "null" rather than
                // passing null to the toast.
                ToastApp.create(ReportDetailsActivity.this).show("" + e);
            }

            @Override
            public void onResult() {
                super.onResult();
                // Closes the dialog opened by showDialog at the start of this request.
                dismissDialog();
            }
        });

    }

    private void initUserDetectionInfoData(ReportGetDetectionBean data) {
        setResultProgress(data);
    }

    private void initUserDetectionData(Data data) {
    }

    /**
     * Same request and JSON-to-bean mapping as initgetDetectionData, but both ids are read
     * directly from the "report_detection_id" and "report_project_id" extras. Because it needs no
     * field state, onRefresh can call it again at any time.
     */
    private void initProjectData() {
        showDialog();
        RequestManager.getDetectionInfoQuery(getIntent().getStringExtra("report_detection_id"), getIntent().getStringExtra("report_project_id"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                Log.d(TAG, "onResponse: -------onResponse---->"+response.toString());
                JSONObject object= response.getJsonObject();
                ReportGetDetectionBean getDetectionBean = new ReportGetDetectionBean();
                getDetectionBean.setAddtime(object.optString("addtime"));
                getDetectionBean.setBil(object.optString("bil"));
                getDetectionBean.setBld(object.optString("bld"));
                getDetectionBean.setDetectioninfoid(object.optString("detectioninfoid"));
                getDetectionBean.setGlu(object.optString("glu"));
                getDetectionBean.setKet(object.optString("ket"));
                getDetectionBean.setLeu(object.optString("leu"));
                getDetectionBean.setName(object.optString("name"));
                getDetectionBean.setNit(object.optString("nit"));
                getDetectionBean.setPh(object.optString("ph"));
                getDetectionBean.setPro(object.optString("pro"));
                getDetectionBean.setSg(object.optString("sg"));
                getDetectionBean.setUbg(object.optString("ubg"));
                getDetectionBean.setVc(object.optString("vc"));
                getDetectionBean.setAlb(object.optString("ma"));
                getDetectionBean.setCa(object.optString("ca"));
                getDetectionBean.setCre(object.optString("cr"));
                setResultProgress(getDetectionBean);
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                // Unlike initgetDetectionData, passes e to the toast without the "" prefix.
                ToastApp.create(ReportDetailsActivity.this).show(e);
            }

            @Override
            public void onResult() {
                super.onResult();
                dismissDialog();
            }
        });
    }

    /**
     * Handles tv_check, tv_next and abnormal_tip; any other id falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Closes without calling setResult, so the caller receives RESULT_CANCELED and no
                // member list.
                finish();
                break;
            case R.id.tv_next:
                //当前检测人,去掉当前成员,进入下一个
                if (NetUtils.isNetworkAvailable(this)) {
                    // Removes every entry whose userdetectionid equals the current one. After
                    // remove(i) the next element shifts down to index i, so i -= 1 lets the loop's
                    // i++ revisit it. Example: [A, B, B, C] with B current. At i=1 B is removed
                    // and i drops to 0; i++ gives 1, where the second B is removed the same way. C
                    // then sits at 1 and is kept, leaving [A, C].
                    if (sqlMemberList.size() > 0) {
                        for (int i = 0; i < sqlMemberList.size(); i++) {
                            if (sqlMemberList.get(i).getUserdetectionid().equals(getIntent().getStringExtra("report_detection_id"))) {
                                sqlMemberList.remove(i);
                                i -= 1;
                            }
                        }
                    }
                } else {
                    // Offline form of the same removal. It matches against "offline_mbdetails_id",
                    // the id initView copied into getUserdetectionid for this path.
                    Log.d("tag", "------size-1----->" + sqlMemberList.size());
                    if (sqlMemberList.size() > 0) {
                        for (int i = 0; i < sqlMemberList.size(); i++) {
                            if (sqlMemberList.get(i).getUserdetectionid().equals(getIntent().getStringExtra("offline_mbdetails_id"))) {
                                sqlMemberList.remove(i);
                                i -= 1;
                                Log.d("tag", "------size------>" + sqlMemberList.size());
                            }
                        }
                    }
                }
                //进入下一成员
                if (sqlMemberList.size() > 0) {
                    // A non-empty remainder goes back as RESULT_OK under DATA. The Serializable
                    // cast holds because sqlMemberList is an ArrayList. With nobody left, the
                    // screen stays open and only a toast is shown.
                    Intent intent = new Intent();
                    intent.putExtra(DATA, (Serializable) sqlMemberList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastApp.create(this).show("没有可以检测成员了");
                }
                break;
            // Opens a bottom dialog cancelable from anywhere, sized to the full device width and
            // three quarters of its height; a 1920-pixel-tall screen gives (int)(1920 * 0.75) =
            // 1440. The dismiss view inside cancels it.
            case R.id.abnormal_tip:
                //异常提示
                buildDialog = new BuildDialog.Builder(this)
                        .formBottom(true)//居下
                        .fullWidth()//撑满屏幕
                        .setContentView(R.layout.abnormal_tips)
                        .setWidthAndHeight(DensityUtil.getDeviceWidth(this), (int) (DensityUtil.getDeviceHeight(this) * 0.75))
                        .setCancelable(true)//任意地方可以取消
                        .setOnClickListener(R.id.dissmiss_Dialog, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buildDialog.cancel();
                            }
                        })
                        .create();
                buildDialog.show();


                // The RecyclerView is looked up after show(), and it lists the tip codes currently
                // in mDatas from the last rendered record.
                RecyclerView tips_recycler = buildDialog.getView(R.id.tips_recycler);
                initRecycler(tips_recycler);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches a vertical LinearLayoutManager and an AbnormalTipsAdapter built on mDatas, so the
     * dialog shows the codes from the most recent abnormalTipsHandler call.
     */
    private void initRecycler(RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        AbnormalTipsAdapter abnormalTipsAdapter = new AbnormalTipsAdapter(mDatas, this);
        recyclerView.setAdapter(abnormalTipsAdapter);
        abnormalTipsAdapter.notifyDataSetChanged();

    }

    private void addData(ReportData data) {
        setResultProgress(data);

    }

    /**
     * Renders a Data record. Tips are computed first, then the ratio, then one block per row maps
     * the grade string to display text and a marker. Only the listed strings change a row; any
     * other value leaves that row's text and markers as they were.
     */
    private void setResultProgress(Data data) {

        abnormalTipsHandler(data);

        // The ratio is computed only when neither input is "/". DecimalFormat(".00") has no
        // integer digits, so zero formats as ".00", which is shown as "0", and results below 1
        // lose the leading zero (0.5 becomes ".50"). Example: ALB "30" and CRE "4.4" give 30 / 4.4
        // ≈ 6.818, shown as "6.82"; ALB "-" gives 0 and is shown as "0".
        if (!data.getALB().equals("/") && !data.getCRE().equals("/")) {
            float ma = getMa(data.getALB());
            float cre = getCre(data.getCRE());
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            float v = ma / cre;
            String p = decimalFormat.format(v);
            if (p.equals(".00")) {
                maCre_value.setText("0");
            } else {
                maCre_value.setText(p);
            }
        } else {
            maCre_value.setText("无");
        }

        // The "" + prefix turns a null grade into the string "null", which matches no case, so the
        // row is skipped instead of the switch throwing NullPointerException. The ALB, CA and CRE
        // switches below switch on the getter directly and have no such guard.
        switch ("" + data.getLEU()) {
            case "-":
                leu_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("(-)");
                break;
            case "+-":
                leu_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("15(+-)");
                break;
            case "+1":
                leu_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("70(+1)");
                break;
            case "+2":
                leu_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("125(+2)");
                break;
            case "+3":
                leu_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("500(+3)");
                break;
        }

        // Only two grades exist for this row: "-" and "+". A value such as "+1" matches neither
        // and changes nothing.
        switch ("" + data.getNIT()) {
            case "-":
                nit_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                nit_value.setText("(-)");
                break;
            case "+":
                nit_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                nit_value.setText("(+)");
                break;
        }

        // Four grades. Note the input spellings: "-", "+1", "+2", "+3"; input "+1" is displayed as
        // "32(+)".
        switch ("" + data.getUBG()) {
            case "-":
                ubg_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("3.2/16(-)");
                break;
            case "+1":
                ubg_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("32(+)");
                break;
            case "+2":
                ubg_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("64(+2)");
                break;
            case "+3":
                ubg_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("128(+3)");
                break;
        }

        // Six grades, from "-" through "+4", each with its own marker _1 to _6.
        switch ("" + data.getPRO()) {
            case "-":
                pro_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("(-)");
                break;
            case "+-":
                pro_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("(+-)");
                break;
            case "+1":
                pro_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("0.3(+1)");
                break;
            case "+2":
                pro_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("1.0(+2)");
                break;
            case "+3":
                pro_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("3.0(+3)");
                break;
            case "+4":
                pro_triangle_6.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText(">20.0(+4)");
                break;
        }

        // Five grades: "-", "+-", then "+1" to "+3".
        switch ("" + data.getBLD()) {
            case "-":
                bld_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("(-)");
                break;
            case "+-":
                bld_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("(+-)");
                break;
            case "+1":
                bld_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("25(+1)");
                break;
            case "+2":
                bld_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("80(+2)");
                break;
            case "+3":
                bld_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("200(+3)");
                break;
        }

        // Six grades, from "-" to "+4"; these cases set the text before the marker, which has no
        // effect on the result.
        switch ("" + data.getKET()) {
            case "-":
                ket_value.setText("(-)");
                ket_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+-":
                ket_value.setText("0.5(+-)");
                ket_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                ket_value.setText("1.5(+1)");
                ket_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                ket_value.setText("4.0(+2)");
                ket_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                ket_value.setText("8.0(+3)");
                ket_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+4":
                ket_value.setText("16.0(+4)");
                ket_triangle_6.setImageResource(R.mipmap.inverted_triangle);
                break;
        }

        // Four grades with no "+-" case, so "+-" leaves this row untouched.
        switch ("" + data.getBIL()) {
            case "-":
                bil_value.setText("(-)");
                bil_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                bil_value.setText("17(+1)");
                bil_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                bil_value.setText("50(+2)");
                bil_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                bil_value.setText("100(+3)");
                bil_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
        }

        // Six grades, "-" through "+4", mapped to markers _1 to _6.
        switch ("" + data.getGLU()) {
            case "-":
                glu_value.setText("(-)");
                glu_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+-":
                glu_value.setText("5(+-)");
                glu_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                glu_value.setText("15(+1)");
                glu_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                glu_value.setText("30(+2)");
                glu_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                glu_value.setText("60(+3)");
                glu_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+4":
                glu_value.setText("110(+4)");
                glu_triangle_6.setImageResource(R.mipmap.inverted_triangle);
                break;
        }

        // Five grades, "-" through "+3".
        switch ("" + data.getVC()) {
            case "-":
                vc_value.setText("(-)");
                vc_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+-":
                vc_value.setText("0.6(+-)");
                vc_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                vc_value.setText("1.4(+1)");
                vc_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                vc_value.setText("2.8(+2)");
                vc_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                vc_value.setText("5.6(+3)");
                vc_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                break;
        }


        // For "-", the text depends on getEffective: "12" or "13" shows "10", "14" shows "0", and
        // any other value keeps ma_value's previous text while ma_triangle_1 is still marked. "/"
        // shows 未检测 and marks nothing.
        switch (data.getALB()) {
            case "-":
                if (data.getEffective().equals("12") || data.getEffective().equals("13")) {
                    ma_value.setText("10");
                } else if (data.getEffective().equals("14")) {
                    ma_value.setText("0");
                }
                ma_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "30":
                ma_value.setText("30");
                ma_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "80":
                ma_value.setText("80");
                ma_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "150":
                ma_value.setText("150");
                ma_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "/":
                ma_value.setText("未检测");
                break;
        }

        // Four measured values plus "/". Input "5.5" is displayed as "5.0", and "/" sets 未检测
        // without a marker.
        switch (data.getCA()) {
            case "0":
                ca_value.setText("0");
                ca_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "2.5":
                ca_value.setText("2.5");
                ca_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "5.5":
                ca_value.setText("5.0");
                ca_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "10":
                ca_value.setText("10");
                ca_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "/":
                ca_value.setText("未检测");
                break;
        }

        // The four accepted strings are the same ones getCre converts for the ratio. "/" shows 未检测
        // with no marker.
        switch (data.getCRE()) {
            case "0.9":
                cre_value.setText("0.9");
                cre_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "4.4":
                cre_value.setText("4.4");
                cre_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "17.7":
                cre_value.setText("17.7");
                cre_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "26.5":
                cre_value.setText("26.5");
                cre_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "/":
                cre_value.setText("未检测");
                break;
        }

        // Exact string comparison, so "7" or "7.00" matches nothing. The seven accepted values map
        // to markers _1 to _7 in listed order. Because equals is called on the value, a null PH
        // throws here.
        if (data.getPH().equals("5.0")) {
            pH_value.setText("5.0");
            pH_triangle_1.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("6.0")) {
            pH_value.setText("6.0");
            pH_triangle_2.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("6.5")) {
            pH_value.setText("6.5");
            pH_triangle_3.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("7.0")) {
            pH_value.setText("7.0");
            pH_triangle_4.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("7.5")) {
            pH_value.setText("7.5");
            pH_triangle_5.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("8.0")) {
            pH_value.setText("8.0");
            pH_triangle_6.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("8.5")) {
            pH_value.setText("8.5");
            pH_triangle_7.setImageResource(R.mipmap.inverted_triangle);
        }


        // Same exact-match scheme with three decimals: "1.000" to "1.030" in steps of 0.005 map to
        // markers _1 to _7.
        if (data.getSG().equals("1.000")) {
            sg_value.setText("1.000");
            sg_triangle_1.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.005")) {
            sg_value.setText("1.005");
            sg_triangle_2.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.010")) {
            sg_value.setText("1.010");
            sg_triangle_3.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.015")) {
            sg_value.setText("1.015");
            sg_triangle_4.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.020")) {
            sg_value.setText("1.020");
            sg_triangle_5.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.025")) {
            sg_value.setText("1.025");
            sg_triangle_6.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.030")) {
            sg_value.setText("1.030");
            sg_triangle_7.setImageResource(R.mipmap.inverted_triangle);
        }
    }

    /**
     * Same tables as the Data overload, with two differences. The ratio is set before
     * abnormalTipsHandler runs. The ALB "-" case picks its text from CRE and CA rather than from
     * getEffective. The ratio inputs come from getAlb and getCre.
     */
    private void setResultProgress(ReportData data) {
        if (!data.getAlb().equals("/") && !data.getCre().equals("/")) {
            float ma = getMa(data.getAlb());
            float cre = getCre(data.getCre());

            DecimalFormat decimalFormat = new DecimalFormat(".00");
            float v = ma / cre;
            String p = decimalFormat.format(v);
            if (p.equals(".00")) {
                maCre_value.setText("0");
            } else {
                maCre_value.setText(p);
            }
        } else {
            maCre_value.setText("无");
        }
        // Rebuilds mDatas and abnormal_tip's visibility for this record before the rows are drawn.
        abnormalTipsHandler(data);

        // Same mapping as in the Data overload, reading getLEU; unlisted or null values leave the
        // row unchanged.
        switch ("" + data.getLEU()) {
            case "-":
                leu_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("(-)");
                break;
            case "+-":
                leu_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("15(+-)");
                break;
            case "+1":
                leu_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("70(+1)");
                break;
            case "+2":
                leu_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("125(+2)");
                break;
            case "+3":
                leu_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("500(+3)");
                break;
        }

        // Two-grade row, "-" or "+".
        switch ("" + data.getNIT()) {
            case "-":
                nit_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                nit_value.setText("(-)");
                break;
            case "+":
                nit_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                nit_value.setText("(+)");
                break;
        }

        // Input "+1" shows "32(+)", as in the other overloads.
        switch ("" + data.getUBG()) {
            case "-":
                ubg_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("3.2/16(-)");
                break;
            case "+1":
                ubg_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("32(+)");
                break;
            case "+2":
                ubg_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("64(+2)");
                break;
            case "+3":
                ubg_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("128(+3)");
                break;
        }

        // Six protein-style grades "-" through "+4", read from getPRO.
        switch ("" + data.getPRO()) {
            case "-":
                pro_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("(-)");
                break;
            case "+-":
                pro_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("(+-)");
                break;
            case "+1":
                pro_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("0.3(+1)");
                break;
            case "+2":
                pro_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("1.0(+2)");
                break;
            case "+3":
                pro_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("3.0(+3)");
                break;
            case "+4":
                pro_triangle_6.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText(">20.0(+4)");
                break;
        }

        // Five grades from getBLD.
        switch ("" + data.getBLD()) {
            case "-":
                bld_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("(-)");
                break;
            case "+-":
                bld_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("(+-)");
                break;
            case "+1":
                bld_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("25(+1)");
                break;
            case "+2":
                bld_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("80(+2)");
                break;
            case "+3":
                bld_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("200(+3)");
                break;
        }

        // Six grades from getKET, up to "+4".
        switch ("" + data.getKET()) {
            case "-":
                ket_value.setText("(-)");
                ket_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+-":
                ket_value.setText("0.5(+-)");
                ket_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                ket_value.setText("1.5(+1)");
                ket_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                ket_value.setText("4.0(+2)");
                ket_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                ket_value.setText("8.0(+3)");
                ket_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+4":
                ket_value.setText("16.0(+4)");
                ket_triangle_6.setImageResource(R.mipmap.inverted_triangle);
                break;
        }

        // Four grades from getBIL, with no "+-" case.
        switch ("" + data.getBIL()) {
            case "-":
                bil_value.setText("(-)");
                bil_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                bil_value.setText("17(+1)");
                bil_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                bil_value.setText("50(+2)");
                bil_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                bil_value.setText("100(+3)");
                bil_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
        }

        // Six grades from getGLU.
        switch ("" + data.getGLU()) {
            case "-":
                glu_value.setText("(-)");
                glu_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+-":
                glu_value.setText("5(+-)");
                glu_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                glu_value.setText("15(+1)");
                glu_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                glu_value.setText("30(+2)");
                glu_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                glu_value.setText("60(+3)");
                glu_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+4":
                glu_value.setText("110(+4)");
                glu_triangle_6.setImageResource(R.mipmap.inverted_triangle);
                break;
        }

        // Five grades from getVC.
        switch ("" + data.getVC()) {
            case "-":
                vc_value.setText("(-)");
                vc_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+-":
                vc_value.setText("0.6(+-)");
                vc_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                vc_value.setText("1.4(+1)");
                vc_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                vc_value.setText("2.8(+2)");
                vc_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                vc_value.setText("5.6(+3)");
                vc_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                break;
        }


        // Inside case "-", ALB is never "/", so the third test reduces to "CRE and CA both
        // measured". Outcomes: CA "/" gives "10" whatever CRE is; CRE and CA both measured gives
        // "0"; CA measured with CRE "/" sets no text, keeping ma_value's earlier content.
        // ma_triangle_1 is marked in every case.
        switch (data.getAlb()) {
            case "-":
                if (data.getCre().equals("/") && data.getCa().equals("/")) {
                    ma_value.setText("10");
                }
                if (data.getCa().equals("/") && !data.getCre().equals("/")) {
                    ma_value.setText("10");
                }
                if (!data.getAlb().equals("/") && !data.getCre().equals("/") && !data.getCa().equals("/")) {
                    ma_value.setText("0");
                }
                ma_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "30":
                ma_value.setText("30");
                ma_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "80":
                ma_value.setText("80");
                ma_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "150":
                ma_value.setText("150");
                ma_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "/":
                ma_value.setText("未检测");
                break;
        }

        // Input "5.5" displays as "5.0"; "/" shows 未检测 without a marker.
        switch (data.getCa()) {
            case "0":
                ca_value.setText("0");
                ca_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "2.5":
                ca_value.setText("2.5");
                ca_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "5.5":
                ca_value.setText("5.0");
                ca_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "10":
                ca_value.setText("10");
                ca_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "/":
                ca_value.setText("未检测");
                break;
        }

        // Same four accepted strings as getCre; anything else leaves the row unchanged.
        switch (data.getCre()) {
            case "0.9":
                cre_value.setText("0.9");
                cre_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "4.4":
                cre_value.setText("4.4");
                cre_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "17.7":
                cre_value.setText("17.7");
                cre_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "26.5":
                cre_value.setText("26.5");
                cre_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "/":
                cre_value.setText("未检测");
                break;
        }


        // Exact match on getPH; a null value throws because equals is called on it.
        if (data.getPH().equals("5.0")) {
            pH_value.setText("5.0");
            pH_triangle_1.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("6.0")) {
            pH_value.setText("6.0");
            pH_triangle_2.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("6.5")) {
            pH_value.setText("6.5");
            pH_triangle_3.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("7.0")) {
            pH_value.setText("7.0");
            pH_triangle_4.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("7.5")) {
            pH_value.setText("7.5");
            pH_triangle_5.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("8.0")) {
            pH_value.setText("8.0");
            pH_triangle_6.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPH().equals("8.5")) {
            pH_value.setText("8.5");
            pH_triangle_7.setImageResource(R.mipmap.inverted_triangle);
        }


        // Exact match on getSG over seven three-decimal values.
        if (data.getSG().equals("1.000")) {
            sg_value.setText("1.000");
            sg_triangle_1.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.005")) {
            sg_value.setText("1.005");
            sg_triangle_2.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.010")) {
            sg_value.setText("1.010");
            sg_triangle_3.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.015")) {
            sg_value.setText("1.015");
            sg_triangle_4.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.020")) {
            sg_value.setText("1.020");
            sg_triangle_5.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.025")) {
            sg_value.setText("1.025");
            sg_triangle_6.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSG().equals("1.030")) {
            sg_value.setText("1.030");
            sg_triangle_7.setImageResource(R.mipmap.inverted_triangle);
        }
    }

    /**
     * Renders a record fetched by initgetDetectionData or initProjectData. The logic matches the
     * ReportData overload step for step, but uses the lower-camel getters (getLeu, getPh, getSg
     * and so on).
     */
    private void setResultProgress(ReportGetDetectionBean data) {
        // The ratio again uses "/" as the not-measured mark. Example: ALB "150" and CRE "0.9" give
        // 150 / 0.9 ≈ 166.67, and ALB "80" with CRE "26.5" gives ≈ 3.02.
        if (!data.getAlb().equals("/") && !data.getCre().equals("/")) {
            float ma = getMa(data.getAlb());
            float cre = getCre(data.getCre());

            DecimalFormat decimalFormat = new DecimalFormat(".00");
            float v = ma / cre;
            String p = decimalFormat.format(v);
            if (p.equals(".00")) {
                maCre_value.setText("0");
            } else {
                maCre_value.setText(p);
            }
        } else {
            maCre_value.setText("无");
        }
        // Called after the ratio is written and before the rows are drawn, so abnormal_tip is up
        // to date even if a later switch throws.
        abnormalTipsHandler(data);

        // Fetched values come from optString, so a missing key gives "", which matches no case
        // here.
        switch ("" + data.getLeu()) {
            case "-":
                leu_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("(-)");
                break;
            case "+-":
                leu_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("15(+-)");
                break;
            case "+1":
                leu_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("70(+1)");
                break;
            case "+2":
                leu_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("125(+2)");
                break;
            case "+3":
                leu_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                leu_value.setText("500(+3)");
                break;
        }

        // Two-grade row from getNit.
        switch ("" + data.getNit()) {
            case "-":
                nit_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                nit_value.setText("(-)");
                break;
            case "+":
                nit_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                nit_value.setText("(+)");
                break;
        }

        // Four grades from getUbg; "+1" displays "32(+)".
        switch ("" + data.getUbg()) {
            case "-":
                ubg_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("3.2/16(-)");
                break;
            case "+1":
                ubg_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("32(+)");
                break;
            case "+2":
                ubg_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("64(+2)");
                break;
            case "+3":
                ubg_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                ubg_value.setText("128(+3)");
                break;
        }

        // Six grades from getPro.
        switch ("" + data.getPro()) {
            case "-":
                pro_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("(-)");
                break;
            case "+-":
                pro_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("(+-)");
                break;
            case "+1":
                pro_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("0.3(+1)");
                break;
            case "+2":
                pro_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("1.0(+2)");
                break;
            case "+3":
                pro_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText("3.0(+3)");
                break;
            case "+4":
                pro_triangle_6.setImageResource(R.mipmap.inverted_triangle);
                pro_value.setText(">20.0(+4)");
                break;
        }

        // Five grades from getBld.
        switch ("" + data.getBld()) {
            case "-":
                bld_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("(-)");
                break;
            case "+-":
                bld_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("(+-)");
                break;
            case "+1":
                bld_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("25(+1)");
                break;
            case "+2":
                bld_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("80(+2)");
                break;
            case "+3":
                bld_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                bld_value.setText("200(+3)");
                break;
        }

        // Six grades from getKet.
        switch ("" + data.getKet()) {
            case "-":
                ket_value.setText("(-)");
                ket_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+-":
                ket_value.setText("0.5(+-)");
                ket_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                ket_value.setText("1.5(+1)");
                ket_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                ket_value.setText("4.0(+2)");
                ket_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                ket_value.setText("8.0(+3)");
                ket_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+4":
                ket_value.setText("16.0(+4)");
                ket_triangle_6.setImageResource(R.mipmap.inverted_triangle);
                break;
        }

        // Four grades from getBil, with no "+-".
        switch ("" + data.getBil()) {
            case "-":
                bil_value.setText("(-)");
                bil_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                bil_value.setText("17(+1)");
                bil_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                bil_value.setText("50(+2)");
                bil_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                bil_value.setText("100(+3)");
                bil_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
        }

        // Six grades from getGlu.
        switch ("" + data.getGlu()) {
            case "-":
                glu_value.setText("(-)");
                glu_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+-":
                glu_value.setText("5(+-)");
                glu_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                glu_value.setText("15(+1)");
                glu_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                glu_value.setText("30(+2)");
                glu_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                glu_value.setText("60(+3)");
                glu_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+4":
                glu_value.setText("110(+4)");
                glu_triangle_6.setImageResource(R.mipmap.inverted_triangle);
                break;
        }

        // Five grades from getVc.
        switch ("" + data.getVc()) {
            case "-":
                vc_value.setText("(-)");
                vc_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+-":
                vc_value.setText("0.6(+-)");
                vc_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+1":
                vc_value.setText("1.4(+1)");
                vc_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+2":
                vc_value.setText("2.8(+2)");
                vc_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "+3":
                vc_value.setText("5.6(+3)");
                vc_triangle_5.setImageResource(R.mipmap.inverted_triangle);
                break;
        }


        // Same three-way rule as the ReportData overload. CA "/" shows "10", CA and CRE both
        // measured shows "0", and CA measured with CRE "/" leaves the text unchanged; the first
        // marker is set every time.
        switch (data.getAlb()) {
            case "-":
                if (data.getCre().equals("/") && data.getCa().equals("/")) {
                    ma_value.setText("10");
                }
                if (data.getCa().equals("/") && !data.getCre().equals("/")) {
                    ma_value.setText("10");
                }
                if (!data.getAlb().equals("/") && !data.getCre().equals("/") && !data.getCa().equals("/")) {
                    ma_value.setText("0");
                }
                ma_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "30":
                ma_value.setText("30");
                ma_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "80":
                ma_value.setText("80");
                ma_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "150":
                ma_value.setText("150");
                ma_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "/":
                ma_value.setText("未检测");
                break;
        }

        // getCa comes from JSON key "ca"; "5.5" displays "5.0".
        switch (data.getCa()) {
            case "0":
                ca_value.setText("0");
                ca_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "2.5":
                ca_value.setText("2.5");
                ca_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "5.5":
                ca_value.setText("5.0");
                ca_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "10":
                ca_value.setText("10");
                ca_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "/":
                ca_value.setText("未检测");
                break;
        }

        // getCre comes from JSON key "cr"; the same four accepted strings apply.
        switch (data.getCre()) {
            case "0.9":
                cre_value.setText("0.9");
                cre_triangle_1.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "4.4":
                cre_value.setText("4.4");
                cre_triangle_2.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "17.7":
                cre_value.setText("17.7");
                cre_triangle_3.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "26.5":
                cre_value.setText("26.5");
                cre_triangle_4.setImageResource(R.mipmap.inverted_triangle);
                break;
            case "/":
                cre_value.setText("未检测");
                break;
        }


        // getPh from key "ph"; optString never returns null, so this equals chain cannot throw for
        // fetched records.
        if (data.getPh().equals("5.0")) {
            pH_value.setText("5.0");
            pH_triangle_1.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPh().equals("6.0")) {
            pH_value.setText("6.0");
            pH_triangle_2.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPh().equals("6.5")) {
            pH_value.setText("6.5");
            pH_triangle_3.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPh().equals("7.0")) {
            pH_value.setText("7.0");
            pH_triangle_4.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPh().equals("7.5")) {
            pH_value.setText("7.5");
            pH_triangle_5.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPh().equals("8.0")) {
            pH_value.setText("8.0");
            pH_triangle_6.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getPh().equals("8.5")) {
            pH_value.setText("8.5");
            pH_triangle_7.setImageResource(R.mipmap.inverted_triangle);
        }


        // getSg from key "sg", compared as exact three-decimal strings.
        if (data.getSg().equals("1.000")) {
            sg_value.setText("1.000");
            sg_triangle_1.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSg().equals("1.005")) {
            sg_value.setText("1.005");
            sg_triangle_2.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSg().equals("1.010")) {
            sg_value.setText("1.010");
            sg_triangle_3.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSg().equals("1.015")) {
            sg_value.setText("1.015");
            sg_triangle_4.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSg().equals("1.020")) {
            sg_value.setText("1.020");
            sg_triangle_5.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSg().equals("1.025")) {
            sg_value.setText("1.025");
            sg_triangle_6.setImageResource(R.mipmap.inverted_triangle);
        } else if (data.getSg().equals("1.030")) {
            sg_value.setText("1.030");
            sg_triangle_7.setImageResource(R.mipmap.inverted_triangle);
        }
    }

    private void noInterNetAddData(Data data) {
        switch ("" + data.getLEU()) {
            case "-":
                break;
            case "+-":
                break;
            case "+1":
                break;
            case "+2":
                break;
            case "+3":
                break;
        }

        switch ("" + data.getNIT()) {
            case "-":

                break;
            case "+":

                break;
        }

        switch ("" + data.getUBG()) {
            case "-":
                break;
            case "+1":

                break;
            case "+2":

                break;
            case "+3":

                break;
        }

        switch ("" + data.getPRO()) {
            case "-":
                break;
            case "+-":

                break;
            case "+1":

                break;
            case "+2":

                break;
            case "+3":

                break;
            case "+4":

                break;
        }

        switch ("" + data.getBLD()) {
            case "-":

                break;
            case "+-":

                break;
            case "+1":

                break;
            case "+2":

                break;
            case "+3":

                break;
        }

        switch ("" + data.getKET()) {
            case "-":

                break;
            case "+-":

                break;
            case "+1":
                break;
            case "+2":

                break;
            case "+3":

                break;
            case "+4":
                break;
        }

        switch ("" + data.getBIL()) {
            case "-":

                break;
            case "+1":

                break;
            case "+2":

                break;
            case "+3":

                break;
        }

        switch ("" + data.getGLU()) {
            case "-":

                break;
            case "+-":

                break;
            case "+1":

                break;
            case "+2":

                break;
            case "+3":
                break;
            case "+4":
                break;
        }

        switch ("" + data.getVC()) {
            case "-":
                break;
            case "+-":
                break;
            case "+1":
                break;
            case "+2":
                break;
            case "+3":
                break;
        }


        switch (data.getALB()) {
            case "-":
                break;
            case "30":
                break;
            case "80":
                break;
            case "150":
                break;
            case "/":
                break;
        }

        switch (data.getCA()) {
            case "0":

                break;
            case "2.5":

                break;
            case "5.0":

                break;
            case "10":

                break;
            case "/":

                break;
        }

        String cre = data.getCRE();
        switch (cre) {
            case "0.9":
                break;
            case "4.4":
                break;
            case "17.7":
                break;
            case "26.5":
                break;
            case "/":

                break;
        }
    }

    /**
     * System back: resets EApplication.user_more_context to user_main_context, or else to
     * people_main_context. This fallback differs from the title-bar arrow, which falls back to
     * member_details_context.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (EApplication.user_main_context != null) {
            EApplication.user_more_context = EApplication.user_main_context;
        } else if (EApplication.people_main_context != null) {
            EApplication.user_more_context = EApplication.people_main_context;
        }
        finish();
    }

    /**
     * Converts the four accepted cre strings to floats; any other input, including "/" and "",
     * returns 0. The callers exclude "/", but an unlisted measured value gives 0, and ma / 0 then
     * yields Infinity (or NaN when ma is also 0), which DecimalFormat prints as a symbol rather
     * than digits.
     */
    public float getCre(String cr) {
        float v = 0;
        switch (cr) {
            case "0.9":
                v = 0.9f;
                break;
            case "4.4":
                v = 4.4f;
                break;
            case "17.7":
                v = 17.7f;
                break;
            case "26.5":
                v = 26.5f;
                break;
        }
        return v;
    }

    /**
     * Converts the ma strings to floats; "-" and any unlisted string both give 0, so a "-" result
     * makes the displayed ratio "0".
     */
    public float getMa(String ma) {
        float v = 0;
        switch (ma) {
            case "-":
                v = 0.0f;
                break;
            case "30":
                v = 30.0f;
                break;
            case "80":
                v = 80.0f;
                break;
            case "150":
                v = 150.0f;
                break;
        }
        return v;
    }

    //异常提示
    public void abnormalTipsHandler(ReportData data) {
        // Starts from an empty list, so codes from a previously rendered record never remain.
        // Codes are appended in a fixed order: ratio, then combinations, then single rows, then
        // cre range. abnormal_tip is shown only when at least one code was added.
        mDatas.clear();
        String LEU = data.getLEU();
        String NIT = data.getNIT();
        String UBG = data.getUBG();
        String PRO = data.getPRO();
        String BLD = data.getBLD();
        String KET = data.getKET();
        String BIL = data.getBIL();
        String GLU = data.getGLU();
        String VC = data.getVC();
        String ALB = data.getAlb();
        String CRE = data.getCre();
        //CA未检测,CRE存在
        if (data.getCa().equals("/")&&!data.getCre().equals("/")){
            // CA not measured but CRE measured: a "-" ma counts as 10, otherwise ALB is parsed.
            // Code 26 is added above 2.5. Examples: ALB "-" with CRE "0.9" gives 10 / 0.9 ≈ 11.1,
            // added; with CRE "4.4" it gives ≈ 2.27, not added; ALB "30" with CRE "4.4" gives ≈
            // 6.82, added.
            if (ALB.equals("-")) {
                float cre = Float.parseFloat(CRE);
                float maCre = 10/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }else {
                float alb = Float.parseFloat(ALB);
                float cre = Float.parseFloat(CRE);
                float maCre = alb/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }
        }
        // All three measured: a "-" ma counts as 0, so 0 / cre is 0 and never passes 2.5, and only
        // a numeric ALB can add 26. For example, "80" over "17.7" gives ≈ 4.52, which is added.
        // This block and the one above never both run, since one needs CA "/" and this one needs
        // CA measured.
        if (!data.getAlb().equals("/")&&!data.getCre().equals("/")&&!data.getCa().equals("/")){
            if (ALB.equals("-")) {
                float cre = Float.parseFloat(CRE);
                float maCre = 0/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }else {
                float alb = Float.parseFloat(ALB);
                float cre = Float.parseFloat(CRE);
                float maCre = alb/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }
        }


        // Combination codes are tested independently, so one record can collect several. A record
        // with LEU, NIT and BLD all different from "-" gets 19 and also 20, because 20 needs only
        // LEU and BLD. Here any value other than the exact string "-" counts, including "", and a
        // null grade throws because equals is called on it.
        if (!LEU.equals("-")&&!NIT.equals("-")&&!BLD.equals("-")){
            mDatas.add(19);
        }
        if (!LEU.equals("-")&&!BLD.equals("-")){
            mDatas.add(20);
        }
        if (!GLU.equals("-")&&!KET.equals("-")){
            mDatas.add(18);
        }
        if (!PRO.equals("-")&&!BLD.equals("-")){
            mDatas.add(21);
        }
        //白细胞脂酶
        if (!LEU.equals("-")){
            // Single-row codes: one per row whose grade is not "-", appended after the combination
            // codes in this fixed order, so a row can appear both alone and inside a combination.
            mDatas.add(1);
        }
        //亚硝酸盐
        if (!NIT.equals("-")){
            mDatas.add(2);
        }
        //尿胆原
        if (!UBG.equals("-")){
            mDatas.add(3);
        }
        //蛋白
        if (!PRO.equals("-")){
            mDatas.add(4);
        }
        //潜血
        if (!BLD.equals("-")){
            mDatas.add(7);
        }
        //酮
        if (!KET.equals("-")){
            mDatas.add(8);
        }
        //胆红素
        if (!BIL.equals("-")){
            mDatas.add(9);
        }
        //葡萄糖
        if (!GLU.equals("-")){
            mDatas.add(12);
        }
        //维生素C
        if (!VC.equals("-")){
            mDatas.add(13);
        }
        //肌酐偏低或偏高
        if (!data.getCre().equals("/")){
            // cre < 4.4 compares the float against the double 4.4. "4.4" parses to 4.4f, which is
            // slightly larger than the double 4.4, so it adds nothing. Result: "0.9" adds 23,
            // "26.5" adds 22, and "4.4" and "17.7" add neither.
            float cre = Float.parseFloat(data.getCre());
                if (cre < 4.4) {
                    mDatas.add(23);
                } else if (cre > 17.7f) {
                    mDatas.add(22);
                }
            }

        // An empty list hides abnormal_tip, so a record with no findings offers no tip dialog.
        if (mDatas.size() == 0) {
            abnormal_tip.setVisibility(View.GONE);
        } else {
            abnormal_tip.setVisibility(View.VISIBLE);
        }
    }


    public void abnormalTipsHandler(Data data) {
        // Same rules as the ReportData overload, reading the upper-case getters getALB, getCRE and
        // getCA. setResultProgress(Data) calls it before the ratio and rows are drawn.
        mDatas.clear();
        String LEU = data.getLEU();
        String NIT = data.getNIT();
        String UBG = data.getUBG();
        String PRO = data.getPRO();
        String BLD = data.getBLD();
        String KET = data.getKET();
        String BIL = data.getBIL();
        String GLU = data.getGLU();
        String VC = data.getVC();
        String ALB = data.getALB();
        String CRE = data.getCRE();

        //CA未检测,CRE存在
        if (data.getCA().equals("/")&&!data.getCRE().equals("/")){
            // CA "/" with CRE measured: "-" counts as 10, and code 26 is added when the ratio
            // exceeds 2.5. For example, ALB "-" with CRE "0.9" gives ≈ 11.1, which adds 26.
            if (ALB.equals("-")) {
                float cre = Float.parseFloat(CRE);
                float maCre = 10/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }else {
                float alb = Float.parseFloat(ALB);
                float cre = Float.parseFloat(CRE);
                float maCre = alb/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }
        }
        // All three measured: "-" counts as 0 and cannot add 26; ALB "150" with CRE "26.5" gives ≈
        // 5.66, which adds it.
        if (!data.getALB().equals("/")&&!data.getCRE().equals("/")&&!data.getCA().equals("/")){
            if (ALB.equals("-")) {
                float cre = Float.parseFloat(CRE);
                float maCre = 0/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }else {
                float alb = Float.parseFloat(ALB);
                float cre = Float.parseFloat(CRE);
                float maCre = alb/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }
        }


        // Combination codes, each tested on its own, so 19 implies 20 as well.
        if (!LEU.equals("-")&&!NIT.equals("-")&&!BLD.equals("-")){
            mDatas.add(19);
        }
        if (!LEU.equals("-")&&!BLD.equals("-")){
            mDatas.add(20);
        }
        if (!GLU.equals("-")&&!KET.equals("-")){
            mDatas.add(18);
        }
        if (!PRO.equals("-")&&!BLD.equals("-")){
            mDatas.add(21);
        }
        //白细胞脂酶
        if (!LEU.equals("-")){
            // Per-row codes in fixed order, each added when the grade differs from "-".
            mDatas.add(1);
        }
        //亚硝酸盐
        if (!NIT.equals("-")){
            mDatas.add(2);
        }
        //尿胆原
        if (!UBG.equals("-")){
            mDatas.add(3);
        }
        //蛋白
        if (!PRO.equals("-")){
            mDatas.add(4);
        }
        //潜血
        if (!BLD.equals("-")){
            mDatas.add(7);
        }
        //酮
        if (!KET.equals("-")){
            mDatas.add(8);
        }
        //胆红素
        if (!BIL.equals("-")){
            mDatas.add(9);
        }
        //葡萄糖
        if (!GLU.equals("-")){
            mDatas.add(12);
        }
        //维生素C
        if (!VC.equals("-")){
            mDatas.add(13);
        }
        //肌酐偏低或偏高
        if (!data.getCRE().equals("/")){
            // Same float-against-double boundary: "0.9" adds 23, "26.5" adds 22, and the two
            // middle values add nothing.
            float cre = Float.parseFloat(data.getCRE());
                if (cre < 4.4) {
                    mDatas.add(23);
                } else if (cre > 17.7f) {
                    mDatas.add(22);
                }
            }
        // Visibility follows the list size, as in the other overloads.
        if (mDatas.size() == 0) {
            abnormal_tip.setVisibility(View.GONE);
        } else {
            abnormal_tip.setVisibility(View.VISIBLE);
        }
    }

    public void abnormalTipsHandler(ReportGetDetectionBean data) {
        // Same rules again for fetched records, reading the lower-camel getters; every value comes
        // from optString, so none is null.
        mDatas.clear();
        String LEU = data.getLeu();
        String NIT = data.getNit();
        String UBG = data.getUbg();
        String PRO = data.getPro();
        String BLD = data.getBld();
        String KET = data.getKet();
        String BIL = data.getBil();
        String GLU = data.getGlu();
        String VC = data.getVc();
        String ALB = data.getAlb();
        String CRE = data.getCre();

        //CA未检测,CRE存在
        if (data.getCa().equals("/")&&!data.getCre().equals("/")){
            // CA "/" with CRE measured: "-" counts as 10. The CRE strings from "cr" must parse as
            // numbers for parseFloat.
            if (ALB.equals("-")) {
                float cre = Float.parseFloat(CRE);
                float maCre = 10/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }else {
                float alb = Float.parseFloat(ALB);
                float cre = Float.parseFloat(CRE);
                float maCre = alb/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }
        }
        // All measured: "-" counts as 0 and never exceeds 2.5, so only numeric ALB strings can add
        // code 26.
        if (!data.getAlb().equals("/")&&!data.getCre().equals("/")&&!data.getCa().equals("/")){
            if (ALB.equals("-")) {
                float cre = Float.parseFloat(CRE);
                float maCre = 0/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }else {
                float alb = Float.parseFloat(ALB);
                float cre = Float.parseFloat(CRE);
                float maCre = alb/cre;
                if ( maCre> 2.5) {
                    mDatas.add(26);
                }
            }
        }


        // Combination codes are checked independently, in the same order as the other overloads.
        if (!LEU.equals("-")&&!NIT.equals("-")&&!BLD.equals("-")){
            mDatas.add(19);
        }
        if (!LEU.equals("-")&&!BLD.equals("-")){
            mDatas.add(20);
        }
        if (!GLU.equals("-")&&!KET.equals("-")){
            mDatas.add(18);
        }
        if (!PRO.equals("-")&&!BLD.equals("-")){
            mDatas.add(21);
        }
        //白细胞脂酶
        if (!LEU.equals("-")){
            // Per-row codes, added when the grade is anything other than "-".
            mDatas.add(1);
        }
        //亚硝酸盐
        if (!NIT.equals("-")){
            mDatas.add(2);
        }
        //尿胆原
        if (!UBG.equals("-")){
            mDatas.add(3);
        }
        //蛋白
        if (!PRO.equals("-")){
            mDatas.add(4);
        }
        //潜血
        if (!BLD.equals("-")){
            mDatas.add(7);
        }
        //酮
        if (!KET.equals("-")){
            mDatas.add(8);
        }
        //胆红素
        if (!BIL.equals("-")){
            mDatas.add(9);
        }
        //葡萄糖
        if (!GLU.equals("-")){
            mDatas.add(12);
        }
        //维生素C
        if (!VC.equals("-")){
            mDatas.add(13);
        }
        //肌酐偏低或偏高
        if (!data.getCre().equals("/")){
            // cre below the double 4.4 adds 23, above 17.7f adds 22, and "4.4" or "17.7" adds
            // neither.
            float cre = Float.parseFloat(data.getCre());
                if (cre < 4.4) {
                    mDatas.add(23);
                } else if (cre > 17.7f) {
                    mDatas.add(22);
                }
            }
        // Shows abnormal_tip only when at least one code was collected for this fetched record.
        if (mDatas.size() == 0) {
            abnormal_tip.setVisibility(View.GONE);
        } else {
            abnormal_tip.setVisibility(View.VISIBLE);
        }
    }


}
