/*
 * Loads one user's test reports, keeps those in the chosen time window, and draws their glucose
 * grades as a line chart. onCreateView reads the user id, project number, period code and period
 * offset from the arguments, opens the "Time" preferences, then starts the request. The response
 * callback parses every record, builds the axis date labels, filters by period and, if anything
 * remains, builds the chart. Records, chart entries and chart values share one index order, so a
 * tapped point maps back to its record. Registered listeners learn whether the window is empty,
 * which record is last, and which point was tapped.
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
 * State lives per view: onCreateView fills the argument fields, the response callback fills the
 * record lists, and initChart fills the entries that the point-click handler maps back to records
 * by index.
 */
public class GluFragment extends Fragment {

    /**
     * Chart inside the inflated layout; it is reset on creation and cleared again when the request
     * fails.
     */
    private LineChart mUserChart;
    private View inflate;
    /**
     * Every record parsed from the last response, before any time filtering; cleared at the start
     * of each response.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * X positions filled by the TimeFiltrateUtils call together with mDatas; initChartData reads
     * entry i of this list for record i of mDatas.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Chart entries, one per filtered record and in the same order, so the click handler's match
     * index also indexes mDatas and currentY_values.
     */
    private ArrayList<Entry> yVals3;
    //时间范围开始日期到结束日期
    private int mTimeNum;
    /**
     * Number of whole periods to shift back from now; getXDescription multiplies it by 7, 31 or
     * 366 days.
     */
    private int mFlag;

    private String mUserId;
    /**
     * List that getCurrentY_Values builds; currentY_values points to the same list after
     * initChartData runs.
     */
    private List<Float> mCurrentY_values;
    /**
     * Records left after time filtering; the chart, the last-data callback and the click handler
     * all read it.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    private List<Float> currentY_values;
    /**
     * Project code from the arguments; only 9 makes getCurrentY_Values produce values.
     */
    private int mProjectNum;

    private String TAG = "Tag=BaseFragment";
    /**
     * Preferences file "Time", which getXDescription writes the window bounds to through
     * edit_time.
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field because initChart later takes its context to build
        // the marker view.
        inflate = inflater.inflate(R.layout.glu_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.glu_chart);
        // Empties the chart before the asynchronous load, so a reused chart shows no old points
        // while the request runs.
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();
        // The fragment must be created with an arguments bundle; a missing int key reads as 0, so
        // a missing timeNum gives the current-week view.
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        //项目
        mProjectNum = arguments.getInt("projectNum");
        //时间范围
        mTimeNum = arguments.getInt("timeNum");
        //选择的时间段
        mFlag = arguments.getInt("flag");

        // The editor has to exist before the request starts, because the response callback calls
        // getXDescription, and that method writes through edit_time.
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();
        initUserDetectionData();
        return inflate;
    }

    /**
     * Requests the user's reports, rebuilds mData from the JSON array, filters it with the helper
     * that matches mTimeNum, and then either draws the chart or tells the no-data listener.
     */
    private void initUserDetectionData() {
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // Each element of the response array is one test record; the loop below turns each
                // into a ReportData.
                JSONArray array = response.getJsonArray();
                // Both lists are cleared first, so a repeated response replaces earlier records
                // and x positions.
                mData.clear();
                mX.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ReportData data = new ReportData();

                    // optString yields an empty string for a missing key, so absent fields become
                    // "" and not null.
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
                    // Response key "ma" fills the Alb field, and below "cr" fills Cre.
                    data.setAlb(object.optString("ma"));
                    data.setCa(object.optString("ca"));
                    data.setCre(object.optString("cr"));
                    data.setAddtime(object.optString("addtime"));
                    data.setName(object.optString("name"));
                    data.setDetectioninfoid(object.optString("detectioninfoid"));

                    mData.add(data);
                }
                // Runs before filtering and drawing, so the S_X_* labels and the stored start and
                // end bounds are ready when the axis formatter first runs.
                getXDescription(mFlag);
                // Codes 0, 1 and 2 pick the week, month or year helper; 3–5 pick the last-period
                // helpers; 6–8 pick the next-period helpers. Any other code draws nothing and
                // never calls the listener.
                switch (mTimeNum) {
                    case 0:
                        mDatas = TimeFiltrateUtils.getWeek(mData, mX);
                        // An empty mX means no record fell in the window: the chart is not built
                        // and the listener gets true. Otherwise the chart is built and the
                        // listener gets false.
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
                super.onError(call, e);
                ToastApp.create(GluFragment.this.getContext()).show(e);
                UserExaminingReportActivity.dissMissGoDialog();
                mUserChart.clear();
            }

            @Override
            public void onResult() {
                super.onResult();
                UserExaminingReportActivity.dissMissGoDialog();
            }
        });
    }

    /**
     * Sets up touch, the marker, the data, the legend and both axes. It is called only after
     * filtering has put at least one x position into mX.
     */
    private void initChart() {
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Finds the tapped entry by comparing both coordinates with each element of
                // yVals3. If several entries share the same x and y, the callback fires once for
                // each.
                float ex = e.getX();
                float ey = e.getY();
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry s2 = yVals3.get(i);
                    if (ex == s2.getX() && ey == s2.getY()) {
                        // Index i also works for mDatas and currentY_values, because initChartData
                        // builds all three in the same record order.
                        ReportData p = mDatas.get(i);
                        if (onPointClick != null) {
                            Float aFloat = currentY_values.get(i);
                            onPointClick.onPointClick(p, aFloat, mDatas.get(i).getGLU());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        mUserChart.getDescription().setEnabled(false);
        mUserChart.setTouchEnabled(true);

        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        mUserChart.setDragEnabled(true);
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        mUserChart.setHighlightPerDragEnabled(true);

        // Only horizontal zoom is allowed, so the fixed 0–4.2 glucose scale stays in place.
        mUserChart.setScaleYEnabled(false);
        // The marker formats x values with the same DayAxisValueFormatter built on this chart and
        // is attached to it, so tapped points show a popup.
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart);
        mUserChart.setMarker(mv);
        mUserChart.setPinchZoom(true);

        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));
        // The line is drawn from left to right over 2000 milliseconds.
        mUserChart.animateX(2000);

        // Builds the data set from mDatas and mX and hands it to the chart.
        initChartData();

        Legend legend = mUserChart.getLegend();

        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(11f);
        // The alpha byte 00 makes the legend text transparent, and the form is NONE, so the legend
        // draws nothing visible.
        legend.setTextColor(Color.parseColor("#00ffffff"));
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);

        XAxis xAxis = mUserChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The x range matches each period's scaling in initChartData: 0–7 days for a week, 0–31
        // days for a month, 0–13 months for a year.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            xAxis.setAxisMaximum(7f);
        } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            xAxis.setAxisMaximum(31f);
        } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            xAxis.setAxisMaximum(13f);
        }

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Turns an axis value into one of the S_X_* dates by matching its text. Values
                // that match no case return "", so those ticks stay blank.
                String rev = "";
                String s = "" + value;
                String s_float = "";
                int caculate = -1;
                // Float text always has at least three characters, so this takes the whole string
                // or its first four. For example, 10.07 becomes "10.0" and matches the 10 tick,
                // while 1.5 stays "1.5" and matches nothing.
                if (s.length() == 3) {
                    s_float = s.substring(0, 3);
                } else if (s.length() >= 4) {
                    s_float = s.substring(0, 4);
                }

                // Week view: ticks 0, 2, 4 and 6 show the dates six, four and two days back and
                // the newest date (S_X_7, S_X_5, S_X_3, S_X_1). Tick 7 shows "more".
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                    switch (s_float) {
                        case "0.0":
                            caculate = 0;
                            break;
                        case "2.0":
                            caculate = 1;
                            break;
                        case "4.0":
                            caculate = 2;
                            break;
                        case "6.0":
                            caculate = 3;
                            break;
                        case "7.0":
                            caculate = 4;
                            break;
                    }
                    switch (caculate) {
                        case 0:
                            rev = S_X_7;
                            break;
                        case 1:
                            rev = S_X_5;
                            break;
                        case 2:
                            rev = S_X_3;
                            break;
                        case 3:
                            rev = S_X_1;
                            break;
                        case 4:
                            rev = "more";
                            break;
                        default:
                            break;
                    }
                    return rev;
                } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                    // Month view: ticks 0, 10, 20 and 30 show S_X_7, S_X_5, S_X_3 and S_X_1, which
                    // are 30, 20 and 10 days back and the newest date.
                    switch (s_float) {
                        case "0.0":
                            caculate = 0;
                            break;
                        case "10.0":
                            caculate = 1;
                            break;
                        case "20.0":
                            caculate = 2;
                            break;
                        case "30.0":
                            caculate = 3;
                            break;
                    }

                    switch (caculate) {
                        case 0:
                            rev = S_X_7;
                            break;
                        case 1:
                            rev = S_X_5;
                            break;
                        case 2:
                            rev = S_X_3;
                            break;
                        case 3:
                            rev = S_X_1;
                            break;
                        default:
                            break;
                    }
                    return rev;
                } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                    // Year view: ticks 0, 4, 8 and 12 show S_X_7, S_X_5, S_X_3 and S_X_1, which
                    // are 365, 243 and 121 days back and the newest date.
                    switch (s_float) {
                        case "0.0":
                            caculate = 0;
                            break;
                        case "4.0":
                            caculate = 1;
                            break;
                        case "8.0":
                            caculate = 2;
                            break;
                        case "12.0":
                            caculate = 3;
                            break;
                    }
                    switch (caculate) {
                        case 0:
                            rev = S_X_7;
                            break;
                        case 1:
                            rev = S_X_5;
                            break;
                        case 2:
                            rev = S_X_3;
                            break;
                        case 3:
                            rev = S_X_1;
                            break;
                        default:
                            break;
                    }
                    return rev;
                }
                return rev;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        xAxis.setAxisMinimum(0f);
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(Color.WHITE);

        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        // The grades GluConvert produces run from 0 to 4, and the top of 4.2 leaves room above a
        // +4 point.
        leftAxis.setAxisMaximum(4.2f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        // With granularity 1, grid lines and labels fall only on whole grades 0 to 4; the 0.5 "+-"
        // grade sits between lines.
        leftAxis.setGranularity(1);
        leftAxis.setGridLineWidth(2f);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGranularityEnabled(true);

        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2f);

        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        // Both bounds are 0, and the grid, zero line and axis line are all off for the right axis.
        rightAxis.setAxisMaximum(0);
        rightAxis.setAxisMinimum(0);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);
    }

    private void initChartData() {
        // A null filter result just empties the chart. Otherwise the code below expects mDatas to
        // have at least one record, which the non-empty mX check before initChart is relied on to
        // ensure.
        if (mDatas == null) {
            mUserChart.clear();
        } else {

            // A new list on each call, so entries from an earlier build are never kept.
            yVals3 = new ArrayList<>();
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            currentY_values = getCurrentY_Values(reportDataInts);
            // The last filtered record's glucose text and time go to the LastData listener, with
            // the matching value from currentY_values. That value exists only when
            // getCurrentY_Values filled one per record, which happens when mProjectNum is 9.
            String leu = mDatas.get(mDatas.size() - 1).getGLU();
            String addtime = mDatas.get(mDatas.size() - 1).getAddtime();
            if (lastData != null) {
                lastData.onLastDataBack(leu, addtime, currentY_values.get(mDatas.size() - 1));
            }
            // x values are minutes, scaled to the axis range of the selected period
            switch (mTimeNum) {
                case 0:
                case 3:
                case 6:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // Minutes become days on the 0–7 axis, since 10080 minutes is a week. For
                        // example, 2880 minutes gives 2.0.
                        yVals3.add(new Entry(mX.get(i) * 7f / 10080f, GluConvert(mDatas.get(i).getGLU())));
                    }
                    break;
                case 1:
                case 4:
                case 7:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // 1440 minutes is a day, so 14400 minutes gives 10.0 on the 0–31 month
                        // axis.
                        yVals3.add(new Entry(mX.get(i) / 1440f, GluConvert(mDatas.get(i).getGLU())));
                    }
                    break;
                case 2:
                case 5:
                case 8:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // 525600 minutes is a 365-day year, spread over 12 months. For example,
                        // 262800 minutes gives 6.0.
                        yVals3.add(new Entry(mX.get(i) * 12f / 525600f, GluConvert(mDatas.get(i).getGLU())));
                    }
                    break;
            }
            LineDataSet set3;
            // The data set's label is "LEU", but the legend is invisible, so the label never
            // shows.
            set3 = new LineDataSet(yVals3, "LEU");
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
            set3.setColor(Color.WHITE);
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
            // A transparent highlight color hides the highlight lines, while a tap still selects
            // the point and shows the marker.
            set3.setHighLightColor(Color.parseColor("#00ffffff"));
            mUserChart.setData(data);
        }
    }

    /**
     * Builds one Float per report from its glu value for project 9. Any other mProjectNum returns
     * an empty list, and the result is also stored in mCurrentY_values.
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            case 9:
                for (int i = 0; i < reports.size(); i++) {
                    mCurrentY_values.add(Float.valueOf(reports.get(i).getGlu()));
                }
                break;
        }
        return mCurrentY_values;
    }

    /**
     * Set by the host. It gets the tapped record, its value from currentY_values and its raw
     * glucose text; with no listener, taps do nothing.
     */
    public OnPointClick onPointClick;

    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    public interface OnPointClick {
        public void onPointClick(ReportData data, Float yValue, String glu);
    }


    /**
     * Told true when the chosen window has no records and false when the chart is built; nothing
     * is sent for an unknown period code.
     */
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;

    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    /**
     * Has the same method shape as the type the field and setter use, which is
     * BaseFragment.ChooiceNodataListener.
     */
    public interface ChooiceNodataListener {
        public void onChooiceNodataListener(boolean noData);
    }

    // Maps a glucose test grade ("-", "+-", "+1".."+4") to a chart value
    private float GluConvert(String GluStr) {
        // A string that matches none of the six grades maps to 0, the same as "-", so an empty
        // field plots at the bottom.
        float glu_value = 0.0f;
        if (GluStr.equals("-")) {
            glu_value = 0f;
        } else if (GluStr.equals("+-")) {
            glu_value = 0.5f;
        } else if (GluStr.equals("+1")) {
            glu_value = 1f;
        } else if (GluStr.equals("+2")) {
            glu_value = 2f;
        } else if (GluStr.equals("+3")) {
            glu_value = 3f;
        } else if (GluStr.equals("+4")) {
            glu_value = 4f;
        }

        return glu_value;

    }


    /**
     * Gets the last filtered record's glucose text, time and value each time initChartData builds
     * data.
     */
    private BaseFragment.LastData lastData;

    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    /**
     * Same method shape as BaseFragment.LastData, which is the type the field and setter use.
     */
    public interface LastData {
        public void onLastDataBack(String Glu, String time, float yValue);
    }


    /**
     * Axis date labels in yyyy-MM-dd form: S_X_1 is the newest and S_X_7 the oldest. They stay
     * empty until getXDescription runs.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";

    // Builds the x-axis date labels and stores the selected period's start and end times
    public void getXDescription(int flag) {


        // All label and bound arithmetic starts from this single clock reading, so the labels and
        // the stored bounds agree.
        long time = System.currentTimeMillis();


        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String format = mFormat.format(time);

        // Keeping only the date and adding " 00:00" gives today's midnight in local time; it is
        // parsed back to milliseconds below.
        format = format.substring(0, 10) + " 00:00";

        long l = CovertReportTimeToMs(format);


        String s = mFormat.format(l);

        // Milliseconds since local midnight. Subtracting it lands a timestamp on its own day's
        // midnight.
        long dif = time - l;

        // Week codes step back 7 days per flag. With flag = 1, S_X_1 is the date seven days ago
        // and "start" is midnight 13 days ago.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            S_X_1 = mFormat.format(time - 86400000L * 7 * flag).substring(0, 10);
            // Subtracting dif snaps every earlier label to midnight, while S_X_1 keeps the current
            // time of day. For example, with flag = 0 in a week view, "start" is midnight six days
            // ago and "end" is the end of today.
            S_X_2 = mFormat.format(time - 86400000L * 7 * flag - 86400000L - dif).substring(0, 10);
            S_X_3 = mFormat.format(time - 86400000L * 7 * flag - 86400000 * 2L - dif).substring(0, 10);
            S_X_4 = mFormat.format(time - 86400000L * 7 * flag - 86400000 * 3L - dif).substring(0, 10);
            S_X_5 = mFormat.format(time - 86400000L * 7 * flag - 86400000 * 4L - dif).substring(0, 10);
            S_X_6 = mFormat.format(time - 86400000L * 7 * flag - 86400000 * 5L - dif).substring(0, 10);
            S_X_7 = mFormat.format(time - 86400000L * 7 * flag - 86400000 * 6L - dif).substring(0, 10);

            // commit() below writes "start" and "end" to the "Time" preferences synchronously, and
            // its success flag is logged.
            edit_time.putLong("start", (time - 86400000L * 7 * flag - 86400000 * 6L - dif));

            Log.e(TAG, mFormat.format(time - 86400000L * 7 * flag - 86400000 * 6L - dif));
            // Midnight after the shifted day, minus one millisecond, so "end" is the last
            // millisecond of that day.
            edit_time.putLong("end", (time - 86400000L * 7 * flag) + 86400000L - dif - 1);

            Log.e(TAG, mFormat.format(time - 86400000L * 7 * flag));

            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");

        }

        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            // Month codes shift by 31 days per flag, with labels every 5 days back to 30 days.
            S_X_1 = mFormat.format(time - 86400000L * 31 * flag).substring(0, 10);
            S_X_2 = mFormat.format(time - 86400000L * 31 * flag - 86400000 * 5L - dif).substring(0, 10);
            S_X_3 = mFormat.format(time - 86400000L * 31 * flag - 86400000 * 10L - dif).substring(0, 10);
            S_X_4 = mFormat.format(time - 86400000L * 31 * flag - 86400000 * 15L - dif).substring(0, 10);
            S_X_5 = mFormat.format(time - 86400000L * 31 * flag - 86400000 * 20L - dif).substring(0, 10);
            S_X_6 = mFormat.format(time - 86400000L * 31 * flag - 86400000 * 25L - dif).substring(0, 10);
            S_X_7 = mFormat.format(time - 86400000L * 31 * flag - 86400000 * 30L - dif).substring(0, 10);
            // The window runs from midnight 30 days before the shifted day to the end of that day,
            // which is 31 calendar days.
            edit_time.putLong("start", (time - 86400000L * 31 * flag - 86400000 * 30L - dif));

            Log.e(TAG, mFormat.format(time - 86400000L * 31 * flag - 86400000 * 30L - dif));
            edit_time.putLong("end", (time - 86400000L * 31 * flag) + 86400000L - dif - 1);

            Log.e(TAG, mFormat.format(time - 86400000L * 31 * flag));

            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");


        }
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            // Year codes shift by 366 days per flag, with labels about 61 days apart back to 365
            // days.
            S_X_1 = mFormat.format(time - 86400000L * 366 * flag).substring(0, 10);
            S_X_2 = mFormat.format(time - 86400000L * 366 * flag - 86400000 * 60L - dif).substring(0, 10);
            S_X_3 = mFormat.format(time - 86400000L * 366 * flag - 86400000 * 121L - dif).substring(0, 10);
            S_X_4 = mFormat.format(time - 86400000L * 366 * flag - 86400000 * 182L - dif).substring(0, 10);
            S_X_5 = mFormat.format(time - 86400000L * 366 * flag - 86400000 * 243L - dif).substring(0, 10);
            S_X_6 = mFormat.format(time - 86400000L * 366 * flag - 86400000 * 304L - dif).substring(0, 10);
            S_X_7 = mFormat.format(time - 86400000L * 366 * flag - 86400000 * 365L - dif).substring(0, 10);
            // The year window starts at midnight 365 days before the shifted day and, like the
            // others, ends at the last millisecond of that day.
            edit_time.putLong("start", (time - 86400000L * 366 * flag - 86400000 * 365L - dif));

            Log.e(TAG, mFormat.format(time - 86400000L * 366 * flag - 86400000 * 30L - dif));
            edit_time.putLong("end", (time - 86400000L * 366 * flag) + 86400000L - dif - 1);

            Log.e(TAG, mFormat.format(time - 86400000L * 366 * flag));

            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }
    }


    /**
     * Parses text with the "yyyy-MM-dd HH:mm" pattern in local time and returns epoch
     * milliseconds; null input gives 0. Its only caller passes text built from the same pattern.
     */
    private long CovertReportTimeToMs(String timeString) {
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
