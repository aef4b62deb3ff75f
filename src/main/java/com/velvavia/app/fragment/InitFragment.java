/*
 * Fetches a user's report records, filters them by time range and plots the LEU value of each kept
 * record as a line chart. onCreateView reads the fragment arguments and starts the request. The
 * response callback parses the records into mData. TimeFiltrateUtils then fills mDatas and the
 * parallel minute list mX, and initChart styles the chart and calls initChartData to build points.
 * mDatas, mX, yVals3 and currentY_values are read by index, so position i in each refers to the
 * same record. Host listeners only receive callbacks if they are set before the response arrives.
 */
package com.velvavia.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nothing is drawn until the asynchronous request returns, so the chart stays empty until then.
 */
public class InitFragment extends Fragment {
    private View inflate;
    //图表
    private LineChart mUserChart;
    //判断获取的是哪个检测项
    private int mProjectNum;
    //判断是哪个时间段
    private int mTimeNum;
    private int mFlag;
    //接口需要参数
    private String mUserId;
    //解析后的数据
    private List<ReportData> mData = new ArrayList<>();
    //用于显示x轴是多少条数据
    private List<Integer> mX = new ArrayList<>();

    /**
     * Filtered records in the order their points are built; replaced on every response.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    private ChooiceNodataListener chooiceNodataListener;

    private LastData lastData;

    /**
     * Receives the LEU text, addtime and numeric value of the last filtered record.
     */
    public interface LastData{
        void onLastDataBack(String leu,String date,float value);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain a LineChart with id leu_chart, or the cast and every later chart
        // call fail.
        inflate = inflater.inflate(R.layout.leu_linechart, container, false);
        mUserChart = ((LineChart) inflate.findViewById(R.id.leu_chart));
        // Wipes any earlier data and drawing so a recreated view starts blank.
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();
        // getArguments returns null if the host set no bundle, so the fragment must be created
        // with one. A missing int key reads as 0, which selects the day range and the LEU project.
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();

        // Started only after mUserId is read, since the request is keyed on it.
        initUserDetectionData();
        return inflate;
    }

    /**
     * Set this before the response arrives; initChart and the response handler call it without
     * queuing.
     */
    public void setChooiceNodataListener(ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    public interface ChooiceNodataListener{
        void onChooiceNodataListener(boolean isNoData);
    }

    /**
     * Requests all report records for mUserId and turns each JSON object into a ReportData.
     * Missing keys become empty strings through optString. mData is cleared first, so a second
     * call replaces the earlier records.
     */
    private void initUserDetectionData() {
        // The callback methods run against this fragment's fields, so they assume the view and
        // context still exist when the reply comes back.
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            // Rebuilds mData from the reply, filters it, and draws the chart only when the filter
            // produced x values. Otherwise the no-data listener receives true.
            @Override
            public void onResponse(ResultData response) {
                JSONArray jsonArray = response.getJsonArray();
                // Both lists are cleared because TimeFiltrateUtils appends x values to mX, and
                // stale entries would misalign it with mDatas.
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
                    // The server keys differ from the setter names here: "ma" fills Alb and "cr"
                    // fills Cre.
                    reportData.setAlb(jsonObject.optString("ma"));
                    reportData.setCa(jsonObject.optString("ca"));
                    reportData.setCre(jsonObject.optString("cr"));
                    reportData.setAddtime(jsonObject.optString("addtime"));
                    reportData.setName(jsonObject.optString("name"));
                    reportData.setDetectioninfoid(jsonObject.optString("detectioninfoid"));
                    mData.add(reportData);
                }
                // Hands over the first record in server order, before any time filtering, and
                // nothing at all when the reply is empty.
                if (onFinallyData!=null){
                    if (mData.size()>0){
                        onFinallyData.onFinallyDataCallBack(mData.get(0));
                    }
                }
                //进行过滤 每天的时间段
                mDatas = TimeFiltrateUtils.getALLData(mData, mX);
                //初始化折线图的样式
                if (mX.size() != 0)
                    initChart();
                //当获取到数据为0的时候通知上层
                if (mX.size() == 0) {
                    //发出通知
                    if (chooiceNodataListener != null)
                        chooiceNodataListener.onChooiceNodataListener(true);
                    else if (chooiceNodataListener != null)
                        chooiceNodataListener.onChooiceNodataListener(false);
                }
            }

            // On failure the message is toasted, the chart is cleared and the activity's progress
            // dialog is dismissed.
            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(getContext()).show(e);
                //出错时清除图表
                mUserChart.clear();
                UserExaminingReportActivity.dissMissGoDialog();
            }

            // Also dismisses the dialog, so it closes on the success path as well as on error.
            @Override
            public void onResult() {
                super.onResult();
                UserExaminingReportActivity.dissMissGoDialog();
            }
        });
    }


    //初始化图表
    private void initChart() {
        //当数据为空时
        if (mDatas == null) {
            if (chooiceNodataListener!=null){
                chooiceNodataListener.onChooiceNodataListener(true);
            }
        }else {
            // Any non-null list, even an empty one, is reported as having data.
            if (chooiceNodataListener!=null){
                chooiceNodataListener.onChooiceNodataListener(false);
            }
        }
        //设置图表的标记 点击 触发事件
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Finds the point by matching both coordinates against yVals3, then uses that index in
            // mDatas and currentY_values. If several points share the same x and y, the click
            // listener fires once for each match.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    float x1 = entry.getX();
                    float y1 = entry.getY();
                    if (x == x1 && y == y1) {
                        ReportData reportData = mDatas.get(i);
                        if (null != onPointClick) {
                            // The value comes from the numeric list built in getCurrentY_Values,
                            // not from the point's y, which holds the LeuConvert scale.
                            Float aFloat = currentY_values.get(i);
                            onPointClick.onPointClick(reportData, aFloat, mDatas.get(i).getLEU());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        //不显示描述
        mUserChart.getDescription().setEnabled(false);
        // Touch must be on for the selection listener and the marker view to receive taps.
        mUserChart.setTouchEnabled(true);
        //设置拖动减速
        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        //触摸和拖动
        mUserChart.setDragEnabled(true);
        //设置缩放功能
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        mUserChart.setHighlightPerDragEnabled(true);

        //禁止垂直方向缩放
        mUserChart.setScaleYEnabled(false);
        // The marker shows the tapped point with x formatted by DayAxisValueFormatter.
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart);
        mUserChart.setMarker(mv);
        mUserChart.setPinchZoom(true);
        //设置背景颜色
        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));
        //动画
        mUserChart.animateX(2000);

        //设置折线图所显示的数据
        // add data
        initChartData();

        // get the legend (only possible after setting data)
        //图例的属性
        Legend l = mUserChart.getLegend();
        // Form NONE plus a fully transparent text color make the "LEU" legend invisible while it
        // still keeps its layout slot.
        l.setForm(Legend.LegendForm.NONE);
        l.setTextSize(11f);
        l.setTextColor(Color.parseColor("#00ffffff"));
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);

        //x轴的属性
        XAxis xAxis = mUserChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置x轴的最大值
        xAxis.setAxisMaximum(mTimeNum < 0 || mTimeNum > 8 ? mData.size() : mTimeNum % 3 == 0 ? 7f : mTimeNum % 3 == 1 ? 31f : 13f);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(Color.WHITE);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels are chosen by text, not number. A float 7.0 prints "7.0", which is kept
                // whole, and 30.0 prints "30.0", whose first four characters are kept. A position
                // such as 7.25 becomes "7.25", matches no case and gets an empty label.
                String dstr = "" + value;
                String s_float = "";
                if (dstr.length() == 3) {
                    s_float = dstr.substring(0, 3);
                } else if (dstr.length() >= 4) {
                    s_float = dstr.substring(0, 4);
                }
                String rual = "";
                //按天
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                    // Day range: position 7 is today and each step down is one more day back, down
                    // to 0.
                    switch (s_float) {
                        case "7.0":
                            rual = "Today";
                            break;
                        case "6.0":
                            rual = "Yesterday";
                            break;
                        case "5.0":
                            rual = "2 Days Ago";
                            break;
                        case "4.0":
                            rual = "3 Days Ago";
                            break;
                        case "3.0":
                            rual = "4 Days Ago";
                            break;
                        case "2.0":
                            rual = "5 Days Ago";
                            break;
                        case "1.0":
                            rual = "6 Days Ago";
                            break;
                        case "0.0":
                            rual = "7 Days Ago";
                            break;
                    }
                }
                //按月
                if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                    // Month range: only every fifth position is labelled, from 30 (today) down to
                    // 0.
                    switch (s_float) {
                        case "30.0":
                            rual = "Today";
                            break;
                        case "25.0":
                            rual = "5 Days Ago";
                            break;
                        case "20.0":
                            rual = "10 Days Ago";
                            break;
                        case "15.0":
                            rual = "15 Days Ago";
                            break;
                        case "10.0":
                            rual = "20 Days Ago";
                            break;
                        case "5.0":
                            rual = "25 Days Ago";
                            break;
                        case "0.0":
                            rual = "30 Days Ago";
                            break;
                    }
                }
                //按年
                if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                    // Year range: every second position is labelled, with 12 as this month and 0
                    // as one year back.
                    switch (s_float) {
                        case "12.0":
                            rual = "This Month";
                            break;
                        case "10.0":
                            rual = "2 Months Ago";
                            break;
                        case "8.0":
                            rual = "4 Months Ago";
                            break;
                        case "6.0":
                            rual = "6 Months Ago";
                            break;
                        case "4.0":
                            rual = "8 Months Ago";
                            break;
                        case "2.0":
                            rual = "10 Months Ago";
                            break;
                        case "0.0":
                            rual = "1 Year Ago";
                            break;
                    }
                }

                // Empty when no case matched or mTimeNum is outside 0–8, which leaves that tick
                // blank.
                return rual;
            }

            @Override
            public int getDecimalDigits() {
                // Whole-number ticks only.
                return 0;
            }
        });
        //y轴的属性
        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        // The range 0 to 3.2 holds every LeuConvert result (0 to 3) with headroom, and granularity
        // 1 keeps labels at 0, 1, 2 and 3.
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

        // The right axis is squeezed to 0..0 with no line or grid, so only the left axis is
        // visible.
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
     * Returns s unchanged; s_float is ignored.
     */
    private String getRuling(String s_float, String s) {
        return s;
    }

    /*
     *加载图表的数据以及更新UI
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;
    /**
     * Points built by initChartData; the click handler reads it, so it must be filled before a
     * tap.
     */
    private ArrayList<Entry> yVals3;

    /**
     * Converts each filtered record into a point whose x comes from mX and whose y comes from the
     * LEU grade.
     */
    private void initChartData() {

        // A null filter result clears the chart instead of plotting.
        if (mDatas == null) {
            //无数据时清空图表
            mUserChart.clear();
        } else {
            // A fresh list on each call, so the click handler never sees points from an earlier
            // response.
            yVals3 = new ArrayList<>();
            //根据时间储存的值
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            //获取对应时间的值集合的值
            currentY_values = getCurrentY_Values(reportDataInts);

            //回调最后一条数据
            String view_leu_value = mDatas.get(mDatas.size() - 1).getLEU();
            // The size check keeps the index in range when currentY_values is shorter than mDatas,
            // for example when it is empty because mProjectNum is not 0.
            String view_leu_time = mDatas.get(mDatas.size() - 1).getAddtime();
            if (lastData!=null && currentY_values.size() >= mDatas.size()){
                lastData.onLastDataBack(view_leu_value,view_leu_time,currentY_values.get(mDatas.size() - 1));
            }

            // Groups 0/3/6, 1/4/7 and 2/5/8 match the day, month and year label groups in the x
            // formatter.
            switch (mTimeNum) {
                //天
                case 0:
                case 3:
                case 6:
                    // mX holds minutes. Multiplying by 7/10080 equals dividing by 1440, giving
                    // days, so 5040 minutes becomes x = 3.5.
                    for (int i = 0; i < mDatas.size(); i++) {
                        //每天的分钟转化为天数 从0-7
                        float v = mX.get(i) * 7f / 10080;
                        yVals3.add(new Entry(v, LeuConvert(mDatas.get(i).getLEU())));
                    }
                    break;
                //月
                case 1:
                case 4:
                case 7:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // Minutes to days, so 43200 minutes becomes x = 30.0, the "Today" label.
                        float value = mX.get(i) / 1440f;
                        yVals3.add(new Entry(value, LeuConvert(mDatas.get(i).getLEU())));
                        for (Integer integer : mX) {
                        }
                    }
                    break;
                //年
                case 2:
                case 5:
                case 8:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // Minutes to months using 525600 minutes per year, so 262800 minutes
                        // becomes x = 6.0.
                        float v = mX.get(i) * 12f / 525600;
                        yVals3.add(new Entry(v, LeuConvert(mDatas.get(i).getLEU())));
                    }
                    break;
                // Any other mTimeNum leaves yVals3 empty, and the dataset has no points.
                default:
                    break;
            }

            // create a dataset and give it a type
            LineDataSet set3 = new LineDataSet(yVals3, "LEU");
            // Tied to the left axis, whose 0–3.2 range fits the converted grades.
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
            set3.setColor(Color.WHITE);
            set3.setCircleColor(Color.WHITE);
            set3.setLineWidth(2f);
            set3.setCircleRadius(3f);
            set3.setFillAlpha(65);
            set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
            set3.setDrawCircleHole(false);
            //设置折线图上不显示数据值
            set3.setDrawValues(false);

            // Value text settings have no visible effect because set3 does not draw values.
            LineData data = new LineData(set3);
            data.setValueTextColor(Color.RED);
            data.setValueTextSize(20f);
            //设置高亮线为透明色
            set3.setHighLightColor(Color.parseColor("#00ffffff"));

            //设置数据点
            mUserChart.setData(data);
        }
    }

    //折线图表点击事件
    public OnPointClick onPointClick;
    //白细胞的值
    private List<Float> mCurrentY_values;
    /**
     * Must be set before the user taps a point, or the tap is ignored.
     */
    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    /**
     * Receives the tapped record, its numeric value and its LEU text.
     */
    public interface OnPointClick {
        void onPointClick(ReportData reportData, Float value, String gestational_leukocytes);

    }

    /**
     * Numeric values from ReportDataIntUtils, aligned by index with mDatas.
     */
    private List<Float> currentY_values;

    /*
    对应所有时间的值
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reportDataInts) {
        // A new list per call. Only project 0 fills it with each record's LEU integer as a float;
        // any other project returns an empty list.
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            //白细胞
            case 0:
                for (int i = 0; i < reportDataInts.size(); i++) {
                    mCurrentY_values.add((float) reportDataInts.get(i).getLeu());
                }
                break;
        }
        return mCurrentY_values;
    }

    /**
     * Receives the first unfiltered record of each non-empty response.
     */
    public OnFinallyData onFinallyData;

    public void setOnFinallyData(OnFinallyData onFinallyData) {
        this.onFinallyData = onFinallyData;
    }

    public interface OnFinallyData {
        void onFinallyDataCallBack(ReportData rd);
    }

    /**
     * Maps grade text to a y value: "-" is 0, "+-" is 0.5, "+1" is 1, "+2" is 2 and "+3" is 3. Any
     * other text, including the empty string optString returns for a missing key, plots as 0.
     */
    private float LeuConvert(String leuStr) {
        float leu_value = 0f;
        if (leuStr.equals("-")) {//0
            leu_value = 0f;
        } else if (leuStr.equals("+-")) {//1
            leu_value = 0.5f;
        } else if (leuStr.equals("+1")) {//2
            leu_value = 1;
        } else if (leuStr.equals("+2")) {//3
            leu_value = 2f;
        } else if (leuStr.equals("+3")) {//4
            leu_value = 3f;
        }
        return leu_value;
    }

    /**
     * Set before the response arrives to receive the last-record callback.
     */
    public void setLastData(LastData lastData) {
        this.lastData = lastData;
    }
}
