/*
 * Loads one user's test reports from the server and draws their VC grade as a line chart over a
 * week-, month- or year-long window. onCreateView reads the arguments and starts the request. The
 * response handler parses the reports, then calls getXDescription to set the axis date labels and
 * save the window bounds. It then filters the reports with TimeFiltrateUtils, and if any remain,
 * initChart and initChartData build the chart. mDatas, mX, yVals3 and currentY_values are read
 * together by index, and the point-tap listener depends on that alignment to find the report
 * behind a tapped point.
 */
package com.velvavia.app.fragment;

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
 * Expects arguments userId, projectNum, timeNum and flag. timeNum 0–8 falls into three groups
 * ({0,3,6}, {1,4,7} and {2,5,8}) that use week, month and year scales. flag is the number of whole
 * windows to shift back from today.
 */
public class VcFragment extends Fragment {
    private LineChart mUserChart;
    private View inflate;
    private String mUserId;
    /**
     * Every report parsed from the latest response, before period filtering.
     */
    private List<ReportData> mData = new ArrayList<>();
    private int mProjectNum;
    private int mTimeNum;
    /**
     * Offsets filled in by the TimeFiltrateUtils call and paired by index with mDatas;
     * initChartData divides them by per-day and per-year minute counts to get x positions.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Reports inside the chosen window, as returned by TimeFiltrateUtils; index i here matches mX,
     * yVals3 and currentY_values at index i.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    private int mFlag;
    private String TAG = "Tag=BaseFragment";
    /**
     * Date labels of the form yyyy-MM-dd written by getXDescription, with S_X_1 the newest and
     * S_X_7 the oldest; the x-axis formatter reads S_X_1, S_X_3, S_X_5 and S_X_7 each time it
     * draws, so they must be set before the chart renders.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";
    /**
     * Chart entries rebuilt by initChartData; the tap listener scans them to recover the index of
     * the selected point.
     */
    private ArrayList<Entry> yVals3;
    public OnPointClick onPointClick;
    /**
     * Y values built by getCurrentY_Values from the converted reports; the list is filled only
     * when mProjectNum is 10.
     */
    private List<Float> currentY_values;
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;
    /**
     * After getCurrentY_Values runs, this holds the same list instance as currentY_values.
     */
    private List<Float> mCurrentY_values;
    /**
     * The "Time" preferences, where getXDescription stores the window bounds in milliseconds under
     * keys start and end.
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;
    private BaseFragment.LastData lastData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.vc_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.vc_chart);
        // Empties the chart so it shows its no-data state until the request answers.
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();
        // The arguments bundle must be present. A missing int key reads as 0, which gives the
        // first week-group view and no shift; a missing userId reads as null.
        Bundle arguments = this.getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");
        // Mode 0 is Context.MODE_PRIVATE.
        sp_time = getContext().getSharedPreferences("Time", 0);
        edit_time = sp_time.edit();
        // The request is sent each time the view is created, so a re-created view fetches again.
        initUserDetectionData();
        return inflate;
    }

    /**
     * Fetches all reports for the user, filters them to the chosen period, and tells the listener
     * whether anything remains to plot. mData is cleared and refilled on each response, so a
     * repeated request for the same fragment instance does not duplicate the entries.
     */
    private void initUserDetectionData() {
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                JSONArray ja = response.getJsonArray();
                mData.clear();
                mX.clear();
                for (int i = 0; i < ja.length(); i++) {
                    // optString returns "" for an absent key, and VcConvert maps such a VC value
                    // to 0; note the server keys ma and cr feed setAlb and setCre.
                    JSONObject jo = ja.optJSONObject(i);
                    ReportData reportData = new ReportData();
                    reportData.setLEU(jo.optString("leu"));
                    reportData.setNIT(jo.optString("nit"));
                    reportData.setUBG(jo.optString("ubg"));
                    reportData.setPRO(jo.optString("pro"));
                    reportData.setPH(jo.optString("ph"));
                    reportData.setBLD(jo.optString("bld"));
                    reportData.setSG(jo.optString("sg"));
                    reportData.setKET(jo.optString("ket"));
                    reportData.setBIL(jo.optString("bil"));
                    reportData.setGLU(jo.optString("glu"));
                    reportData.setVC(jo.optString("vc"));
                    reportData.setAlb(jo.optString("ma"));
                    reportData.setCa(jo.optString("ca"));
                    reportData.setCre(jo.optString("cr"));
                    reportData.setAddtime(jo.optString("addtime"));
                    reportData.setName(jo.optString("name"));
                    reportData.setDetectioninfoid(jo.optString("detectioninfoid"));
                    mData.add(reportData);
                }
                // Labels and stored window bounds are computed before filtering and charting, so
                // the axis formatter installed in initChart reads this response's dates.
                getXDescription(mFlag);
                // Each case runs a different filter and then the same branch; an mTimeNum outside
                // 0–8 matches no case, so no chart is built and no listener is told anything.
                switch (mTimeNum) {
                    case 0:
                        mDatas = TimeFiltrateUtils.getWeek(mData, mX);
                        // An empty mX means no report fell inside the window: the listener gets
                        // true for the no-data state, or false once the chart has been built.
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else{
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 1:
                        mDatas = TimeFiltrateUtils.getMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else{
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 2:
                        mDatas = TimeFiltrateUtils.getYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else{
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 3:
                        System.out.println("================>上一周");
                        mDatas = TimeFiltrateUtils.getLastWeek(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else{
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 4:
                        System.out.println("================>上一月");
                        mDatas = TimeFiltrateUtils.getLastMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else{
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 5:
                        System.out.println("================>上一年");
                        mDatas = TimeFiltrateUtils.getLastYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else{
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 6:
                        System.out.println("================>下一周");
                        mDatas = TimeFiltrateUtils.getNextWeek(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else{
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 7:
                        System.out.println("================>下一月");
                        mDatas = TimeFiltrateUtils.getNextMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else{
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 8:
                        System.out.println("================>下一年");
                        mDatas = TimeFiltrateUtils.getNextYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else{
                            if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(Call call, String e) {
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

    private void initChart() {
        // Entry carries no index here, so the tapped point is matched back to its position by
        // equal x and y. If two points share both values, the callback fires once for each of
        // them.
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                float y = e.getY();
                for (int j = 0; j < yVals3.size(); j++) {
                    Entry e3 = (Entry) yVals3.get(j);
                    if (x == e3.getX() && y == e3.getY()) {
                        // Relies on yVals3, mDatas and currentY_values sharing indices, since all
                        // three were built from the same mDatas order.
                        ReportData reportData = mDatas.get(j);
                        if (onPointClick != null) {
                            Float aFloat = currentY_values.get(j);
                            onPointClick.onPointClick(reportData, aFloat, mDatas.get(j).getVC());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Dragging and zoom are enabled, but Y scaling is disabled, so pinching only stretches the
        // time axis.
        mUserChart.getDescription().setEnabled(false);
        mUserChart.setTouchEnabled(true);
        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        mUserChart.setDragEnabled(true);
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        mUserChart.setHighlightPerDragEnabled(true);
        mUserChart.setScaleYEnabled(false);
        // The marker shown on a tapped point formats its x value through DayAxisValueFormatter.
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
        XYMarkerView mv = new XYMarkerView(this.inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart);
        mUserChart.setMarker(mv);
        mUserChart.setPinchZoom(true);
        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));
        // Animates the line over 2000 ms; initChartData supplies the data on the next line, before
        // the legend and axis settings.
        mUserChart.animateX(2000);
        initChartData();

        Legend l = mUserChart.getLegend();
        l.setForm(Legend.LegendForm.NONE);
        l.setTextSize(11f);
        // The colour's alpha byte is 00, so the legend text is fully transparent, and the NONE
        // form draws no swatch; in effect the legend is hidden.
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
        // The axis maximum follows the x scaling in initChartData: 7 days for the week group, 31
        // days for the month group, and 13 for the month-based year group.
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
                String S_time = "";
                // Turns the float into text and cuts it to at most four characters, so only exact
                // tick values match. For example, 2.0f gives "2.0" and matches; 10.0f gives
                // "10.0"; 2.5f gives "2.5" and 0.3333f gives "0.33", neither of which matches, so
                // both get an empty label.
                String f = "" + value;
                String s_float = "";
                if (f.length() == 3) {
                    s_float = f.substring(0, 3);
                } else if (f.length() >= 4) {
                    s_float = f.substring(0, 4);
                }
                // The oldest label goes at x 0 and the newest at the right edge: week ticks 0, 2,
                // 4 and 6 show S_X_7, S_X_5, S_X_3 and S_X_1, which are 6, 4, 2 and 0 days back.
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                    switch (s_float) {
                        case "0.0":
                            S_time = S_X_7;
                            break;
                        case "2.0":
                            S_time = S_X_5;
                            break;
                        case "4.0":
                            S_time = S_X_3;
                            break;
                        case "6.0":
                            S_time = S_X_1;
                            break;
                        case "7.0":
                            S_time = "more";
                            break;
                        default:
                            break;
                    }
                } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                    // Month ticks 0, 10, 20 and 30 line up with S_X_7, S_X_5, S_X_3 and S_X_1,
                    // which are 30, 20, 10 and 0 days before the newest day.
                    switch (s_float) {
                        case "0.0":
                            S_time = S_X_7;
                            break;
                        case "10.0":
                            S_time = S_X_5;
                            break;
                        case "20.0":
                            S_time = S_X_3;
                            break;
                        case "30.0":
                            S_time = S_X_1;
                            break;
                        default:
                            break;
                    }
                } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                    // Year ticks 0, 4, 8 and 12 months line up with S_X_7, S_X_5, S_X_3 and S_X_1,
                    // which are 365, 243, 121 and 0 days back.
                    switch (s_float) {
                        case "0.0":
                            S_time = S_X_7;
                            break;
                        case "4.0":
                            S_time = S_X_5;
                            break;
                        case "8.0":
                            S_time = S_X_3;
                            break;
                        case "12.0":
                            S_time = S_X_1;
                            break;
                        default:
                            break;
                    }
                }
                // Every other tick value returns an empty string, so at most four or five
                // positions carry text.
                return S_time;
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
        // VcConvert yields 0, 0.5, 1, 2 or 3, so the range 0–3.2 keeps the top grade just inside
        // the plot. With granularity 1, grid lines fall on whole grades.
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


        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        // Minimum and maximum are both 0, and neither the axis line nor the grid is drawn, so the
        // right axis carries no visible range.
        rightAxis.setAxisMaximum(0f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);

    }

    private void initChartData() {
        // A null mDatas only clears the chart; an empty list is not handled here, because the code
        // below reads its last element.
        if (mDatas == null) {
            mUserChart.clear();
        } else {
            //将分钟偏移换算为X轴刻度（周、月按天，年按月）
            yVals3 = new ArrayList<>();
            // The converted ReportDataInt list feeds getCurrentY_Values, keeping the same order
            // and size as mDatas.
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            currentY_values = getCurrentY_Values(reportDataInts);
            // Takes the last report in mDatas, so mDatas must hold at least one element here; the
            // local named leu actually holds the VC string.
            final String leu = mDatas.get(mDatas.size() - 1).getVC();
            String addtime = mDatas.get(mDatas.size() - 1).getAddtime();
            if (lastData!=null){
                // The listener receives that last report's VC string, its addtime, and the y value
                // at the same index in currentY_values.
                lastData.onLastDataBack(leu,addtime,currentY_values.get(mDatas.size() - 1 ));
            }

            switch (mTimeNum) {
                case 0:
                case 3:
                case 6:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // 7/10080 equals 1/1440, so each offset becomes days: 2880 gives x 2.0 and
                        // 8640 gives x 6.0, inside the 0–7 axis.
                        Entry value = new Entry(mX.get(i) * 7f / 10080f, VcConvert(mDatas.get(i).getVC()));
                        yVals3.add(value);
                    }
                    break;
                case 1:
                case 4:
                case 7:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // One unit is a day, so 14400 gives x 10.0, which is the tick labelled
                        // S_X_5.
                        Entry value = new Entry(mX.get(i) / 1440f, VcConvert(mDatas.get(i).getVC()));
                        yVals3.add(value);
                    }

                    break;
                case 2:
                case 5:
                case 8:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // 525600 is the number of minutes in 365 days, so multiplying by 12 gives
                        // months: 262800 gives x 6.0 and 525600 gives x 12.0.
                        Entry value = new Entry(mX.get(i) * 12f / 525600f, VcConvert(mDatas.get(i).getVC()));
                        yVals3.add(value);
                    }
                    break;
                default:
                    break;
            }


            LineDataSet set3;
            // The set label is never visible, because the legend text is transparent.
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
            // A transparent highlight colour hides the crosshair on tap while the marker view
            // still appears.
            set3.setHighLightColor(Color.parseColor("#00ffffff"));
            // The chart is then redrawn with the new data.
            mUserChart.setData(data);

        }

    }

    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        // Builds a new list on each call, so earlier references from a previous response keep
        // their old values.
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            // Only project number 10 adds values; any other number returns an empty list, and the
            // tap listener and lastData callback index into that list.
            case 10:
                for (int i = 0; i < reports.size(); i++) {
                    mCurrentY_values.add(Float.valueOf(reports.get(i).getVc()));
                }
                break;

        }
        return mCurrentY_values;
    }

    /**
     * The callback gets the tapped report, its y value from currentY_values, and its raw VC
     * string.
     */
    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }


    public interface OnPointClick {
        void onPointClick(ReportData reportData, Float currentYValue, String StringHint);
    }

    /**
     * Takes BaseFragment's listener type, not the interface declared below.
     */
    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;

    }

    public interface ChooiceNodataListener {
        void onChooiceNodataListener(boolean isChooiceNodata);
    }

    /**
     * Maps the grade strings "-", "+-", "+1", "+2" and "+3" to 0, 0.5, 1, 2 and 3. Any other text,
     * including the "" that optString returns, stays at 0 and is plotted on the baseline.
     */
    private float VcConvert(String VcStr) {
        float vc_value = 0;
        if (VcStr.equals("-")) {
            vc_value = 0;
        } else if (VcStr.equals("+-")) {
            vc_value = 0.5f;
        } else if (VcStr.equals("+1")) {
            vc_value = 1;
        } else if (VcStr.equals("+2")) {
            vc_value = 2;
        } else if (VcStr.equals("+3")) {
            vc_value = 3;
        }
        return vc_value;
    }
    public interface LastData{
        void onLastDataBack(String leu, String addtime,float currenValue);
    }

    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    /**
     * @param flag 周期数
     */

    public void getXDescription(int flag) {
        // Only one of the three switches below matches a given mTimeNum, because their case sets
        // do not overlap; a value outside 0–8 leaves the labels and stored bounds unchanged.
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Formats now, keeps the yyyy-MM-dd part and parses it back with 00:00, which gives
        // today's local midnight in milliseconds.
        long start_time = CovertReportTimeToMs(format.format(currentTimeMillis).substring(0, 10) + " 00:00");
        format.format(start_time);
        // Milliseconds since today's midnight; subtracting this from a shifted time lands on that
        // day's midnight.
        long less_time = currentTimeMillis - start_time;
        switch (mTimeNum) {
            case 3:
            case 0:
            case 6:
                // flag is the number of whole periods to shift back: week offsets step 7 days per
                // flag, month offsets step 31 days, and year offsets step 366 days. With flag 0,
                // S_X_1 is today, and S_X_7 is midnight six days earlier.
                S_X_1 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 7L * flag).substring(0, 10);
                // 3600*1000*24 is 86,400,000 and fits in int; the 7L literal makes the rest of the
                // product long, so large flag values do not overflow. S_X_1 keeps the time of day,
                // but only its date part is kept.
                S_X_2 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 7L * flag - 3600 * 1000 * 24 - less_time).substring(0, 10);
                S_X_3 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 7L * flag - 3600 * 1000 * 24 * 2 - less_time).substring(0, 10);
                S_X_4 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 7L * flag - 3600 * 1000 * 24 * 3 - less_time).substring(0, 10);
                S_X_5 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 7L * flag - 3600 * 1000 * 24 * 4 - less_time).substring(0, 10);
                S_X_6 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 7L * flag - 3600 * 1000 * 24 * 5 - less_time).substring(0, 10);
                S_X_7 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 7L * flag - 3600 * 1000 * 24 * 6 - less_time).substring(0, 10);

                // start is midnight six days before the shifted day, and end is that day's
                // midnight plus one day minus 1 ms, so the window spans seven whole days. Example:
                // with flag 1 and today D, start is midnight of D−13 and end is the last
                // millisecond of D−7.
                edit_time.putLong("start", currentTimeMillis - 3600 * 1000 * 24 * 7L * flag - 3600 * 1000 * 24 * 6 - less_time);
                Log.e(TAG, format.format(currentTimeMillis - 3600 * 1000 * 24 * 7L * flag - 3600 * 1000 * 24 * 6 - less_time));
                edit_time.putLong("end", currentTimeMillis - 3600 * 1000 * 24 * 7L * flag + 3600 * 1000 * 24 - less_time - 1);
                Log.e(TAG, format.format(currentTimeMillis - 3600 * 1000 * 24 * 7L * flag));
                // commit writes synchronously and returns whether the write succeeded; the result
                // is only logged.
                boolean commit = edit_time.commit();
                Log.e(TAG, commit + "");
                break;
        }
        switch (mTimeNum) {
            case 4:
            case 1:
            case 7:
                // Each flag step moves 31 days; S_X_2 to S_X_7 fall on midnights 5, 10, 15, 20, 25
                // and 30 days before the shifted day.
                S_X_1 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 31L * flag).substring(0, 10);
                S_X_2 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 31L * flag - 3600 * 1000 * 24 * 5L - less_time).substring(0, 10);
                S_X_3 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 31L * flag - 3600 * 1000 * 24 * 5L * 2 - less_time).substring(0, 10);
                S_X_4 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 31L * flag - 3600 * 1000 * 24 * 5L * 3 - less_time).substring(0, 10);
                S_X_5 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 31L * flag - 3600 * 1000 * 24 * 5L * 4 - less_time).substring(0, 10);
                S_X_6 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 31L * flag - 3600 * 1000 * 24 * 5L * 5 - less_time).substring(0, 10);
                S_X_7 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 31L * flag - 3600 * 1000 * 24 * 5L * 6 - less_time).substring(0, 10);

                // The stored window runs from midnight 30 days before the shifted day to its last
                // millisecond, which is 31 whole days.
                edit_time.putLong("start", currentTimeMillis - 3600 * 1000 * 24 * 31L * flag - 3600 * 1000 * 24 * 5L * 6 - less_time);
                Log.e(TAG, format.format(currentTimeMillis - 3600 * 1000 * 24 * 31L * flag - 3600 * 1000 * 24 * 5L * 6 - less_time));
                edit_time.putLong("end", currentTimeMillis - 3600 * 1000 * 24 * 31L * flag + 3600 * 1000 * 24 - less_time - 1);
                Log.e(TAG, format.format(currentTimeMillis - 3600 * 1000 * 24 * 31L * flag));
                boolean commit_1 = edit_time.commit();
                Log.e(TAG, commit_1 + "");

                break;
        }
        switch (mTimeNum) {
            case 5:
            case 2:
            case 8:
                // Each flag step moves 366 days. Here 366L matters: 366 days in milliseconds is
                // about 3.16×10^10, well past the int range. Labels fall 60, 121, 182, 243, 304
                // and 365 days back.
                S_X_1 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 366L * flag).substring(0, 10);
                S_X_2 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 366L * flag - 3600 * 1000 * 24 * 60L - less_time).substring(0, 10);
                S_X_3 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 366L * flag - 3600 * 1000 * 24 * 121L - less_time).substring(0, 10);
                S_X_4 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 366L * flag - 3600 * 1000 * 24 * 182L - less_time).substring(0, 10);
                S_X_5 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 366L * flag - 3600 * 1000 * 24 * 243L - less_time).substring(0, 10);
                S_X_6 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 366L * flag - 3600 * 1000 * 24 * 304L - less_time).substring(0, 10);
                S_X_7 = format.format(currentTimeMillis - 3600 * 1000 * 24 * 366L * flag - 3600 * 1000 * 24 * 365L - less_time).substring(0, 10);
                // The window runs from midnight 365 days before the shifted day to its last
                // millisecond, which is 366 whole days.
                edit_time.putLong("start", currentTimeMillis - 3600 * 1000 * 24 * 366L * flag - 3600 * 1000 * 24 * 365L - less_time);
                Log.e(TAG, format.format(currentTimeMillis - 3600 * 1000 * 24 * 366L * flag - 3600 * 1000 * 24 * 30L - less_time));
                edit_time.putLong("end", currentTimeMillis - 3600 * 1000 * 24 * 366L * flag + 3600 * 1000 * 24 - less_time - 1);
                Log.e(TAG, format.format(currentTimeMillis - 3600 * 1000 * 24 * 366L * flag));
                boolean commit_2 = edit_time.commit();
                Log.e(TAG, commit_2 + "");
                break;
        }

    }

    /**
     * Parses a yyyy-MM-dd HH:mm string in the device's default time zone and returns epoch
     * milliseconds; a null argument returns 0.
     */
    private long CovertReportTimeToMs(String format) {
        long time_ms = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (format != null) {
            Date date = null;
            try {
                date = sdf.parse(format);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            time_ms = date.getTime();
        }
        return time_ms;
    }
}
