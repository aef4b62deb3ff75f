/*
 * Draws one user's LEU readings as a line chart in a fragment whose arguments pick the user, the
 * value column, the range and a page offset. onCreateView reads those arguments, opens the "Time"
 * preferences and starts the report request. When the response arrives, its JSON records become
 * ReportData objects in mData. getXDescription then computes the axis dates and stores the window
 * bounds, and the TimeFiltrateUtils call chosen by mTimeNum yields the plotted list mDatas with
 * its x values in mX. initChart configures the chart and calls initChartData, which builds entries
 * index-aligned with mDatas, so a tapped point maps back to its record. Results leave through four
 * optional listeners: the first record, the last plotted record, a tapped point, and whether the
 * window had data.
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

public class BaseFragment extends Fragment {

    //创建水平线图表
    private LineChart mUserChart;
    private String mUserId;
    /**
     * Chooses the y-value column; getCurrentY_Values fills its list only for 0, and any other
     * value leaves that list empty.
     */
    private int mProjectNum;
    /**
     * Range selector: 0, 1, 2 call getWeek, getMonth, getYear, 3–5 the getLast filters and 6–8 the
     * getNext filters, so mTimeNum % 3 picks the week, month or year axis layout.
     */
    private int mTimeNum;
    /**
     * Every record parsed from the latest response, in the order the server sent them.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * X positions of the plotted records, read after the filter call; an empty list means the
     * window has no data, and index i pairs with mDatas index i.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Page offset passed to getXDescription; each step moves the window back by one full range
     * length, and a negative value moves it forward.
     */
    private int mFlag;
    /**
     * Records inside the chosen window; yVals3 and currentY_values are built in the same order, so
     * one index addresses all three.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    private ChooiceNodataListener chooiceNodataListener;
    /**
     * Rebuilt by getCurrentY_Values on each call; currentY_values then refers to the same list.
     */
    private List<Float> mCurrentY_values;
    /**
     * Root view from onCreateView; its context also builds the marker view.
     */
    private View inflate;
    private List<Float> currentY_values;
    /**
     * Chart entries built by initChartData; the click listener scans them to turn a selected entry
     * back into an index.
     */
    private ArrayList<Entry> yVals3;
    /**
     * Receives true when mX is empty after filtering, and false once initChart has drawn a
     * non-empty window.
     */
    public interface ChooiceNodataListener{
        void onChooiceNodataListener(boolean booleanIsNoData);
    }

    /**
     * Receives mData.get(0), taken from the full parsed list rather than from the filtered mDatas,
     * and only after a non-empty window has been drawn.
     */
    public interface OnFinallyData{
        void onFinallyDataCallBack(ReportData finallyData);
    }

    public OnFinallyData onFinallyData;

    public OnPointClick onPointClick;

    /**
     * Receives the tapped record, its entry from currentY_values and its raw LEU string.
     */
    public interface OnPointClick {
        void onPointClick(ReportData itemData, Float currentYValues, String key);
    }
    /**
     * The "Time" preferences file; getXDescription writes the window's "start" and "end"
     * millisecond bounds into it through edit_time.
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;

    /**
     * Reads the arguments, prepares the chart and preferences, then starts the request; the view
     * is returned at once and the chart is filled later from the response callback.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        System.gc();

        //图表布局
        inflate = inflater.inflate(R.layout.leu_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.leu_chart);
        //清除之前的数据
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();

        //获取参数
        Bundle arguments = getArguments();
        // Getters are called on the arguments bundle directly, so the fragment needs one;
        // Bundle.getInt gives 0 for a missing key, so an absent timeNum or flag means the week
        // layout with no offset.
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");
        //初始化SharePreference
        sp_time = getContext().getSharedPreferences("Time",Context.MODE_PRIVATE);
        // The editor exists before the request starts, because getXDescription, called from the
        // response, writes the window bounds through it.
        edit_time = sp_time.edit();
        //请求数据
        initUserDetectionData();

        return inflate;
    }

    /**
     * 请求用户数据
     */
    private void initUserDetectionData() {
        // Only onResponse draws anything; onError clears the chart and shows the message, and both
        // onError and onResult dismiss the activity's progress dialog.
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // mData is cleared first, so a second response replaces the records of the first one.
                mData.clear();
                mX.clear();
                JSONArray data = response.getJsonArray();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    ReportData reportData = new ReportData();
                    // optString returns an empty string for a missing key, so an absent field
                    // becomes "" rather than null; the server keys "ma" and "cr" feed setAlb and
                    // setCre.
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

                //求这一周的X轴描述
                getXDescription(mFlag);
                //将请求回来的数据按照不同时间来显示
                switch (mTimeNum) {
                    // getXDescription has already set the axis dates and stored bounds. Each case
                    // filters into mDatas and mX, draws and reports the first record only when mX
                    // is non-empty, and reports the no-data state either way; an mTimeNum outside
                    // 0–8 matches no case and leaves chart and listeners untouched.
                    case 0:

                        mDatas = TimeFiltrateUtils.getWeek(mData,mX);
                        // The emptiness test uses mX; initChartData reads mX.get(i) for each
                        // mDatas index, so the filter has to leave both lists the same length.
                        if (mX.size() != 0){
                            initChart();
                            if (onFinallyData != null){
                                if (mData.size() > 0){
                                    //最新数据因为按照时间排序过,所以显示的是时间最大的数据
                                    onFinallyData.onFinallyDataCallBack(mData.get(0));
                                }
                            }
                            //可能再次刷新数据,隐藏小X
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        if (mX.size() == 0){
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 1:

                        mDatas = TimeFiltrateUtils.getMonth(mData,mX);

                        if (mX.size() != 0){
                            initChart();
                            if (onFinallyData != null){
                                if (mData.size() > 0){
                                    //最新数据因为按照时间排序过,所以显示的是时间最大的数据
                                    onFinallyData.onFinallyDataCallBack(mData.get(0));
                                }
                            }
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        if (mX.size() == 0){
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 2:

                        mDatas = TimeFiltrateUtils.getYear(mData,mX);

                        if (mX.size() != 0){
                            initChart();
                            if (onFinallyData != null){
                                if (mData.size() > 0){
                                    //最新数据因为按照时间排序过,所以显示的是时间最大的数据
                                    onFinallyData.onFinallyDataCallBack(mData.get(0));
                                }
                            }
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        if (mX.size() == 0){
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    // Cases 3 to 8 repeat the steps of case 0 with other TimeFiltrateUtils
                    // filters; initChart and initChartData group them with 0, 1 and 2 by mTimeNum
                    // % 3 for axis length and x scaling.
                    case 3:

                        mDatas = TimeFiltrateUtils.getLastWeek(mData,mX);

                        if (mX.size() != 0){
                            initChart();
                            if (onFinallyData != null){
                                if (mData.size() > 0){
                                    //最新数据因为按照时间排序过,所以显示的是时间最大的数据
                                    onFinallyData.onFinallyDataCallBack(mData.get(0));
                                }
                            }
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        if (mX.size() == 0){
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 4:

                        mDatas = TimeFiltrateUtils.getLastMonth(mData,mX);

                        if (mX.size() != 0){
                            initChart();
                            if (onFinallyData != null){
                                if (mData.size() > 0){
                                    //最新数据因为按照时间排序过,所以显示的是时间最大的数据
                                    onFinallyData.onFinallyDataCallBack(mData.get(0));
                                }
                            }
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        if (mX.size() == 0){
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 5:
                        System.out.println("================>上一年");
                        mDatas = TimeFiltrateUtils.getLastYear(mData,mX);
                        if (mX.size() != 0){
                            initChart();
                            if (onFinallyData != null){
                                if (mData.size() > 0){
                                    //最新数据因为按照时间排序过,所以显示的是时间最大的数据
                                    onFinallyData.onFinallyDataCallBack(mData.get(0));
                                }
                            }
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        if (mX.size() == 0){
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 6:
                        System.out.println("================>下一周");
                        mDatas = TimeFiltrateUtils.getNextWeek(mData,mX);
                        if (mX.size() != 0){
                            initChart();
                            if (onFinallyData != null){
                                if (mData.size() > 0){
                                    //最新数据因为按照时间排序过,所以显示的是时间最大的数据
                                    onFinallyData.onFinallyDataCallBack(mData.get(0));
                                }
                            }
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        if (mX.size() == 0){
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 7:

                        mDatas = TimeFiltrateUtils.getNextMonth(mData,mX);


                    if (mX.size() != 0){
                            initChart();
                            if (onFinallyData != null){
                                if (mData.size() > 0){
                                    //最新数据因为按照时间排序过,所以显示的是时间最大的数据
                                    onFinallyData.onFinallyDataCallBack(mData.get(0));
                                }
                            }
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        if (mX.size() == 0){
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 8:

                        mDatas = TimeFiltrateUtils.getNextYear(mData,mX);

                        if (mX.size() != 0){
                            initChart();
                            if (onFinallyData != null){
                                if (mData.size() > 0){
                                    //最新数据因为按照时间排序过,所以显示的是时间最大的数据
                                    onFinallyData.onFinallyDataCallBack(mData.get(0));
                                }
                            }
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        if (mX.size() == 0){
                            if (chooiceNodataListener != null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                }

            }

            // Clears the chart but calls no listener, so a host's no-data state stays as it was
            // before the request.
            @Override
            public void onError(Call request, String errorMsg) {
                super.onError(request, errorMsg);
                ToastApp.create(getContext()).show(errorMsg);
                mUserChart.clear();
                UserExaminingReportActivity.dissMissGoDialog();

            }

            @Override
            public void onResult() {
                super.onResult();
                UserExaminingReportActivity.dissMissGoDialog();
            }
        });
    }

        /**
         * 初始化Chart图表
         */
        private void initChart () {

            //没有数据个,但是添加了监听,隐藏Chart的小X
            if (mDatas == null){
                // A null mDatas reports the no-data state here; initChartData then clears the
                // chart for the same case instead of building entries.
                if (chooiceNodataListener != null){
                    chooiceNodataListener.onChooiceNodataListener(true);
                }
            }


            //设置点击监听
            mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Finds the selected point's index by scanning yVals3 for an entry with the
                    // same x and y; that index then addresses mDatas and currentY_values, which
                    // share yVals3's order. Two points with equal x and y would both fire the
                    // callback.
                    float x = e.getX();
                    float y = e.getY();
                    for (int i = 0; i < yVals3.size(); i++) {
                        Entry entry = yVals3.get(i);
                        if (x == entry.getX() && y == entry.getY()) {

                            ReportData  reportData = mDatas.get(i);
                            if (onPointClick != null){
                                onPointClick.onPointClick(reportData,currentY_values.get(i),mDatas.get(i).getLEU());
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
            // 0.9 is near the top of the library's 0 to 1 friction range, so a fling slows
            // gradually; horizontal scaling stays on because only Y scaling is switched off below.
            mUserChart.setDragDecelerationFrictionCoef(0.9f);
            mUserChart.setDragEnabled(true);
            mUserChart.setScaleEnabled(true);
            mUserChart.setDrawGridBackground(false);
            //线指示器
            mUserChart.setHighlightPerDragEnabled(true);
            //不要双轴的Y轴缩放功能
            mUserChart.setScaleYEnabled(false);

            //点击显示数据
            IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
            // The marker formats with DayAxisValueFormatter, not with the date-label formatter set
            // on the x axis further down.
            XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
            mv.setChartView(mUserChart); // For bounds control
            mUserChart.setMarker(mv); // Set the marker to the chart

            mUserChart.setPinchZoom(true);
            mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));
            // animateX(2000) draws the line in from left to right over two seconds each time
            // initChart runs.
            mUserChart.animateX(2000);


            // get the legend (only possible after setting data)
            // 得到图例的主要用(仅有可能的情况下,数据集)
            initChartData();

            Legend l = mUserChart.getLegend();
            l.setForm(Legend.LegendForm.NONE);

            l.setTextSize(11f);
            // Alpha 00 makes the legend text fully transparent, so with form NONE the legend draws
            // nothing visible.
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
            // Axis lengths follow the x scaling in initChartData: 7 days for week layouts, 31 days
            // for month layouts and 13 months for year layouts, each starting at 0.
            if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6){
                xAxis.setAxisMaximum(7);
            }else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7){
                xAxis.setAxisMaximum(31f);
            }else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8){
                xAxis.setAxisMaximum(13f);
            }
            xAxis.setAxisMinimum(0f);

            xAxis.setAxisLineWidth(1);
            xAxis.setAxisLineColor(Color.WHITE);

            // Picks a date label by the tick's text form. Float text gives "2.0" for 2 and "10.0"
            // for 10, and at most four characters are kept, so only whole-number ticks can match;
            // a tick such as 2.5 stays "2.5" and gets an empty label.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String rev = "";
                    String s = "" + value;
                    String s_float = "";
                    if (s.length() == 3){
                        s_float = s.substring(0, 3);
                    }else if (s.length() >= 4){
                        s_float = s.substring(0,4);
                    }



                    // Week layout: the labels treat x as days from the window's first midnight, so
                    // x = 0 is S_X_7, six days back, and x = 6 is S_X_1; 7 marks the open end of
                    // the axis.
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
                                rev = "+∞";
                                break;
                            default:
                                break;
                        }
                    } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                        // Month layout: x = 0, 10, 20, 30 get S_X_7, S_X_5, S_X_3 and S_X_1, which
                        // lie 30, 20, 10 and 0 days back, so each label sits at its day offset
                        // from the window start.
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
                            default:
                                break;
                        }
                    } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                        // Year layout: x is in months, so x = 4, 8, 12 get S_X_5, S_X_3 and S_X_1,
                        // which lie 243, 121 and 0 days back, about 4, 8 and 12 months after the
                        // window start.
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
                            default:
                                break;
                        }
                    }
                    return rev;
                }

                @Override
                public int getDecimalDigits() {
                    // Zero decimal digits, since each label comes from the switch above and not
                    // from the number.
                    return 0;
                }
            });

            YAxis leftAxis = mUserChart.getAxisLeft();
            leftAxis.setTextSize(12f);
            leftAxis.setTextColor(Color.WHITE);
            // LeuConvert yields 0 to 3, so a maximum of 3.2 keeps "+3" points below the top edge,
            // and granularity 1 puts grid lines only at whole grades.
            leftAxis.setAxisMaximum(3.2f);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(true);
            leftAxis.setGranularity(1f);
            leftAxis.setGridLineWidth(2f);
            leftAxis.setGridColor(Color.WHITE);
            leftAxis.setGranularityEnabled(true);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setAxisLineColor(Color.WHITE);
            leftAxis.setAxisLineWidth(2f);



            // Both limits at 0, with line and grid hidden, collapse the right axis; the data set
            // is tied to the left axis.
            YAxis rightAxis = mUserChart.getAxisRight();
            rightAxis.setTextColor(Color.RED);
            rightAxis.setAxisMaximum(0f);
            rightAxis.setAxisMinimum(0f);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawZeroLine(false);
            rightAxis.setGranularityEnabled(false);
            rightAxis.setDrawAxisLine(false);
    }

    /**
     * Returns rev as passed; flag_float has no effect on the result.
     */
    private String getRuling(String flag_float,String rev) {



        return rev;
    }

    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";
    private String TAG = "Tag=BaseFragment";

    /**
     * 初始化Chart数据
     */

    private void initChartData() {

        // When mDatas is not null it has to hold at least one record, because its last element is
        // read below.
        if (mDatas == null) {
            mUserChart.clear();
        }else{
            yVals3 = new ArrayList<>();
            // ReportDataCover turns the records into ReportDataInt values; getCurrentY_Values then
            // reads their LEU column when mProjectNum is 0.
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            currentY_values = getCurrentY_Values(reportDataInts);

            // The last record of mDatas and the currentY_values entry at the same index go to the
            // LastData listener.
            String leu = mDatas.get(mDatas.size() - 1).getLEU();
            String addtime = mDatas.get(mDatas.size() - 1).getAddtime();

            if (lastData != null){
                lastData.onLastDataBack(leu,addtime,currentY_values.get(mDatas.size() - 1));
            }



                // The divisor sets the x unit: 1440, the minutes in a day, for week and month
                // layouts, and 43800, a twelfth of a 365-day year in minutes, for year layouts.
                // For example 4320 becomes x = 3.0 days, and 131400 becomes x = 3.0 months.
                switch (mTimeNum) {
                    case 0: case 3: case 6:
                        for (int i = 0; i < mDatas.size(); i++) {
                            //注意:跟其他不同的地方在于,传递的Leu数据跟currentY坐标一致
                            yVals3.add(new Entry(mX.get(i)/1440f,LeuConvert(mDatas.get(i).getLEU())));
                        }
                        break;
                    case 1: case 4: case 7:
                        for (int i = 0; i < mDatas.size(); i++) {
                            yVals3.add(new Entry(mX.get(i)/1440f,LeuConvert(mDatas.get(i).getLEU())));
                        }
                        break;
                    case 2: case 5: case 8:
                        for (int i = 0; i < mDatas.size(); i++) {
                            yVals3.add(new Entry(mX.get(i)/43800f,LeuConvert(mDatas.get(i).getLEU())));
                        }
                        break;
                }

            LineDataSet set3;
            // The "LEU" label feeds the legend, which initChart renders invisible.
            set3 = new LineDataSet(yVals3, "LEU");
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
            set3.setColor(Color.WHITE);
            set3.setCircleColor(Color.WHITE);
            set3.setLineWidth(2f);
            set3.setCircleRadius(3f);
            set3.setFillAlpha(65);
            set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
            set3.setDrawCircleHole(false);
            // Point values stay hidden; the marker set in initChart shows them on tap.
            set3.setDrawValues(false);

            // create a data object with the data sets
            //创建一个Data对象与数据集
            LineData data = new LineData(set3);
            data.setValueTextColor(Color.RED);
            data.setValueTextSize(20f);
            // A transparent highlight color hides the lines that a tap or drag would draw, leaving
            // only the marker.
            set3.setHighLightColor(Color.parseColor("#00ffffff"));

            // set data
            mUserChart.setData(data);
        }

    }

    /**
     * Builds the y values handed to the LastData and OnPointClick listeners, one per record in the
     * same order; only mProjectNum 0 fills it, from the LEU column, and any other value returns an
     * empty list.
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum){
            case 0 :
                for (int i = 0; i < reports.size(); i++) {
                    mCurrentY_values.add(Float.valueOf(reports.get(i).getLeu()));
                }
                break;
        }

        return mCurrentY_values;
    }

    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    public void setOnFinallyData(OnFinallyData onFinallyData) {
        this.onFinallyData = onFinallyData;
    }

    public void setChooiceNodataListener(ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    /**
     * Maps an LEU grade to a plot height: "-" to 0, "+-" to 0.5, "+1" to "+3" to their number. Any
     * other text, including the empty string optString gives for a missing field, returns 0 and
     * plots level with "-"; leu must not be null.
     */
    private float LeuConvert(String leu) {
        //业务上的一个处理Leu数组的方法
        float leu_value = 0;
            if (leu.equals("-")){
                leu_value = 0f;
            }else if (leu.equals("+-")){
                leu_value = 0.5f;
            }else if (leu.equals("+1")){
                leu_value = 1f;
            }else if (leu.equals("+2")){
                leu_value = 2f;
            }else if (leu.equals("+3")){
                leu_value = 3f;
            }

        return leu_value;
    }

    /**
     * 获取最后数据的时间
     */

    private LastData lastData;



    /**
     * Receives the LEU string, add time and y value of the last record of mDatas each time
     * initChartData builds entries.
     */
    public interface LastData{
        void onLastDataBack(String lastLeu,String lastTime,float fl);
    }

    public void setLastData(LastData lastData) {
        this.lastData = lastData;
    }

    /**
     * 求X轴真实的日志显示
     */

    public void getXDescription(int flag) {

        // l below is the time elapsed since today's local midnight; subtracting it from a shifted
        // now gives that day's midnight, while S_X_1 keeps now's time of day, which substring(0,
        // 10) cuts off anyway.
        long cMls = System.currentTimeMillis();
        // Now and midnight both use this pattern in the default time zone, so l is measured in
        // local time.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //求这天的凌晨时间
        String current_6 = mFormat.format(cMls).substring(0, 10) + " 00:00";
        //转换为毫秒
        long current_Ms_6 = CovertReportTimeToMs(current_6);
        //求出当前时间点与凌晨时候的时间差并转成字符串显示,因为每刷新一次时间会变化,所以分里面钟的时候也会再变化
        //这样就再减去时间差,就可以算出确切的时间点
        String current_TimeMin = mFormat.format(current_Ms_6);
        // Example: at 15:30, l is 15.5 hours, which is 55,800,000 ms.
        long l = cMls - current_Ms_6;


        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {

            // flag moves the whole window back by flag steps: 7 days for the week range, 31 for
            // the month range and 366 for the year range, so pages do not share a day. S_X_1 keeps
            // the current time of day.
            // Each later label subtracts l as well, so it falls on a midnight. For example, with
            // flag 0, S_X_7 is today's midnight minus 6 days.
            S_X_1 = mFormat.format(cMls - (86400 * 1000 * 7L)*flag).substring(0, 10);
            // 86400 * 1000 is 86,400,000, which fits in an int; multiplying by 7L turns the rest
            // into long arithmetic, so large flag values do not wrap at the int range.
            S_X_2 = mFormat.format(cMls - (86400 * 1000 * 7L)*flag - 24 * 3600 * 1000L -  l).substring(0, 10);
            S_X_3 = mFormat.format(cMls - (86400 * 1000 * 7L)*flag - 24 * 3600 * 1000L * 2 - l).substring(0, 10);
            S_X_4 = mFormat.format(cMls - (86400 * 1000 * 7L)*flag - 24 * 3600 * 1000L * 3 - l).substring(0, 10);
            S_X_5 = mFormat.format(cMls - (86400 * 1000 * 7L)*flag - 24 * 3600 * 1000L * 4 - l).substring(0, 10);
            S_X_6 = mFormat.format(cMls - (86400 * 1000 * 7L)*flag - 24 * 3600 * 1000L * 5 - l).substring(0, 10);
            S_X_7 = mFormat.format(cMls - (86400 * 1000 * 7L)*flag - 24 * 3600 * 1000L * 6 - l).substring(0, 10);

            // The window bounds go into the "Time" preferences as "start" (the earliest midnight)
            // and "end" (the last moment of S_X_1's day). commit writes them synchronously, so they
            // are stored before this method returns.
            edit_time.putLong("start",cMls - (86400 * 1000 * 7L)*flag - 24 * 3600 * 1000L * 6 - l);
            Log.e(TAG, mFormat.format(cMls - (86400 * 1000 * 7L)*flag - 24 * 3600 * 1000L * 6 - l) );
            // Example with flag 1 at 15:30 on day D: start is midnight of D − 13 and end is
            // 23:59:59.999 of D − 7, a seven-day span ending just before the flag 0 window.
            edit_time.putLong("end",cMls - (86400 * 1000 * 7L)*flag + 24 * 3600 * 1000L - l - 1);
            Log.e(TAG, mFormat.format(cMls - (86400 * 1000 * 7L)*flag) );
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");

        }
        // Month layouts step 31 days per flag and place labels every 5 days back to 30; start is
        // the midnight 30 days before S_X_1's day, so each window spans 31 days and consecutive
        // pages do not overlap.
        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            S_X_1 = mFormat.format(cMls - (86400 * 1000 * 31L)*flag).substring(0, 10);
            S_X_2 = mFormat.format(cMls - (86400 * 1000 * 31L)*flag - 24 * 3600 * 1000L * 5 - l).substring(0, 10);
            S_X_3 = mFormat.format(cMls - (86400 * 1000 * 31L)*flag - 24 * 3600 * 1000L * 10 - l).substring(0, 10);
            S_X_4 = mFormat.format(cMls - (86400 * 1000 * 31L)*flag - 24 * 3600 * 1000L * 15 - l).substring(0, 10);
            S_X_5 = mFormat.format(cMls - (86400 * 1000 * 31L)*flag - 24 * 3600 * 1000L * 20 - l).substring(0, 10);
            S_X_6 = mFormat.format(cMls - (86400 * 1000 * 31L)*flag - 24 * 3600 * 1000L * 25 - l).substring(0, 10);
            S_X_7 = mFormat.format(cMls - (86400 * 1000 * 31L)*flag - 24 * 3600 * 1000L * 30 - l).substring(0, 10);

            edit_time.putLong("start",cMls - (86400 * 1000 * 31L)*flag - 24 * 3600 * 1000L * 30 - l);
            Log.e(TAG, mFormat.format(cMls - (86400 * 1000 * 31L)*flag - 24 * 3600 * 1000L * 30 - l) );
            edit_time.putLong("end",cMls - (86400 * 1000 * 31L)*flag + 24 * 3600 * 1000L - l - 1);
            Log.e(TAG, mFormat.format(cMls - (86400 * 1000 * 31L)*flag) );
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }
        // Year layouts step 366 days per flag and place labels 60 or 61 days apart back to 365;
        // start is the midnight 365 days before S_X_1's day, so each window spans 366 days and
        // consecutive pages meet without overlap.
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            S_X_1 = mFormat.format(cMls - (86400 * 1000 * 366L)*flag).substring(0, 10);
            S_X_2 = mFormat.format(cMls - (86400 * 1000 * 366L)*flag - 24 * 3600 * 1000L * 60 - l).substring(0, 10);
            S_X_3 = mFormat.format(cMls - (86400 * 1000 * 366L)*flag - 24 * 3600 * 1000L * 121 - l).substring(0, 10);
            S_X_4 = mFormat.format(cMls - (86400 * 1000 * 366L)*flag - 24 * 3600 * 1000L * 182 - l).substring(0, 10);
            S_X_5 = mFormat.format(cMls - (86400 * 1000 * 366L)*flag - 24 * 3600 * 1000L * 243 - l).substring(0, 10);
            S_X_6 = mFormat.format(cMls - (86400 * 1000 * 366L)*flag - 24 * 3600 * 1000L * 304 - l).substring(0, 10);
            S_X_7 = mFormat.format(cMls - (86400 * 1000 * 366L)*flag - 24 * 3600 * 1000L * 365 - l).substring(0, 10);

            edit_time.putLong("start",cMls - (86400 * 1000 * 366L)*flag - 24 * 3600 * 1000L * 365 - l);
            Log.e(TAG, mFormat.format(cMls - (86400 * 1000 * 366L)*flag - 24 * 3600 * 1000L * 30 - l) );
            edit_time.putLong("end",cMls - (86400 * 1000 * 366L)*flag + 24 * 3600 * 1000L - l - 1);
            Log.e(TAG, mFormat.format(cMls - (86400 * 1000 * 366L)*flag) );
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }
    }


    /**
     * 也是一个业务上的处理时间的方法
     */

    private long CovertReportTimeToMs(String current_6) {
        // Parses a "yyyy-MM-dd HH:mm" string in the default time zone into epoch milliseconds, and
        // returns 0 for a null argument; getXDescription passes today's date plus " 00:00" to get
        // local midnight.
        long ms = 0;
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (current_6 != null) {
            Date date = null;
            try {
                //解析一个文本时间
                date = simpleDate.parse(current_6);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ms = date.getTime();
        }
        return ms;
    }

}
