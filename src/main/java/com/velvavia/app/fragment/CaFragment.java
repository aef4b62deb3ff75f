/*
 * Fetches a user's stored test reports, keeps those that fall in a chosen week, month or year
 * window, and plots each record's calcium ("ca") reading as a white line chart. onCreateView reads
 * the user id, project number, period type and shift count from the arguments and starts the
 * request. onResponse parses the JSON into ReportData, computes seven axis date labels and a
 * start/end range saved in the "Time" preferences, then hands the records to the TimeFiltrateUtils
 * method chosen by the period type, which returns the kept records and fills mX with their
 * positions. initChart styles the chart and builds the points, while listeners set by the host
 * receive no-data flags, the final reading and taps on points.
 */
package com.velvavia.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvavia.app.R;
import com.velvavia.app.bean.CaBean;
import com.velvavia.app.bean.ReportDataInt;
import com.velvavia.app.detection.bean.ReportData;
import com.velvavia.app.increase.DayAxisValueFormatter;
import com.velvavia.app.increase.XYMarkerView;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.user.ui.UserExaminingReportActivity;
import com.velvavia.app.util.ReportDataIntUtils;
import com.velvavia.app.util.TimeFiltrateUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.ToastApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed records, filter results, chart points and axis labels live in instance fields that the
 * network callback fills and initChart reads, so one instance shows one window at a time.
 */
public class CaFragment extends Fragment {
    /**
     * Every record from the latest response, in response order; cleared at the start of each
     * onResponse.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * Filled by the TimeFiltrateUtils call, which receives this list as an argument. initChartData
     * reads mX.get(i) for each index i of mDatas, so both lists must line up element for element.
     * An empty mX is the no-data signal in onResponse.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Records returned by the filter for the current window; these are the only records plotted.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    /**
     * Root view of the inflated layout; its context is also used to build the marker view in
     * initChart.
     */
    private View inflate;
    private LineChart mUserChart;
    public CaFragment.OnPointClick onPointClick;
    /**
     * Null-checked at every call, so it may be left unset; it receives true when the window has
     * nothing to plot.
     */
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;
    /**
     * Told the index into mCaBeanList of a tapped point, together with the list itself.
     */
    private CaFragment.SelectPoint selectPoint;
    private String TAG = "Tag=BaseFragment";
    /**
     * 用户数据id
     */
    private String mUserId;
    /**
     * 当前项目编号
     */
    private int mProjectNum;
    /**
     * 时间范围类型
     */
    private int mTimeNum;
    /**
     * 整周,月,年标识
     */
    private int mFlag;
    /**
     * 临时变量 存储轴的时间
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";

    /***本地时间**/
    private SharedPreferences sp_time;
    /**
     * Editor for the "Time" preferences; getXDescription writes "start" and "end" through it and
     * commits after each write.
     */
    private SharedPreferences.Editor edit_time;

    /**检测结果数值集合*/
    private List<Float> mCurrentY_values;
    /**图表数据点*/
    private ArrayList<Entry> yVals3;
    /**检测结果数值集合*/
    private List<Float> currentY_values;
    /**上一次的检测数据*/
    private BaseFragment.LastData lastData;

    /**检测结果集合*/
    private List<CaBean> mCaBeanList;

    /**
     * Inflates the chart layout and reads four arguments. getArguments() must be non-null; getInt
     * returns 0 for a missing key, which selects the current-week branch and a shift of zero
     * periods.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        inflate = inflater.inflate(R.layout.ca_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.ca_chart);
        // clearValues, notifyDataSetChanged and clear leave the chart empty, so nothing is drawn
        // until a response has been handled.
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();
        Bundle arguments = getArguments();
        // timeNum selects the period type, 0 to 8; flag is passed to getXDescription as the number
        // of whole periods to shift the window back.
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");

        /***本地时间**/
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();
        //添加数据
        initUserDetectionData();
        return inflate;
    }

    /**
     * Requests all reports for mUserId. All parsing, window filtering and chart building happen
     * inside the callback, so the chart stays empty until the response is handled.
     */
    private void initUserDetectionData() {
        RequestManager.sendGetUserReportData(mUserId,
                new HttpUtils.ResultCallback<ResultData>() {

                    @Override
                    public void onResponse(ResultData response) {
                        // mData and mX are cleared before the records are appended, so a second
                        // call on the same instance filters only the new records.
                        mData.clear();
                        mX.clear();
                        // Each array element becomes one ReportData. optString yields an empty
                        // string for a missing key, so absent fields arrive as "" rather than
                        // null.
                        JSONArray jsonArray = response.getJsonArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            ReportData reportData = new ReportData();
                            reportData.setLEU(jsonObject.optString("leu"));
                            reportData.setNIT(jsonObject.optString("nit"));
                            reportData.setUBG(jsonObject.optString("ubg"));
                            reportData.setPRO(jsonObject.optString("pro"));
                            reportData.setPH(jsonObject.optString("ph"));
                            reportData.setBLD(jsonObject.optString("bld"));
                            reportData.setSG(jsonObject.optString("sg"));
                            reportData.setKET(jsonObject.optString("ket"));
                            reportData.setBIL(jsonObject.optString("bil"));
                            reportData.setGLU(jsonObject.optString("glu"));
                            reportData.setVC(jsonObject.optString("vc"));
                            // The JSON key "ma" feeds setAlb, and "cr" feeds setCre below; the
                            // other keys match their setter names.
                            reportData.setAlb(jsonObject.optString("ma"));

                            // ca is the only field plotted by this fragment; initChartData treats
                            // the exact string "/" as no reading.
                            reportData.setCa(jsonObject.optString("ca"));
                            reportData.setCre(jsonObject.optString("cr"));

                            reportData.setAddtime(jsonObject.optString("addtime"));
                            reportData.setName(jsonObject.optString("name"));
                            reportData.setDetectioninfoid(jsonObject.optString("detectioninfoid"));
                            mData.add(reportData);
                        }
                        // Labels and the stored start/end range are computed before filtering.
                        // commit() inside getXDescription writes synchronously, so the range is
                        // saved before the filter call below runs.
                        getXDescription(mFlag);
                        // Each case picks one TimeFiltrateUtils method and then follows the same
                        // pattern. An empty mX means no record fell in the window, so only the
                        // listener hears true. Otherwise the chart is built and the listener hears
                        // whether no kept record had a calcium value. A mTimeNum outside 0 to 8
                        // matches no case, so no chart is built and the listener is never called.
                        switch (mTimeNum) {
                            case 0:
                                mDatas = TimeFiltrateUtils.getWeek(mData, mX);
                                if (mX.size() == 0) {
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(true);
                                    }
                                } else {
                                    // initChart rebuilds mCaBeanList through initChartData, so the
                                    // check on the next line sees this window's values. When that
                                    // list is empty, initChartData has already sent true, so the
                                    // listener hears true twice.
                                    initChart();
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(mCaBeanList != null && mCaBeanList.size() == 0);
                                    }
                                }
                                break;
                            case 1:
                                mDatas = TimeFiltrateUtils.getMonth(mData, mX);
                                if (mX.size() == 0) {
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(true);
                                    }
                                } else {
                                    initChart();
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(mCaBeanList != null && mCaBeanList.size() == 0);
                                    }
                                }
                                break;
                            case 2:
                                mDatas = TimeFiltrateUtils.getYear(mData, mX);
                                if (mX.size() == 0) {
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(true);
                                    }
                                } else {
                                    initChart();
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(mCaBeanList != null && mCaBeanList.size() == 0);
                                    }
                                }
                                break;
                            case 3:

                                // Cases 3 to 8 share the axis layout of 0, 1 and 2 (week for
                                // 0/3/6, month for 1/4/7, year for 2/5/8); only the filter method
                                // differs.
                                System.out.println("================>上一周");
                                mDatas = TimeFiltrateUtils.getLastWeek(mData, mX);
                                if (mX.size() == 0) {
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(true);
                                    }
                                } else {
                                    initChart();
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(mCaBeanList != null && mCaBeanList.size() == 0);
                                    }
                                }
                                break;
                            case 4:

                                System.out.println("================>上一月");
                                mDatas = TimeFiltrateUtils.getLastMonth(mData, mX);
                                if (mX.size() == 0) {
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(true);
                                    }
                                } else {
                                    initChart();
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(mCaBeanList != null && mCaBeanList.size() == 0);
                                    }
                                }
                                break;
                            case 5:

                                System.out.println("================>上一年");
                                mDatas = TimeFiltrateUtils.getLastYear(mData, mX);
                                if (mX.size() == 0) {
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(true);
                                    }
                                } else {
                                    initChart();
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(mCaBeanList != null && mCaBeanList.size() == 0);
                                    }
                                }
                                break;
                            case 6:

                                System.out.println("================>下一周");
                                mDatas = TimeFiltrateUtils.getNextWeek(mData, mX);
                                if (mX.size() == 0) {
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(true);
                                    }
                                } else {
                                    initChart();
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(mCaBeanList != null && mCaBeanList.size() == 0);
                                    }
                                }
                                break;
                            case 7:

                                System.out.println("================>下一月");
                                mDatas = TimeFiltrateUtils.getNextMonth(mData, mX);
                                if (mX.size() == 0) {
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(true);
                                    }
                                } else {
                                    initChart();
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(mCaBeanList != null && mCaBeanList.size() == 0);
                                    }
                                }
                                break;
                            case 8:

                                System.out.println("================>下一年");
                                mDatas = TimeFiltrateUtils.getNextYear(mData, mX);
                                if (mX.size() == 0) {
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(true);
                                    }
                                } else {
                                    initChart();
                                    if (chooiceNodataListener != null) {
                                        chooiceNodataListener.onChooiceNodataListener(mCaBeanList != null && mCaBeanList.size() == 0);
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Call call, String e) {
                        // Shows the error text, closes the activity's progress dialog through its
                        // static method, and empties the chart so no earlier points remain.
                        super.onError(call, e);
                        ToastApp.create(getContext()).show(e);
                        UserExaminingReportActivity.dissMissGoDialog();
                        mUserChart.clear();
                    }

                    @Override
                    public void onResult() {
                        super.onResult();
                        // Closes the progress dialog here as well; onError also dismisses it
                        // before clearing the chart.
                        UserExaminingReportActivity.dissMissGoDialog();
                    }
                });
    }

    /**
     * Installs the tap listener, styles the chart and its axes, and builds the data through
     * initChartData. The x range depends on mTimeNum. The y range is fixed at 0 to 10.2 to fit the
     * values CaConvert produces.
     */
    private void initChart() {
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // The tapped entry is matched back to its index in yVals3 by exact x and y
                // equality. initChartData appends to yVals3 and mCaBeanList in the same step, so
                // that index is also the CaBean's index. If two entries share both x and y, the
                // callback fires once for each of them.
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    if (x == entry.getX() && y == entry.getY()) {

                        if (selectPoint != null) {
                            selectPoint.onSelectPoint(mCaBeanList, i);
                        }
                        System.out.println("===================>mCaBeanList=" + mCaBeanList.toString());
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        //设置描述不显示
        mUserChart.getDescription().setEnabled(false);
        //可以启动触摸单个值
        mUserChart.setTouchEnabled(true);
        //设置拖动惯性系数
        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        // 启用拖
        mUserChart.setDragEnabled(true);
        //启用缩放
        mUserChart.setScaleEnabled(true);
        //不绘制网格背景
        mUserChart.setDrawGridBackground(false);
        //拖动时高亮
        mUserChart.setHighlightPerDragEnabled(true);
        //禁用Y轴缩放
        mUserChart.setScaleYEnabled(false);

        // The marker appears over a selected point and formats its x value through
        // DayAxisValueFormatter.
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);

        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart);
        mUserChart.setMarker(mv);

        mUserChart.setPinchZoom(true);

        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));

        // Animates the line from left to right over 2000 ms. initChartData runs right after this,
        // so the points and mCaBeanList exist before the legend and axes are configured.
        mUserChart.animateX(2000);

        /**初始化图表数据*/
        initChartData();

        Legend l = mUserChart.getLegend();

        //不显示图例
        l.setForm(Legend.LegendForm.NONE);

        l.setTextSize(11f);

        // #00ffffff has zero alpha, so with form NONE the legend draws nothing visible.
        l.setTextColor(Color.parseColor("#00ffffff"));

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);

        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        l.setDrawInside(true);
        XAxis xAxis = mUserChart.getXAxis();//x轴标
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Axis maximum for each period group: 7 for week types 0/3/6, 31 for month types 1/4/7,
        // and 13 for year types 2/5/8. The minimum is set to 0 below, which matches the x units
        // computed in initChartData.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            xAxis.setAxisMaximum(7f);
        } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            xAxis.setAxisMaximum(31f);
        } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            xAxis.setAxisMaximum(13f);
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {


            // Turns an axis value into a date label by matching its string form. A float prints
            // as, for example, "2.0" or "10.0", so the first 3 or 4 characters identify whole
            // values: 2.0 gives "2.0", flag 1 and label S_X_5. A value not listed, such as 2.5,
            // keeps flag -1 and gets an empty label, so only the listed ticks are labelled.
            public String getFormattedValue(float value, AxisBase axis) {
                String s_x = "" + value;
                String s_x_convert = "";
                if (s_x.length() == 3) {
                    s_x_convert = s_x.substring(0, 3);
                } else if (s_x.length() >= 4) {
                    s_x_convert = s_x.substring(0, 4);
                }

                int flag = -1;
                String x_value_return = "";
                // Week axis: ticks 0, 2, 4 and 6 map to S_X_7, S_X_5, S_X_3 and S_X_1. So x counts
                // days from the oldest date, which is 6 days back, up to the newest; the tick at
                // 7, the axis maximum, reads "more".
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {


                    switch (s_x_convert) {
                        case "0.0":
                            flag = 0;
                            break;
                        case "2.0":
                            flag = 1;
                            break;
                        case "4.0":
                            flag = 2;
                            break;
                        case "6.0":
                            flag = 3;
                            break;
                        case "7.0":
                            flag = 4;
                            break;
                    }
                    switch (flag) {
                        case 0:
                            x_value_return = S_X_7;
                            break;
                        case 1:
                            x_value_return = S_X_5;
                            break;
                        case 2:
                            x_value_return = S_X_3;
                            break;
                        case 3:
                            x_value_return = S_X_1;
                            break;
                        case 4:
                            x_value_return = "more";
                            break;
                    }
                } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {


                    // Month axis: ticks 0, 10, 20 and 30 map to S_X_7 (30 days back), S_X_5 (20
                    // back), S_X_3 (10 back) and S_X_1 (today's date), so x is in days counted
                    // from the oldest label.
                    switch (s_x_convert) {
                        case "0.0":
                            flag = 0;
                            break;
                        case "10.0":
                            flag = 1;
                            break;
                        case "20.0":
                            flag = 2;
                            break;
                        case "30.0":
                            flag = 3;
                            break;
                    }
                    switch (flag) {
                        case 0:
                            x_value_return = S_X_7;
                            break;
                        case 1:
                            x_value_return = S_X_5;
                            break;
                        case 2:
                            x_value_return = S_X_3;
                            break;
                        case 3:
                            x_value_return = S_X_1;
                            break;
                    }

                } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {


                    // Year axis: ticks 0, 4, 8 and 12 map to S_X_7, S_X_5, S_X_3 and S_X_1. For
                    // example, S_X_5 is 243 days back, and (365 − 243) / 365 × 12 ≈ 4.0, so x is
                    // measured in twelfths of a year.
                    switch (s_x_convert) {
                        case "0.0":
                            flag = 0;
                            break;
                        case "4.0":
                            flag = 1;
                            break;
                        case "8.0":
                            flag = 2;
                            break;
                        case "12.0":
                            flag = 3;
                            break;
                    }
                    switch (flag) {
                        case 0:
                            x_value_return = S_X_7;
                            break;
                        case 1:
                            x_value_return = S_X_5;
                            break;
                        case 2:
                            x_value_return = S_X_3;
                            break;
                        case 3:
                            x_value_return = S_X_1;
                            break;
                    }

                }
                return x_value_return;
            }

            public int getDecimalDigits() {
                return 0;
            }

        });

        xAxis.setAxisMinimum(0f);

        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(Color.WHITE);
        //====================设置左侧y轴===================//
        YAxis leftAxis = mUserChart.getAxisLeft();


        leftAxis.setTextSize(10.2f);
        leftAxis.setTextColor(Color.WHITE);


        // A top of 10.2 leaves a little room above 10, the largest value CaConvert returns;
        // granularity 1 keeps the left-axis grid lines on whole numbers.
        leftAxis.setAxisMaximum(10.2f);
        leftAxis.setAxisMinimum(0f);

        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularity(1f);
        leftAxis.setGridLineWidth(2f);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(true);

        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2f);
        //====================设置右侧y轴===================//
        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        // The right axis is collapsed to a 0-to-0 range with no grid, zero line or axis line, so
        // only the left axis scales the data.
        rightAxis.setAxisMaximum(0f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);

    }

    /**
     * 实例化图表数据
     **/
    private void initChartData() {
        // mDatas is the filter's return value; a null result only clears the chart and notifies no
        // listener. Otherwise yVals3 and mCaBeanList are rebuilt from scratch.
        if (mDatas == null) {
            mUserChart.clear();
        } else {
            yVals3 = new ArrayList<>();
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            // Built from a converted copy of mDatas; getCurrentY_Values shows which project number
            // fills it.
            currentY_values = getCurrentY_Values(reportDataInts);
            switch (mTimeNum) {
                case 0:
                case 3:
                case 6:
                    // Only records whose ca is not "/" become points and CaBeans, so index i in
                    // yVals3 and in mCaBeanList names the same record. x = offset × 7 / 10080, and
                    // 10080 is the number of minutes in 7 days, so an offset of 1440 gives x = 1,
                    // one day along the 0-to-7 axis.
                    mCaBeanList = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!(mDatas.get(i).getCa().equals("/"))) {
                            yVals3.add(new Entry(mX.get(i) * 7f / 10080f, CaConvert(mDatas.get(i).getCa())));
                            CaBean caBean = new CaBean();
                            caBean.setTestResult(mDatas.get(i).getCa());
                            caBean.setTestTime(mDatas.get(i).getAddtime());
                            mCaBeanList.add(caBean);
                        }
                    }
                    // The final CaBean in list order goes to lastData with 0f as its value
                    // argument. Nothing is sent when no record had a calcium reading or when
                    // lastData is unset.
                    if (mCaBeanList.size() != 0) {
                        String lastCa = mCaBeanList.get(mCaBeanList.size() - 1).getTestResult();
                        String lastTime = mCaBeanList.get(mCaBeanList.size() - 1).getTestTime();
                        if (lastData != null) {
                            lastData.onLastDataBack(lastCa, lastTime, 0f);
                        }
                    }
                    break;
                case 1:
                case 4:
                case 7:
                    mCaBeanList = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!(mDatas.get(i).getCa().equals("/"))) {
                            // Month: x = offset / 1440, and 1440 is the number of minutes in a
                            // day, so an offset of 14400 gives x = 10, the second labelled tick.
                            yVals3.add(new Entry(mX.get(i) / 1440f, CaConvert(mDatas.get(i).getCa())));
                            CaBean caBean = new CaBean();
                            caBean.setTestResult(mDatas.get(i).getCa());
                            caBean.setTestTime(mDatas.get(i).getAddtime());
                            mCaBeanList.add(caBean);
                        }
                    }
                    if (mCaBeanList.size() != 0) {
                        String lastCa = mCaBeanList.get(mCaBeanList.size() - 1).getTestResult();
                        String lastTime = mCaBeanList.get(mCaBeanList.size() - 1).getTestTime();
                        if (lastData != null) {
                            lastData.onLastDataBack(lastCa, lastTime, 0f);
                        }
                    }
                    break;
                case 2:
                case 5:
                case 8:
                    mCaBeanList = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!(mDatas.get(i).getCa().equals("/"))) {
                            // Year: x = offset × 12 / 525600, and 525600 is the number of minutes
                            // in 365 days, so an offset of 43800 gives x = 1 and a full year
                            // reaches 12.
                            yVals3.add(new Entry(mX.get(i) * 12f / 525600f, CaConvert(mDatas.get(i).getCa())));
                            CaBean caBean = new CaBean();
                            caBean.setTestResult(mDatas.get(i).getCa());
                            caBean.setTestTime(mDatas.get(i).getAddtime());
                            mCaBeanList.add(caBean);
                        }
                    }
                    if (mCaBeanList.size() != 0) {
                        String lastCa = mCaBeanList.get(mCaBeanList.size() - 1).getTestResult();
                        String lastTime = mCaBeanList.get(mCaBeanList.size() - 1).getTestTime();
                        if (lastData != null) {
                            lastData.onLastDataBack(lastCa, lastTime, 0f);
                        }
                    }
                    break;
            }

            // With no calcium values the listener hears true and setData is skipped, so no line is
            // set on the chart.
            if (mCaBeanList.size() == 0) {
                if (chooiceNodataListener != null) {
                    chooiceNodataListener.onChooiceNodataListener(true);
                }
            } else {

                LineDataSet set3 = new LineDataSet(yVals3, "LEU");
                set3.setAxisDependency(YAxis.AxisDependency.LEFT);
                //设置线条颜色
                set3.setColor(Color.WHITE);
                //设置圆点颜色
                set3.setCircleColor(Color.WHITE);
                set3.setLineWidth(2f);
                set3.setCircleRadius(3f);
                set3.setFillAlpha(65);
                set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
                set3.setDrawCircleHole(false);
                set3.setDrawValues(false);
                LineData data = new LineData(set3);
                data.setValueTextColor(Color.RED);
                data.setValueTextSize(20f);
                // The highlight colour is fully transparent and setDrawValues(false) keeps numbers
                // off the points, so a selected point shows only the marker.
                set3.setHighLightColor(Color.parseColor("#00ffffff"));
                mUserChart.setData(data);
            }
        }
    }

    /**
     * 检测值转换为数值
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reportDataInts) {
        // A new list is created on each call. Only project number 13 fills it, with one entry per
        // converted record; any other project number returns an empty list.
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            case 13:
                for (int i = 0; i < reportDataInts.size(); i++) {
                    mCurrentY_values.add(Float.valueOf(reportDataInts.get(i).getCa()));
                }
                break;
        }
        return mCurrentY_values;
    }

//===========暴露接口,外部接收=============================================]

    public void setOnPointClick(CaFragment.OnPointClick onPointClick) {
        // Listeners must be set before the response arrives; each one is checked for null only at
        // the moment it would be called.
        this.onPointClick = onPointClick;
    }

    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    public void setSelectPoint(CaFragment.SelectPoint selectPoint) {
        this.selectPoint = selectPoint;
    }

//===================最近数据回调接口============================//
    public interface LastData {
        /**
         * initChartData calls this with the final calcium string in list order, its addtime, and
         * 0f.
         */
        void onLastDataBack(String ca, String addtime, float value);
    }

//===================chart上精准点击的接口============================//
    public interface OnPointClick {
        void onPointClick(ReportData reportData, Float currentY, String current);
    }

//===================无数据回调接口============================//
    public interface ChooiceNodataListener {
        /**
         * True means nothing to plot. False comes only from onResponse, after initChart has
         * charted at least one calcium point.
         */
        void onChooiceNodataListener(boolean flag);
    }

//===================选中点取值============================//
    public interface SelectPoint {
        /**
         * pisition indexes ss, which is the whole mCaBeanList for the current window.
         */
        void onSelectPoint(List<CaBean> ss, int pisition);
    }

//===================钙值转换============================//
    private float CaConvert(String ca) {
        // Maps the calcium text to a y value by exact string match: "0" gives 0, "2.5" gives 2.5,
        // "5.5" gives 5.0, "10" gives 10, and "/" gives 0. Any other text, including "10.0" or "",
        // also gives 0. A null argument throws at the first equals call.
        float ca_value = 0;
        if (ca.equals("0")) {
            ca_value = 0;
        } else if (ca.equals("2.5")) {
            ca_value = (float) (2.5);
        } else if (ca.equals("5.5")) {
            ca_value = (float) (5.0);
        } else if (ca.equals("10")) {
            ca_value = (float) (10.0);
        } else if (ca.equals("/")) {
            ca_value = (float) (0.0);
        }

        return ca_value;
    }

//===================设置最近数据回调============================//
    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

//===================初始x轴============================//
    public void getXDescription(int num) {
        // num shifts the window back by whole periods: 0 ends it today, and 1 ends it one period
        // earlier. The method reads mTimeNum and writes through edit_time, so it must run after
        // onCreateView has set both.
        long l = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date_rec = simpleDateFormat.format(new Date(l));

        // Keeping the "yyyy-MM-dd" part, appending " 00:00" and parsing the result gives today's
        // local midnight. For example, at 14:30 the l_fallout value below is 14.5 h, or 52200000
        // ms.
        date_rec = date_rec.substring(0, 10) + " " + "00:00";

        long date_data = CovertReportTimeToMs(date_rec);

        simpleDateFormat.format(new Date(date_data));

        //当天已过去的毫秒数
        long l_fallout = l - date_data;

        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            // 604800000 ms is 7 days and 86400000 is 1 day. S_X_1 to S_X_7 step back one day at a
            // time, so the window spans 7 calendar dates. "start" is 6 days earlier at midnight,
            // and "end" is the last moment of S_X_1's day, shifted by num.
            S_X_1 = simpleDateFormat.format(new Date(l - 604800000L * num)).substring(0, 10);
            // Each later label also subtracts l_fallout, so it lands on a midnight; S_X_1 keeps
            // the current time of day, which still formats to the shifted date. With num = 1,
            // S_X_1 is the date 7 days ago and S_X_7 is the date 13 days ago.
            S_X_2 = simpleDateFormat.format(new Date(l - 604800000L * num - 86400000L - l_fallout)).substring(0, 10);
            S_X_3 = simpleDateFormat.format(new Date(l - 604800000L * num - 172800000L - l_fallout)).substring(0, 10);
            S_X_4 = simpleDateFormat.format(new Date(l - 604800000L * num - 259200000L - l_fallout)).substring(0, 10);
            S_X_5 = simpleDateFormat.format(new Date(l - 604800000L * num - 345600000L - l_fallout)).substring(0, 10);
            S_X_6 = simpleDateFormat.format(new Date(l - 604800000L * num - 432000000L - l_fallout)).substring(0, 10);
            S_X_7 = simpleDateFormat.format(new Date(l - 604800000L * num - 518400000L - l_fallout)).substring(0, 10);

            // With num = 0, start and end run from midnight 6 days ago to one millisecond before
            // the next midnight. num = 1 covers 13 to 7 days back, so consecutive pages meet with
            // no gap and no overlap.
            edit_time.putLong("start", l - 604800000L * num - 518400000L - l_fallout);

            Log.e(TAG, simpleDateFormat.format(new Date(l - 604800000L * num - 518400000L - l_fallout)));


            edit_time.putLong("end", l - 604800000L * num + 86400000L - l_fallout - 1);
            Log.e(TAG, simpleDateFormat.format(new Date(l - 604800000L * num)));

            // commit() writes synchronously and returns whether the write succeeded; the result is
            // only logged.
            boolean commit = edit_time.commit();
            Log.e(TAG, "" + commit);

        }
        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            // 2678400000 ms is 31 days and 432000000 is 5 days. The month labels step back 5 days
            // each, covering a 30-day span rather than a calendar month.
            S_X_1 = simpleDateFormat.format(new Date(l - 2678400000L * num)).substring(0, 10);
            S_X_2 = simpleDateFormat.format(new Date(l - 2678400000L * num - 432000000L - l_fallout)).substring(0, 10);
            S_X_3 = simpleDateFormat.format(new Date(l - 2678400000L * num - 864000000L - l_fallout)).substring(0, 10);
            S_X_4 = simpleDateFormat.format(new Date(l - 2678400000L * num - 1296000000L - l_fallout)).substring(0, 10);
            S_X_5 = simpleDateFormat.format(new Date(l - 2678400000L * num - 1728000000L - l_fallout)).substring(0, 10);
            S_X_6 = simpleDateFormat.format(new Date(l - 2678400000L * num - 2160000000L - l_fallout)).substring(0, 10);
            S_X_7 = simpleDateFormat.format(new Date(l - 2678400000L * num - 2592000000L - l_fallout)).substring(0, 10);

            // The labels span 30 days, but the stored range covers 31 calendar days, from midnight
            // 30 days back to the end of today. Because each num shifts by 31 days, num = 1 covers
            // 61 to 31 days back, directly adjacent to num = 0.
            edit_time.putLong("start", l - 2678400000L * num - 2592000000L - l_fallout);
            Log.e(TAG, simpleDateFormat.format(new Date(l - 2678400000L * num - 2592000000L - l_fallout)));


            edit_time.putLong("end", l - 2678400000L * num + 86400000L - l_fallout - 1);
            Log.e(TAG, simpleDateFormat.format(new Date(l - 2678400000L * num)));

            boolean commit = edit_time.commit();
            Log.e(TAG, "" + commit);

        }
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            // 31622400000 ms is 366 days, one year page. The steps after the first (5184000000 = 60
            // days, then 61-day increments up to 365) are uneven. Leap days are ignored.
            S_X_1 = simpleDateFormat.format(new Date(l - 31622400000L * num)).substring(0, 10);
            S_X_2 = simpleDateFormat.format(new Date(l - 31622400000L * num - 5184000000L - l_fallout)).substring(0, 10);
            S_X_3 = simpleDateFormat.format(new Date(l - 31622400000L * num - 10454400000L - l_fallout)).substring(0, 10);
            S_X_4 = simpleDateFormat.format(new Date(l - 31622400000L * num - 15724800000L - l_fallout)).substring(0, 10);
            S_X_5 = simpleDateFormat.format(new Date(l - 31622400000L * num - 20995200000L - l_fallout)).substring(0, 10);
            S_X_6 = simpleDateFormat.format(new Date(l - 31622400000L * num - 26265600000L - l_fallout)).substring(0, 10);
            S_X_7 = simpleDateFormat.format(new Date(l - 31622400000L * num - 31536000000L - l_fallout)).substring(0, 10);

            // The year range runs from midnight 365 days back to the end of today, 366 calendar
            // days, which matches the 366-day shift per num. So num = 1 covers 731 to 366 days
            // back.
            edit_time.putLong("start", l - 31622400000L * num - 31536000000L - l_fallout);
            Log.e(TAG, simpleDateFormat.format(new Date(l - 31622400000L * num - 31536000000L - l_fallout)));

            edit_time.putLong("end", l - 31622400000L * num + 86400000L - l_fallout - 1);
            Log.e(TAG, simpleDateFormat.format(new Date(l - 31622400000L * num)));

            boolean commit = edit_time.commit();
            Log.e(TAG, "" + commit);

        }
    }

    //===================转化时间============================//
    private long CovertReportTimeToMs(String id) {
        // Parses "yyyy-MM-dd HH:mm" text in the default time zone into epoch milliseconds, and
        // returns 0 for null input. getXDescription passes text built with this same pattern.
        long ms = 0;
        Date testdate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (id != null) {
            try {
                testdate = sdf.parse(id);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ms = (testdate.getTime());
        }
        return ms;
    }
}
