/*
 * Loads a user's test reports from the server, narrows them to a week, month or year window, and
 * draws each report's UBG grade as a line chart. onCreateView reads userId, projectNum, timeNum
 * and flag from the arguments and sends the request. The response callback parses every JSON
 * report into mData and calls getXDescription, which computes the window's axis date labels and
 * commits its start and end times to the "Time" preferences. A TimeFiltrateUtils method then fills
 * mX and returns the matching reports as mDatas. When mX is non-empty, initChart configures the
 * chart and initChartData turns mDatas and mX into entries; three optional callbacks report an
 * empty window, the latest report and a tapped point.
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

public class UbgFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initChart also takes the marker view's Context from it,
     * so it must be set before any response arrives.
     */
    private View inflate;
    private LineChart mUserChart;
    private String mUserId;
    //数据集
    private List<ReportData> mData = new ArrayList<>();
    //传递给TimeFiltrate方法筛选时间区间并返回
    private List<Integer> mX = new ArrayList<>();
    //存放筛选过后的Report
    private List<ReportData> mDatas = new ArrayList<>();
    //检测项目序号
    private int mProjectNum;
    //时间区间序号
    private int mTimeNum;
    //控制翻页
    private int  mFlag;
    //各报告对应检测项目的值
    private List<Float> mCurrentY_values;
    /**
     * Told false when the chosen window has reports and true when it has none; stays silent if
     * unset.
     */
    private  BaseFragment.ChooiceNodataListener chooiceNodataListener;
    /**
     * Numeric value per entry in mDatas order; the tap handler and lastData read it by the same
     * index.
     */
    private List<Float> currentY_values;
    public interface ChooiceNodataListener{
        void onChooiceNodataListener(boolean isNodata);
    }
    public interface LastData {
        void onLastDataBack(String ubgStr, String addtime, float value);
    }
    /**
     * Receives the UBG string, addtime and numeric value of the last entry in mDatas each time
     * chart data is built.
     */
    private BaseFragment.LastData lastData;
    /**
     * Chart entries rebuilt by initChartData; index i matches mDatas and currentY_values at i.
     */
    private ArrayList<Entry> yVals3;
    /**
     * Set through setOnPointClick; called only when a tapped point matches an entry.
     */
    public OnPointClick onPointClick;
    /**
     * Private "Time" preferences that getXDescription writes the window's "start" and "end"
     * milliseconds into.
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain a LineChart with id ubg_chart, or the chart calls below fail.
        inflate = inflater.inflate(R.layout.ubg_linechart, container, false);
        mUserChart = inflate.findViewById(R.id.ubg_chart);
        // Starts the chart with no values, so it shows its empty state until the request answers.
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();
        Bundle arguments = getArguments();
        // getArguments must return a bundle here or this line throws. Missing int keys read as 0,
        // which means the current week, page 0 and a project number that collects no values.
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");
        // Commit target for the window bounds; must exist before initUserDetectionData, since
        // getXDescription writes through edit_time.
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();

        // Sends a fresh request every time the view is created, so recreating the fragment reloads
        // the data.
        initUserDetectionData();

        return inflate;
    }
    /**
     * Fetches every report for mUserId and, when the response arrives, rebuilds mData, recomputes
     * the window and redraws or reports an empty window.
     */
    private void initUserDetectionData() {
            // Each response clears mData and mX before adding its reports, so calling this
            // twice on the same instance does not duplicate points.
            RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
                @Override
                public void onResponse(ResultData response) {
                    mData.clear();
                    mX.clear();
                    // Each array element becomes one ReportData. optString yields "" for a missing
                    // key, so an absent "ubg" later plots as 0. Note that key "ma" fills Alb and
                    // "cr" fills Cre.
                    JSONArray jsonArray1 = response.getJsonArray();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject optJSONObject = jsonArray1.optJSONObject(i);
                        ReportData reportData = new ReportData();
                        reportData.setLEU(optJSONObject.optString("leu"));
                        reportData.setNIT(optJSONObject.optString("nit"));
                        reportData.setUBG(optJSONObject.optString("ubg"));
                        reportData.setPRO(optJSONObject.optString("pro"));
                        reportData.setPH(optJSONObject.optString("ph"));
                        reportData.setBLD(optJSONObject.optString("bld"));
                        reportData.setSG(optJSONObject.optString("sg"));
                        reportData.setKET(optJSONObject.optString("ket"));
                        reportData.setBIL(optJSONObject.optString("bil"));
                        reportData.setGLU(optJSONObject.optString("glu"));
                        reportData.setVC(optJSONObject.optString("vc"));
                        reportData.setAlb(optJSONObject.optString("ma"));
                        reportData.setCa(optJSONObject.optString("ca"));
                        reportData.setCre(optJSONObject.optString("cr"));
                        reportData.setAddtime(optJSONObject.optString("addtime"));
                        reportData.setName(optJSONObject.optString("name"));
                        String detectioninfoid = optJSONObject.optString("detectioninfoid");
                        reportData.setDetectioninfoid(detectioninfoid);
                        mData.add(reportData);
                    }
                    // Runs before the filter so the axis labels and the committed start and end
                    // bounds match the current mTimeNum and mFlag.
                    getXDescription(mFlag);
                    // Every case follows the same pattern: the filter fills mX and returns mDatas;
                    // a non-empty mX builds the chart and tells the listener false, an empty one
                    // tells it true and leaves the chart as it was.
                    switch (mTimeNum) {
                        case 0:
                            //近7天
                            mDatas = TimeFiltrateUtils.getWeek(mData, mX);
                            if (mX.size() != 0){
                                initChart();
                                if (chooiceNodataListener!=null){
                                    chooiceNodataListener.onChooiceNodataListener(false);
                                }
                            }else if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                            break;
                        case 1:
                            //近30天
                            mDatas = TimeFiltrateUtils.getMonth(mData, mX);
                            if (mX.size() != 0){
                                initChart();
                                if (chooiceNodataListener!=null){
                                    chooiceNodataListener.onChooiceNodataListener(false);
                                }
                            }else if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                            break;
                        case 2:
                            //近一年
                            mDatas = TimeFiltrateUtils.getYear(mData, mX);
                            if (mX.size() != 0){
                                initChart();
                                if (chooiceNodataListener!=null){
                                    chooiceNodataListener.onChooiceNodataListener(false);
                                }
                            }else if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                            break;
                        case 3:
                            //上一周
                            System.out.println("================>上一周");
                            mDatas = TimeFiltrateUtils.getLastWeek(mData, mX);
                            if (mX.size() != 0){
                                initChart();
                                if (chooiceNodataListener!=null){
                                    chooiceNodataListener.onChooiceNodataListener(false);
                                }
                           }else if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                            break;
                        case 4:
                            //上一月
                            System.out.println("================>上一月");
                            mDatas = TimeFiltrateUtils.getLastMonth(mData, mX);
                            if (mX.size() != 0){
                                initChart();
                                if (chooiceNodataListener!=null){
                                    chooiceNodataListener.onChooiceNodataListener(false);
                                }
                            }else if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                            break;
                        case 5:
                            //上一年
                            System.out.println("================>上一年");
                            mDatas = TimeFiltrateUtils.getLastYear(mData, mX);
                            if (mX.size() != 0){
                                initChart();
                                if (chooiceNodataListener!=null){
                                    chooiceNodataListener.onChooiceNodataListener(false);
                                }
                            }else if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                            break;
                        case 6:
                            //下一周
                            System.out.println("================>下一周");
                            mDatas = TimeFiltrateUtils.getNextWeek(mData, mX);
                            if (mX.size() != 0){
                                initChart();
                                if (chooiceNodataListener!=null){
                                    chooiceNodataListener.onChooiceNodataListener(false);
                                }
                            }else if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                            break;
                        case 7:
                            //下一月
                            System.out.println("================>下一月");
                            mDatas = TimeFiltrateUtils.getNextMonth(mData, mX);
                            if (mX.size() != 0){
                                initChart();
                                if (chooiceNodataListener!=null){
                                    chooiceNodataListener.onChooiceNodataListener(false);
                                }
                            }else if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                            break;
                        case 8:
                            //下一年
                            System.out.println("================>下一年");
                            mDatas = TimeFiltrateUtils.getNextYear(mData, mX);
                            if (mX.size() != 0){
                                initChart();
                                if (chooiceNodataListener!=null){
                                    chooiceNodataListener.onChooiceNodataListener(false);
                                }
                            }else if (chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                            break;
                    }


                }

                @Override
                public void onError(Call call, String error) {
                    // After the toast the progress dialog is closed and the chart cleared, so a
                    // failed load shows the empty state instead of stale points.
                    super.onError(call, error);
                    ToastApp.create(getContext()).show(error);
                    UserExaminingReportActivity.dissMissGoDialog();
                    mUserChart.clear();
                }

                @Override
                public void onResult() {
                    super.onResult();
                    // Closes the same dialog that onError closes.
                    UserExaminingReportActivity.dissMissGoDialog();

                }


            });
    }

        /**
         * Configures touch, marker, legend and axes around the data built by initChartData; only
         * called when the filtered window has points.
         */
        private void initChart() {
            mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    float x = e.getX();
                    float y = e.getY();
                    System.out.println("===================>x="+x+"===================>y="+y);
                    // An Entry carries no link to its report, so the handler scans yVals3 for the
                    // entry with the same x and y and uses that index into mDatas and
                    // currentY_values. Two reports at the same x and y would fire the callback
                    // twice.
                    for (int i = 0; i < yVals3.size(); i++) {
                        Entry entry = yVals3.get(i);
                        if (x == entry.getX() && y == entry.getY()){
                            ReportData data = mDatas.get(i);
                            if (onPointClick!=null){
                                Float aFloat = currentY_values.get(i);
                                // Hands over the report, its numeric value from ReportDataInt and
                                // its raw UBG grade string.
                                onPointClick.onPointClick(data,aFloat,mDatas.get(i).getUBG());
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
            // Friction 0.9 keeps a flung chart sliding briefly after the finger lifts.
            mUserChart.setDragDecelerationFrictionCoef(0.9f);
            mUserChart.setDragEnabled(true);
            mUserChart.setScaleEnabled(true);
            mUserChart.setDrawGridBackground(false);
            mUserChart.setHighlightPerDragEnabled(true);

            // Only horizontal pinch and drag zoom; the y range stays fixed at 0 to 3.2.
            mUserChart.setScaleYEnabled(false);

            // This formatter is used only by the marker popup; the x axis itself gets the custom
            // label formatter set further down.
            IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);

            XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
            // Gives the marker the chart's bounds so its popup is kept inside the chart area.
            mv.setChartView(mUserChart); // For bounds control
            mUserChart.setMarker(mv); // Set the marker to the chart

            // enable scaling and dragging
            mUserChart.setPinchZoom(true);
            // Solid light blue background; the white line, grid and labels are drawn over it.
            mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));

            // add data
            mUserChart.animateX(2000);

            // Data is attached before legend and axes are configured; setData and the axis calls
            // below apply to the same chart.
            initChartData();

            Legend l = mUserChart.getLegend();
            // Form NONE and a text colour with alpha 00 hide the legend, which would otherwise
            // show the dataset label.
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
                // Axis end by window type: 7 for weeks, 31 for months and 13 for years, matching
                // the scaled x values built in initChartData.
                if (mTimeNum == 0||mTimeNum == 3||mTimeNum == 6){
                    xAxis.setAxisMaximum(7f);
                }else  if (mTimeNum == 1||mTimeNum == 4||mTimeNum == 7){
                    xAxis.setAxisMaximum(31f);
                }else  if (mTimeNum == 2||mTimeNum == 5||mTimeNum == 8){
                    xAxis.setAxisMaximum(13f);
                }
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Converts the float to text and keeps at most four characters so it can match
                    // the switch keys. For example 2.0f gives "2.0", 10.0f gives "10.0" and 1.25f
                    // gives "1.25", which matches no key and returns "".
                    String s=""+value;
                    String s_float = "";
                    if (s.length()==3){
                        s_float = s.substring(0,3);
                    }else if (s.length()>=4){
                        s_float = s.substring(0,4);
                    }
                    String rev="";
                    // S_X_7 is the oldest date and S_X_1 the newest, so labels run left to right
                    // from the window start. Week example: x 0 shows the date 6 days before the
                    // window end, x 6 the end date, and x 7 shows "more".
                    if (mTimeNum==0||mTimeNum==3||mTimeNum==6){
                        switch (s_float){
                            case "0.0":
                                rev =S_X_7;
                                break;
                            case "2.0":
                                rev =S_X_5;
                                break;
                            case "4.0":
                                rev =S_X_3;
                                break;
                            case "6.0":
                                rev =S_X_1;
                                break;
                            case "7.0":
                                rev ="more";
                                break;
                        }
                    }else if (mTimeNum==1||mTimeNum==4||mTimeNum==7){
                        switch (s_float){
                            case "0.0":
                                rev =S_X_7;
                                break;
                            case "10.0":
                                rev =S_X_5;
                                break;
                            case "20.0":
                                rev =S_X_3;
                                break;
                            case "30.0":
                                rev =S_X_1;
                                break;
                        }
                    }
                    else if (mTimeNum==2||mTimeNum==5||mTimeNum==8){
                        switch (s_float){
                            case "0.0":
                                rev =S_X_7;
                                break;
                            case "4.0":
                                rev =S_X_5;
                                break;
                            case "8.0":
                                rev =S_X_3;
                                break;
                            case "12.0":
                                rev =S_X_1;
                                break;
                        }
                    }
                    // Any value that is not an exact key returns an empty string, so only the
                    // chosen ticks carry dates.
                    return rev;
                }

                @Override
                public int getDecimalDigits() {
                    // Zero decimal digits; the labels are date strings anyway, not numbers.
                    return 0;
                }
            });

            xAxis.setAxisMinimum(0f);
            xAxis.setAxisLineWidth(2);
            xAxis.setAxisLineColor(Color.WHITE);
            YAxis leftAxis = mUserChart.getAxisLeft();
            leftAxis.setTextSize(12f);
            leftAxis.setTextColor(Color.WHITE);
            // UBG grades are 0 to 3, and the extra 0.2 keeps points at grade 3 from touching the
            // top edge.
            leftAxis.setAxisMaximum(3.2F);
            leftAxis.setAxisMinimum(0F);
            leftAxis.setDrawGridLines(true);
            // With granularity 1 the left axis labels only whole grades 0, 1, 2 and 3.
            leftAxis.setGranularity(1f);
            leftAxis.setGridLineWidth(2f);
            leftAxis.setGridColor(Color.WHITE);
            leftAxis.setGranularityEnabled(true);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setAxisLineColor(Color.WHITE);
            leftAxis.setAxisLineWidth(2f);

            // Given a zero range and no line or grid, the right axis adds nothing visible; the
            // data set plots against the left axis.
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
         * Builds yVals3 from mDatas and mX, reports the last entry through lastData, and attaches
         * the styled line data to the chart.
         */
        private void initChartData() {
            if (mDatas == null){
                mUserChart.clear();
            }else {
                //清除数据
                yVals3 = new ArrayList<>();
                // Numeric versions of the reports, in mDatas order; getCurrentY_Values reads the
                // UBG value from them.
                List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
                currentY_values = getCurrentY_Values(reportDataInts);
                // Takes the last entry of mDatas as the one reported through lastData; the
                // variable named leu holds the UBG grade string.
                String leu = mDatas.get(mDatas.size() - 1).getUBG();
                String addtime = mDatas.get(mDatas.size() - 1).getAddtime();
                if (lastData != null) {
                    lastData.onLastDataBack(leu, addtime, currentY_values.get(mDatas.size() - 1));
                }
                // X scaling per window type: the week formula mX*7/10080 equals mX/1440, the same
                // as the month formula, so mX 2880 lands at x 2.0 in both. The year formula
                // divides by 43800, so mX 175200 lands at x 4.0. Y is the converted UBG grade.
                switch (mTimeNum) {
                    //近7天
                    case 0:
                    case 3:
                    case 6:
                        for (int i = 0; i < mDatas.size(); i++) {
                            yVals3.add(new Entry(mX.get(i) * 7f / 10080f, UbgConvert(mDatas.get(i).getUBG())));
                        }
                        break;
                    //近30天
                    case 1:
                    case 4:
                    case 7:
                        for (int i = 0; i < mDatas.size(); i++) {
                            yVals3.add(new Entry(mX.get(i) / 1440f, UbgConvert(mDatas.get(i).getUBG())));
                            for (Integer integer : mX) {
                            }
                        }
                        break;
                    //近一年
                    case 2:
                    case 5:
                    case 8:
                        for (int i = 0; i < mDatas.size(); i++) {
                            yVals3.add(new Entry(mX.get(i) * 12f / 525600f, UbgConvert(mDatas.get(i).getUBG())));
                        }
                        break;
                }
                // Dataset label text is never seen, because the legend text colour is fully
                // transparent.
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
                //点击时的高亮线设为透明
                set3.setHighLightColor(Color.parseColor("#00ffffff"));
                // Replaces any data from an earlier response; the chart redraws from this set.
                mUserChart.setData(data);
            }
        }
        /**
         * Returns a fresh list, also kept in mCurrentY_values. With mProjectNum 2 it holds each
         * report's getUbg value in order; with any other value it is empty.
         */
        private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
            mCurrentY_values = new ArrayList<>();
            switch (mProjectNum) {
                case 2:
                    for (int i = 0; i < reports.size(); i++) {
                        mCurrentY_values.add(reports.get(i).getUbg());
                    }
                    break;
            }
            return mCurrentY_values;
        }
    /**
     * Replaces any earlier listener; pass null to stop tap callbacks.
     */
    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }
    public interface OnPointClick {
        void onPointClick( ReportData report,Float value, String ubgStr);
    }
    /**
     * Stored as-is; the response callback checks it for null before each call.
     */
    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }
    /**
     * Maps a UBG grade string to a y value: "-" gives 0, "+1" to "+3" give 1 to 3, and any other
     * string, including "", gives 0.
     */
    private float UbgConvert(String ubgStr) {
        float ubg_value = 0.0f;
        switch (ubgStr){
            case "-":
                ubg_value = 0f;
                break;
            case "+1":
                ubg_value = 1f;
                break;
            case "+2":
                ubg_value = 2f;
                break;
            case "+3":
                ubg_value = 3f;
                break;
        }
        return ubg_value;
    }
    /**
     * Set before the response arrives to receive the latest report in the window.
     */
    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    //获取X轴时间
    private String S_X_1 = "";
    /**
     * Date labels as yyyy-MM-dd, recomputed by getXDescription on every response; S_X_1 is the
     * window's last day and S_X_7 its first, with the others evenly spaced between.
     */
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 =  "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";
    private String TAG = "Tag=BaseFragment";

    /**
     * Computes the seven labels and commits "start" (midnight of the window's first day) and "end"
     * (the last millisecond of its last day) for the window selected by mTimeNum, shifted back by
     * flag pages.
     */
    public void getXDescription(int flag) {
        long time = System.currentTimeMillis();
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Formatting now and keeping only the date, then appending " 00:00", gives today's local
        // midnight as text; parsing it back yields todayMs.
        String todayStr = mFormat.format(time).substring(0, 10) + " 00:00";
        long todayMs = CovertReportTimeToMs(todayStr);
        String todayMidnight = mFormat.format(todayMs);
        // Milliseconds since today's midnight. Subtracting it from any shifted time snaps that
        // time to the midnight of its own day; at 15:00 this is 54000000.
        long ToTodayMidnight = time - todayMs;
        if (mTimeNum == 0||mTimeNum == 3||mTimeNum == 6) {
            // 604800000 ms is 7 days, so each page step (flag) moves the week window back 7 days.
            // For example, flag = 1 ends the window at the end of the day 7 days before today.
            S_X_1 = mFormat.format(time - 604800000L * flag).substring(0, 10);
            // One day and then the time since midnight are subtracted, so S_X_2 is the date one
            // day before the window's last day. The following labels step back one more day each.
            S_X_2 = mFormat.format(time - 604800000L * flag - 1000 * 60 * 60 * 24 - ToTodayMidnight).substring(0, 10);
            S_X_3 = mFormat.format(time - 604800000L * flag - 1000 * 60 * 60 * 24 * 2 - ToTodayMidnight).substring(0, 10);
            S_X_4 = mFormat.format(time - 604800000L * flag - 1000 * 60 * 60 * 24 * 3 - ToTodayMidnight).substring(0, 10);
            S_X_5 = mFormat.format(time - 604800000L * flag - 1000 * 60 * 60 * 24 * 4 - ToTodayMidnight).substring(0, 10);
            S_X_6 = mFormat.format(time - 604800000L * flag - 1000 * 60 * 60 * 24 * 5 - ToTodayMidnight).substring(0, 10);
            S_X_7 = mFormat.format(time - 604800000L * flag - 1000 * 60 * 60 * 24 * 6 - ToTodayMidnight).substring(0, 10);
            // Midnight six days before the window's last day, so with flag 0 the week spans today
            // and the six days before it.
            edit_time.putLong("start", time - 604800000L * flag - 1000 * 60 * 60 * 24 * 6 - ToTodayMidnight);
            Log.e(TAG, "" +
                    "" + mFormat.format(time - 604800000L * flag - 1000 * 60 * 60 * 24 * 6 - ToTodayMidnight));
            // Adding one day and subtracting the time since midnight reaches tomorrow's midnight;
            // the extra -1 makes "end" 23:59:59.999 of the window's last day.
            edit_time.putLong("end", time - 604800000L * flag + 1000 * 60 * 60 * 24 - ToTodayMidnight - 1);
            Log.e(TAG, mFormat.format(time - 604800000L * flag));
            // commit writes synchronously and returns whether the write succeeded; the result is
            // only logged.
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
        if (mTimeNum==1||mTimeNum==4||mTimeNum==7) {
            // Month pages move back 31 days per flag. Labels step back 5 days each, from
            // S_X_1 at the end to 30 days before it at S_X_7.
            S_X_1 = mFormat.format(time - 2678400000L * flag).substring(0, 10);
            S_X_2 = mFormat.format(time - 2678400000L * flag - 1000L * 60 * 60 * 24 * 5 - ToTodayMidnight).substring(0, 10);
            S_X_3 = mFormat.format(time - 2678400000L * flag - 1000L * 60 * 60 * 24 * 10 - ToTodayMidnight).substring(0, 10);
            S_X_4 = mFormat.format(time - 2678400000L * flag - 1000L * 60 * 60 * 24 * 15 - ToTodayMidnight).substring(0, 10);
            S_X_5 = mFormat.format(time - 2678400000L * flag - 1000L * 60 * 60 * 24 * 20 - ToTodayMidnight).substring(0, 10);
            S_X_6 = mFormat.format(time - 2678400000L * flag - 1000L * 60 * 60 * 24 * 25 - ToTodayMidnight).substring(0, 10);
            S_X_7 = mFormat.format(time - 2678400000L * flag - 1000L * 60 * 60 * 24 * 6 * 5 - ToTodayMidnight).substring(0, 10);
            // Midnight 30 days before the window's last day, giving 31 calendar days.
            edit_time.putLong("start", time - 2678400000L * flag - 1000L * 60 * 60 * 24 * 6 * 5 - ToTodayMidnight);
            Log.e(TAG, mFormat.format(time - 2678400000L * flag - 1000L * 60 * 60 * 24 * 6 * 5 - ToTodayMidnight));
            // Same end rule as the week case: one millisecond before the midnight after the
            // window's last day.
            edit_time.putLong("end", time - 2678400000L * flag + 1000 * 60 * 60 * 24 - ToTodayMidnight - 1);
            Log.e(TAG, mFormat.format(time - 2678400000L * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
        if (mTimeNum == 2||mTimeNum == 5||mTimeNum == 8) {
            // 31622400000 ms is 366 days, so year pages move back 366 days per flag. The
            // offsets in between step by 61 days each, and S_X_7 is a full 365 days back.
            S_X_1 = mFormat.format(time - 31622400000L * flag).substring(0, 10);
            S_X_2 = mFormat.format(time - 31622400000L * flag - 5184000000L - ToTodayMidnight).substring(0, 10);
            S_X_3 = mFormat.format(time - 31622400000L * flag - 10454400000L - ToTodayMidnight).substring(0, 10);
            S_X_4 = mFormat.format(time - 31622400000L * flag - 15724800000L - ToTodayMidnight).substring(0, 10);
            S_X_5 = mFormat.format(time - 31622400000L * flag - 20995200000L - ToTodayMidnight).substring(0, 10);
            S_X_6 = mFormat.format(time - 31622400000L * flag - 26265600000L - ToTodayMidnight).substring(0, 10);
            S_X_7 = mFormat.format(time - 31622400000L * flag - 31536000000L - ToTodayMidnight).substring(0, 10);
            // Midnight 365 days before the window's last day, giving 366 calendar days.
            edit_time.putLong("start", time - 31622400000L * flag - 31536000000L - ToTodayMidnight);
            Log.e(TAG, mFormat.format(time - 31622400000L * flag - 2592000000L - ToTodayMidnight));
            // Same end rule again: the last millisecond of the window's last day.
            edit_time.putLong("end", time - 31622400000L * flag + 1000 * 60 * 60 * 24 - ToTodayMidnight - 1);
            Log.e(TAG, mFormat.format(time - 31622400000L * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
    }
    /**
     * Parses a "yyyy-MM-dd HH:mm" string in the default time zone and returns epoch milliseconds;
     * a null string returns 0.
     */
    private long CovertReportTimeToMs(String time) {
        long time_ms = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dataTime;
        if (time != null) {
            dataTime = null;
            try {
                dataTime = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            time_ms = dataTime.getTime();
        }
        return time_ms;
    }
}
