/*
 * Loads a user's test reports, keeps the records that fall in a chosen week, month or year window,
 * and draws their SG values as a line chart. onCreateView reads the fragment arguments and starts
 * the request, and the response handler builds ReportData records. getXDescription then fills the
 * seven date labels and stores the window bounds under "start" and "end" in the "Time"
 * preferences. A TimeFiltrateUtils filter fills mDatas and mX, and initChart and initChartData
 * turn them into entries. yVals3, mDatas and currentY_values stay index-aligned, which is what
 * lets a tapped point be traced back to its record for the OnPointClick callback.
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
 * Shows one measurement, SG, and reports three things outward through listener fields: tapped
 * points, the last charted record, and whether the chosen window had no data.
 */
public class SgFragment extends Fragment {

    private LineChart mUserChart;
    private View inflate;
    private String mUserId;
    private int mProjectNum;
    private int mTimeNum;
    /**
     * Every record parsed from the latest response, before any time filtering.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * Per-record x offsets filled by the time filter; index i pairs with mDatas index i and is
     * scaled into chart x units in initChartData.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Records that survived the time filter, in the same order as mX, yVals3 and currentY_values.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    /**
     * How many periods back from today the window is anchored, passed to getXDescription as flag.
     */
    private int mFlag;
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;
    private String TAG = "Tag=BaseFragment";
    /**
     * Date labels (yyyy-MM-dd) for the axis; S_X_1 is the anchor day and S_X_7 the oldest, and
     * only S_X_1, 3, 5 and 7 are read by the axis formatter.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";
    /**
     * Chart entries built from mDatas; position i is matched on tap to find the record with the
     * same index.
     */
    private ArrayList<Entry> yVals3;
    private List<Float> currentY_values;
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;
    private List<Float> mCurrentY_values;
    private BaseFragment.LastData lastData;

    /**
     * Requires arguments carrying "userId", "projectNum", "timeNum" and "flag"; a missing int key
     * reads as 0, and a fragment created without arguments fails on getArguments(). The chart is
     * cleared before the request so no earlier series shows while loading.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.sg_linechart,container,false);
        mUserChart = (LineChart) inflate.findViewById(R.id.sg_chart);
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");
        // Mode 0 is MODE_PRIVATE; getXDescription writes the window bounds into this file through
        // edit_time.
        sp_time = getContext().getSharedPreferences("Time",0);
        edit_time = sp_time.edit();
        initUserDetectionData();
        return inflate;
    }

    /**
     * Asynchronous: nothing is drawn until onResponse runs, and the no-data listener is told the
     * outcome only from there.
     */
    private void initUserDetectionData() {
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                JSONArray array = response.getJsonArray();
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
                    // mData and mX are cleared before this loop, so each response replaces the
                    // earlier records.
                    mData.add(data);

                }
                // Runs before the filter so the S_X_* labels and the stored start/end bounds are
                // current when initChart installs the axis formatter.
                getXDescription(mFlag);
                // Cases 0–2 use the current-period filters, 3–5 the getLast* filters and 6–8 the
                // getNext* filters; a timeNum outside 0–8 matches no case, so no chart is drawn
                // and the no-data listener is not called.
                switch (mTimeNum) {
                    case 0:
                        mDatas = TimeFiltrateUtils.getWeek(mData,mX);
                        // mX was cleared above, so it is non-empty here only if the filter call
                        // added offsets to it; an empty result reports noData=true instead of
                        // drawing.
                        if(mX.size()!=0){
                            initChart();

                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else {
                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 1:
                        mDatas = TimeFiltrateUtils.getMonth(mData,mX);
                        if(mX.size()!=0){
                            initChart();

                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else {
                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 2:
                        mDatas = TimeFiltrateUtils.getYear(mData,mX);
                        if(mX.size()!=0){
                            initChart();

                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else {
                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 3:
                        System.out.println("================>上一周");
                        mDatas= TimeFiltrateUtils.getLastWeek(mData,mX);
                        if(mX.size()!=0){
                            initChart();

                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else {
                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 4:
                        System.out.println("================>上一月");
                        mDatas= TimeFiltrateUtils.getLastMonth(mData,mX);
                        if(mX.size()!=0){
                            initChart();

                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else {
                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 5:
                        System.out.println("================>上一年");
                        mDatas= TimeFiltrateUtils.getLastYear(mData,mX);
                        if(mX.size()!=0){
                            initChart();

                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else {
                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 6:
                        System.out.println("================>下一周");
                        mDatas= TimeFiltrateUtils.getNextWeek(mData,mX);
                        if(mX.size()!=0){
                            initChart();

                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else {
                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 7:
                        System.out.println("================>下一月");
                        mDatas= TimeFiltrateUtils.getNextMonth(mData,mX);
                        if(mX.size()!=0){
                            initChart();

                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else {
                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                    case 8:
                        System.out.println("================>下一年");
                        mDatas= TimeFiltrateUtils.getNextYear(mData,mX);
                        if(mX.size()!=0){
                            initChart();

                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }else {
                            if(chooiceNodataListener!=null){
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(Call call, String errorMessage) {
                super.onError(call, errorMessage);
                ToastApp.create(getContext()).show(errorMessage);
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
    //绘制表格
    private void initChart(){
        //点击监听实现数据动态返回
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Finds the tapped entry by comparing both x and y with every entry in yVals3, then
            // uses that index into mDatas and currentY_values. If two entries share the same x and
            // y, the callback fires once for each of them.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    if(x==entry.getX()&&y==entry.getY()){
                        ReportData data = mDatas.get(i);
                        if(onPointClick!=null){
                            Float aFloat = currentY_values.get(i);
                            onPointClick.onPointClick(data,aFloat,mDatas.get(i).getSG());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        //描述文本
        mUserChart.getDescription().setEnabled(false);
        //基本样式
        mUserChart.setTouchEnabled(true);// 设置是否可以触摸
        // Friction 0.9 keeps a fling moving after the finger lifts; only x scaling stays enabled
        // because Y scaling is switched off below.
        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        mUserChart.setDragEnabled(true);// 是否可以拖拽
        mUserChart.setScaleEnabled(true);// 是否可以缩放
        mUserChart.setDrawGridBackground(false);//
        mUserChart.setHighlightPerDragEnabled(true);
        mUserChart.setScaleYEnabled(false);//y轴不可缩放
        //准备X轴数据
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
        //创建MarkView
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart);
        // 设置数字标记MarkView.
        mUserChart.setMarker(mv);
        //缩放
        mUserChart.setPinchZoom(true);//如果禁止x和y方向的缩放，则就是单独的缩放了。
        // Chart background in light blue, matching the white axes, grid and line set below.
        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));//chart的背景
        // 设置图表动画效果(大小由0逐渐变大)
        mUserChart.animateX(2000);
        //所有的数据显示在表格上
        initChartData();
        //底部尺寸样式
        Legend legend = mUserChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE); //不显示图例形状
        legend.setTextSize(11f); //字号
        // Alpha 00 makes legend text fully transparent, so together with LegendForm.NONE the
        // legend takes space but shows nothing.
        legend.setTextColor(Color.parseColor("#00ffffff")); //字体颜色
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        //底部描述字体样式
        XAxis xAxis = mUserChart.getXAxis();
        xAxis.setTextSize(10f);//设置文字大小
        xAxis.setTextColor(Color.WHITE);//设置字体颜色
        xAxis.setDrawGridLines(false);//不显示网络线
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Axis length is in days for a week (0–7) or a month (0–31) and in months for a year
        // (0–13), matching the x scaling in initChartData.
        if (mTimeNum == 0||mTimeNum==3||mTimeNum==6){
            xAxis.setAxisMaximum(7f);
        }else if (mTimeNum == 1||mTimeNum==4||mTimeNum==7){
            xAxis.setAxisMaximum(31f);
        }else if (mTimeNum == 2||mTimeNum==5||mTimeNum==8){
            xAxis.setAxisMaximum(13f);
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String mVaule = "";
                // Labels only at exact tick values: the float is turned into text and cut to 3 or
                // 4 characters, so 2.0f gives "2.0" and 10.0f gives "10.0", while 2.5f gives "2.5"
                // and matches no case. Ticks that match nothing get an empty label. Each range
                // labels four evenly spaced ticks, oldest date (S_X_7) at 0 and the anchor day
                // (S_X_1) at the last labelled tick.
                String s = value+"";
                String s_float ="";
                if(s.length()==3){
                    s_float = s.substring(0,3);
                }else if(s.length()>=4){
                    s_float = s.substring(0,4);
                }
                if (mTimeNum == 0||mTimeNum==3||mTimeNum==6){
                    switch (s_float) {
                        case "0.0"://下标均分
                            mVaule=S_X_7;
                            break;
                        case "2.0":
                            mVaule=S_X_5;
                            break;
                        case "4.0":
                            mVaule=S_X_3;
                            break;
                        case "6.0":
                            mVaule=S_X_1;
                            break;
                        case "7.0":
                            // The week range also labels x=7, one day past the anchor tick at 6.
                            mVaule="more";
                            break;
                        default:
                    }
                }else if (mTimeNum == 1||mTimeNum==4||mTimeNum==7){
                    switch (s_float) {
                        case "0.0"://下标均分
                            mVaule=S_X_7;
                            break;
                        case "10.0":
                            mVaule=S_X_5;
                            break;
                        case "20.0":
                            mVaule=S_X_3;
                            break;
                        case "30.0":
                            mVaule=S_X_1;
                            break;
                        default:
                    }
                }else if (mTimeNum == 2||mTimeNum==5||mTimeNum==8){
                    switch (s_float) {
                        case "0.0"://下标均分
                            mVaule=S_X_7;
                            break;
                        case "4.0":
                            mVaule=S_X_5;
                            break;
                        case "8.0":
                            mVaule=S_X_3;
                            break;
                        case "12.0":
                            mVaule=S_X_1;
                            break;
                        default:
                    }
                }
                return mVaule;
            }

            @Override
            public int getDecimalDigits() {
                // No decimal places are requested for axis labels.
                return 0;
            }
        });
        xAxis.setAxisMinimum(0f);//设置最小数值
        xAxis.setAxisLineWidth(2f);//设置X轴线宽
        xAxis.setAxisLineColor(Color.WHITE);//设置X轴颜色

        //左边描述显示样式
        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);//设置文字大小
        leftAxis.setTextColor(Color.WHITE);//设置字体颜色
        // SG readings are plotted on a fixed 1.000–1.035 scale with grid steps of 0.01, so values
        // outside that band fall off the visible area.
        leftAxis.setAxisMaximum(1.035f);//设置最大数值
        leftAxis.setAxisMinimum(1f);//设置最小数值
        leftAxis.setDrawGridLines(true);//设置纵向最线
        leftAxis.setGranularity(0.01f);
        leftAxis.setGridLineWidth(2f);//设置网格线宽
        leftAxis.setGridColor(Color.WHITE);//设置网格线颜色
        leftAxis.setGranularityEnabled(true);//设置图标尺寸允许最小单位
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2f);//设置Y轴线等
        //右边描述样式
        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        // Minimum and maximum are both 0 and the axis line is not drawn, so the right axis shows
        // no range.
        rightAxis.setAxisMaximum(0f);//设置最大数值
        rightAxis.setAxisMinimum(0f);//设置最小数值
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);
    }
    //图表填充数据部分
    private void initChartData() {
        // A null filter result clears the chart; otherwise the entries, the line style and the
        // last-record callback are all produced here.
        if(mDatas==null){
            mUserChart.clear();
        }else {
            yVals3= new ArrayList<>();
            // ReportDataCover turns the string records into ReportDataInt values, and
            // getCurrentY_Values picks the SG series from them by mProjectNum.
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            currentY_values = getCurrentY_Values(reportDataInts);
            // The last record in mDatas, with its raw SG string, add time and plotted y value, is
            // passed to the LastData listener.
            String leu = mDatas.get(mDatas.size()-1).getSG();
            String addtime = mDatas.get(mDatas.size()-1).getAddtime();
            if(lastData!=null){
                lastData.onLastDataBack(leu,addtime,currentY_values.get(mDatas.size()-1));
            }
            if(currentY_values!=null){
                switch (mTimeNum) {
                    case 0:
                    case 3:
                    case 6:
                        for (int i = 0; i < mDatas.size(); i++) {
                            // x = mX[i] / 1440, the number of minutes in a day; for example, 2880
                            // maps to 2.0, which the formatter labels with S_X_5.
                            yVals3.add(new Entry(mX.get(i) * 7f / (60 * 24 * 7f), currentY_values.get(i)));
                        }
                        break;
                    case 1:
                    case 4:
                    case 7:
                        for (int i = 0; i < mDatas.size(); i++) {
                            // Same scale as a week: 14400 maps to 10.0, the S_X_5 tick on the 0–31
                            // axis.
                            yVals3.add(new Entry(mX.get(i) / (60f * 24f), currentY_values.get(i)));
                            for (Integer integer : mX) {

                            }
                        }
                        break;
                    case 2:
                    case 5:
                    case 8:
                        for (int i = 0; i < mDatas.size(); i++) {
                            // x = mX[i] × 12 / 525600 (minutes in 365 days), so a year spans 0–12;
                            // for example, 175200 maps to 4.0, the S_X_5 tick.
                            yVals3.add(new Entry(mX.get(i) * 12f / (60f * 24f * 365f), currentY_values.get(i)));
                        }
                        break;
                }
                //对现有的第一行折线等点模型样式进行修改
                LineDataSet set3;
                // The data set is titled "LEU", but the legend text is transparent, so this label
                // is never visible.
                set3 = new LineDataSet(yVals3, "LEU");
                set3.setAxisDependency(YAxis.AxisDependency.LEFT);
                set3.setColor(Color.WHITE);//所有线的颜色
                set3.setCircleColor(Color.WHITE);//点的颜色
                set3.setLineWidth(2f);//设置线宽
                set3.setCircleRadius(3f);//设置点的大小
                set3.setFillAlpha(65);//设置不透明度
                set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
                set3.setDrawCircleHole(false);
                set3.setDrawValues(false);
                LineData data = new LineData(set3);
                data.setValueTextColor(Color.RED);
                data.setValueTextSize(20f);
                //高亮线颜色设为透明
                set3.setHighLightColor(Color.parseColor("#00ffffff"));
                mUserChart.setData(data);
            }
        }
    }
    /**
     * Returns null only for null input. Values are added only when mProjectNum is 6, taking
     * getSg() of each report in order; any other project number returns an empty list, whose
     * indices then do not line up with mDatas.
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        if(reports==null){
            return null;
        }else {
            mCurrentY_values = new ArrayList<>();
            switch (mProjectNum) {
                case 6:
                    for (int i = 0; i < reports.size(); i++) {
                        mCurrentY_values.add(reports.get(i).getSg());
                    }
                    break;
            }
            return mCurrentY_values;
        }
    }
    //点击监听实现动态获取数据,进行预留的接口设计
    public SgFragment.OnPointClick onPointClick;
    // 创建一个内部接口
    public interface OnPointClick {
        /**
         * Receives the tapped record, its plotted y value and the record's raw SG string.
         */
        void onPointClick(ReportData data, Float yVaule, String sgOrigin);
    }

    public interface LastData {
        /**
         * Receives the SG string and add time of the last charted record together with its plotted
         * y value.
         */
        void onLastDataBack(String sgValue, String addtime, float yValue);
    }

    public interface ChooiceNodataListener {
        /**
         * noData is true when the filter produced no x offsets for the chosen window, and false
         * once a chart was drawn.
         */
        void onChooiceNodataListener(boolean noData);
    }

    // 提供set方法
    public void setOnPointClick(SgFragment.OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    /**
     * The parameter and field use the ChooiceNodataListener type from BaseFragment, not the
     * interface declared in this class.
     */
    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    /**
     * Maps the seven SG strings 1.000–1.030, in steps of 0.005, to floats by exact text match; any
     * other text, such as "1.0", gives 0. A null argument throws on equals.
     */
    private Float SGConvert(String mOriginSG) {
        float SG=0;
        if (mOriginSG.equals("1.000"))SG=1;
        else if (mOriginSG.equals("1.005"))SG=1.005f;
        else if (mOriginSG.equals("1.010"))SG=1.010f;
        else if (mOriginSG.equals("1.015"))SG=1.015f;
        else if (mOriginSG.equals("1.020"))SG=1.020f;
        else if (mOriginSG.equals("1.025"))SG=1.025f;
        else if (mOriginSG.equals("1.030"))SG=1.030f;
        return SG;
    }

    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    //set chart添加X轴描述
    public void getXDescription(int flag) {
        //定义时间描述格式
        long currentTimeMillis = System.currentTimeMillis();
        // Sets the axis labels and stores the window in preferences. The anchor is now minus flag
        // periods (7, 31 or 366 days), and label k is the calendar date k−1 steps earlier, each
        // step being 1, 5 or about 61 days. Subtracting differ snaps the earlier labels to local
        // midnight, while S_X_1 keeps the current time of day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //转换时间戳格式
        String timeToDate = format.format(currentTimeMillis);//转换时间戳格式
        //格式化时间戳转换（剔除多余的时间为00：00:00）
        String substring = timeToDate.substring(0, 10)+" 00:00";
        //格式化时间戳转换
        long covert = CovertReportTimeToMs(substring);
        // Today at 00:00 in the default time zone, found by formatting now, keeping the date part
        // and parsing it back.
        String format1 = format.format(covert);
        //计算时间差
        //当前时间为（00：00:00时间）
        long differ = currentTimeMillis - covert;
        if (mTimeNum == 0||mTimeNum==3||mTimeNum==6){
            // 周
            long last = 60 * 60 * 24 * 1000 * 7;
            S_X_1 = format.format(currentTimeMillis - (long) last * flag).substring(0, 10);
            S_X_2 = format.format((currentTimeMillis - (long) last * flag) - 1 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_3 = format.format((currentTimeMillis - (long) last * flag) - 2 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_4 = format.format((currentTimeMillis - (long) last * flag) - 3 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_5 = format.format((currentTimeMillis - (long) last * flag) - 4 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_6 = format.format((currentTimeMillis - (long) last * flag) - 5 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_7 = format.format((currentTimeMillis - (long) last * flag) - 6 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            // "start" is local midnight six days before the anchor day, the same instant S_X_7
            // formats.
            edit_time.putLong("start",(currentTimeMillis - (long) last * flag) - 6 * 24 * 60 * 60 * 1000 - differ);
            Log.e(TAG,format.format((currentTimeMillis - (long) last * flag) - 6 * 24 * 60 * 60 * 1000 - differ));
            // "end" is one millisecond before the midnight that follows the anchor day, so the
            // window covers whole days through the anchor date.
            edit_time.putLong("end",currentTimeMillis - (long) last * flag + 24 * 60 * 60 * 1000 - differ - 1);
            Log.e(TAG,format.format(currentTimeMillis - (long) last * flag));
            // commit writes synchronously and returns whether the write succeeded; only the logged
            // result uses it.
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
        if (mTimeNum == 1||mTimeNum==4||mTimeNum==7){
            // 月
            long last = 60L * 60 * 24 * 1000 * 31;
            S_X_1 = format.format(currentTimeMillis - (long) last * flag).substring(0, 10);
            S_X_2 = format.format((currentTimeMillis - (long) last * flag) - 5 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_3 = format.format((currentTimeMillis - (long) last * flag) - 10 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_4 = format.format((currentTimeMillis - (long) last * flag) - 15 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_5 = format.format((currentTimeMillis - (long) last * flag) - 20 * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            // 25L and 30L force long arithmetic: 25 days in milliseconds is 2,160,000,000, above
            // int's maximum, while 20 days (1,728,000,000) still fits.
            S_X_6 = format.format((currentTimeMillis - (long) last * flag) - 25L * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_7 = format.format((currentTimeMillis - (long) last * flag) - 30L * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            edit_time.putLong("start",(currentTimeMillis - (long) last * flag) - 30L * 24 * 60 * 60 * 1000 - differ);
            Log.e(TAG,format.format((currentTimeMillis - (long) last * flag) - 30L * 24 * 60 * 60 * 1000 - differ));
            edit_time.putLong("end",currentTimeMillis - (long) last * flag + 24 * 60 * 60 * 1000 - differ - 1);
            Log.e(TAG,format.format(currentTimeMillis - (long) last * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
        if (mTimeNum == 2||mTimeNum==5||mTimeNum==8){
            // 年
            long last = (long) 60 * 60 * 24 * 1000 * 366;
            S_X_1 = format.format(currentTimeMillis - (long) last * flag).substring(0, 10);
            S_X_2 = format.format((currentTimeMillis - (long) last * flag) - 60L * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_3 = format.format((currentTimeMillis - (long) last * flag) - 121L * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_4 = format.format((currentTimeMillis - (long) last * flag) - 182L * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_5 = format.format((currentTimeMillis - (long) last * flag) - 243L * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_6 = format.format((currentTimeMillis - (long) last * flag) - 304L * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            S_X_7 = format.format((currentTimeMillis - (long) last * flag) - 365L * 24 * 60 * 60 * 1000 - differ).substring(0, 10);
            // "start" is local midnight 365 days before the anchor day.
            edit_time.putLong("start",(currentTimeMillis - (long) last * flag) - 365L * 24 * 60 * 60 * 1000 - differ);
            Log.e(TAG,format.format((currentTimeMillis - (long) last * flag) - 30L * 24 * 60 * 60 * 1000 - differ));
            edit_time.putLong("end",currentTimeMillis - (long) last * flag + 24 * 60 * 60 * 1000 - differ - 1);
            Log.e(TAG,format.format(currentTimeMillis - (long) last * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG,commit+"");
        }
    }

    //格式化时间转换为时间戳
    private long CovertReportTimeToMs(String mAddtime) {
        // Parses "yyyy-MM-dd HH:mm" in the default time zone to epoch milliseconds; null input
        // returns 0.
        long mTimeMs = 0;
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(mAddtime==null){
            mTimeMs = 0;
        }else {
            Date mData = null;
            try {
                mData = mFormat.parse(mAddtime);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            mTimeMs = mData.getTime();
        }
        return mTimeMs;
    }


}
