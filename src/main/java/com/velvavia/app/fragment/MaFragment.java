/*
 * Loads one user's test records from the server and draws the "alb" value of each record as a
 * single white line on an MPAndroidChart LineChart, over a week, month or year window picked by
 * the timeNum argument. onCreateView reads the arguments and the "Time" preferences, then starts
 * the request. The response callback parses each JSON record into a ReportData and calls
 * getXDescription, which sets seven date labels and stores the window's "start" and "end"
 * milliseconds. It then filters the records through a TimeFiltrateUtils method, which also fills
 * mX with one x offset per kept record, and calls initChart, which runs initChartData before it
 * styles the legend and axes. Callers that register listeners through the setters learn whether
 * there is data, what the newest reading is, and which point was tapped.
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
 * Must be created with an arguments Bundle holding "userId", "projectNum", "timeNum" and "flag",
 * because onCreateView reads them straight from getArguments().
 */
public class MaFragment extends Fragment {
    private LineChart mUserChart;
    /**
     * Every record parsed from the latest response, before any time filtering.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * Filled by the TimeFiltrateUtils call and read by index in step with mDatas, so it needs at
     * least as many entries as mDatas, in the same order.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Subset of mData kept by the time filter; when it is null, initChartData clears the chart
     * instead of plotting.
     */
    private List<ReportData> mDatas = new ArrayList<>();

    /**
     * Passed to getXDescription as the number of whole periods to move the window back from now; 0
     * ends the window today.
     */
    private int mFlag;
    private String mUserId;
    /**
     * Only the value 11 makes getCurrentY_Values collect anything.
     */
    private int mProjectNum;
    /**
     * Period selector: 0, 3 and 6 share the week axis and labels, 1, 4 and 7 the month ones, and
     * 2, 5 and 8 the year ones. A value outside 0..8 matches no case in the response switch, so
     * nothing is drawn and no listener is told.
     */
    private int mTimeNum;
    private List<Float> mCurrentY_values;
    private List<Float> currentY_values;
    /**
     * Built alongside yVals3 with one CaBean per plotted entry, in the same order, so an index
     * into yVals3 also finds the matching bean.
     */
    private List<CaBean> mCaBeanList;
    public OnPointClick onPointClick;

    /**
     * Points of the plotted line, rebuilt on each initChartData call; onValueSelected scans it to
     * turn a tapped point back into an index.
     */
    private ArrayList<Entry> yVals3;

    private String TAG = "Tag=BaseFragment";

    private BaseFragment.ChooiceNodataListener chooiceNodataListener;
    private BaseFragment.LastData lastData;

    /**
     * Seven "yyyy-MM-dd" labels set by getXDescription, S_X_1 the newest and S_X_7 the oldest; the
     * x-axis formatter shows S_X_7 at x = 0 and S_X_1 at the right.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";

    /**
     * The "Time" preferences, into which getXDescription writes the window bounds under the keys
     * "start" and "end".
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;

    /**
     * Root view of the inflated layout; initChart also uses its context to build the marker.
     */
    private View inflate;


    /**
     * The chart is cleared before any data exists, so an error or empty result leaves a blank
     * chart rather than an earlier drawing.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.ma_linechart, container, false);
        mUserChart = inflate.findViewById(R.id.ma_chart);
        //清空图表数据
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();

        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");
        //获取初始X轴信息
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();
        // Sent last, after mTimeNum, mFlag and edit_time are set, because the response callback
        // reads all three.
        initUserDetectionData();
        return inflate;
    }

    /**
     * Fetches the records asynchronously; the chart and listeners are only touched from the
     * callbacks, never from this method itself.
     */
    private void initUserDetectionData() {
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // The response is expected to hold an array of JSON objects, one per record.
                JSONArray jsonArray = response.getJsonArray();
                mData.clear();
                mX.clear();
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
                    // The server key "ma" goes into the alb field, which is the field the chart
                    // plots; the key "cr" goes into the cre field.
                    reportData.setAlb(jsonObject.optString("ma"));
                    reportData.setCa(jsonObject.optString("ca"));
                    reportData.setCre(jsonObject.optString("cr"));
                    reportData.setAddtime(jsonObject.optString("addtime"));
                    reportData.setName(jsonObject.optString("name"));
                    reportData.setDetectioninfoid(jsonObject.optString("detectioninfoid"));
                    // mData is cleared before this loop, so each response replaces whatever the
                    // list held before.
                    mData.add(reportData);
                }

                // Run for every response before the filter, so the axis labels and the stored
                // start and end bounds match the current time and mFlag.
                getXDescription(mFlag);

                // Each case picks a filter for its period and direction. For example, timeNum 4
                // calls getLastMonth. If mX ends up non-empty, the chart is built and the listener
                // gets false; if it is empty, the listener gets true and initChart is not called.
                switch (mTimeNum) {
                    case 0: //周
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
                    case 1: //月
                        mDatas = TimeFiltrateUtils.getMonth(mData, mX);//获取最新1月的数据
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
                    case 2: //年
                        mDatas = TimeFiltrateUtils.getYear(mData, mX);//获取最新1年的数据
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
                    case 3: //上一周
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
                    case 4: //上一月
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
                    case 5: //上一年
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
                    case 6: //下一周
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
                    case 7: //下一月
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
                    case 8: //下一年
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

            // A failed request shows the error text, closes the progress dialog and blanks the
            // chart.
            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(getContext()).show(e);
                UserExaminingReportActivity.dissMissGoDialog();
                mUserChart.clear();
            }

            // Closes the progress dialog here as well, matching the close in onError.
            @Override
            public void onResult() {
                super.onResult();
                UserExaminingReportActivity.dissMissGoDialog();
            }
        });
    }

    /**
     * Registers the tap listener, sets touch and zoom behaviour, binds the data through
     * initChartData, and only then styles the legend and axes.
     */
    private void initChart() {

        //设置点击事件
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Finds the tapped point by exact float match on both x and y against every entry.
                // The loop index i is also the bean's position in mCaBeanList, which is why the
                // whole list and i are handed on together. Entries that share the same x and y
                // each trigger a call.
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

        mUserChart.getDescription().setEnabled(false);
        mUserChart.setTouchEnabled(true);

        // enable scaling and dragging
        mUserChart.setDragDecelerationFrictionCoef(0.9F);
        mUserChart.setDragEnabled(true);
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        // Lets a drag move the highlight, so the marker can follow the finger across points.
        mUserChart.setHighlightPerDragEnabled(true);
        //禁止Y轴放大缩小
        mUserChart.setScaleYEnabled(false);


        //自定义的
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
        // The marker shares the DayAxisValueFormatter built for this chart, and setChartView lets
        // it keep itself inside the chart bounds.
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart); // For bounds control
        mUserChart.setMarker(mv); // Set the marker to the chart

        mUserChart.setPinchZoom(true);
        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));

        //动画时间，可选
        mUserChart.animateX(2000);


        // get the legend (only possible after setting data)
        initChartData();
        Legend legend = mUserChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(11f);
        // The legend form is NONE and its text colour has zero alpha, so the dataset label takes
        // no visible space.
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

        //确定X轴的最大值
        /*
         * 如果是周选择，设置X轴最大值为7
         * 如果是月选择，设置X轴最大值为31
         * 如果是年选择，设置X轴最大值为13
         * */
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6){ //周
            // Axis sizes match the x scaling in initChartData: week entries land in 0..7, month
            // entries are divided by 1440, and year entries land in 0..12 with one extra unit of
            // room.
            xAxis.setAxisMaximum(7);
        }else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7){  //月
            xAxis.setAxisMaximum(31);
        }else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8){  //年
            xAxis.setAxisMaximum(13);
        }
        // Labels only a few exact tick values. For example, in week mode, tick 2.0f becomes "2.0",
        // which has length 3 and maps to rev 1 and label S_X_5, while 7.0 shows "more". In month
        // mode, 10.0f becomes "10.0", the first four chars, which also gives S_X_5. Any other
        // tick, such as 2.5 or 20.25 (cut to "20.2"), falls to rev -1 and gets an empty label, so
        // which labels appear depends on which ticks the library chooses.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                /*
                 * value是X轴刻度的值
                 * S_X_1是日期1，S_X_2是日期2......
                 */
                int rev = 0;
                String s = ""+value;
                String s_float = "";
                if (s.length() == 3){
                    s_float = s.substring(0,3);
                }else if (s.length() >= 4){
                    s_float = s.substring(0,4);
                }
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6){
                    switch (s_float) {
                        case "0.0":
                            rev = 0;
                            break;
                        case "2.0":
                            rev = 1;
                            break;
                        case "4.0":
                            rev = 2;
                            break;
                        case "6.0":
                            rev = 3;
                            break;
                        case "7.0":
                            rev = 4;
                            break;
                        default:
                            rev = -1;
                            break;
                    }
                    switch (rev) {
                        case 0:
                            return S_X_7;
                        case 1:
                            return S_X_5;
                        case 2:
                            return S_X_3;
                        case 3:
                            return S_X_1;
                        case 4:
                            return "more";
                    }
                }else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7){
                    switch (s_float) {
                        case "0.0":
                            rev = 0;
                            break;
                        case "10.0":
                            rev = 1;
                            break;
                        case "20.0":
                            rev = 2;
                            break;
                        case "30.0":
                            rev = 3;
                            break;
                        default:
                            rev = -1;
                            break;
                    }
                    switch (rev) {
                        case 0:
                            return S_X_7;
                        case 1:
                            return S_X_5;
                        case 2:
                            return S_X_3;
                        case 3:
                            return S_X_1;
                    }
                }else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8){
                    switch (s_float) {
                        case "0.0":
                            rev = 0;
                            break;
                        case "4.0":
                            rev = 1;
                            break;
                        case "8.0":
                            rev = 2;
                            break;
                        case "12.0":
                            rev = 3;
                            break;
                        default:
                            rev = -1;
                            break;
                    }
                    switch (rev) {
                        case 0:
                            return S_X_7;
                        case 1:
                            return S_X_5;
                        case 2:
                            return S_X_3;
                        case 3:
                            return S_X_1;
                    }
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                // No decimals are requested for the axis labels.
                return 0;
            }
        });

        xAxis.setAxisMinimum(0); //X轴起始位置
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(Color.WHITE);

        // The left axis is fixed at 0..160, so the largest MaConvert result of 150 always fits and
        // the scale does not change between datasets.
        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisMaximum(160f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        //设置y轴刻度值
        leftAxis.setGranularity(1f);

        leftAxis.setGridLineWidth(2f);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2f);

        // Minimum and maximum are both 0, and the axis and grid lines are off, so the right side
        // adds no scale of its own.
        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        rightAxis.setAxisMaximum(0);
        rightAxis.setAxisMinimum(0);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);
    }

    //为图表绑定数据
    private void initChartData() {
        if (mDatas == null) {//加载一个空的图在图表上
            mUserChart.clear();
        } else {
            yVals3 = new ArrayList<>();
            // Each entry of mDatas is converted into a ReportDataInt, and the MA values are
            // collected from those into currentY_values.
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            currentY_values = getCurrentY_Values(reportDataInts);
            for (int i = 0; i < mDatas.size(); i++) {
                System.out.println("===================>MA="+mDatas.get(i).getAlb());
            }
            switch (mTimeNum) {
                case 0: //周
                case 3: //上一周
                case 6: //下一周
                    mCaBeanList = new ArrayList<>();
                    for (int w = 0; w < mDatas.size(); w++) {
                        // A "/" record gets neither an entry nor a bean, but w keeps counting, so
                        // mX.get(w) still reads the offset of that same record. alb must be
                        // non-null here because equals is called on it.
                        if (!mDatas.get(w).getAlb().equals("/")) {
                            // Week scaling: an mX value of 5040 gives 5040 * 7 / 10080 = 3.5 on
                            // the 0..7 axis.
                            yVals3.add(new Entry(mX.get(w) *7f / 10080, MaConvert(mDatas.get(w).getAlb())));
                            CaBean caBean = new CaBean();
                            caBean.setTestResult(mDatas.get(w).getAlb());
                            caBean.setTestTime(mDatas.get(w).getAddtime());
                            mCaBeanList.add(caBean);

                        }
                    }
                    // The last bean is the last plotted record in mDatas order; its raw alb text
                    // and addtime go to lastData with a fixed value of 0f.
                    if (mCaBeanList.size() != 0) {
                        String ca = mCaBeanList.get(mCaBeanList.size() - 1).getTestResult();
                        String addtime = mCaBeanList.get(mCaBeanList.size() - 1).getTestTime();
                        if (lastData != null) {
                            lastData.onLastDataBack(ca, addtime, 0f);
                        }
                    }
                    break;
                case 1: //月
                case 4: //上一月
                case 7: //下一月
                    mCaBeanList = new ArrayList<>();
                    for (int m = 0; m < mDatas.size(); m++) {
                        if (!mDatas.get(m).getAlb().equals("/")) {
                            // Month scaling: an mX value of 14400 gives 14400 / 1440 = 10.0, the
                            // tick that shows S_X_5.
                            yVals3.add(new Entry(mX.get(m) / 1440f, MaConvert(mDatas.get(m).getAlb())));
                            CaBean caBean = new CaBean();
                            caBean.setTestResult(mDatas.get(m).getAlb());
                            caBean.setTestTime(mDatas.get(m).getAddtime());
                            mCaBeanList.add(caBean);
                        }
                    }
                    if (mCaBeanList.size() != 0) {
                        String ca = mCaBeanList.get(mCaBeanList.size() - 1).getTestResult();
                        String addtime = mCaBeanList.get(mCaBeanList.size() - 1).getTestTime();
                        if (lastData != null) {
                            lastData.onLastDataBack(ca, addtime, 0f);
                        }
                    }
                    break;
                case 2: //年
                case 5: //上一年
                case 8: //下一年
                    mCaBeanList = new ArrayList<>();
                    for (int s = 0; s < mDatas.size(); s++) {
                        if (!mDatas.get(s).getAlb().equals("/")) {
                            // Year scaling: an mX value of 262800 gives 262800 * 12 / 525600 =
                            // 6.0.
                            yVals3.add(new Entry(mX.get(s) *12f / 525600f, MaConvert(mDatas.get(s).getAlb())));
                            CaBean caBean = new CaBean();
                            caBean.setTestResult(mDatas.get(s).getAlb());
                            caBean.setTestTime(mDatas.get(s).getAddtime());
                            mCaBeanList.add(caBean);
                        }
                    }
                    if (mCaBeanList.size() != 0) {
                        String ca = mCaBeanList.get(mCaBeanList.size() - 1).getTestResult();
                        String addtime = mCaBeanList.get(mCaBeanList.size() - 1).getTestTime();
                        if (lastData != null) {
                            lastData.onLastDataBack(ca, addtime, 0f);
                        }
                    }
                    break;
            }


            //界面没有数据
            if (mCaBeanList.size() == 0) {
                // With no plotted points, setData is not called, so the chart keeps whatever it
                // held before, and the listener is called with false.
                if (chooiceNodataListener != null) {
                    chooiceNodataListener.onChooiceNodataListener(false);
                }
            } else {
                LineDataSet set3;

                // create a dataset and give it a type
                set3 = new LineDataSet(yVals3,
                       "LEU");
                set3.setAxisDependency(YAxis.AxisDependency.LEFT);
                set3.setColor(Color.WHITE);
                set3.setCircleColor(Color.WHITE);
                set3.setLineWidth(2f);
                set3.setCircleRadius(3f);
                set3.setFillAlpha(65);
                set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
                set3.setDrawCircleHole(false);
                set3.setDrawValues(false);
                // The highlight colour has zero alpha, so no highlight lines are drawn, though a
                // tap still reaches onValueSelected and the marker.
                set3.setHighLightColor(Color.parseColor("#00ffffff"));
                // create a data object with the datasets
                LineData data = new LineData(set3);
                data.setValueTextColor(Color.RED);
                data.setValueTextSize(20f);

                // set data
                mUserChart.setData(data);
            }

        }


    }


    /**
     * Replaces mCurrentY_values with a fresh list on each call; for any mProjectNum other than 11
     * the returned list is empty.
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            case 11: //MA显示
                for (int i = 0; i < reports.size(); i++) {
                    mCurrentY_values.add(reports.get(i).getMa());
                }
                break;
        }
        return mCurrentY_values;
    }

    /**
     * The interface type here is this file's OnPointClick.
     */
    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    /**
     * The listener is read when the response arrives, so it must be set before that to hear about
     * the first result.
     */
    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    /**
     * Read inside initChartData, so it must be set before the response arrives to receive the
     * newest reading.
     */
    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    /**
     * Carries a record, a y value and a time string.
     */
    public interface OnPointClick {
        void onPointClick(ReportData reportData, Float y, String time);
    }

    /**
     * Typed as CaFragment.SelectPoint, not the SelectPoint declared in this class, so callers must
     * pass CaFragment's interface.
     */
    private CaFragment.SelectPoint selectPoint;

    public void setSelectPoint(CaFragment.SelectPoint selectPoint) {
        this.selectPoint = selectPoint;
    }

    //ma数值输出
    private static int MaConvert(String MaStr) {
        int ma_value = 0;
        if (MaStr.equals("0") || MaStr.equals("-")) {
            ma_value = 0;
        } else if (MaStr.equals("30")) {
            ma_value = 30;
        } else if (MaStr.equals("80")) {
            ma_value = 80;
        } else if (MaStr.equals("150")) {
            ma_value = 150;
        }
        return ma_value;
    }

    /*
   * 根据当前时间获取横轴的内容
   * */
    public void getXDescription(int flag){
        long time = System.currentTimeMillis();
        // Formats and parses in the device's default time zone, so the midnight found here is
        // local midnight.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date=mFormat.format(time);
        // Cutting to "yyyy-MM-dd" and appending " 00:00" gives today's midnight. Subtracting
        // entire_day_time, the time elapsed since that midnight, moves every earlier label and the
        // start bound onto a day boundary. The end bound is the last moment of S_X_1's day.
        date = date.substring(0,10) + " 00:00";//当天零点
        long time_picker_min_ms = CovertReportTimeToMs(date);
        mFormat.format(time_picker_min_ms);
        long entire_day_time = time-time_picker_min_ms;
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6){
            // For example, with flag = 1 S_X_1 is now minus 7 days, and S_X_7 is midnight six
            // more days before that.
            S_X_1 = mFormat.format(time - 604800000L*flag).substring(0,10);
            S_X_2 = mFormat.format(time - 604800000L*flag - 86400000L - entire_day_time).substring(0,10);
            S_X_3 = mFormat.format(time - 604800000L*flag - 86400000L*2 - entire_day_time).substring(0,10);
            S_X_4 = mFormat.format(time - 604800000L*flag - 86400000L*3 - entire_day_time).substring(0,10);
            S_X_5 = mFormat.format(time - 604800000L*flag - 86400000L*4 - entire_day_time).substring(0,10);
            S_X_6 = mFormat.format(time - 604800000L*flag - 86400000L*5 - entire_day_time).substring(0,10);
            S_X_7 = mFormat.format(time - 604800000L*flag - 86400000L*6 - entire_day_time).substring(0,10);
            edit_time.putLong("start",time - 604800000L*flag - 86400000L*6 - entire_day_time);
            Log.e(TAG,mFormat.format(time - 604800000L*flag - 86400000L*6 - entire_day_time));
            edit_time.putLong("end",time - 604800000L*flag + 86400000L - entire_day_time - 1);
            Log.e(TAG,mFormat.format(time - 604800000L*flag));
            // commit writes synchronously and returns whether the write succeeded; the result is
            // only logged.
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
        // Month labels step back in 5-day strides from S_X_1, with S_X_7 30 days before it.
        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7){
            S_X_1 = mFormat.format(time - 2678400000L*flag).substring(0,10);
            S_X_2 = mFormat.format(time - 2678400000L*flag - 86400000L*5 - entire_day_time).substring(0,10);
            S_X_3 = mFormat.format(time - 2678400000L*flag - 86400000L*10 - entire_day_time).substring(0,10);
            S_X_4 = mFormat.format(time - 2678400000L*flag - 86400000L*15 - entire_day_time).substring(0,10);
            S_X_5 = mFormat.format(time - 2678400000L*flag - 86400000L*20 - entire_day_time).substring(0,10);
            S_X_6 = mFormat.format(time - 2678400000L*flag - 86400000L*25 - entire_day_time).substring(0,10);
            S_X_7 = mFormat.format(time - 2678400000L*flag - 86400000L*30 - entire_day_time).substring(0,10);
            edit_time.putLong("start",time - 2678400000L*flag - 86400000L*30 - entire_day_time);
            Log.e(TAG,mFormat.format(time - 2678400000L*flag - 86400000L*30 - entire_day_time));
            edit_time.putLong("end",time - 2678400000L*flag + 86400000L - entire_day_time - 1);
            Log.e(TAG,mFormat.format(time - 2678400000L*flag));
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
        // Year labels step back in strides of about 61 days, ending with S_X_7 365 days before
        // S_X_1; "start" is stored at that oldest midnight.
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8){
            S_X_1 = mFormat.format(time - 31622400000L*flag).substring(0,10);
            S_X_2 = mFormat.format(time - 31622400000L*flag - 86400000L*60 - entire_day_time).substring(0,10);
            S_X_3 = mFormat.format(time - 31622400000L*flag - 86400000L*121 - entire_day_time).substring(0,10);
            S_X_4 = mFormat.format(time - 31622400000L*flag - 86400000L*182 - entire_day_time).substring(0,10);
            S_X_5 = mFormat.format(time - 31622400000L*flag - 86400000L*243 - entire_day_time).substring(0,10);
            S_X_6 = mFormat.format(time - 31622400000L*flag - 86400000L*304 - entire_day_time).substring(0,10);
            S_X_7 = mFormat.format(time - 31622400000L*flag - 86400000L*365 - entire_day_time).substring(0,10);
            edit_time.putLong("start",time - 31622400000L*flag - 86400000L*365 - entire_day_time);
            Log.e(TAG,mFormat.format(time - 31622400000L*flag - 2592000000L - entire_day_time));
            edit_time.putLong("end",time - 31622400000L*flag + 86400000L - entire_day_time - 1);
            Log.e(TAG,mFormat.format(time - 31622400000L*flag));
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }

    }

    /*
   *
   * 将时间字符串转换为毫秒值
   * */
    private long CovertReportTimeToMs(String timeString){
        long time_ms = 0;
        Date dataTime;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (timeString!=null){
            dataTime = null;
            try {
                dataTime = format.parse(timeString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            time_ms = dataTime.getTime();
        }
        return time_ms;
    }

    /**
     * Declared here but not used by the field selectPoint, which takes CaFragment.SelectPoint, so
     * implementing this interface does not plug into setSelectPoint.
     */
    public interface SelectPoint {
        void onSelectPoint(List<CaBean> mCaBeanList, int pos);
    }

    /**
     * The lastData field is typed BaseFragment.LastData, so this nested interface is not the one
     * setLastData accepts.
     */
    public interface LastData {
        void onLastDataBack(String ca, String addtime, float value);
    }

    /**
     * setChooiceNodataListener takes BaseFragment.ChooiceNodataListener, not this nested
     * interface; noData is true when the filter left mX empty.
     */
    public interface ChooiceNodataListener {
        void onChooiceNodataListener(boolean noData);
    }
}
