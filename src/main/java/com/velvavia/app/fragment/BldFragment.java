/*
 * Downloads a user's detection reports, keeps those that fall in a week, month or year window, and
 * plots each kept report's BLD grade as a white line chart. onCreateView reads the arguments and
 * starts the request. The response handler parses every report into mData, calls getXDescription
 * to build the axis date labels and store the window bounds under "start" and "end" in the "Time"
 * preferences, then asks a TimeFiltrateUtils method to fill mDatas and mX. When mX is not empty,
 * initChart styles the chart and initChartData builds the points. mDatas, mX, yVals3 and
 * currentY_values are read by shared index i, so the point-click handler can map a tapped point
 * back to its report.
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
 * BLD图标 fragment
 */

public class BldFragment extends Fragment {

    /**
     * Root view from onCreateView, kept so initChart can build the marker view with its context.
     */
    private View inflate;
    private LineChart mUserChart;
    /**
     * Every parsed report from the server. Each response clears this list and refills it.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * X positions for the filtered reports, cleared on each response and filled only by the
     * TimeFiltrateUtils call; initChartData reads mX.get(i) for each index of mDatas, so it must
     * be at least as long as mDatas.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Reports kept by the window filter; yVals3 and currentY_values are built from it in the same
     * order.
     */
    private List<ReportData> mDatas = new ArrayList<>();

    private String mUserId;
    /**
     * Only the value 5 makes getCurrentY_Values fill a list; any other value leaves it empty.
     */
    private int mProjectNum;
    /**
     * Chooses the window: 0, 3 and 6 share the week layout, 1, 4 and 7 the month layout, and 2, 5
     * and 8 the year layout. It also picks the filter method in the response switch.
     */
    private int mTimeNum;
    /**
     * Number of whole periods getXDescription subtracts from now; 0 puts the window end on today.
     */
    private int mFlag;
    /**
     * Values from getCurrentY_Values, indexed like mDatas and read by both the click handler and
     * initChartData.
     */
    private List<Float> currentY_values;
    /**
     * Same list object that getCurrentY_Values returns and that currentY_values then holds.
     */
    private List<Float> mCurrentY_values;
    /**
     * Receives the last report's BLD string, time and value each time initChartData builds points.
     */
    private BaseFragment.LastData lastData;
    /**
     * "Time" preferences that getXDescription writes the window bounds into.
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;

    /**
     * Public, so it can be set directly as well as through setOnPointClick.
     */
    public OnPointClick onPointClick;
    /**
     * Chart entries rebuilt by initChartData; the click handler searches it to find the tapped
     * index.
     */
    private ArrayList<Entry> yVals3;

    /**
     * Told true when a filter leaves mX empty and false when a chart is drawn; it may stay null.
     */
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;
    private String TAG = "Tag=BaseFragment";
    /**
     * Dates as "yyyy-MM-dd" set by getXDescription, from S_X_1 (window end) back to S_X_7 (window
     * start). The x-axis formatter reads only S_X_1, S_X_3, S_X_5 and S_X_7.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.bld_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.bld_chart);
        // Clears any earlier data so nothing is drawn before the request returns.
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();
        // The fragment must be created with an arguments Bundle; a missing int key reads as 0,
        // which selects the week layout and flag 0.
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");

        mFlag = arguments.getInt("flag");

        // The preferences are opened before initUserDetectionData because the response handler's
        // getXDescription commits through edit_time.
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();
        initUserDetectionData();
        return inflate;
    }

    private void initUserDetectionData() {


        // The callback runs when the request completes, after onCreateView has already returned
        // the empty chart.
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                JSONArray jsonArray = response.getJsonArray();
                // Both lists are cleared first, so mX holds only what this response's filter call
                // adds.
                mData.clear();
                mX.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    ReportData data = new ReportData();
                    data.setLEU(jsonObject.optString("leu"));
                    data.setNIT(jsonObject.optString("nit"));
                    data.setUBG(jsonObject.optString("ubg"));
                    data.setPRO(jsonObject.optString("pro"));
                    data.setPH(jsonObject.optString("ph"));
                    data.setBLD(jsonObject.optString("bld"));
                    data.setSG(jsonObject.optString("sg"));
                    data.setKET(jsonObject.optString("ket"));
                    data.setBIL(jsonObject.optString("bil"));
                    data.setGLU(jsonObject.optString("glu"));
                    data.setVC(jsonObject.optString("vc"));

                    // JSON keys "ma" and "cr" feed setAlb and setCre; the other keys match their
                    // setter names.
                    data.setAlb(jsonObject.optString("ma"));
                    data.setCa(jsonObject.optString("ca"));
                    data.setCre(jsonObject.optString("cr"));

                    data.setAddtime(jsonObject.optString("addtime"));
                    data.setName(jsonObject.optString("name"));
                    data.setDetectioninfoid(jsonObject.optString("detectioninfoid"));
                    mData.add(data);
                }
                // Runs before filtering so the labels and the stored "start"/"end" window are
                // committed before the filter call or initChart runs.
                getXDescription(mFlag);
                // Every case follows the same pattern: filter into mDatas and mX, draw only if mX
                // is non-empty, and tell the listener whether there was no data. A mTimeNum
                // outside 0 to 8 matches no case, so nothing is drawn and the listener is not
                // called.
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

            // On failure the message is shown, the activity's progress dialog is closed and the
            // chart is emptied.
            @Override
            public void onError(Call call, String errorMsg) {
                super.onError(call, errorMsg);
                ToastApp.create(getContext()).show(errorMsg);
                UserExaminingReportActivity.dissMissGoDialog();
                mUserChart.clear();
            }

            @Override
            public void onResult() {
                super.onResult();
                // The dialog is closed here too, so a successful response also removes it.
                UserExaminingReportActivity.dissMissGoDialog();
            }
        });
    }

    private void initChart() {
        // A new listener is set on every initChart call, replacing the previous one.
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                float e_X = e.getX();
                float e_Y = e.getY();
                // Linear search: the tapped entry is matched by exact float x and y against
                // yVals3. If two points share both coordinates, the callback fires once for each.
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    if (e_X == entry.getX() && e_Y == entry.getY()) {
                        // yVals3 was built in mDatas order, so index i is also the report's index.
                        ReportData reportData = mDatas.get(i);

                        if (onPointClick != null) {
                            // currentY_values shares the index with yVals3, so its entry i belongs
                            // to the same report.
                            Float aFloat = currentY_values.get(i);
                            String bldValue = mDatas.get(i).getBLD();
                            onPointClick.onPointClick(reportData, aFloat, bldValue);
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // no description text
        mUserChart.getDescription().setEnabled(false);

        mUserChart.setTouchEnabled(true);
        // Friction near 1 lets a fling keep scrolling for longer before it stops.
        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        mUserChart.setDragEnabled(true);

        // enable scaling and dragging
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        mUserChart.setHighlightPerDragEnabled(true);

        // Only the x axis can be zoomed; the y range stays fixed at the 0 to 3.2 grade scale.
        mUserChart.setScaleYEnabled(false);
        // This formatter serves only the marker; the x axis gets its own formatter below.
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);

        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart); // For bounds control
        mUserChart.setMarker(mv); // Set the marker to the chart

        // enable pinch zoom to avoid scaling x and y axis separately
        mUserChart.setPinchZoom(true);
        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));
        // The line is drawn left to right over 2000 ms.
        mUserChart.animateX(2000);
        // 数据
        initChartData();

        Legend legend = mUserChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(11f);
        // "#00ffffff" has zero alpha, so legend text is invisible; with form NONE the legend shows
        // nothing.
        legend.setTextColor(Color.parseColor("#00ffffff"));
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);


        // X坐标的调整
        XAxis xAxis = mUserChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Axis length in points per layout: 7 days for week, 31 days for month, 13 months for
        // year. initChartData uses the same units for x.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            xAxis.setAxisMaximum(7f);
        } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            xAxis.setAxisMaximum(31f);
        } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            xAxis.setAxisMaximum(13f);
        }
        // Labels only the fixed tick values of each layout and returns an empty string for every
        // other value, so only four or five ticks show a date.
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String rev = "";
                String s = value + "";
                String s_float = "";
                // value + "" gives text such as "2.0" or "10.0"; cutting it to 3 or 4 characters
                // lets the switches compare strings, so 2.5f becomes "2.5" and matches no case.
                if (s.length() == 3) {
                    s_float = s.substring(0, 3);
                } else if (s.length() >= 4) {
                    s_float = s.substring(0, 4);
                }

                // Week ticks at 0, 2, 4 and 6 show S_X_7, S_X_5, S_X_3 and S_X_1; these are the
                // window start, 2 days later, 4 days later and the end date. Example: x = 4.0
                // gives "4.0", code 2, label S_X_3.
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                    int code = -1;
                    switch (s_float) {
                        case "0.0":
                            code = 0;

                            break;
                        case "2.0":
                            code = 1;
                            break;
                        case "4.0":
                            code = 2;
                            break;
                        case "6.0":
                            code = 3;
                            break;
                        case "7.0":
                            code = 4;
                            break;
                        default:
                            code = -1;
                            break;

                    }
                    switch (code) {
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
                            // The tick at 7.0, just past the last day, reads "more".
                            rev = "more";
                            break;
                        default:
                            break;
                    }

                } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {

                    // Month ticks at 0, 10, 20 and 30 days show the dates 30, 20, 10 and 0 days
                    // before the window end.
                    int code = -1;
                    switch (s_float) {
                        case "0.0":
                            code = 0;
                            break;
                        case "10.0":
                            code = 1;
                            break;
                        case "20.0":
                            code = 2;
                            break;
                        case "30.0":
                            code = 3;
                            break;
                        default:
                            code = -1;
                            break;

                    }
                    switch (code) {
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
                } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                    // Year ticks at 0, 4, 8 and 12 months show the dates 365, 243, 121 and 0 days
                    // before the window end. This switch has no default, so unmatched text leaves
                    // code at -1 and the label empty.
                    int code = -1;
                    switch (s_float) {
                        case "0.0":
                            code = 0;
                            break;
                        case "4.0":
                            code = 1;
                            break;
                        case "8.0":
                            code = 2;
                            break;
                        case "12.0":
                            code = 3;
                            break;
                    }
                    switch (code) {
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
                }
                return rev;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // With the axis minimum at 0, x = 0 lines up with S_X_7, the first day of the window.
        xAxis.setAxisMinimum(0f);

        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(Color.WHITE);

        //  Y轴左边调整
        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        // 3.2 leaves room above the highest grade, "+3", which is 3.0.
        leftAxis.setAxisMaximum(3.2f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        // 刻度间分格
        leftAxis.setGranularity(1f);
        // 设置网格线颜色及大小
        leftAxis.setGridLineWidth(2f);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGranularityEnabled(true);
        // 设置Y轴直线颜色及宽度
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2f);

        // Y轴右边调整
        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        // Minimum and maximum are both 0, and there is no axis line or grid, so the right axis
        // adds nothing visible.
        rightAxis.setAxisMaximum(0f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);
    }


    private void initChartData() {

        // A null filter result empties the chart instead of building entries.
        if (mDatas == null) {
            mUserChart.clear();

        } else {
            yVals3 = new ArrayList<>();
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);

            currentY_values = getCurrentY_Values(reportDataInts);
            // The last element of mDatas is the one reported to lastData, along with the value at
            // the same index.
            String bld = mDatas.get(mDatas.size() - 1).getBLD();
            String Time = mDatas.get(mDatas.size() - 1).getAddtime();
            if (lastData != null) {
                lastData.onLastDataBack(bld, Time, currentY_values.get(mDatas.size() - 1));
            }


            // Each branch turns mX into the axis units used by its formatter and takes y from
            // BldConvert, so the point height is the grade, not currentY_values.
            if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                for (int i = 0; i < mDatas.size(); i++) {
                    // 24*7*60 is the number of minutes in a week, so this gives days: mX 2880
                    // becomes 2880*7/10080 = 2.0, on the S_X_5 tick.
                    yVals3.add(new Entry(mX.get(i) * 7f / (24 * 7 * 60), BldConvert(mDatas.get(i).getBLD())));
                }

            } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                for (int i = 0; i < mDatas.size(); i++) {
                    // 24*60 is minutes per day: mX 14400 becomes 10.0, on the month tick for
                    // S_X_5.
                    yVals3.add(new Entry(mX.get(i) / (24f * 60f), BldConvert(mDatas.get(i).getBLD())));
                }
            } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                for (int i = 0; i < mDatas.size(); i++) {
                    // 365*24*60 is minutes per year and 12 turns it into months: mX 175200 becomes
                    // 175200*12/525600 = 4.0, on the year tick for S_X_5.
                    yVals3.add(new Entry(mX.get(i) * 12f / (365f * 24f * 60f), BldConvert(mDatas.get(i).getBLD())));
                }
            }
            // The set label "LEU" never shows because the legend text is transparent.
            LineDataSet set3 = new LineDataSet(yVals3, "LEU");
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
            // A transparent highlight hides the crosshair lines; the marker view still appears on
            // tap.
            set3.setHighLightColor(Color.parseColor("#00ffffff"));

            // Replaces any earlier data; the click listener searches the new yVals3.
            mUserChart.setData(data);
        }

    }


    /**
     * Converts the integer reports into the float values handed to callbacks. For project 5 each
     * report adds its bld value in order; any other project number returns an empty list.
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            case 5:
                for (int i = 0; i < reports.size(); i++) {
                    mCurrentY_values.add(Float.valueOf(reports.get(i).getBld()));
                }
                break;
        }

        return mCurrentY_values;
    }

    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    public interface OnPointClick {
        /**
         * The third argument carries the tapped report's BLD string.
         */
        void onPointClick(ReportData reportData, Float currentYValue, String LeuValue);
    }

    /**
     * Takes BaseFragment's listener type, the same type the response handler calls.
     */
    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    public interface ChooiceNodataListener {
        void onChooiceNodataListener(boolean noData);
    }

    /**
     * Maps the text grade to a y value: "-" 0, "+-" 0.5, "+1" 1, "+2" 2, "+3" 3. Any other string,
     * such as "+4", keeps the starting 0 and plots on the baseline.
     */
    private float BldConvert(String bldStr) {
        float bld_value = 0f;

        if (bldStr.equals("-")) {
            bld_value = 0f;
        } else if (bldStr.equals("+-")) {
            bld_value = 0.5f;
        } else if (bldStr.equals("+1")) {
            bld_value = 1.0f;
        } else if (bldStr.equals("+2")) {
            bld_value = 2.0f;
        } else if (bldStr.equals("+3")) {
            bld_value = 3.0f;
        }

        return bld_value;
    }

    /**
     * Takes BaseFragment's LastData type, the one initChartData calls.
     */
    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    public interface LastData {
        void onLastDataBack(String bld, String addTime, float c_value);
    }

    /**
     * Builds the seven date labels for the current window and commits its bounds as "start" and
     * "end" in milliseconds. flag shifts the window back by whole periods of 7, 31 or 366 days. A
     * mTimeNum outside 0 to 8 matches no branch, leaving labels and preferences unchanged.
     */
    public void getXDescription(int flag) {

        long time = System.currentTimeMillis();
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The first 10 characters are the date, so s is today at 00:00 in the default time zone.
        String s = mFormat.format(time).substring(0, 10) + " 00:00";

        long start = this.CovertReportTimeToMs(s);
        mFormat.format(start);
        // Milliseconds since today's midnight; subtracting it moves a time back to the midnight of
        // its day.
        long X_delta_first = time - start;
        long mX_T1;
        long mX_T2;
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {

            // 604800000 ms is 7 days and 86400000 ms is 1 day. With flag 1, the week ends 7 days
            // before now, and S_X_2 to S_X_7 step back one to six days from there.
            mX_T1 = time - 604800000L * flag;
            S_X_1 = mFormat.format(mX_T1).substring(0, 10);
            // Midnight one day before the window end day; S_X_3 to S_X_7 repeat this with 2 to 6
            // days.
            mX_T2 = time - 604800000L * flag - 86400000 - X_delta_first;
            S_X_2 = mFormat.format(mX_T2).substring(0, 10);
            S_X_3 = mFormat.format(time - 604800000L * flag - 172800000 - X_delta_first).substring(0, 10);
            S_X_4 = mFormat.format(time - 604800000L * flag - 259200000 - X_delta_first).substring(0, 10);
            S_X_5 = mFormat.format(time - 604800000L * flag - 345600000 - X_delta_first).substring(0, 10);
            S_X_6 = mFormat.format(time - 604800000L * flag - 432000000 - X_delta_first).substring(0, 10);
            S_X_7 = mFormat.format(time - 604800000L * flag - 518400000 - X_delta_first).substring(0, 10);

            // Example with flag 0 at 15:30 on day D: start is midnight of D-6 and end is the last
            // millisecond of D, which spans seven full days.
            edit_time.putLong("start", time - 604800000L * flag - 518400000 - X_delta_first);
            Log.e(TAG, mFormat.format(time - 604800000L * flag - 518400000 - X_delta_first));
            edit_time.putLong("end", time - 604800000L * flag + 86400000 - X_delta_first - 1);
            Log.e(TAG, mFormat.format(time - 604800000L * flag));
            // commit writes synchronously and returns whether it succeeded; only the log uses the
            // result.
            boolean b = edit_time.commit();
            Log.e(TAG, b + "");
        }
        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            // 2678400000 ms is 31 days, one month page. The labels step back in 5-day increments
            // (432000000 ms) from the window end to 30 days before it.
            S_X_1 = mFormat.format(time - 2678400000L * flag).substring(0, 10);
            S_X_2 = mFormat.format(time - 2678400000L * flag - 432000000 - X_delta_first).substring(0, 10);
            S_X_3 = mFormat.format(time - 2678400000L * flag - 864000000 - X_delta_first).substring(0, 10);
            S_X_4 = mFormat.format(time - 2678400000L * flag - 1296000000 - X_delta_first).substring(0, 10);
            S_X_5 = mFormat.format(time - 2678400000L * flag - 1728000000 - X_delta_first).substring(0, 10);
            S_X_6 = mFormat.format(time - 2678400000L * flag - 2160000000L - X_delta_first).substring(0, 10);
            S_X_7 = mFormat.format(time - 2678400000L * flag - 2592000000L - X_delta_first).substring(0, 10);

            // Start is midnight 30 days before the end day and end is that day's last millisecond,
            // 31 days in all.
            edit_time.putLong("start", time - 2678400000L * flag - 2592000000L - X_delta_first);
            Log.e(TAG, mFormat.format(time - 2678400000L * flag - 2592000000L - X_delta_first));
            edit_time.putLong("end", time - 2678400000L * flag + 86400000 - X_delta_first - 1);
            Log.e(TAG, mFormat.format(time - 2678400000L * flag));
            boolean b = edit_time.commit();
            Log.e(TAG, b + "");
        }
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            // 31622400000 ms is 366 days, one year page. The labels step back 60, 121, 182,
            // 243, 304 and 365 days from the window end.
            S_X_1 = mFormat.format(time - 31622400000L * flag).substring(0, 10);
            S_X_2 = mFormat.format(time - 31622400000L * flag - 5184000000L - X_delta_first).substring(0, 10);
            S_X_3 = mFormat.format(time - 31622400000L * flag - 10454400000L - X_delta_first).substring(0, 10);
            S_X_4 = mFormat.format(time - 31622400000L * flag - 15724800000L - X_delta_first).substring(0, 10);
            S_X_5 = mFormat.format(time - 31622400000L * flag - 20995200000L - X_delta_first).substring(0, 10);
            S_X_6 = mFormat.format(time - 31622400000L * flag - 26265600000L - X_delta_first).substring(0, 10);
            S_X_7 = mFormat.format(time - 31622400000L * flag - 31536000000L - X_delta_first).substring(0, 10);

            // Start is midnight 365 days before the end day and end is that day's last
            // millisecond, 366 days in all.
            edit_time.putLong("start", time - 31622400000L * flag - 31536000000L - X_delta_first);
            Log.e(TAG, mFormat.format(time - 31622400000L * flag - 2592000000L - X_delta_first));
            edit_time.putLong("end", time - 31622400000L * flag + 86400000 - X_delta_first - 1);
            Log.e(TAG, mFormat.format(time - 31622400000L * flag));
            boolean b = edit_time.commit();
            Log.e(TAG, b + "");
        }


    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone to epoch milliseconds; getXDescription
     * uses it to find today's midnight.
     */
    private long CovertReportTimeToMs(String timeString) {
        long time_ms = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A null string skips parsing and returns 0.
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
