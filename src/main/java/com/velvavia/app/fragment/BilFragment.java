/*
 * Loads a user's report records from the server, keeps those inside one week, month or year
 * window, and plots each record's bilirubin grade as a line chart. onCreateView reads the
 * arguments and starts the request. The response handler parses every record into mData.
 * getXDescription then computes the window's tick labels and stores its bounds in the "Time"
 * preferences. A TimeFiltrateUtils call returns the records in the window as mDatas and fills mX
 * with their positions. initChart and initChartData draw them. Registered listeners learn whether
 * the window is empty, what the newest record is, and which point was tapped.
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
 * 显示标准图的Fragment，胆红素图表
 */

public class BilFragment extends Fragment{
    /**
     * Root view from onCreateView; its Context also builds the chart's marker view.
     */
    private View inflate;
    private LineChart mUserChart;
    /**
     * Every record from the latest response, unfiltered; it is rebuilt on each response.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * Positions of the filtered records, filled by the TimeFiltrateUtils call. The divisors in
     * initChartData treat them as minutes. Index i belongs to mDatas.get(i).
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Records inside the selected window, in the same order as mX, yVals3 and currentY_values.
     * Taps are matched back to records by that shared index.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    /**
     * Private "Time" preferences that hold the window bounds "start" and "end" written by
     * getXDescription.
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;
    private String TAG = "Tag=BaseFragment";
    /**
     * Dates as "yyyy-MM-dd", from S_X_1 (newest, the shifted current day) back to S_X_7 (oldest).
     * The axis formatter reads S_X_1, S_X_3, S_X_5 and S_X_7.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;
    /**
     * Chart entries built in initChartData; onValueSelected searches this list to recover the
     * index of a tapped point.
     */
    private ArrayList<Entry> yVals3;
    private String mUserId;
    /**
     * Selects which field getCurrentY_Values reads; only 8 (the bil value) fills the list.
     */
    private int mProjectNum;
    /**
     * Window kind, as the switch in onResponse uses it: 0, 3 and 6 are weeks, 1, 4 and 7 are
     * months, 2, 5 and 8 are years. The x-axis range and label layout follow the same grouping.
     */
    private int mTimeNum;
    /**
     * Number of whole window lengths that getXDescription subtracts from now. Zero gives the
     * window ending today.
     */
    private int mFlag;
    /**
     * Y values from getCurrentY_Values, with one entry per record of mDatas at the same index.
     */
    private List<Float> currentY_values;
    // 所需显示类型的所有数据的y坐标
    private List<Float> mCurrentY_values;
    private BaseFragment.LastData lastData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.bil_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.bil_chart);
        // 先清空一下图表
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();

        // The arguments must be set before the fragment is shown, since getString and getInt are
        // called on them directly. A missing int key reads as 0, which gives a week window with no
        // shift.
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");

        // The editor is kept in a field so getXDescription can write the window bounds on every
        // response.
        sp_time = this.getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();


        // The request is asynchronous, so the returned view starts with an empty chart and is
        // filled when the response arrives.
        initUserDetectionData();
        return inflate;
    }
    /*
* 获取Detection列表数据
* */
    private void initUserDetectionData() {
        // The response handler does all the chart work. On failure, onError clears the chart and
        // shows the error text instead.
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // Each element of this array is one report record. Its string fields are copied
                // into ReportData unchanged, and "ma" and "cr" feed the alb and cre setters.
                JSONArray jsonArray = response.getJsonArray();
                // Every record is parsed with optString, so missing fields become "" instead of
                // failing. mData is cleared first, so a second response replaces the earlier
                // records.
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
                    reportData.setAlb(jsonObject.optString("ma"));
                    reportData.setCa(jsonObject.optString("ca"));
                    reportData.setCre(jsonObject.optString("cr"));
                    reportData.setAddtime(jsonObject.optString("addtime"));
                    reportData.setName(jsonObject.optString("name"));
                    reportData.setDetectioninfoid(jsonObject.optString("detectioninfoid"));
                    mData.add(reportData);
                }
                // 得到横坐标
                getXDescription(mFlag);

                // Each case calls the TimeFiltrateUtils method for its window and then uses the
                // same rule. A non-empty mX draws the chart and reports noData=false. An empty mX
                // leaves the chart untouched and reports noData=true. A value of mTimeNum outside
                // 0–8 matches no case, so nothing is drawn and the listener is not called.
                switch (mTimeNum) {
                    case 0:
                        mDatas = TimeFiltrateUtils.getWeek(mData, mX);
                        // initChart reads the last element of mDatas, so it is only reached after
                        // the filter produced at least one position.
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
            public void onError(Call call, String errorMessage) {
                super.onError(call, errorMessage);
                // Shows the error text as a toast, using this fragment's Context.
                ToastApp.create(BilFragment.this.getContext()).show(errorMessage);
                UserExaminingReportActivity.dissMissGoDialog();
                mUserChart.clear();
            }

            @Override
            public void onResult() {
                super.onResult();
                // Dismisses the same progress dialog that onError dismisses, through a static
                // method on the report activity.
                UserExaminingReportActivity.dissMissGoDialog();
            }
        });
    }

    /*
    * 初始化图表基础设置
    * */
    private void initChart() {
        // The listener is set again every time the chart is rebuilt. It reads yVals3, mDatas and
        // currentY_values at tap time, so it always sees the lists of the last drawn window.
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x_entry = e.getX();
                float y_entry = e.getY();
                // Entries carry no index, so the loop finds the entry whose x and y both equal the
                // tapped one. If two records share the same x and y, the callback fires once for
                // each match.
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    if (x_entry == entry.getX() && y_entry == entry.getY()) {
                        // This index lookup is valid only because yVals3, mDatas and
                        // currentY_values were filled in the same order.
                        ReportData reportData = mDatas.get(i);
                        if (onPointClick != null) {
                            // y轴的数值
                            Float y_value = currentY_values.get(i);
                            onPointClick.onPointClick(reportData, y_value,
                                    mDatas.get(i).getBIL());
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
        // enable touch gestures
        mUserChart.setTouchEnabled(true);
        // enable scaling and dragging
        mUserChart.setDragDecelerationFrictionCoef(0.9f); // 拖动减速的摩擦系数
        mUserChart.setDragEnabled(true);
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        // enable highlighting
        mUserChart.setHighlightPerDragEnabled(true);
        // Together with pinch zoom this allows horizontal zoom only. The 0–3.2 grade scale on the
        // y axis stays fixed.
        mUserChart.setScaleYEnabled(false);

        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);

        // The marker gets its own DayAxisValueFormatter. It is separate from the tick-label
        // formatter set on the x axis below.
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart); // For bounds control
        mUserChart.setMarker(mv); // Set the marker to the chart
        // 允许缩放
        mUserChart.setPinchZoom(true);

        // set an alternative background color

        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));

        // animate calls invalidate()...
        mUserChart.animateX(2000);
        // 底部数值初始化
        initChartData();
        // 图例
        Legend l = mUserChart.getLegend();
        // With no form and a text colour of alpha 00, the legend entry takes space but is
        // invisible.
        l.setForm(Legend.LegendForm.NONE);
        l.setTextSize(11f);
        l.setTextColor(Color.parseColor("#00ffffff"));
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        XAxis xAxis = mUserChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Sets the axis end to the window length in the x units initChartData uses: 7 days for a
        // week, 31 days for a month, 13 for a year counted in months. The minimum is 0 in every
        // case.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            xAxis.setAxisMaximum(7f);
        } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            xAxis.setAxisMaximum(31f);
        } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            xAxis.setAxisMaximum(13f);
        }
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is turned into text and cut to at most four characters so it can
                // be matched as a string. For example 2.0f gives "2.0" and 10.0f gives "10.0". A
                // value such as 2.5f gives "2.5", matches no case and gets an empty label.
                String s = value + "";
                String substring;
                String s_float = "";
                // Float.toString always writes at least "d.d", so these two branches cover every
                // non-negative axis value. Values of four or more characters are cut, so 12.05f
                // gives "12.0".
                if (s.length() == 3) {
                    substring = s.substring(0, 3);
                    s_float = substring;
                } else if (s.length() >= 4) {
                    substring = s.substring(0, 4);
                    s_float = substring;
                }
                String rev = "";
                // For a week, x is measured in days from the window start. So 0 is the oldest day
                // (S_X_7) and 6 is the newest (S_X_1), every second day gets a label, and the end
                // at 7.0 shows "more".
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                    switch (s_float) {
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
                            // Month ticks sit every 10 days (0, 10, 20, 30) and year ticks every 4
                            // months (0, 4, 8, 12), again oldest on the left.
                            rev = "more";
                            break;
                    }

                } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                    switch (s_float) {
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
                    switch (s_float) {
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
                // The library picks the tick positions itself. A tick that does not land exactly
                // on one of the listed values shows an empty label.
                return rev;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        // Bilirubin grades map to 0–3 in BilConvert. The 3.2 cap with granularity 1 gives grid
        // lines at 0, 1, 2 and 3 with a little headroom above the top grade.
        leftAxis.setAxisMaximum(3.2f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularity(1f); // interval 1
        leftAxis.setGridLineWidth(2f);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2f);

        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        // Minimum and maximum are both 0 and the axis line is hidden, so the right axis takes no
        // visible range.
        rightAxis.setAxisMaximum(0f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);

    }

    /**
     * 初始化图表底部小圆点和数值显示
     */
    private void initChartData() {
        // Precondition for the other branch: mDatas holds at least one record, because the last
        // element is read unconditionally. The caller guarantees this by checking mX first.
        if (mDatas == null) {
            mUserChart.clear();
        } else {
            // Built fresh on each call, so entries from an earlier window do not stay in the
            // search list used by onValueSelected.
            yVals3 = new ArrayList<>(); //这个ArrayList用于点击时获得响应点中的详细内容
            // The records are converted to ReportDataInt before the y values for the current
            // project are taken from them.
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            currentY_values = getCurrentY_Values(reportDataInts);
            // 底部最近值
            String lastType = mDatas.get(mDatas.size() - 1).getBIL();
            String lastTime = mDatas.get(mDatas.size() - 1).getAddtime();
            // The newest filtered record's raw bil string, its addtime and its y value go to the
            // registered LastData listener.
            if (lastData != null) {
                lastData.onLastDataBack(lastType, lastTime, currentY_values.get(mDatas.size() - 1));
            }


            // mX.get(i) is read for every index of mDatas, so the filter must fill both lists in
            // step. Week example: a position of 4320 gives 4320 * 7 / 10080 = 3.0, the fourth day
            // on the axis.
            if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                for (int i = 0; i < mDatas.size(); i++) {
                    //变为float，7：是x轴的总天数；10080：是一周的分钟数
                    yVals3.add(new Entry(((float) mX.get(i) * 7 / 10080), BilConvert(mDatas.get(i).getBIL())));
                }
            } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                // Month example: 14400 / 1440 = 10.0, which falls on the S_X_5 tick.
                for (int i = 0; i < mDatas.size(); i++) {
                    //变为float，1440：是一天的分钟数
                    yVals3.add(new Entry(((float) mX.get(i) / 1440), BilConvert(mDatas.get(i).getBIL())));
                }
            } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                // Year example: 262800 * 12 / 525600 = 6.0, half-way across the 13-unit axis.
                for (int i = 0; i < mDatas.size(); i++) {
                    //变为float，12：是x轴的总月数；525600：是一年的分钟数
                    yVals3.add(new Entry(((float) mX.get(i) * 12 / 525600), BilConvert(mDatas.get(i).getBIL())));
                }
            }

            // The set's label only feeds the legend, which is drawn invisible above. The y values
            // come from BilConvert, not from currentY_values.
            LineDataSet set3 = new LineDataSet(yVals3, "LEU");
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
            set3.setColor(Color.WHITE);
            set3.setCircleColor(Color.WHITE);
            set3.setLineWidth(2f);
            set3.setCircleRadius(3f);
            set3.setFillAlpha(65);
            set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
            //是否画空心圆
            set3.setDrawCircleHole(false);
            // 是否画数字
            set3.setDrawValues(false);
            LineData data = new LineData(set3);
            data.setValueTextColor(Color.RED);
            data.setValueTextSize(20f);
            // 点击后无色
            set3.setHighLightColor(Color.parseColor("#00ffffff"));
            // setData replaces any previous data; the axis settings applied after this call in
            // initChart take effect when the chart next draws.
            mUserChart.setData(data);

        }
    }

    /**
     * 获取到所需显示类型的所有数据
     *
     * @param reports 存有图表所需的全部内容的数据对象
     * @return 显示在折线图上的y值
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        // A new list is created on each call, so earlier values never leak into a new window.
        mCurrentY_values = new ArrayList<>();
        // Only project number 8 is handled. For any other value the returned list is empty.
        switch (mProjectNum) {
            case 8:
                for (int i = 0; i < reports.size(); i++) {
                    mCurrentY_values.add(Float.valueOf(reports.get(i).getBil()));
                }
                break;
        }
        return mCurrentY_values;
    }


    /**
     * Receives taps on plotted points; it stays null until setOnPointClick is called, and taps are
     * then ignored.
     */
    public OnPointClick onPointClick;

    /**
     * The arguments are the tapped record, its value from currentY_values, and its raw bil string.
     */
    public interface OnPointClick {
        void onPointClick(ReportData reportData, Float y_Value, String yStrData);
    }

    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    /**
     * noData is true when the selected window holds no records and false when the chart was drawn.
     */
    public interface ChooiceNodataListener {
        void onChooiceNodataListener(boolean noData);
    }

    /**
     * 判断所展示的无数据view
     *
     * @param chooiceNodataListener 接口
     */
    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    // 转换胆红素，返回不同的数值，0代表－，1代表＋1。2代表＋2，3代表＋3
    private float BilConvert(String lEU_Str) {
        // The comparison is on exact strings. Anything other than "-", "+1", "+2" or "+3",
        // including "" from a missing field, plots as 0, the same as "-".
        float bil_value = 0f;
        if (lEU_Str.equals("-")) {
            bil_value = 0f;
        } else if (lEU_Str.equals("+1")) {
            bil_value = 1f;
        } else if (lEU_Str.equals("+2")) {
            bil_value = 2f;
        } else if (lEU_Str.equals("+3")) {
            bil_value = 3f;
        }
        return bil_value;
    }

    /**
     * 得到筛选的最后一组记录的数值
     *
     * @param lastData 最后一组记录数据用于显示在底部
     */
    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    public interface LastData {
        void onLastDataBack(String lastType, String lastTime, float y_value);
    }

    /**
     * Computes the seven axis-label dates and the window bounds for the current mTimeNum group,
     * then commits "start" and "end". The flag argument shifts the whole window back by flag
     * window lengths.
     */
    public void getXDescription(int flag) {
        // All dates are taken in the device's default time zone, through SimpleDateFormat and
        // CovertReportTimeToMs.
        long current_time = System.currentTimeMillis();
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = mFormat.format(current_time).substring(0, 10);
        String time_ = time + " 00:00";
        // Today's local midnight, found by formatting now, cutting it to "yyyy-MM-dd" and parsing
        // it again at 00:00.
        long current_millisecond = CovertReportTimeToMs(time_);
        // 格式化时间
        String format = mFormat.format(current_millisecond);
        // Milliseconds since local midnight. At 15:30 this is 55,800,000, so subtracting it from a
        // shifted instant floors it to that day's midnight.
        long timeoffset = current_time - current_millisecond;
        // With flag 0 the window starts six days before today and ends tonight. With flag 1 it
        // ends on the day before that start, so stepping flag makes adjacent windows meet with no
        // gap or overlap.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            //格式化时间
            S_X_1 = mFormat.format(current_time - 60L * 24 * 7 * 60 * 1000 * flag).substring(0, 10);
            // Week window, where flag shifts the whole window back by 7 days per step.
            // S_X_1 is "now minus the shift" and keeps the current time of day. S_X_2..S_X_7 are
            // 1..6 days before it, floored to midnight.
            S_X_2 = mFormat.format(current_time - 60L * 24 * 7 * 60 * 1000 * flag - 60 * 24 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_3 = mFormat.format(current_time - 60L * 24 * 7 * 60 * 1000 * flag - 60 * 24 * 2 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_4 = mFormat.format(current_time - 60L * 24 * 7 * 60 * 1000 * flag - 60 * 24 * 3 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_5 = mFormat.format(current_time - 60L * 24 * 7 * 60 * 1000 * flag - 60 * 24 * 4 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_6 = mFormat.format(current_time - 60L * 24 * 7 * 60 * 1000 * flag - 60 * 24 * 5 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_7 = mFormat.format(current_time - 60L * 24 * 7 * 60 * 1000 * flag - 60 * 24 * 6 * 60 * 1000 - timeoffset).substring(0, 10);
            // "start"/"end" in the "Time" preferences bound the window the filter uses. Start is
            // the S_X_7 instant and end is the last moment of S_X_1's day, so the window is 7 whole
            // days. commit() is synchronous, so the values are stored before the
            // TimeFiltrateUtils call that follows in onResponse.
            edit_time.putLong("start", current_time - 60L * 24 * 7 * 60 * 1000 * flag - 60 * 24 * 6 * 60 * 1000 - timeoffset);
            // The logs show the stored start and the unfloored shifted current instant, not the
            // stored end.
            Log.e(TAG, mFormat.format(current_time - 60L * 24 * 7 * 60 * 1000 * flag - 60 * 24 * 6 * 60 * 1000 - timeoffset));
            edit_time.putLong("end", current_time - 60L * 24 * 7 * 60 * 1000 * flag + 60L * 24 * 60 * 1000 - timeoffset - 1);
            Log.e(TAG, mFormat.format(current_time - 60L * 24 * 7 * 60 * 1000 * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }

        // The step is 31 days and the window is 30 days back plus the end day, so, for example,
        // flag 1 ends on the day just before flag 0 starts.
        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            // Month window: 31 days per flag step, with ticks every 5 days back from S_X_1. The
            // int products here stay below Integer.MAX_VALUE: 20 days is 1,728,000,000 ms. The 25-
            // and 30-day terms use 60L because 25 days (2,160,000,000 ms) would overflow int.
            S_X_1 = mFormat.format(current_time - 60L * 24 * 31 * 60 * 1000 * flag).substring(0, 10);
            S_X_2 = mFormat.format(current_time - 60L * 24 * 31 * 60 * 1000 * flag - 60 * 24 * 5 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_3 = mFormat.format(current_time - 60L * 24 * 31 * 60 * 1000 * flag - 60 * 24 * 10 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_4 = mFormat.format(current_time - 60L * 24 * 31 * 60 * 1000 * flag - 60 * 24 * 15 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_5 = mFormat.format(current_time - 60L * 24 * 31 * 60 * 1000 * flag - 60 * 24 * 20 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_6 = mFormat.format(current_time - 60L * 24 * 31 * 60 * 1000 * flag - 60L * 24 * 25 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_7 = mFormat.format(current_time - 60L * 24 * 31 * 60 * 1000 * flag - 60L * 24 * 30 * 60 * 1000 - timeoffset).substring(0, 10);
            edit_time.putLong("start", current_time - 60L * 24 * 31 * 60 * 1000 * flag - 60L * 24 * 30 * 60 * 1000 - timeoffset);
            Log.e(TAG, mFormat.format(current_time - 60L * 24 * 31 * 60 * 1000 * flag - 60L * 24 * 30 * 60 * 1000 - timeoffset));
            edit_time.putLong("end", current_time - 60L * 24 * 31 * 60 * 1000 * flag + 60L * 24 * 60 * 1000 - timeoffset - 1);
            Log.e(TAG, mFormat.format(current_time - 60L * 24 * 31 * 60 * 1000 * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }

        // A 366-day step over a 365-days-back-plus-one window again makes consecutive flag values
        // adjacent.
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            // Year window: 366 days per flag step, with ticks at roughly 2, 4, 6, 8 and 10 months
            // (60/121/182/243/304 days) and 365 days back. All terms are long, so no int overflow.
            S_X_1 = mFormat.format(current_time - 60L * 24 * 366 * 60 * 1000 * flag).substring(0, 10);
            S_X_2 = mFormat.format(current_time - 60L * 24 * 366 * 60 * 1000 * flag - 60L * 24 * 30 * 2 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_3 = mFormat.format(current_time - 60L * 24 * 366 * 60 * 1000 * flag - 60L * 24 * 121 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_4 = mFormat.format(current_time - 60L * 24 * 366 * 60 * 1000 * flag - 60L * 24 * 182 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_5 = mFormat.format(current_time - 60L * 24 * 366 * 60 * 1000 * flag - 60L * 24 * 243 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_6 = mFormat.format(current_time - 60L * 24 * 366 * 60 * 1000 * flag - 60L * 24 * 304 * 60 * 1000 - timeoffset).substring(0, 10);
            S_X_7 = mFormat.format(current_time - 60L * 24 * 366 * 60 * 1000 * flag - 60L * 24 * 365 * 60 * 1000 - timeoffset).substring(0, 10);
            edit_time.putLong("start", current_time - 60L * 24 * 366 * 60 * 1000 * flag - 60L * 24 * 365 * 60 * 1000 - timeoffset);
            Log.e(TAG, mFormat.format(current_time - 60L * 24 * 366 * 60 * 1000 * flag - 60L * 24 * 365 * 60 * 1000 - timeoffset));
            edit_time.putLong("end", current_time - 60L * 24 * 366 * 60 * 1000 * flag + 60L * 24 * 60 * 1000 - timeoffset - 1);
            Log.e(TAG, mFormat.format(current_time - 60L * 24 * 366 * 60 * 1000 * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string as local time and returns epoch milliseconds.
     * getXDescription uses it to find today's midnight.
     */
    private long CovertReportTimeToMs(String recordTime) {
        // 返回值设为0，默认为1970-1-1 00：00
        long time_ms = 0l;
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A null argument skips parsing and returns the default set above.
        if (recordTime != null) {
            Date date = null;
            try {
                date = mFormat.parse(recordTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            time_ms = date.getTime();
        }
        return time_ms;
    }
}
