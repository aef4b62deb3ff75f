/*
 * Draws a line chart of one user's urine ketone (KET) results over a week, month or year window,
 * which can be moved back by whole periods. onCreateView reads the user id, metric number, period
 * mode and shift from the arguments and starts a report request. The response is parsed into
 * mData; getXDescription then computes the axis date labels and stores the window bounds in the
 * "Time" preferences. A TimeFiltrateUtils method fills mDatas and the x offsets mX, and initChart
 * with initChartData turn these into chart entries. Host callbacks learn whether the window has
 * data, the newest reading, and which point was tapped.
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
 * 尿常规（酮体）
 */
public class KetFragment extends Fragment {

    /**
     * Root view inflated from ket_linechart; initChart also uses its context to build the marker
     * view.
     */
    private View inflate;
    /**
     * Emptied on creation and on request error, and rebuilt by initChart on each successful
     * response whose window has data.
     */
    private LineChart mUserChart;
    /**
     * Argument "userId", the only input passed to the report request.
     */
    private String mUserId;
    /**
     * Every report from the latest response, in response order; cleared and refilled on each
     * response before filtering.
     */
    private List<ReportData> mData = new ArrayList<>();
    //横坐标X的值集合
    private List<Integer> mX = new ArrayList<>();
    /**
     * Reports kept by TimeFiltrateUtils for the current window. Index i here lines up with mX,
     * yVals3 and currentY_values, and initChartData and the point listener rely on that alignment.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    /**
     * Period mode from argument "timeNum". 0, 3 and 6 use the seven-day layout, 1, 4 and 7 the
     * 31-day layout, and 2, 5 and 8 the year layout. Any other value builds no chart and calls no
     * listener; a missing argument reads as 0.
     */
    private int mTimeNum;
    /**
     * Argument "flag", the number of whole periods getXDescription moves the window back from
     * today; 0 keeps the window ending today.
     */
    private int mFlag;
    private String TAG = "Tag=BaseFragment";
    /**
     * "Time" preferences, where getXDescription stores the window bounds under "start" and "end".
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;

    /**
     * Needs a non-null arguments bundle, since getArguments() is read without a check; missing int
     * arguments read as 0. The chart is emptied before the request so no earlier series shows
     * while the response is pending. The view is returned at once, and the data arrives later in
     * the callback.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.ket_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.ket_chart);
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();

        //接收fragment内数据
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        // Metric number; getCurrentY_Values fills values only for 7.
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");

        // The editor is opened here, before the request, because getXDescription writes through
        // edit_time from inside the response callback.
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();

        //初始化用户报告数据
        initUserDetectionData();

        return inflate;
    }

    //初始化用户报告数据
    private void initUserDetectionData() {
        // onResponse rebuilds the data and chart. onError shows the message and clears the chart.
        // Both onError and onResult dismiss the activity's loading dialog through the same static
        // method.
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // Each array element becomes one ReportData. optString gives an empty string for a
                // missing key, so a report without "ket" is later plotted at 0 by KetConvert.
                JSONArray array = response.getJsonArray();
                // Both lists are cleared so a repeat response does not append to the previous
                // window. mX is then handed to the filter method, and its size afterwards decides
                // whether there is data.
                mData.clear();
                mX.clear();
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

                //根据不同的时间筛选条件进行数据提取
                getXDescription(mFlag);
                // getXDescription runs first so that the S_X labels and the stored start/end match
                // the mode and flag before filtering and drawing. The cases differ only in the
                // TimeFiltrateUtils method they call. An empty mX sends isNoData true and leaves
                // the chart untouched; otherwise initChart draws the kept reports and false is
                // sent.
                switch (mTimeNum) {
                    //周视图
                    case 0:
                        mDatas = TimeFiltrateUtils.getWeek(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
                    //月视图
                    case 1:
                        mDatas = TimeFiltrateUtils.getMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
                    //年视图
                    case 2:
                        mDatas = TimeFiltrateUtils.getYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
                    //上一周视图
                    case 3:
                        System.out.println("================>上一周");
                        mDatas = TimeFiltrateUtils.getLastWeek(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
                    //上一月视图
                    case 4:
                        System.out.println("================>上一月");
                        mDatas = TimeFiltrateUtils.getLastMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
                    //上一年视图
                    case 5:
                        System.out.println("================>上一年");
                        mDatas = TimeFiltrateUtils.getLastYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
                    //下一周视图
                    case 6:
                        System.out.println("================>下一周");
                        mDatas = TimeFiltrateUtils.getNextWeek(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
                    //下一月视图
                    case 7:
                        System.out.println("================>下一月");
                        mDatas = TimeFiltrateUtils.getNextMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
                    //下一年视图
                    case 8:
                        System.out.println("================>下一年");
                        mDatas = TimeFiltrateUtils.getNextYear(mData, mX);
                        if (mX.size() != 0){
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        }else{
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
                }
            }

            @Override
            public void onError(Call call, String e) {
                // Shows the error text as a toast and clears any chart drawn by an earlier
                // response, so an old window is not left on screen.
                super.onError(call, e);
                ToastApp.create(getContext()).show(e);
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
     * 初始化图表数据
     */
    private ArrayList<Entry> yVals3;
    /**
     * One value per kept report from getCurrentY_Values, in mDatas order. The point listener
     * passes the tapped point's value to onPointClick, and initChartData passes the last value to
     * lastData.
     */
    private List<Float> currentY_values;
    /**
     * Sets up interaction, marker, legend and axes around the data built by initChartData. It runs
     * on every response with data, so each call replaces the selection listener and reapplies the
     * axis settings.
     */
    private void initChart() {

        // The selected entry is found by comparing x and y exactly against yVals3, and the same
        // index i is then used for mDatas and currentY_values. That holds only while all three are
        // built in one pass over mDatas. Two points with equal x and y would both be reported.
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    if (x == entry.getX() && y == entry.getY()) {
                        ReportData reportData = mDatas.get(i);
                        if (onPointClick != null) {
                            Float aFloat = currentY_values.get(i);
                            onPointClick.onPointClick(reportData, aFloat, mDatas.get(i).getKET());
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
        // Friction 0.9 keeps a fling coasting for a while after the finger lifts.
        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        mUserChart.setDragEnabled(true);
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        mUserChart.setHighlightPerDragEnabled(true);
        // Y scaling is off, so pinch zoom and drag act only along X and the 0–4.2 ketone scale
        // stays fixed.
        mUserChart.setScaleYEnabled(false);
        // The marker formats x through DayAxisValueFormatter, not through the label formatter set
        // on the x axis below.
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart); // For bounds control
        mUserChart.setMarker(mv);
        mUserChart.setPinchZoom(true);
        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));
        // Draws the line in over 2000 ms.
        mUserChart.animateX(2000);

        // Data is set before the legend and axes are configured. initChartData clears the chart
        // and returns early when mDatas is null.
        initChartData();

        Legend legend = mUserChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(11f);
        // With no form and the text colour #00ffffff, whose alpha is zero, the dataset label is
        // laid out but not visible.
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

        //设置mAxisMaximum
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            // These maxima match the x scaling in initChartData: 7 for seven days, 31 for 31 days,
            // and 13 for the year layout, one past the last labelled tick at 12.
            xAxis.setAxisMaximum(7f);
        } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            xAxis.setAxisMaximum(31f);
        } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            xAxis.setAxisMaximum(13f);
        }
        // Labels are chosen by the text of the axis value. value + "" gives text such as "2.0" or
        // "10.0", cut to at most four characters, and only exact matches of the listed ticks get a
        // label. In the week layout, 0.0 shows S_X_7 (six days before the newest day), 2.0 shows
        // S_X_5, 4.0 shows S_X_3, 6.0 shows S_X_1 and 7.0 shows "more". Any other value, such as
        // 2.5 or 1.25, returns an empty string.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //取数值文本的前三或四个字符
                String bd_value = "";
                String s_float = value + "";
                if (s_float.length() == 3) {
                    bd_value = s_float.substring(0, 3);
                } else if(s_float.length() >= 4){
                    bd_value = s_float.substring(0, 4);
                }

                String rev = "";
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                    switch (bd_value) {
                        case "0.0":
                            rev = S_X_7;
                            break;
                        case "2.0":
                            rev = S_X_5;
                            break;
                        case "4.0":
                            rev = S_X_3;
                            break;
                        case "6.0":
                            rev = S_X_1;
                            break;
                        case "7.0":
                            rev = "more";
                            break;
                    }
                } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                    // In the 31-day layout, ticks 0, 10, 20 and 30 show S_X_7, S_X_5, S_X_3 and
                    // S_X_1, which are 30, 20, 10 and 0 days before the newest day.
                    switch (bd_value) {
                        case "0.0":
                            rev = S_X_7;
                            break;
                        case "10.0":
                            rev = S_X_5;
                            break;
                        case "20.0":
                            rev = S_X_3;
                            break;
                        case "30.0":
                            rev = S_X_1;
                            break;
                    }
                } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                    // In the year layout, ticks 0, 4, 8 and 12 show S_X_7, S_X_5, S_X_3 and S_X_1,
                    // which are 365, 243, 121 and 0 days before the newest day.
                    switch (bd_value) {
                        case "0.0":
                            rev = S_X_7;
                            break;
                        case "4.0":
                            rev = S_X_5;
                            break;
                        case "8.0":
                            rev = S_X_3;
                            break;
                        case "12.0":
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

        // Starting at 0 puts the oldest labelled tick at the left edge.
        xAxis.setAxisMinimum(0f);

        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(Color.WHITE);

        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        // KetConvert yields 0 to 4, so a maximum of 4.2 keeps +4 points inside the plot, and
        // granularity 1 puts grid lines at whole levels.
        leftAxis.setAxisMaximum(4.2f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularity(1f);
        leftAxis.setGridLineWidth(2f);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2f);

        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        // The right axis range is collapsed to 0 with its line and grid off, so only the left axis
        // scales the data.
        rightAxis.setAxisMaximum(0);
        rightAxis.setAxisMinimum(0);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);
    }

    /**
     * Builds the single dataset from mDatas and mX and reports the newest reading. It reads index
     * size-1 and index i of mDatas, mX and currentY_values, so it needs mDatas non-empty, mX at
     * least as long, and currentY_values filled. initChart is only called after the filter leaves
     * mX non-empty.
     */
    private void initChartData() {
        //当本周没数据时，无法展示图表，直接清除上一个数据
        if (mDatas == null) {
            mUserChart.clear();
            return;
        }
        yVals3 = new ArrayList<>();
        // ReportDataIntUtils converts the kept reports to ReportDataInt, and getCurrentY_Values
        // takes one value per report from those.
        List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
        currentY_values = getCurrentY_Values(reportDataInts);

        //设置当前指标最新的值（用于首页用户列表展示）
        String leu = mDatas.get(mDatas.size() - 1).getKET();
        // The last entry of mDatas is treated as the newest. Its KET string (held in leu), its
        // addtime and its converted value go to lastData.
        String addtime = mDatas.get(mDatas.size() - 1).getAddtime();
        if (lastData != null) {
            lastData.onLastDataBack(leu, addtime, currentY_values.get(mDatas.size() - 1));
        }

        //循环保存返回来的值
        switch (mTimeNum) {
            //周视图
            case 0:
            case 3:
            case 6:
                for (int i = 0; i < mDatas.size(); i++) {
                    // 10080 is 7 × 1440, so an mX range of 0–10080 maps onto 0–7. For example, mX
                    // 5040 gives 5040 × 7 / 10080 = 3.5, halfway across the week.
                    yVals3.add(new Entry((mX.get(i) * 7f) / 10080f, KetConvert(mDatas.get(i).getKET())));
                }
                break;
            //月视图
            case 1:
            case 4:
            case 7:
                for (int i = 0; i < mDatas.size(); i++) {
                    // Dividing by 1440 maps 0–44640 onto 0–31. For example, mX 14400 gives 10.0,
                    // the tick labelled S_X_3.
                    yVals3.add(new Entry(mX.get(i) / 1440f, KetConvert(mDatas.get(i).getKET())));
                }
                break;
            //年视图
            case 2:
            case 5:
            case 8:
                for (int i = 0; i < mDatas.size(); i++) {
                    // 525600 is 365 × 1440, scaled onto 0–12. For example, mX 262800 gives 262800
                    // × 12 / 525600 = 6.0.
                    yVals3.add(new Entry((mX.get(i) * 12f) / 525600f, KetConvert(mDatas.get(i).getKET())));
                }
                break;
        }

        LineDataSet set3;
        // Plotted against the left axis. Values are not drawn, and the highlight colour has zero
        // alpha, so a tap shows only the marker.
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
        set3.setHighLightColor(Color.parseColor("#00ffffff"));
        // Replaces any dataset from an earlier response.
        mUserChart.setData(data);
    }

    /**
     * A new list is made on each call to getCurrentY_Values; after initChartData runs,
     * currentY_values refers to that same list.
     */
    private List<Float> mCurrentY_values;
    //当前指标编号
    private int mProjectNum;

    /**
     * Only mProjectNum 7 fills the list, with one float per report in order. Any other number
     * returns an empty list, so callers must pass projectNum 7 for the index reads in
     * initChartData and the point listener to succeed.
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            //本界面指标酮(7)
            case 7:
                for (int i = 0; i < reports.size(); i++) {
                    mCurrentY_values.add(Float.valueOf(reports.get(i).getKet()));
                }
                break;
        }
        return mCurrentY_values;
    }

    //设置点击事件
    public interface OnPointClick {
        /**
         * Called from the chart listener with the tapped report, its value from currentY_values,
         * and its raw KET string.
         */
        void onPointClick(ReportData reportData, Float aFloat, String ket);
    }

    /**
     * May be null; the chart listener checks it before calling.
     */
    public OnPointClick onPointClick;

    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    //接口回调判断是否有数据
    public interface ChooiceNodataListener {
        void onChooiceNodataListener(boolean isNoData);
    }

    /**
     * Typed as BaseFragment.ChooiceNodataListener rather than the nested interface above, so the
     * host passes BaseFragment's type. Null is allowed, and each call site checks for it.
     */
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;

    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    /**
     * Axis date labels that getXDescription writes as yyyy-MM-dd text. S_X_1 is the newest day of
     * the window and S_X_7 the oldest. The x formatter reads S_X_1, S_X_3, S_X_5 and S_X_7.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";

    // ket换算
    private float KetConvert(String ketStr) {
        // Maps the strip reading to a plot level: "-" gives 0, "+-" gives 0.5, and "+1" to "+4"
        // give 1 to 4. Any other text, including the empty string that optString returns for a
        // missing key, also plots at 0. A null string throws NullPointerException at equals.
        float ket_value = 0f;
        if (ketStr.equals("-")) {
            ket_value = 0f;
        } else if (ketStr.equals("+-")) {
            ket_value = 0.5f;
        } else if (ketStr.equals("+1")) {
            ket_value = 1f;
        } else if (ketStr.equals("+2")) {
            ket_value = 2f;
        } else if (ketStr.equals("+3")) {
            ket_value = 3f;
        } else if (ketStr.equals("+4")) {
            ket_value = 4f;
        }
        return ket_value;
    }

    //获取每个X轴最新的数据
    public interface LastData {
        /**
         * Receives the newest kept report's KET text, its time text, and its converted value.
         */
        void onLastDataBack(String leu, String addtime, float cur_data);
    }

    /**
     * Typed as BaseFragment.LastData; it may be null, and initChartData checks it before use.
     */
    private BaseFragment.LastData lastData;

    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    //获取X轴描述
    public void getXDescription(int flag) {
        //创建一个时间格式对象
        long time = System.currentTimeMillis();//当前的时间戳获取
        // Uses the device's default time zone, so the labels, midnight and stored bounds are all
        // in local time.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentDate = mFormat.format(time).substring(0, 10) + " 00:00";//yyyy-MM-dd 00:00当天最早的时间
        // Today's local midnight, found by formatting now, cutting the text to the date, and
        // parsing it again with 00:00.
        long mtime_zero = CovertReportTimeToMs(currentDate);//0：0:0时间戳
        String tv_time = mFormat.format(mtime_zero);//0：0:0时间戳的文本格式
        // Milliseconds elapsed since midnight. Subtracting it snaps the older labels and "start"
        // to midnight, while S_X_1 keeps the current time of day.
        long mtime_great = time - mtime_zero;//0：0:0时间戳至今的时间差

        //不同的线图方案分别处理时间间隔
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            //七天的间隔
            S_X_1 = mFormat.format(time - (86400000L * 7 * flag)).substring(0, 10);
            // flag moves everything back by 7 × flag days. For flag 1, S_X_1 is the date seven
            // days ago, and S_X_2 to S_X_7 are the midnights of 8 to 13 days ago. start is
            // midnight 13 days ago and end is 23:59:59.999 of the day seven days ago, a seven-day
            // window.
            S_X_2 = mFormat.format(time - (86400000L * 7 * flag) - (86400000L * 1) - mtime_great).substring(0, 10);
            S_X_3 = mFormat.format(time - (86400000L * 7 * flag) - (86400000L * 2) - mtime_great).substring(0, 10);
            S_X_4 = mFormat.format(time - (86400000L * 7 * flag) - (86400000L * 3) - mtime_great).substring(0, 10);
            S_X_5 = mFormat.format(time - (86400000L * 7 * flag) - (86400000L * 4) - mtime_great).substring(0, 10);
            S_X_6 = mFormat.format(time - (86400000L * 7 * flag) - (86400000L * 5) - mtime_great).substring(0, 10);
            S_X_7 = mFormat.format(time - (86400000L * 7 * flag) - (86400000L * 6) - mtime_great).substring(0, 10);
            // "start" is midnight of the oldest day and "end" the last moment of the newest. commit
            // writes synchronously, so the values are on disk before filtering starts.
            edit_time.putLong("start", time - (86400000L * 7 * flag) - (86400000L * 6) - mtime_great);
            Log.e(TAG, mFormat.format(time - (86400000L * 7 * flag) - (86400000L * 6) - mtime_great));
            edit_time.putLong("end", time - (86400000L * 7 * flag) + 86400000L - mtime_great - 1);
            Log.e(TAG, mFormat.format(time - (86400000L * 7 * flag)));
            // The boolean returned by commit is only written to the log.
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }

        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            //一个月的间隔
            S_X_1 = mFormat.format(time - (86400000L * 31 * flag)).substring(0, 10);
            // Same scheme with 31-day steps. The window runs from midnight 30 days before the
            // shifted day to the last millisecond of that day, 31 days in all, with labels every
            // five days back from it.
            S_X_2 = mFormat.format(time - (86400000L * 31 * flag) - (86400000L * 5) - mtime_great).substring(0, 10);
            S_X_3 = mFormat.format(time - (86400000L * 31 * flag) - (86400000L * 10) - mtime_great).substring(0, 10);
            S_X_4 = mFormat.format(time - (86400000L * 31 * flag) - (86400000L * 15) - mtime_great).substring(0, 10);
            S_X_5 = mFormat.format(time - (86400000L * 31 * flag) - (86400000L * 20) - mtime_great).substring(0, 10);
            S_X_6 = mFormat.format(time - (86400000L * 31 * flag) - (86400000L * 25) - mtime_great).substring(0, 10);
            S_X_7 = mFormat.format(time - (86400000L * 31 * flag) - (86400000L * 30) - mtime_great).substring(0, 10);
            edit_time.putLong("start", time - (86400000L * 31 * flag) - (86400000L * 30) - mtime_great);
            Log.e(TAG, mFormat.format(time - (86400000L * 31 * flag) - (86400000L * 30) - mtime_great));
            edit_time.putLong("end", time - (86400000L * 31 * flag) + 86400000L - mtime_great - 1);
            Log.e(TAG, mFormat.format(time - (86400000L * 31 * flag)));
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }

        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            //一年的间隔
            S_X_1 = mFormat.format(time - (86400000L * 366 * flag)).substring(0, 10);
            // Same scheme with 366-day steps. start is midnight 365 days before the shifted day,
            // giving a 366-day window, and the labels fall 60, 121, 182, 243, 304 and 365 days
            // back, roughly 61 days apart.
            S_X_2 = mFormat.format(time - (86400000L * 366 * flag) - (86400000L * 60) - mtime_great).substring(0, 10);
            S_X_3 = mFormat.format(time - (86400000L * 366 * flag) - (86400000L * 121) - mtime_great).substring(0, 10);
            S_X_4 = mFormat.format(time - (86400000L * 366 * flag) - (86400000L * 182) - mtime_great).substring(0, 10);
            S_X_5 = mFormat.format(time - (86400000L * 366 * flag) - (86400000L * 243) - mtime_great).substring(0, 10);
            S_X_6 = mFormat.format(time - (86400000L * 366 * flag) - (86400000L * 304) - mtime_great).substring(0, 10);
            S_X_7 = mFormat.format(time - (86400000L * 366 * flag) - (86400000L * 365) - mtime_great).substring(0, 10);
            edit_time.putLong("start", time - (86400000L * 366 * flag) - (86400000L * 365) - mtime_great);
            Log.e(TAG, mFormat.format(time - (86400000L * 366 * flag) - (86400000L * 30) - mtime_great));
            edit_time.putLong("end", time - (86400000L * 366 * flag) + 86400000L - mtime_great - 1);
            Log.e(TAG, mFormat.format(time - (86400000L * 366 * flag)));
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }
    }

    /**
     * 将报告时间转换成毫秒
     */
    private long CovertReportTimeToMs(String timeString) {
        // Returns 0 for null. The text must match "yyyy-MM-dd HH:mm"; if parsing fails, the stack
        // trace is printed and dataTime stays null, so getTime throws NullPointerException.
        // getXDescription always passes text built with this same pattern.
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
