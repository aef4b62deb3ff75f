/*
 * Loads a user's urine test records over the network, keeps those inside a week, month or year
 * window, and draws each kept record's nitrite reading as a line chart. onCreateView reads the
 * arguments and starts the request. The callback parses the JSON into ReportData and calls
 * getXDescription, which builds the axis date labels and saves the window bounds under "start" and
 * "end" in the "Time" preferences. A TimeFiltrateUtils method then returns the kept records and
 * fills mX, and initChart turns them into entries that share one index with mDatas. Listener
 * setters report empty windows, the newest reading and tapped points.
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
 * Fields below are shared between the network callback, the chart setup and the point-tap
 * listener, so they hold the state of the last response only.
 */
public class NitFragment extends Fragment {  //测尿亚硝酸盐的图表

    private View inflate;
    private LineChart mUserChart;
    private String mUserId;
    private int mProjectNum;
    /**
     * Besides 0 to 2, values 3 to 8 are handled: 0, 3 and 6 use the week layout, 1, 4 and 7 the
     * month layout, 2, 5 and 8 the year layout. A value outside 0 to 8 matches no case in the
     * response switch, so nothing is drawn and no listener is told.
     */
    private int mTimeNum;  //当前点击TAB显示的时间      （0表示最近一周，1表示最近一个月，2表示最近一年）
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;
    /**
     * Page offset passed to getXDescription, where it is multiplied by the window length; in week
     * mode flag 1 moves every label and both stored bounds back 7 days, and flag 0 ends the window
     * today.
     */
    private int mFlag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.nit_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.nit_chart);
        // The freshly inflated chart is emptied so it shows no data until the response arrives.
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();
        // The fragment must be created with an arguments Bundle; a missing int key reads as 0 and
        // a missing "userId" as null.
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");
        // getXDescription writes through edit_time into this preferences file.
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();
        // A new request is sent every time the view is created, so recreating the view refetches
        // and redraws.
        initUserDetectionData();
        return inflate;
    }

    /**
     * Every record parsed from the last response, before any time filtering.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * Filled by the TimeFiltrateUtils call; entry i belongs to mDatas entry i and becomes the x
     * position of chart point i after scaling in initChartData.
     */
    private List<Integer> mX = new ArrayList<>();  // 每个点对应的横坐标
    /**
     * Records kept by the time filter, in the order the chart points are built; index i here
     * matches yVals3 and currentY_values.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    private void initUserDetectionData() {
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData result) {
                JSONArray array = result.getJsonArray();
                mData.clear();
                mX.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ReportData data = new ReportData();
                    // Each measure is copied as a string; a missing key gives optString's empty
                    // string rather than null.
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
                    // The JSON keys for the last three measures differ from the setter names: "ma"
                    // fills Alb, "ca" fills Ca and "cr" fills Cre.
                    data.setAlb(object.optString("ma"));
                    data.setCa(object.optString("ca"));
                    data.setCre(object.optString("cr"));
                    data.setAddtime(object.optString("addtime"));
                    data.setName(object.optString("name"));
                    data.setDetectioninfoid(object.optString("detectioninfoid"));
                    // mData is cleared before the loop, so a second response on the same fragment
                    // replaces the earlier records.
                    mData.add(data);
                }

                // Runs before the filter so the labels and the "start"/"end" bounds in the "Time"
                // preferences already describe the window for mFlag when the records are filtered.
                getXDescription(mFlag);
                // Every case follows the same steps: pick the filter for the mode, report true to
                // the no-data listener if mX came back empty, otherwise draw and report false.
                switch (mTimeNum) {
                    case 0:
                        mDatas = TimeFiltrateUtils.getWeek(mData, mX);
                        // Emptiness is judged by mX, the offsets the filter filled, not by the
                        // size of mDatas.
                        if (mX.size() == 0) {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        } else {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        break;
                    case 1:
                        mDatas = TimeFiltrateUtils.getMonth(mData, mX);
                        if (mX.size() == 0) {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        } else {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        break;
                    case 2:
                        mDatas = TimeFiltrateUtils.getYear(mData, mX);
                        if (mX.size() == 0) {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        } else {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        break;
                    case 3:   //上一周
                        System.out.println("================>上一周");
                        mDatas = TimeFiltrateUtils.getLastWeek(mData, mX);
                        if (mX.size() == 0) {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        } else {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        break;
                    case 4:  //上一个月
                        System.out.println("================>上一月");
                        mDatas = TimeFiltrateUtils.getLastMonth(mData, mX);
                        if (mX.size() == 0) {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        } else {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        break;
                    case 5:   //上一年
                        System.out.println("================>上一年");
                        mDatas = TimeFiltrateUtils.getLastYear(mData, mX);
                        if (mX.size() == 0) {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        } else {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        break;
                    case 6:   //下一周
                        System.out.println("================>下一周");
                        mDatas = TimeFiltrateUtils.getNextWeek(mData, mX);
                        if (mX.size() == 0) {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        } else {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        break;
                    case 7:  //下一个月
                        System.out.println("================>下一月");
                        mDatas = TimeFiltrateUtils.getNextMonth(mData, mX);
                        if (mX.size() == 0) {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        } else {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        break;
                    case 8:  //下一年
                        System.out.println("================>下一年");
                        mDatas = TimeFiltrateUtils.getNextYear(mData, mX);
                        if (mX.size() == 0) {
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(true);
                            }
                        } else {
                            initChart();
                            if (chooiceNodataListener != null) {
                                chooiceNodataListener.onChooiceNodataListener(false);
                            }
                        }
                        break;

                }
            }

            // On failure the toast shows the message, the shared progress dialog is closed through
            // a static call and the chart is emptied; the no-data listener is not told.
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
                UserExaminingReportActivity.dissMissGoDialog();
            }
        });
    }

    private String TAG = "Tag=BaseFragment";
    /**
     * Date labels for the axis, filled by getXDescription as "yyyy-MM-dd" strings. S_X_1 is the
     * last day of the window and S_X_7 the first; the formatter reads only S_X_1, S_X_3, S_X_5 and
     * S_X_7.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";

    /**
     * Must only run once mDatas and mX are filled and non-empty, because initChartData reads their
     * last element.
     */
    private void initChart() {
        //设置监听
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Finds the tapped point by comparing its x and y with each entry in yVals3, then
                // uses that index to read the matching record and value; two entries with equal x
                // and y would each trigger the callback.
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    if (x == entry.getX() && y == entry.getY()) {
                        ReportData reportData = mDatas.get(i);
                        if (onPointClick != null) {
                            Float aFloat = currentY_values.get(i);
                            // The third argument carries the record's NIT string, although the
                            // interface names it projectName.
                            onPointClick.onPointClick(reportData, aFloat, mDatas.get(i).getNIT());
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });
        mUserChart.getDescription().setEnabled(false);
        // enable touch gestures
        mUserChart.setTouchEnabled(true);
        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        // enable scaling and dragging
        mUserChart.setDragEnabled(true);
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        mUserChart.setHighlightPerDragEnabled(true);
        //禁止y轴缩放
        mUserChart.setScaleYEnabled(false);
        //设置点击图标某点显示对应数据
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
        // The marker shows the tapped point's values, with x text from DayAxisValueFormatter
        // rather than the date labels used on the axis.
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart); // For bounds control
        mUserChart.setMarker(mv); // Set the marker to the chart
        // enable pinch zooming to avoid scaling x and y axis separately
        mUserChart.setPinchZoom(true);
        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));

        mUserChart.animateX(2000);

        // The data is set before the legend and axes are configured below.
        initChartData();

        //图例
        Legend l = mUserChart.getLegend();
        // No form and a text colour whose alpha byte is 00 leave the legend invisible.
        l.setForm(Legend.LegendForm.NONE);
        l.setTextSize(11f);
        l.setTextColor(Color.parseColor("#00ffffff"));
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);

        XAxis xAxis = mUserChart.getXAxis();
        //设置X轴字体大小
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        //不绘制x轴格网线
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The maxima match the x scaling in initChartData: week points fall on 0 to 7 days, month
        // points on days, and year points on 0 to 12 months, with 13 leaving room after month 12.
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
                // Labels are matched by text. The float becomes a string and is cut to 3 or 4
                // characters, so 2.0 gives "2.0" and 20.0 gives "20.0". Any other value, such as
                // 2.5 giving "2.5", matches no case and gets an empty label.
                String s = value + "";
                String substring = "";

                if (s.length() == 3) {
                    substring = s.substring(0, 3);
                } else if (s.length() >= 4) {
                    substring = s.substring(0, 4);
                }

                String str = "";
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {

                    // Week: x 0 is the first day (S_X_7) and x 6 the last (S_X_1), two days apart
                    // per label; the axis maximum 7 is labelled "more".
                    switch (substring) {
                        case "0.0":
                            str = S_X_7;
                            break;
                        case "2.0":
                            str = S_X_5;
                            break;
                        case "4.0":
                            str = S_X_3;
                            break;
                        case "6.0":
                            str = S_X_1;
                            break;
                        case "7.0":
                            str = "more";
                            break;
                    }
                } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                    // Month: labels every 10 days, from S_X_7 at 0 to S_X_1 at 30, matching the
                    // 30-day offset of S_X_7 in getXDescription.
                    switch (substring) {
                        case "0.0":
                            str = S_X_7;
                            break;
                        case "10.0":
                            str = S_X_5;
                            break;
                        case "20.0":
                            str = S_X_3;
                            break;
                        case "30.0":
                            str = S_X_1;
                            break;
                    }
                } else if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                    // Year: labels every 4 months, from S_X_7 at 0 to S_X_1 at 12.
                    switch (substring) {
                        case "0.0":
                            str = S_X_7;
                            break;
                        case "4.0":
                            str = S_X_5;
                            break;
                        case "8.0":
                            str = S_X_3;
                            break;
                        case "12.0":
                            str = S_X_1;
                            break;
                    }
                }

                return str;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(Color.WHITE);

        //左y轴
        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);//设置字体大小
        leftAxis.setTextColor(Color.WHITE);
        // The reading axis is fixed to 0 to 2 with steps of 1, so lines fall on whole values.
        leftAxis.setAxisMaximum(2f);
        leftAxis.setAxisMinimum(0f);
        //绘制y轴格网线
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
        //不显示y轴
        rightAxis.setAxisMaximum(0f);
        rightAxis.setAxisMinimum(0f);
        //不绘制右y轴格网线
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);

    }

    /**
     * Chart entries built by initChartData; the tap listener searches this list to find a point's
     * index.
     */
    private ArrayList<Entry> yVals3;
    private List<Float> currentY_values;

    private void initChartData() {
        // With a non-null list, the code reads the last element and indexes by position, so mDatas
        // must be non-empty and as long as mX and the converted value list.
        if (mDatas == null) {
            mUserChart.clear();
        } else {
            yVals3 = new ArrayList<Entry>();
            // The converted list is read by index alongside mDatas, so it must keep the same order
            // and length.
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            currentY_values = getCurrentY_Values(reportDataInts);
            // The last kept record is reported as the newest reading, together with its add time
            // and plotted value; the local named leu holds the NIT string.
            String leu = mDatas.get(mDatas.size() - 1).getNIT();
            String addtime = mDatas.get(mDatas.size() - 1).getAddtime();
            if (lastData != null) {
                lastData.onLastDataBack(leu, addtime, currentY_values.get(mDatas.size() - 1).floatValue());
            }

            switch (mTimeNum) {
                case 0:
                case 3:
                case 6:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // mX values are scaled as minutes: 10080 minutes make 7 days, so an offset
                        // of 2880 gives x 2.0, labelled S_X_5.
                        yVals3.add(new Entry(mX.get(i) * 7f / 10080, currentY_values.get(i).floatValue()));
                    }
                    break;
                case 1:
                case 4:
                case 7:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // 1440 minutes make a day, so an offset of 14400 gives x 10.0, labelled
                        // S_X_5.
                        yVals3.add(new Entry((float) mX.get(i) / 1440, currentY_values.get(i).floatValue()));
                        for (Integer x : mX) {
                        }
                    }
                    break;
                case 2:
                case 5:
                case 8:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // 525600 minutes make a year of 12 units, so an offset of 262800 gives x
                        // 6.0, between the S_X_5 and S_X_3 labels.
                        yVals3.add(new Entry(mX.get(i) * 12f / 525600, currentY_values.get(i).floatValue()));
                    }
                    break;
            }

            // create a dataset and give it a type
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
            // create a data object with the data sets
            LineData data = new LineData(set3);
            data.setValueTextColor(Color.RED);
            data.setValueTextSize(20f);
            // A fully transparent highlight colour hides the highlight lines on tap while the
            // marker still appears.
            set3.setHighLightColor(Color.parseColor("#00ffffff"));

            // set data
            mUserChart.setData(data);
        }

    }

    private List<Float> mCurrentY_values;

    /**
     * Only project number 1 adds values; for any other number the list stays empty, so
     * initChartData relies on the fragment being created with projectNum 1.
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {  //按项目取纵坐标值
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            case 1:
                for (int i = 0; i < reports.size(); i++) {
                    ReportDataInt reportDataInt = reports.get(i);
                    mCurrentY_values.add(Float.valueOf(reportDataInt.getNit()));
                }
                break;
        }
        return mCurrentY_values;
    }


    /**
     * Set through setOnPointClick; each call is guarded for null, so leaving it unset just ignores
     * taps.
     */
    public BaseFragment.OnPointClick onPointClick;

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface OnPointClick {
        void onPointClick(ReportData data, Float currentY, String projectName);
    }

    public void setOnPointClick(BaseFragment.OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    /**
     * Optional; when unset the empty-window result is not reported.
     */
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;

    public interface ChooiceNodataListener {
        void onChooiceNodataListener(boolean isNoData);
    }

    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    /**
     * Optional; when set it receives the last kept record's NIT, add time and plotted value after
     * each draw.
     */
    private BaseFragment.LastData lastData;

    public interface LastData {
        void onLastDataBack(String name, String addtime, float currentY);
    }

    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    /**
     * Works in the device's default time zone. millis is the time since today's midnight, so
     * subtracting it snaps an offset to midnight. Week example at flag 0: S_X_1 is today, start is
     * midnight six days ago, and end is today's midnight plus one day minus 1 ms, the last
     * millisecond of today.
     */
    public void getXDescription(int flag) {
        long time = System.currentTimeMillis(); //获得当前时间
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String s = mFormat.format(time); //将当前时间转化为yyyy-MM-dd HH:mm形式
        String substring = s.substring(0, 10);  //获得年月日
        String s1 = substring + " 00:00";
        long ms = CovertReportTimeToMs(s1);   //将当前年月日的0点0分转化为毫秒数
        String format = mFormat.format(ms);
        //获得当前天数0：0到目前时间的毫秒
        long millis = time - ms;

        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {   //按周
            // S_X_1 does not subtract millis, but only its date part is kept, so it names the same
            // day as the end bound.
            S_X_1 = mFormat.format(time - 7 * 24 * 3600L * 1000 * flag).substring(0, 10);
            S_X_2 = mFormat.format(time - 7 * 24 * 3600L * 1000 * flag - 24 * 3600 * 1000 - millis).substring(0, 10);
            S_X_3 = mFormat.format(time - 7 * 24 * 3600L * 1000 * flag - 2 * 24 * 3600 * 1000 - millis).substring(0, 10);
            S_X_4 = mFormat.format(time - 7 * 24 * 3600L * 1000 * flag - 3 * 24 * 3600 * 1000 - millis).substring(0, 10);
            S_X_5 = mFormat.format(time - 7 * 24 * 3600L * 1000 * flag - 4 * 24 * 3600 * 1000 - millis).substring(0, 10);
            S_X_6 = mFormat.format(time - 7 * 24 * 3600L * 1000 * flag - 5 * 24 * 3600 * 1000 - millis).substring(0, 10);
            S_X_7 = mFormat.format(time - 7 * 24 * 3600L * 1000 * flag - 6 * 24 * 3600 * 1000 - millis).substring(0, 10);
            //flag用于查询前或后多少周的数据
            edit_time.putLong("start", time - 7 * 24 * 3600L * 1000 * flag - 6 * 24 * 3600 * 1000 - millis);  //查询这一周的第一天0.0
            Log.e(TAG, mFormat.format(time - 7 * 24 * 3600L * 1000 * flag - 6 * 24 * 3600 * 1000 - millis));
            // end adds one day to the snapped midnight and subtracts 1 ms, so it covers the whole
            // last day.
            edit_time.putLong("end", time - 7 * 24 * 3600L * 1000 * flag + 24 * 3600 * 1000 - millis - 1);  //查询的结束时间
            Log.e(TAG, mFormat.format(time - 7 * 24 * 3600L * 1000 * flag));
            // commit writes synchronously and returns whether the write succeeded, which is only
            // logged.
            boolean b = edit_time.commit();
            Log.e(TAG, b + "");
        }
        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {   //按月
            // Month mode steps in five-day gaps back to thirty days before the end; a page is 31
            // days.
            S_X_1 = mFormat.format(time - 31 * 24 * 3600L * 1000 * flag).substring(0, 10);
            S_X_2 = mFormat.format(time - 31 * 24 * 3600L * 1000 * flag - 5 * 24 * 3600 * 1000 - millis).substring(0, 10);
            S_X_3 = mFormat.format(time - 31 * 24 * 3600L * 1000 * flag - 10 * 24 * 3600 * 1000 - millis).substring(0, 10);
            S_X_4 = mFormat.format(time - 31 * 24 * 3600L * 1000 * flag - 15 * 24 * 3600 * 1000 - millis).substring(0, 10);
            S_X_5 = mFormat.format(time - 31 * 24 * 3600L * 1000 * flag - 20 * 24 * 3600 * 1000 - millis).substring(0, 10);
            // From 25 days on the long literal is needed: 25 * 24 * 3600 * 1000 is 2,160,000,000,
            // past the int maximum of 2,147,483,647, while 20 days still fits.
            S_X_6 = mFormat.format(time - 31 * 24 * 3600L * 1000 * flag - 25 * 24 * 3600L * 1000 - millis).substring(0, 10);
            S_X_7 = mFormat.format(time - 31 * 24 * 3600L * 1000 * flag - 30 * 24 * 3600L * 1000 - millis).substring(0, 10);
            edit_time.putLong("start", time - 31 * 24 * 3600L * 1000 * flag - 30 * 24 * 3600L * 1000 - millis);
            Log.e(TAG, mFormat.format(time - 31 * 24 * 3600L * 1000 * flag - 30 * 24 * 3600L * 1000 - millis));
            edit_time.putLong("end", time - 31 * 24 * 3600L * 1000 * flag + 24 * 3600 * 1000 - millis - 1);
            Log.e(TAG, mFormat.format(time - 31 * 24 * 3600L * 1000 * flag));
            boolean b = edit_time.commit();
            Log.e(TAG, b + "");

        }
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {   //按年
            // Year mode pages by 366 days and steps back in roughly two-month gaps of 60
            // or 61 days.
            S_X_1 = mFormat.format(time - 366 * 24 * 3600L * 1000 * flag).substring(0, 10);
            S_X_2 = mFormat.format(time - 366 * 24 * 3600L * 1000 * flag - 60 * 24 * 3600L * 1000 - millis).substring(0, 10);
            S_X_3 = mFormat.format(time - 366 * 24 * 3600L * 1000 * flag - 121 * 24 * 3600L * 1000 - millis).substring(0, 10);
            S_X_4 = mFormat.format(time - 366 * 24 * 3600L * 1000 * flag - 182 * 24 * 3600L * 1000 - millis).substring(0, 10);
            S_X_5 = mFormat.format(time - 366 * 24 * 3600L * 1000 * flag - 243 * 24 * 3600L * 1000 - millis).substring(0, 10);
            S_X_6 = mFormat.format(time - 366 * 24 * 3600L * 1000 * flag - 304 * 24 * 3600L * 1000 - millis).substring(0, 10);
            S_X_7 = mFormat.format(time - 366 * 24 * 3600L * 1000 * flag - 365 * 24 * 3600L * 1000 - millis).substring(0, 10);
            // start is 365 days plus the elapsed part of the day before S_X_1, which is midnight
            // of that earlier day.
            edit_time.putLong("start", time - 366 * 24 * 3600L * 1000 * flag - 365 * 24 * 3600L * 1000 - millis);
            Log.e(TAG, mFormat.format(time - 366 * 24 * 3600L * 1000 * flag - 30 * 24 * 3600L * 1000 - millis));
            edit_time.putLong("end", time - 366 * 24 * 3600L * 1000 * flag + 24 * 3600 * 1000 - millis - 1);
            Log.e(TAG, mFormat.format(time - 366 * 24 * 3600L * 1000 * flag));
            boolean b = edit_time.commit();
            Log.e(TAG, b + "");
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string into epoch milliseconds in the default time zone; a null
     * input returns 0. getXDescription passes a string made with the same pattern.
     */
    private long CovertReportTimeToMs(String project_time) {
        String time = project_time;
        Date dataTime = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long time_ms = 0;
        if (time != null) {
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
