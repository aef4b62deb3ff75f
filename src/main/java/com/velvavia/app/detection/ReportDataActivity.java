/*
 * Shows one user's detection results as a list grouped by month, loaded from the server when
 * online or from a local database when offline, and lets the user narrow the list to a time
 * period. `initView` sets up the title buttons, the databases and the list, then, if the intent
 * carries a user detection id, fills `mData` through `initUserDetectionData` or through
 * `queryData`. Each load path ends in `addData`, which uses `getData` to flatten `mData` into
 * month headers and timestamps, copies that into `oldData` and binds the adapter. The filter
 * dialog from `chooiceTime` sends clicks to `onClick`. `onClick` calls `handlerData`, which
 * rebuilds the shown list from `oldData` in place, with `getSeason` supplying the quarter's
 * months.
 */
package com.velvavia.app.detection;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvavia.app.R;
import com.velvavia.app.common.ReportDataRecycyleAdapter;
import com.velvavia.app.detection.bean.ReportData;
import com.velvavia.app.localsql.DBManager;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.UserOfflineDataOpenHelper;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.netstatus.NetUtils;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.ListForScoroller;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据报告的界面
 */
public class ReportDataActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Parsed report records. Each load path clears and refills this list; the row click handler
     * searches it for the record whose addtime equals the clicked row's text.
     */
    private List<ReportData> mData=new ArrayList<>();
    private ListForScoroller mList;
    private ReportAdapter mReportDataAdapter;
    private UserOfflineDataOpenHelper offlineDataOpenHelper;
    private Cursor offlineDataCursor;
    private SQLiteDatabase offlineDataSb;
    private Dialog dialog;
    /**
     * These fields are reassigned every time `chooiceTime` builds a new dialog, so `onClick`
     * always works on the views of the most recent dialog.
     */
    private LinearLayout finish_no,time_today,time_month,time_season,time_year,time_last_month,time_last_year;
    private RelativeLayout finish_yes;
    /**
     * Radio-style indicators for the six filter options: the chosen option gets `anniu1` and the
     * other five get `anniu2`.
     */
    private ImageView circle_1;
    private ImageView circle_2;
    private ImageView circle_3;
    private ImageView circle_4;
    private ImageView circle_5;
    private ImageView circle_6;
    /**
     * `data` is the list object handed to the adapter, so filters change it in place and then
     * notify; it stays null until `addData` runs. `oldData` holds the unfiltered list so that
     * filtering and cancelling can rebuild from it, and `addData` appends to it.
     */
    private List<String> data,oldData = new ArrayList<>();
    /**
     * After `handlerData` adds the `yyyy-` prefix, these three fields hold the `yyyy-MM` months of
     * the current quarter that are matched. A null field matches nothing.
     */
    private String flag_time_1;
    private String flag_time_2;
    private String flag_time_3;
    /**
     * Used only on the offline path, to query stored detection rows by user detection id.
     */
    private DBManager dbManager;
    private Cursor cursor_user;
    private RecyclerView report_data_recycler;
    /**
     * Recreated by each `addData` call and bound to `data`; `onClick` and `handlerData` call
     * `notifyDataSetChanged` on it after editing `data`.
     */
    private ReportDataRecycyleAdapter adapter;
    @Override
    protected int setContentLayout() {
        // Layout that must contain `report_data_recycler`, which `initV` binds.
        return R.layout.reportdata_activity;
    }

    /**
     * The order matters: the databases and the RecyclerView's layout manager are set up before any
     * load starts, because every load path ends in `addData`, which sets an adapter on
     * `report_data_recycler`.
     */
    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("数据报告");
        // Opens the time filter dialog. Until data has loaded, `onClick` ignores every option in
        // that dialog.
        setRightButton("筛选时间", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**筛选时间按钮*/
                chooiceTime();
            }
        });
        setLeftButton("返回", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Opens the offline helper's readable database. `initQueryData` reads the person table
        // from it.
        offlineDataOpenHelper = new UserOfflineDataOpenHelper(this);
        offlineDataSb = offlineDataOpenHelper.getReadableDatabase();
        dbManager=new DBManager(this);
        initV();
        // Data loads only when the intent has a non-empty `report_userdetection_id`. Otherwise
        // `data` and `adapter` stay null and the list is empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("report_userdetection_id"))) {
            /**由个人检测查看数据报告*/
            if (NetUtils.isNetworkAvailable(this)) {
                /**联网查询*/
                initUserDetectionData();
            }else {
                /**断网查询*/
                if (!TextUtils.isEmpty(getIntent().getStringExtra("report_userdetection_id"))){
                    // Offline path: selects the stored rows whose `userdetection_id` equals the id
                    // from the intent.
                    cursor_user = dbManager.query(null,"userdetection_id=?",new String[]{getIntent().getStringExtra("report_userdetection_id")});
                    // Both lists are cleared so that repeated offline loads neither duplicate
                    // records nor add stale rows to the filter source.
                    mData.clear();
                    oldData.clear();
                    if (cursor_user != null){
                        queryData(cursor_user);
                    }
                    // Runs even when the cursor is null; `mData` is then empty, `getData` returns
                    // an empty list and the adapter shows no rows.
                    addData();
                }
               if (!TextUtils.isEmpty(getIntent().getStringExtra("report_project_id"))){}
            }

        }


    }

    /**
     * Sets a vertical LinearLayoutManager; this has to happen before any adapter is attached in
     * `addData`.
     */
    private void initV() {
        report_data_recycler = (RecyclerView) bind(R.id.report_data_recycler);
        LinearLayoutManager linear=new LinearLayoutManager(this);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        report_data_recycler.setLayoutManager(linear);
    }

    /**
     * Turns every remaining cursor row into a `ReportData` and appends it to `mData` without
     * clearing, so the caller is responsible for clearing. Each column is found by name, and the
     * `ma`, `ca` and `cr` columns map to `Alb`, `Ca` and `Cre`.
     */
    private void queryData(Cursor cursor) {
        while (cursor.moveToNext()){
            ReportData data = new ReportData();
            int leu_data=cursor.getColumnIndex("leu_data");
            String leu_data_str=cursor.getString(leu_data);
            data.setLEU(leu_data_str);
            int nit_data=cursor.getColumnIndex("nit_data");
            String nit_data_str=cursor.getString(nit_data);
            data.setNIT(nit_data_str);
            int ubg_data=cursor.getColumnIndex("ubg_data");
            String ubg_data_str=cursor.getString(ubg_data);
            data.setUBG(ubg_data_str);
            int pro_data=cursor.getColumnIndex("pro_data");
            String pro_data_str=cursor.getString(pro_data);
            data.setPRO(pro_data_str);
            int ph_data=cursor.getColumnIndex("ph_data");
            String ph_data_str=cursor.getString(ph_data);
            data.setPH(ph_data_str);
            int bld_data=cursor.getColumnIndex("bld_data");
            String bld_data_str=cursor.getString(bld_data);
            data.setBLD(bld_data_str);
            int sg_data=cursor.getColumnIndex("sg_data");
            String sg_data_str=cursor.getString(sg_data);
            data.setSG(sg_data_str);
            int ket_data=cursor.getColumnIndex("ket_data");
            String ket_data_str=cursor.getString(ket_data);
            data.setKET(ket_data_str);
            int bil_data=cursor.getColumnIndex("bil_data");
            String bil_data_str=cursor.getString(bil_data);
            data.setBIL(bil_data_str);
            int glu_data=cursor.getColumnIndex("glu_data");
            String glu_data_str=cursor.getString(glu_data);
            data.setGLU(glu_data_str);
            int vc_data=cursor.getColumnIndex("vc_data");
            String vc_data_str=cursor.getString(vc_data);
            data.setVC(vc_data_str);

            int ma_data=cursor.getColumnIndex("ma_data");
            String ma_data_str=cursor.getString(ma_data);
            data.setAlb(ma_data_str);

            int ca_data=cursor.getColumnIndex("ca_data");
            String ca_data_str=cursor.getString(ca_data);
            data.setCa(ca_data_str);

            int cr_data=cursor.getColumnIndex("cr_data");
            String cr_data_str=cursor.getString(cr_data);
            data.setCre(cr_data_str);

            int time=cursor.getColumnIndex("time");
            // The `time` column holds epoch milliseconds. `SimpleDateFormat.format` accepts the
            // boxed Long as a Number and renders it in the device's default time zone.
            Long time_str=cursor.getLong(time);
            // The pattern gives the 16-character `yyyy-MM-dd HH:mm` strings that the click handler
            // in `addData` and the date filters in `handlerData` depend on.
            SimpleDateFormat simp=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time_text=simp.format(time_str);
            data.setAddtime(time_text);

            int xingming=cursor.getColumnIndex("xingming");
            String name=cursor.getString(xingming);
            data.setName(name);

            mData.add(data);
        }
    }

    /**
     * 发送个人检测ID获取数据
     */
    private void initUserDetectionData() {
        // A progress dialog is shown before the request starts; `onResult` below hides it again.
        showDialog();
        RequestManager.sendGetUserReportData(getIntent().getStringExtra("report_userdetection_id"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                Log.d("tag","--------response----->"+response.toString());
                // Clears only `mData`. `oldData` is not cleared here, and `addData` appends to it.
                mData.clear();
                JSONArray array=response.getJsonArray();
                for (int i=0;i<array.length();i++){
                    JSONObject object=array.optJSONObject(i);
                    ReportData data=new ReportData();
                    // `optString` gives an empty string for a missing key instead of throwing.
                    // `getData` still needs each `addtime` to be at least seven characters long,
                    // and the detail click needs exactly sixteen.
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

                    // The server's `addtime` is stored exactly as received, with no reformatting,
                    // unlike the offline path, which formats an epoch value itself.
                    data.setAddtime(object.optString("addtime"));
                    data.setName(object.optString("name"));
                    mData.add(data);
                }
               addData();
            }
            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                // Shows the error text from the callback as a toast.
                ToastApp.create(ReportDataActivity.this).show(e);
            }
            @Override
            public void onResult() {
                super.onResult();
                // Hides the progress dialog opened by `showDialog` before the request.
                dismissDialog();
            }
        });
    }

    /**
     * Converts `mData` into the grouped string list, appends that list to `oldData` as the filter
     * source, and attaches a new adapter over `data`. Because the adapter keeps the same list
     * object, the filters later change what it shows.
     */
    private void addData() {
        if (mData != null) {
            data = getData(mData);
            oldData.addAll(data);
            adapter = new ReportDataRecycyleAdapter(data, ReportDataActivity.this);
            report_data_recycler.setAdapter(adapter);
            // The row click reads `data.get(position)` when the click happens, so the position
            // refers to the currently filtered list.
            adapter.setOnItemClick(new ReportDataRecycyleAdapter.setOnItemClick() {
                @Override
                public void OnItemClick(View view, int position) {
                    for (int i = 0; i < mData.size(); i++) {
                        String s_data = data.get(position);
                        // Seven characters means a `yyyy-MM` month header; clicking a header does
                        // nothing and exits the loop at once.
                        if (s_data.length() == 7) {
                            break;
                        } else if (s_data.length() == 16) {
                            // A 16-character row is a timestamp. Every record whose addtime equals
                            // it opens a details screen, so two records with the same minute would
                            // open two screens.
                            if (s_data.equals(mData.get(i).getAddtime())) {
                                Bundle bundle = new Bundle();
                                // The cast requires `ReportData` to implement Serializable; the
                                // record goes to `ReportDetailsActivity` under the key
                                // `report_datas`.
                                bundle.putSerializable("report_datas", (Serializable) mData.get(i));
                               goActivity(ReportDetailsActivity.class,bundle);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * 查询项目检测报告
     */
    private void initProjectData() {
        // Same JSON-to-record parsing as `initUserDetectionData`, but the request sends both the
        // project id and the detection id taken from the intent.
        showDialog();
        RequestManager.sendGetProjectReportData(getIntent().getStringExtra("report_project_id"),getIntent().getStringExtra("report_detection_id") ,new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // As in the user detection path, only `mData` is reset before the rebuild;
                // `addData` appends to `oldData`.
                mData.clear();
                JSONArray array=response.getJsonArray();
                for (int i=0;i<array.length();i++){
                    JSONObject object=array.optJSONObject(i);
                    ReportData data=new ReportData();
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
                    mData.add(data);
                }
               addData();
            }
            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(ReportDataActivity.this).show(e);
            }
            @Override
            public void onResult() {
                super.onResult();
                dismissDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initQueryData() {
        // Reads the whole `userofflinedata_person` table and keeps only the rows whose
        // `userdetectionid` equals the intent's id.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                offlineDataCursor = offlineDataSb.query("userofflinedata_person", null, null, null, null, null, null, null);
                // With an empty table, neither `mData` nor the list is touched. `addData` is
                // called only when at least one row was read.
                if (offlineDataCursor.getCount() > 0) {
                    mData.clear();
                    while (offlineDataCursor.moveToNext()) {
                        ReportData data = new ReportData();
                        String id = offlineDataCursor.getString(offlineDataCursor.getColumnIndex("userdetectionid"));
                        if (id.equals(getIntent().getStringExtra("report_userdetection_id"))) {
                            data.setName(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("name")));
                            // `addtime` is read as text and used as it is, so it must already be
                            // in `yyyy-MM-dd HH:mm` form for grouping and row clicks to work.
                            data.setAddtime(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("addtime")));
                            data.setLEU(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("leu_data")));
                            data.setNIT(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("nit_data")));
                            data.setPRO(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("pro_data")));
                            data.setUBG(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("ubg_data")));
                            data.setPH(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("ph_data")));
                            data.setBLD(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("bld_data")));
                            data.setSG(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("sg_data")));
                            data.setKET(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("ket_data")));
                            data.setBIL(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("bil_data")));
                            data.setGLU(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("glu_data")));
                            data.setVC(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("vc_data")));

                            data.setAlb(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("ma_data")));
                            data.setCa(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("ca_data")));
                            data.setCre(offlineDataCursor.getString(offlineDataCursor.getColumnIndex("cr_data")));

                            mData.add(data);
                        }
                    }
                    addData();
                }
            }
        });
    }

    //解析时间的方法
    public List<String> getData(List<ReportData> list) {
        // Builds a flat list: for each distinct `yyyy-MM` prefix, in the order it first appears,
        // the prefix comes first and then every addtime with that prefix, in input order. Example:
        // addtimes A (month 05), B (month 04), C (month 05) give [YYYY-05, A, C, YYYY-04, B].
        List<String> New_data = new ArrayList<>();
        List<String> mData_addtime = new ArrayList<>();
        List<String> parse_data=new ArrayList<>();
        int t;
        for (t = 0; t < list.size(); t++) {
            String s = list.get(t).getAddtime();
            New_data.add(s);
        }
       for (t=0;t<New_data.size();t++){
           // Every addtime must have at least seven characters; a shorter one throws
           // StringIndexOutOfBoundsException here.
           String ss=New_data.get(t).substring(0, 7);
           // `contains` removes duplicate months while keeping first-seen order, so no month
           // header appears twice in one result.
           if (!mData_addtime.contains(ss)){
               mData_addtime.add(ss);
           }
       }
        for (t=0;t<mData_addtime.size();t++){
            parse_data.add(mData_addtime.get(t));
            // Scans all addtimes once for each distinct month, so the cost is months times
            // records. Duplicate addtimes are kept as separate rows.
            for (int i=0;i<New_data.size();i++){
                String k=New_data.get(i);
                String kk=k.substring(0, 7);
                if (kk.equals(mData_addtime.get(t))){
                    parse_data.add(New_data.get(i));
                }
            }
        }
        return parse_data;
    }

    public void chooiceTime() {
        // A new dialog and new views are built on every call, and the activity is registered as
        // their click listener.
        dialog = new Dialog(this, R.style.report_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.chooice_time, null);
        finish_no = (LinearLayout) view.findViewById(R.id.finish_no);
        finish_yes = (RelativeLayout) view.findViewById(R.id.finish_yes);
        time_today = (LinearLayout) view.findViewById(R.id.time_today);
        time_month = (LinearLayout) view.findViewById(R.id.time_month);
        time_season = (LinearLayout) view.findViewById(R.id.time_quarter);
        time_year = (LinearLayout) view.findViewById(R.id.time_year);
        time_last_month=(LinearLayout) view.findViewById(R.id.time_last_month);
        time_last_year=(LinearLayout) view.findViewById(R.id.time_last_year);
        circle_1=(ImageView) view.findViewById(R.id.circle_1);
        circle_2=(ImageView) view.findViewById(R.id.circle_2);
        circle_3=(ImageView) view.findViewById(R.id.circle_3);
        circle_4=(ImageView) view.findViewById(R.id.circle_4);
        circle_5=(ImageView) view.findViewById(R.id.circle_5);
        circle_6=(ImageView) view.findViewById(R.id.circle_6);
        finish_yes.setOnClickListener(this);
        finish_no.setOnClickListener(this);
        time_today.setOnClickListener(this);
        time_month.setOnClickListener(this);
        time_season.setOnClickListener(this);
        time_year.setOnClickListener(this);
        time_last_month.setOnClickListener(this);
        time_last_year.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Before any data is loaded, the cancel option only closes the dialog and every period
        // option is ignored. The confirm option passes this guard and closes the dialog in the
        // switch.
        if ((data == null || adapter == null) && view.getId() != R.id.finish_yes) {
            if (view.getId() == R.id.finish_no) {
                dialog.dismiss();
            }
            return;
        }
        switch (view.getId()) {
            case R.id.finish_no:
                // Cancel: puts the full unfiltered list back into `data`, undoing whatever filter
                // was applied.
                data.clear();
                data.addAll(oldData);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                break;
            case R.id.finish_yes:
                // Confirm: closes the dialog and keeps the current filter.
                dialog.dismiss();
                break;
            case R.id.time_today:
                circle_1.setImageResource(R.mipmap.anniu1);
                circle_2.setImageResource(R.mipmap.anniu2);
                circle_3.setImageResource(R.mipmap.anniu2);
                circle_4.setImageResource(R.mipmap.anniu2);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu2);
                // The current time is formatted with the same 16-character pattern used for
                // records, and then each case cuts the prefix it needs.
                long time1 = System.currentTimeMillis();
                SimpleDateFormat simple1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format1 = simple1.format(time1);
                // The first ten characters are `yyyy-MM-dd`, which are compared with each
                // timestamp's day.
                String substring1 = format1.substring(0, 10);
                /**获取当天的时间*/
                handlerData(substring1, R.id.time_today);
                adapter.notifyDataSetChanged();
                break;
            case R.id.time_month:
                circle_1.setImageResource(R.mipmap.anniu2);
                circle_2.setImageResource(R.mipmap.anniu1);
                circle_3.setImageResource(R.mipmap.anniu2);
                circle_4.setImageResource(R.mipmap.anniu2);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu2);
                long time = System.currentTimeMillis();
                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format = simple.format(time);
                // The first seven characters are `yyyy-MM`, which match both timestamps and that
                // month's header.
                String substring = format.substring(0, 7);
                handlerData(substring, R.id.time_month);
                adapter.notifyDataSetChanged();
                break;
            case R.id.time_quarter:
                circle_1.setImageResource(R.mipmap.anniu2);
                circle_2.setImageResource(R.mipmap.anniu2);
                circle_3.setImageResource(R.mipmap.anniu1);
                circle_4.setImageResource(R.mipmap.anniu2);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu2);
                long time2 = System.currentTimeMillis();
                SimpleDateFormat simple2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format2 = simple2.format(time2);
                // The quarter filter also receives `yyyy-MM`; `handlerData` takes the month number
                // from characters 5 to 7.
                String substring2 = format2.substring(0, 7);
                handlerData(substring2, R.id.time_quarter);
                adapter.notifyDataSetChanged();
                break;
            case R.id.time_year:
                circle_1.setImageResource(R.mipmap.anniu2);
                circle_2.setImageResource(R.mipmap.anniu2);
                circle_3.setImageResource(R.mipmap.anniu2);
                circle_4.setImageResource(R.mipmap.anniu1);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu2);
                long time3 = System.currentTimeMillis();
                SimpleDateFormat simple3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format3 = simple3.format(time3);
                // The first four characters are the year.
                String substring3 = format3.substring(0, 4);
                handlerData(substring3, R.id.time_year);
                adapter.notifyDataSetChanged();
                break;
            case R.id.time_last_month:
                circle_1.setImageResource(R.mipmap.anniu2);
                circle_2.setImageResource(R.mipmap.anniu2);
                circle_3.setImageResource(R.mipmap.anniu2);
                circle_4.setImageResource(R.mipmap.anniu2);
                circle_5.setImageResource(R.mipmap.anniu1);
                circle_6.setImageResource(R.mipmap.anniu2);
                long time4 = System.currentTimeMillis();
                SimpleDateFormat simple4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format4 = simple4.format(time4);
                // The full string is passed, and `handlerData` takes the year and month from it.
                // This case does not call `notifyDataSetChanged` itself, because `handlerData`
                // does it for last month.
                handlerData(format4, R.id.time_last_month);
                break;
            case R.id.time_last_year:
                circle_1.setImageResource(R.mipmap.anniu2);
                circle_2.setImageResource(R.mipmap.anniu2);
                circle_3.setImageResource(R.mipmap.anniu2);
                circle_4.setImageResource(R.mipmap.anniu2);
                circle_5.setImageResource(R.mipmap.anniu2);
                circle_6.setImageResource(R.mipmap.anniu1);
                long time5 = System.currentTimeMillis();
                SimpleDateFormat simple5 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format5 = simple5.format(time5);
                handlerData(format5, R.id.time_last_year);
                break;
        }
    }

    /**
     * Rebuilds `data` from `oldData` in place according to the option's view id. `oldData` is
     * never changed here, so filters do not stack and each one starts from the full list.
     */
    private void handlerData(String string, int time) {
        switch (time) {
            case R.id.time_today:
                data.clear();
                // The today filter first adds the current month header, then adds only the
                // timestamps whose first ten characters match today.
                String s1 = string.substring(0, 7);
                data.add(s1);
                // Switch cases share one scope, so the quarter and year cases below reuse this
                // `i`.
                int i;
                for (i = 0; i < oldData.size(); i++) {
                    String s = oldData.get(i);
                    // Rows of ten characters or fewer, such as month headers, are skipped, so only
                    // timestamps are compared by day.
                    if (s.length() > 10) {
                        String sub = s.substring(0, 10);
                        if (string.equals(sub)) {
                            data.add(oldData.get(i));
                        }
                    }
                }
                // If only the header remains, nothing matched, so the list is emptied rather than
                // showing a header with no rows.
                if (data.size() == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.time_month:
                data.clear();
                int j;
                for (j = 0; j < oldData.size(); j++) {
                    // A seven-character header compares equal to its own first seven characters,
                    // so the current month's header comes along with its timestamps.
                    String ss = oldData.get(j).substring(0, 7);
                    if (ss.equals(string)) {
                        data.add(oldData.get(j));
                    }
                }
                // A result that holds a single row is emptied.
                if (data.size() == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.time_quarter:
                data.clear();
                // `s` is the two-digit month and `s2` is the `yyyy-` prefix. Example: for a
                // current month of 05, `getSeason(5)` gives 04 and 05, and the flags become
                // `YYYY-04` and `YYYY-05`.
                String s = string.substring(5, 7);
                String s2 = string.substring(0, 5);
                int int_time = Integer.parseInt(s);
                getSeason(int_time);
                if (flag_time_1 != null) {
                    flag_time_1 = s2 + flag_time_1;
                }
                if (flag_time_2 != null) {
                    flag_time_2 = s2 + flag_time_2;
                }
                if (flag_time_3 != null) {
                    flag_time_3 = s2 + flag_time_3;
                }
                for (i = 0; i < oldData.size(); i++) {
                    // Comparing with a null flag is false, so only months from the start of the
                    // quarter up to the current month are matched. Headers match as well.
                    if (oldData.get(i).substring(0, 7).equals(flag_time_1) || oldData.get(i).substring(0, 7).equals(flag_time_2)
                            || oldData.get(i).substring(0, 7).equals(flag_time_3)) {
                        data.add(oldData.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // Keeps every row, headers included, whose first four characters equal the current
            // year. The caller notifies the adapter.
            case R.id.time_year:
                data.clear();
                for (i = 0; i < oldData.size(); i++) {
                    String sub = oldData.get(i).substring(0, 4);
                    if (sub.equals(string)) {
                        data.add(oldData.get(i));
                    }
                }
                break;
            case R.id.time_last_month:
                data.clear();
                String mm=string.substring(5, 7);
                // Example: month 10 gives `yyyy-09`, because 9 is padded with a zero; month 11
                // gives `yyyy-10` with no padding.
                int month=Integer.parseInt(mm);
                String last_month;
                if (month==1){
                    // January: last month is December of the previous year
                    last_month=(Integer.parseInt(string.substring(0,4))-1)+"-12";
                }else if (month-1<10){
                    last_month=string.substring(0,5)+"0"+(month-1);
                }else {
                    last_month=string.substring(0,5)+(month-1);
                }
                for (int m=0;m<oldData.size();m++){
                    // Matches both the headers and the timestamps of the previous month.
                    if (last_month.equals(oldData.get(m).substring(0,7))){
                        data.add(oldData.get(m));
                    }
                }
               adapter.notifyDataSetChanged();
                break;
            case R.id.time_last_year:
                data.clear();
                String yy=string.substring(0, 4);
                // Takes the year before the current one as text and compares it with each row's
                // first four characters, which assumes four-digit years.
                int year=Integer.parseInt(yy);
                int yyy=year-1;
                String last_year=""+yyy;
                for (int m=0;m<oldData.size();m++){
                    if (last_year.equals(oldData.get(m).substring(0,4))){
                        data.add(oldData.get(m));
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * `int_time` is a month from 1 to 12, and `int_time % 3` gives its place in the quarter: 1 is
     * the first month, 2 the second, 0 the third. Every flag from the quarter's start up to this
     * month is set as two digits, and any later month stays null. Example: 8 gives 07 and 08; 12
     * gives 10, 11 and 12.
     */
    private void getSeason(int int_time) {
        if (int_time % 3 == 1) {
            // Single-digit months are padded with a leading zero so they match the `MM` part of
            // `yyyy-MM`; for example, 4 becomes 04.
            if (int_time < 10) {
                flag_time_1 = 0 + "" + int_time;
            } else {
                flag_time_1 = "" + int_time;
            }
            flag_time_2 = null;
            flag_time_3 = null;
        }
        if (int_time % 3 == 2) {
            if (int_time - 1 < 10) {
                flag_time_1 = 0 + "" + (int_time - 1);
            } else {
                flag_time_1 = "" + (int_time - 1);
            }
            if (int_time < 10) {
                flag_time_2 = 0 + "" + int_time;
            } else {
                flag_time_2 = int_time + "";
            }
            flag_time_3 = null;
        }
        if (int_time % 3 == 0) {
            if (int_time - 2 < 10) {
                flag_time_1 = 0 + "" + (int_time - 2);
            } else {
                flag_time_1 = "" + (int_time - 2);
            }
            if (int_time - 1 < 10) {
                flag_time_2 = 0 + "" + (int_time - 1);
            } else {
                flag_time_2 = "" + (int_time - 1);
            }
            if (int_time < 10) {
                flag_time_3 = 0 + "" + int_time;
            } else {
                flag_time_3 = "" + int_time;
            }
        }
    }
}
