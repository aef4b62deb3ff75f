/*
 * Loads a user's reports from the server and plots the "cr" result of each on a line chart over a
 * week, month or year window. onCreateView reads userId, projectNum, timeNum and flag from the
 * arguments and starts the request. The response is parsed into mData. getXDescription then fills
 * the seven axis labels and stores the window's start and end in the "Time" preferences. Next, a
 * TimeFiltrateUtils call picked by timeNum fills mDatas and mX. When points exist, initChart
 * configures the chart and initChartData builds one Entry and one CaBean per plottable report at
 * the same index, so a tapped point maps back to its bean for the listeners set through the
 * setters.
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

public class CreFragment extends Fragment {
    private LineChart mUserChart;
    private View inflate;
    private String mUserId;
    /**
     * Every report parsed from the last response, in server order; cleared before each parse.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * X offsets paired by index with mDatas; cleared on each response and refilled by the
     * TimeFiltrateUtils call, then scaled to axis positions in initChartData.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Only the value 12 selects a series in getCurrentY_Values.
     */
    private int mProjectNum;
    /**
     * Selects the window layout: 0, 3 and 6 are weeks, 1, 4 and 7 months, 2, 5 and 8 years, and
     * each value also picks its own filter method; any other value plots nothing.
     */
    private int mTimeNum;
    /**
     * Number of whole periods getXDescription shifts the window back from today; 0 makes the
     * window end on today.
     */
    private int mFlag;
    /**
     * Reports left after the time filter, indexed in step with mX.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    /**
     * Holds the list returned by getCurrentY_Values, the same object as mCurrentY_values.
     */
    private List<Float> currentY_values;
    private List<Float> mCurrentY_values;
    /**
     * One bean per plotted point, in the same order as yVals3, so an index into one is valid for
     * the other.
     */
    private List<CaBean> mCaBeanList;
    public CreFragment.OnPointClick onPointClick;
    private CaFragment.SelectPoint selectPoint;
    /**
     * Both listeners may be null and are checked before every call.
     */
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;
    private BaseFragment.LastData lastData;

    /**
     * Chart entries rebuilt on each initChartData call.
     */
    private ArrayList<Entry> yVals3;
    private String TAG = "Tag=BaseFragment";
    /**
     * Axis labels as yyyy-MM-dd strings, S_X_1 the newest and S_X_7 the oldest; empty until
     * getXDescription runs, which happens before the chart formats its axis.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";

    /**
     * Preferences where getXDescription writes the "start" and "end" millisecond bounds of the
     * shown window.
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The freshly inflated chart is emptied; data is only set later, once the request returns
        // and points exist.
        inflate = inflater.inflate(R.layout.cre_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.cre_chart);
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();

        // The fragment must be created with an arguments Bundle, or getArguments returns null and
        // this fails; a missing int key reads as 0, which means week mode with no shift.
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");

        // The editor must exist before initUserDetectionData runs, because getXDescription writes
        // through it.
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();
        initUserDetectionData();
        return inflate;
    }

    /**
     * Fetches all reports for mUserId and, on success, drives the whole parse, filter and chart
     * sequence.
     */
    private void initUserDetectionData() {
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // Keys absent from an element read as empty strings through optString; the value
                // later plotted comes from the "cr" key.
                JSONArray jsonArray = response.getJsonArray();
                // Both lists are cleared first so a repeated response does not append to stale
                // data.
                mData.clear();
                mX.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    ReportData data = new ReportData();
                    data.setLEU(json.optString("leu"));
                    data.setNIT(json.optString("nit"));
                    data.setUBG(json.optString("ubg"));
                    data.setPRO(json.optString("pro"));
                    data.setPH(json.optString("ph"));
                    data.setBLD(json.optString("bld"));
                    data.setSG(json.optString("sg"));
                    data.setKET(json.optString("ket"));
                    data.setBIL(json.optString("bil"));
                    data.setGLU(json.optString("glu"));
                    data.setVC(json.optString("vc"));
                    data.setAlb(json.optString("ma"));
                    data.setCa(json.optString("ca"));
                    data.setCre(json.optString("cr"));
                    data.setAddtime(json.optString("addtime"));
                    data.setName(json.optString("name"));
                    data.setDetectioninfoid(json.optString("detectioninfoid"));
                    mData.add(data);
                }

                // Labels and the stored bounds are set before any chart work, since the axis
                // formatter reads the S_X fields.
                getXDescription(mFlag);

                // Every case runs the same check and only the filter differs. mX was just cleared,
                // so a size above 0 means the filter produced points; otherwise the listener hears
                // true and the chart stays empty. A timeNum outside 0–8 matches no case, so
                // nothing is drawn or reported.
                switch (mTimeNum) {
                    case 0:
                        mDatas = TimeFiltrateUtils.getWeek(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        } else {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 1:
                        mDatas = TimeFiltrateUtils.getMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        } else {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 2:
                        mDatas = TimeFiltrateUtils.getYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        } else {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 3:
                        System.out.println("================>上一周");
                        // Cases 3 to 8 print a marker line to standard output before filtering.
                        mDatas = TimeFiltrateUtils.getLastWeek(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        } else {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 4:
                        System.out.println("================>上一月");
                        mDatas = TimeFiltrateUtils.getLastMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        } else {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 5:
                        System.out.println("================>上一年");
                        mDatas = TimeFiltrateUtils.getLastYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        } else {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 6:
                        System.out.println("================>下一周");
                        mDatas = TimeFiltrateUtils.getNextWeek(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        } else {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 7:
                        System.out.println("================>下一月");
                        mDatas = TimeFiltrateUtils.getNextMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        } else {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 8:
                        System.out.println("================>下一年");
                        mDatas = TimeFiltrateUtils.getNextYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        } else {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(Call call, String e) {
                // Shows the error text, calls the static dissMissGoDialog and empties the chart;
                // chooiceNodataListener is not called on this path.
                super.onError(call, e);
                ToastApp.create(getContext()).show(e);
                UserExaminingReportActivity.dissMissGoDialog();
                mUserChart.clear();
            }

            @Override
            public void onResult() {
                // Calls the same static dissMissGoDialog as onError.
                super.onResult();
                UserExaminingReportActivity.dissMissGoDialog();
            }
        });
    }

    private void initChart() {
        // The tapped entry is matched back to its index by exact x and y against yVals3. Because
        // yVals3 and mCaBeanList grow together, that index picks the matching bean. Every matching
        // entry fires the callback, so two points with equal x and y give two calls.
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    if (x == entry.getX() && y == entry.getY()) {
                        if (selectPoint != null) {
                            selectPoint.onSelectPoint(mCaBeanList, i);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Horizontal drag and pinch work, while setScaleYEnabled(false) keeps the y range at the
        // limits set below.
        mUserChart.getDescription().setEnabled(false);
        mUserChart.setTouchEnabled(true);
        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        mUserChart.setDragEnabled(true);
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        mUserChart.setHighlightPerDragEnabled(true);
        mUserChart.setScaleYEnabled(false);
        // The marker shows tapped values with a DayAxisValueFormatter bound to this chart.
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart);
        mUserChart.setMarker(mv);
        mUserChart.setPinchZoom(true);
        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));
        mUserChart.animateX(2000);
        // Data is built between the touch setup and the legend and axis setup; this also fills
        // yVals3 and mCaBeanList, which the selection listener above reads.
        initChartData();
        Legend l = mUserChart.getLegend();
        // Form NONE plus a text colour with alpha 00 keep the legend from showing.
        l.setForm(Legend.LegendForm.NONE);
        l.setTextSize(11f);
        l.setTextColor(Color.parseColor("#00ffffff"));
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);

        XAxis xAxis = mUserChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(-1);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Axis maximum per window: 7 for weeks, 31 for months, 13 for years; other values leave
        // the library default.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            xAxis.setAxisMaximum(7);
        } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            xAxis.setAxisMaximum(31);
        } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            xAxis.setAxisMaximum(13);
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float's string form is cut to 3 or 4 characters and compared with fixed tick
                // strings, so only whole-number positions can get labels. For example 2.0f gives
                // "2.0" and, in week mode, S_X_5. 10.0f gives "10.0", while 2.5f gives "2.5",
                // which matches nothing and returns an empty label.
                String s = value + "";
                String rev = "";
                String s_float = "";

                //截取Float的小数位
                if(s.length()==3){
                    s_float = s.substring(0, 3);
                }else if(s.length()>=4){
                    s_float = s.substring(0, 4);
                }


                // Week ticks put S_X_7 at 0 and S_X_1 at 6; S_X_7 is six days before S_X_1, so one
                // x unit is one day, and 7.0 shows "more".
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                    switch (s_float){
                        case "0.0" :
                            rev = S_X_7;
                            break;
                        case "2.0" :
                            rev = S_X_5;
                            break;
                        case "4.0" :
                            rev = S_X_3;
                            break;
                        case "6.0" :
                            rev = S_X_1;
                            break;
                        case "7.0" :
                            rev = "more";
                            break;
                    }
                } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                    // Month ticks every 10 units: S_X_7 at 0 is 30 days before S_X_1 at 30, again
                    // one unit per day; 31.0 stays blank.
                    switch (s_float){
                        case "0.0" :
                            rev = S_X_7;
                            break;
                        case "10.0" :
                            rev = S_X_5;
                            break;
                        case "20.0" :
                            rev = S_X_3;
                            break;
                        case "30.0" :
                            rev = S_X_1;
                            break;
                        case "31.0" :
                            break;
                    }
                } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                    // Year ticks every 4 units: S_X_7 is 365 days before S_X_1, so one unit is
                    // 365/12 days, about 30.4. x = 4 lands about 122 days after S_X_7, matching
                    // S_X_5 at 243 days before S_X_1.
                    switch (s_float){
                        case "0.0" :
                            rev = S_X_7;
                            break;
                        case "4.0" :
                            rev = S_X_5;
                            break;
                        case "8.0" :
                            rev = S_X_3;
                            break;
                        case "12.0" :
                            rev = S_X_1;
                            break;
                    }
                }
                return rev;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // Both ends of the x range are now fixed, from 0 to the maximum chosen above.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisLineWidth(2);
        xAxis.setAxisLineColor(Color.WHITE);
        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(-1);
        // The left axis spans 0.9 to 27, covering the four values CreConvert can map (0.90 to
        // 26.50), with labels at least 3 apart.
        leftAxis.setAxisMaximum(27f);
        leftAxis.setAxisMinimum(0.9f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularity(3f);
        leftAxis.setGridLineWidth(2f);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2);
        // The right axis is pinned to a 0 to 0 range with no grid, zero line or axis line.
        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        rightAxis.setAxisMaximum(0f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);
    }

    private void initChartData() {
        // A null mDatas clears the chart and returns before any listener is called.
        if (mDatas == null) {
            mUserChart.clear();
            return;
        } else {
            yVals3 = new ArrayList<>();
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            currentY_values = getCurrentY_Values(reportDataInts);

            // Each group only scales mX differently. Reports whose cre is "/" are skipped, and
            // each other report adds an Entry and a CaBean at the same position. The last bean is
            // then sent through lastData with value 0. Each entry's y comes from CreConvert on the
            // raw cre string.
            switch (mTimeNum) {
                case 0:
                case 3:
                case 6:
                    mCaBeanList = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!mDatas.get(i).getCre().equals("/")) {
                            // Week scale: mX × 7 / 10080, which equals mX / 1440 since 10080 = 7 ×
                            // 1440; an mX of 2880 gives x = 2.0, the S_X_5 tick. Index i reads mX
                            // and mDatas together, so both must have the same length and order.
                            yVals3.add(new Entry((float) (mX.get(i) * 7) / 10080, CreConvert(mDatas.get(i).getCre())));
                            CaBean caBean = new CaBean();
                            caBean.setTestResult(mDatas.get(i).getCre());
                            caBean.setTestTime(mDatas.get(i).getAddtime());
                            mCaBeanList.add(caBean);
                        }
                    }
                    // The last bean is the final plottable report in filter order; its result and
                    // time go to lastData.
                    if (mCaBeanList.size() != 0) {
                        String ca1 = mCaBeanList.get(mCaBeanList.size() - 1).getTestResult();
                        String addtime1 = mCaBeanList.get(mCaBeanList.size() - 1).getTestTime();
                        if (lastData != null) {
                            lastData.onLastDataBack(ca1, addtime1, 0);
                        }
                    }
                    break;
                case 1:
                case 4:
                case 7:
                    mCaBeanList = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!mDatas.get(i).getCre().equals("/")) {
                            // Month scale: mX / 1440; an mX of 14400 gives x = 10.0, the S_X_5
                            // tick.
                            yVals3.add(new Entry((float) mX.get(i) / 1440, CreConvert(mDatas.get(i).getCre())));
                            CaBean caBean = new CaBean();
                            caBean.setTestResult(mDatas.get(i).getCre());
                            caBean.setTestTime(mDatas.get(i).getAddtime());
                            mCaBeanList.add(caBean);
                        }
                    }
                    if (mCaBeanList.size() != 0) {
                        String ca1 = mCaBeanList.get(mCaBeanList.size() - 1).getTestResult();
                        String addtime1 = mCaBeanList.get(mCaBeanList.size() - 1).getTestTime();
                        if (lastData != null) {
                            lastData.onLastDataBack(ca1, addtime1, 0);
                        }
                    }
                    break;
                case 2:
                case 5:
                case 8:
                    mCaBeanList = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!mDatas.get(i).getCre().equals("/")) {
                            // Year scale: mX × 12 / 525600, where 525600 = 365 × 1440; an mX of
                            // 175200 gives 2102400 / 525600 = 4.0, the S_X_5 tick. The product is
                            // computed in int before the cast to float.
                            yVals3.add(new Entry((float) (mX.get(i) * 12) / 525600, CreConvert(mDatas.get(i).getCre())));
                            CaBean caBean = new CaBean();
                            caBean.setTestResult(mDatas.get(i).getCre());
                            caBean.setTestTime(mDatas.get(i).getAddtime());
                            mCaBeanList.add(caBean);
                        }
                    }
                    if (mCaBeanList.size() != 0) {
                        String ca1 = mCaBeanList.get(mCaBeanList.size() - 1).getTestResult();
                        String addtime1 = mCaBeanList.get(mCaBeanList.size() - 1).getTestTime();
                        if (lastData != null) {
                            lastData.onLastDataBack(ca1, addtime1, 0);
                        }
                    }
                    break;
            }
            // With no plottable report the listener receives false and no LineData is set;
            // otherwise one white line data set is built from yVals3.
            if (mCaBeanList.size() == 0) {
                if (chooiceNodataListener != null) {
                    chooiceNodataListener.onChooiceNodataListener(false);
                }
            } else {
                LineDataSet set3;
                // The "LEU" text is only the legend label, which initChart renders transparent.
                set3 = new LineDataSet(yVals3, "LEU");
                set3.setAxisDependency(YAxis.AxisDependency.LEFT);
                set3.setColor(Color.WHITE);
                set3.setCircleColor(Color.WHITE);
                set3.setLineWidth(2f);
                set3.setCircleRadius(3f);
                set3.setFillAlpha(65);
                set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
                set3.setDrawCircleHole(false);
                // Point values are not drawn, and the highlight colour set below has alpha 00, so
                // the highlight line is invisible.
                set3.setDrawValues(false);
                LineData data = new LineData(set3);
                data.setValueTextColor(Color.RED);
                data.setValueTextSize(20f);
                set3.setHighLightColor(Color.parseColor("#00ffffff"));
                // This is the only place the chart receives data in this class.
                mUserChart.setData(data);
            }
        }
    }

    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        // Rebuilt on every call; only project number 12 adds values, one cre float per converted
        // report, so any other number returns an empty list.
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            case 12:
                for (int i = 0; i < reports.size(); i++) {
                    mCurrentY_values.add(reports.get(i).getCre());
                }
                break;
        }
        return mCurrentY_values;
    }

    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    public interface OnPointClick {
        void onPointClick(ReportData data, Float value, String time);
    }

    public interface SelectPoint {
        void onSelectPoint(List<CaBean> caBeans, int position);
    }

    public interface LastData {
        void onLastDataBack(String result, String time, float value);
    }

    public interface ChooiceNodataListener {
        void onChooiceNodataListener(boolean noData);
    }

    /**
     * Called from onResponse with true when the filter finds no points and false when a chart is
     * built, and from initChartData with false when no report is plottable.
     */
    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    /**
     * Receives the latest plotted result and its time each time initChartData finds at least one
     * plottable report.
     */
    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }


    //将肌酐结果字符串转换为图表Y值，未知结果为0
    private float CreConvert(String CreStr){
        // Comparison is exact string equality, so "0.90" or "4.40" also fall through to 0, below
        // the left axis minimum of 0.9 set in initChart.
        float cre_value = 0;

        if(CreStr.equals("0.9")){
            cre_value = 0.90f;
        }else if(CreStr.equals("4.4")){
            cre_value = 4.40f;
        }else if(CreStr.equals("17.7")){
            cre_value = 17.70f;
        }else if(CreStr.equals("26.5")){
            cre_value = 26.50f;
        }

        return cre_value;
    }

    /**
     * Receives mCaBeanList and the tapped index from the chart's selection listener.
     */
    public void setSelectPoint (CaFragment.SelectPoint selectPoint){
        this.selectPoint = selectPoint;
    }

    //计算X轴各刻度的日期，并保存当前时间段的起止时间
    public void getXDescription(int flag){
        // All dates here use the device's default time zone through SimpleDateFormat.
        long time = System.currentTimeMillis();
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Rebuilding today's date with 00:00 and parsing it back gives local midnight. At 09:00,
        // for example, l1 below is 32,400,000 ms elapsed since midnight.
        String format = mFormat.format(time).substring(0, 10) + " 00:00";
        long l = CovertReportTimeToMs(format);
        mFormat.format(l);

        // Subtracting l1 from any time moves it to midnight of its day, so the stored start values
        // fall exactly on midnight.
        long l1 = time - l;


        // Week mode. 604800000 ms is 7 days, so each step of flag moves the window back 7 days.
        // The labels step back one day (86,400,000 ms) each, from S_X_1 to S_X_7 six days earlier.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6 ) {
            // substring(0, 10) keeps the yyyy-MM-dd part, so S_X_1 keeps the current time of day
            // without changing its date text, and subtracting l1 from the other labels likewise
            // leaves only the date.
            S_X_1 = mFormat.format(time - 604800000L * flag).substring(0, 10);

            S_X_2 = mFormat.format(time - 604800000L * flag - 86400000-l1).substring(0, 10);

            S_X_3 = mFormat.format(time - 604800000L * flag - 172800000-l1).substring(0, 10);

            S_X_4 = mFormat.format(time - 604800000L * flag - 259200000-l1).substring(0, 10);

            S_X_5 = mFormat.format(time - 604800000L * flag - 345600000-l1).substring(0, 10);

            S_X_6 = mFormat.format(time - 604800000L * flag - 432000000-l1).substring(0, 10);

            S_X_7 = mFormat.format(time - 604800000L * flag - 518400000-l1).substring(0, 10);

            // start is midnight of the S_X_7 day and end one millisecond before the midnight after
            // the S_X_1 day, so the stored window covers seven whole days. commit writes
            // synchronously, and its success flag is only logged.
            edit_time.putLong("start",time-604800000L*flag-518400000-l1);
            Log.e(TAG, mFormat.format(time-604800000L*flag-518400000-l1));
            edit_time.putLong("end",time-604800000L*flag + 86400000 - l1 - 1);
            Log.e(TAG, mFormat.format(time-604800000L*flag));
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
        // Month mode. 2678400000 ms is 31 days per flag step. The labels step back 5 days
        // (432,000,000 ms) each, covering 30 days in total. The larger offsets need the L suffix
        // because they exceed the int range.
        if(mTimeNum==1||mTimeNum==4||mTimeNum==7){
            S_X_1 = mFormat.format(time-2678400000L*flag).substring(0,10);

            S_X_2 = mFormat.format(time-2678400000L*flag-432000000-l1).substring(0,10);

            S_X_3 = mFormat.format(time-2678400000L*flag-864000000-l1).substring(0,10);

            S_X_4 = mFormat.format(time-2678400000L*flag-1296000000-l1).substring(0,10);

            S_X_5 = mFormat.format(time-2678400000L*flag-1728000000-l1).substring(0,10);

            S_X_6 = mFormat.format(time-2678400000L*flag-2160000000L-l1).substring(0,10);

            S_X_7 = mFormat.format(time-2678400000L*flag-2592000000L-l1).substring(0,10);

            // Same bounds for months: start at midnight of the S_X_7 day, 30 days before S_X_1,
            // end at the last millisecond of the S_X_1 day, 31 days in all.
            edit_time.putLong("start",time-2678400000L*flag-2592000000L-l1);
            Log.e(TAG, mFormat.format(time-2678400000L*flag-2592000000L-l1));
            edit_time.putLong("end",time-2678400000L*flag + 86400000 - l1 - 1);
            Log.e(TAG, mFormat.format(time-2678400000L*flag));
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
        // Year mode. 31622400000 ms is 366 days per flag step. S_X_2 is 60 days back, and each
        // further label steps 61 more days: 60 + 5 × 61 = 365.
        if(mTimeNum==2||mTimeNum==5||mTimeNum==8){
            S_X_1 = mFormat.format(time-31622400000L*flag).substring(0,10);

            S_X_2 = mFormat.format(time-31622400000L*flag-5184000000L-l1).substring(0,10);

            S_X_3 = mFormat.format(time-31622400000L*flag-10454400000L-l1).substring(0,10);

            S_X_4 = mFormat.format(time-31622400000L*flag-15724800000L-l1).substring(0,10);

            S_X_5 = mFormat.format(time-31622400000L*flag-20995200000L-l1).substring(0,10);

            S_X_6 = mFormat.format(time-31622400000L*flag-26265600000L-l1).substring(0,10);

            S_X_7 = mFormat.format(time-31622400000L*flag-31536000000L-l1).substring(0,10);

            // start is midnight of the S_X_7 day 365 days back and end the last millisecond of the
            // S_X_1 day, 366 days in all.
            edit_time.putLong("start",time-31622400000L*flag-31536000000L-l1);
            Log.e(TAG, mFormat.format(time-31622400000L*flag-2592000000L-l1));
            edit_time.putLong("end",time-31622400000L*flag + 86400000 - l1 - 1);
            Log.e(TAG, mFormat.format(time-31622400000L*flag));
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
    }
    /**
     * Parses a yyyy-MM-dd HH:mm string in the default time zone to epoch milliseconds, and a null
     * string returns 0. getXDescription, its only caller, passes a string built with this same
     * pattern, so the parse succeeds there.
     */
    private long CovertReportTimeToMs(String timeString){
        long time_ms = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (timeString != null) {
                Date dataTime = null;
                try {
                    dataTime = format.parse(timeString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                time_ms = dataTime.getTime();
            }
        return time_ms;
    }
}
