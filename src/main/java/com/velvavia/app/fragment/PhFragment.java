/*
 * Fetches a user's detection reports, keeps those that fall in a week, month or year window chosen
 * by the timeNum argument, and draws their pH readings as a line chart. onCreateView reads the
 * arguments and starts the request. onResponse parses every report into mData, getXDescription
 * builds the seven date labels and saves the window bounds in the "Time" preferences, and then one
 * TimeFiltrateUtils call fills mDatas and mX. When mX ends up non-empty, initChart configures the
 * chart and initChartData turns mDatas and mX into entries whose list indexes stay aligned, so a
 * tapped point maps back to its report.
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
 * Each instance shows one window: the timeNum and flag arguments are read only in onCreateView and
 * have no setter, so showing another window needs a new fragment with new arguments.
 */
public class PhFragment extends Fragment {

    /**
     * Cleared on creation and again when the request fails; it only receives entries through
     * initChartData.
     */
    private LineChart mUserChart;
    /**
     * Preferences file "Time", opened in onCreateView. edit_time writes the window bounds there on
     * every getXDescription call.
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;
    public OnPointClick onPointClick;
    /**
     * Receives the newest filtered report's pH text, time and converted value each time
     * initChartData builds entries; it may stay null.
     */
    private BaseFragment.LastData lastData;
    private String mUserId;
    /**
     * Only the value 4 makes getCurrentY_Values fill its list; any other value leaves that list
     * empty.
     */
    private int mProjectNum;
    private List<Float> mCurrentY_values;
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;
    /**
     * Every report from the last response, before filtering; it is cleared before each parse, so a
     * repeated response does not duplicate entries.
     */
    private List<ReportData> mData = new ArrayList<>();
    /**
     * Selects the window. 0, 3 and 6 use seven-day spans, 1, 4 and 7 use 31-day spans, and 2, 5
     * and 8 use year spans in getXDescription, initChart and initChartData. Values outside 0 to 8
     * draw nothing and call no listener.
     */
    private int mTimeNum;
    /**
     * X offsets filled by the TimeFiltrateUtils call and read by index i alongside mDatas.get(i),
     * so it must hold at least as many items as mDatas. Whether it is empty decides if the chart
     * is drawn.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Same list object as mCurrentY_values once initChartData has run; index i matches mDatas and
     * yVals3.
     */
    private List<Float> currentY_values;
    /**
     * Number of whole periods getXDescription moves the window back from now: 0 is the period
     * ending today, 1 the one before it.
     */
    private int mFlag;
    /**
     * Chart entries in the same order as mDatas, so position i in yVals3 is report i.
     */
    private ArrayList<Entry> yVals3;
    /**
     * Reports kept by the window filter; initChartData treats the last item as the newest reading.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    private String TAG = "Tag=BaseFragment";
    //x轴日期标签
    private String S_X_1 = "";
    /**
     * S_X_1 holds the window's newest date and S_X_7 its oldest; the axis formatter places S_X_7
     * at x = 0 and S_X_1 at the right end.
     */
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";
    /**
     * Root view, kept so initChart can take its context for the marker.
     */
    private View inflate;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment must be created with a
        // Bundle. A missing int key reads as 0, which selects the weekly window ending today. The
        // request starts before the view is returned, and its results are drawn later in
        // onResponse.
        inflate = inflater.inflate(R.layout.ph_linechart, container, false);
        mUserChart = (LineChart) inflate.findViewById(R.id.ph_chart);
        // Removes any leftover entries before the asynchronous request fills the chart.
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");
        // MODE_PRIVATE limits the file to this app. The editor is created once here and reused by
        // every getXDescription call.
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();
        initUserDetectionData();
        return inflate;
    }

    /**
     * Sends one request for the user's reports and builds the chart only in onResponse. The
     * progress dialog of UserExaminingReportActivity is dismissed both in onError and in onResult.
     */
    private void initUserDetectionData() {
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                JSONArray array = response.getJsonArray();
                // mData and mX are cleared first, so a second response replaces the previous lists
                // instead of extending them.
                mData.clear();
                mX.clear();
                for (int i = 0; i < array.length(); i++) {
                    // optString returns "" for a missing key, so every field of a report is a
                    // non-null string. The "ma" and "cr" keys feed setAlb and setCre.
                    JSONObject object = array.optJSONObject(i);
                    ReportData report = new ReportData();
                    report.setLEU(object.optString("leu"));
                    report.setNIT(object.optString("nit"));
                    report.setUBG(object.optString("ubg"));
                    report.setPRO(object.optString("pro"));
                    report.setPH(object.optString("ph"));
                    report.setBLD(object.optString("bld"));
                    report.setSG(object.optString("sg"));
                    report.setKET(object.optString("ket"));
                    report.setBIL(object.optString("bil"));
                    report.setGLU(object.optString("glu"));
                    report.setVC(object.optString("vc"));
                    report.setAlb(object.optString("ma"));
                    report.setCa(object.optString("ca"));
                    report.setCre(object.optString("cr"));
                    report.setAddtime(object.optString("addtime"));
                    report.setName(object.optString("name"));
                    report.setDetectioninfoid(object.optString("detectioninfoid"));
                    mData.add(report);
                }
                // The labels and the saved "Time" window are computed before the filter runs, with
                // mFlag as the page offset.
                getXDescription(mFlag);
                // Every case pairs one filter call with the same check. A non-empty mX builds the
                // chart and reports false to the no-data listener; an empty mX reports true and
                // leaves the chart as it was.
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
                        // Cases 3 to 5 and 6 to 8 reuse the week, month and year axis layouts of
                        // cases 0 to 2; only the filter method differs.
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
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(getContext()).show(e);
                UserExaminingReportActivity.dissMissGoDialog();
                mUserChart.clear();
            }

            @Override
            public void onResult() {
                // onResult also closes the dialog, so that call happens on either outcome.
                super.onResult();
                UserExaminingReportActivity.dissMissGoDialog();
            }
        });
    }

    /**
     * Runs only after mX is non-empty. It installs the tap handler, styles the chart and calls
     * initChartData to set the entries, then sets up the legend and axes. The axis setup depends
     * on mTimeNum in the same groups that getXDescription uses.
     */
    private void initChart() {
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Finds the tapped entry by exact x and y equality. Because yVals3 and mDatas
                // share indexes, position i gives the report and currentY_values.get(i) gives its
                // converted value. Two entries with identical x and y would each fire the
                // callback.
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    if (x == entry.getX() && y == entry.getY()) {
                        ReportData reportData = mDatas.get(i);
                        if (onPointClick != null) {
                            Float aFloat = currentY_values.get(i);
                            onPointClick.onPointClick(reportData, aFloat, mDatas.get(i).getPH());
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
        // A value close to 1 makes a flung chart decelerate slowly.
        mUserChart.setDragDecelerationFrictionCoef(0.9f);
        // enable scaling and dragging
        mUserChart.setDragEnabled(true);
        mUserChart.setScaleEnabled(true);
        mUserChart.setDrawGridBackground(false);
        mUserChart.setHighlightPerDragEnabled(true);
        // Only horizontal zoom is allowed, so the fixed 5 to 8.7 pH range on the left axis stays
        // in view.
        mUserChart.setScaleYEnabled(false);
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);
        // The marker shown on a tapped point formats its x value through a DayAxisValueFormatter
        // bound to this chart.
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart); // For bounds control
        mUserChart.setMarker(mv); // Set the marker to the chart
        mUserChart.setPinchZoom(true);
        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));
        // 动画
        mUserChart.animateX(2000);
        initChartData();
        // The legend text is fully transparent ("#00ffffff" has alpha 0) and its form is NONE, so
        // the data set label never shows.
        Legend l = mUserChart.getLegend();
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
        // The maximum matches the x scale of initChartData: 7 for a week, 31 for a month, and 13
        // for a year whose points reach x = 12.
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
                // The value is turned into text, cut to its first three or four characters and
                // matched against fixed tick positions. For example, 2.0 becomes "2.0" and shows
                // S_X_5 in week mode, 10.0 stays "10.0" and shows S_X_5 in month mode, and 2.5
                // matches no case and shows an empty label.
                String rev = "";
                String s = "" + value;
                String s_flaot = "";
                if (s.length() == 3) {
                    s_flaot = s.substring(0, 3);
                } else if (s.length() >= 4) {
                    s_flaot = s.substring(0, 4);
                }
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
                    switch (s_flaot) {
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
                        // x = 7, the week axis maximum, gets the literal label "more".
                        case "7.0":
                            rev = "more";
                            break;
                    }
                } else if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                    switch (s_flaot) {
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
                    switch (s_flaot) {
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
        // Together with the per-mode maximum, this fixes the visible x range regardless of where
        // the data points fall.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisLineWidth(2);
        xAxis.setAxisLineColor(Color.WHITE);

        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        // The left axis is fixed to pH 5 through 8.7, just above the top value of 8.5 that
        // PhConvert returns, with a grid line for each whole unit.
        leftAxis.setAxisMaximum(8.7f);
        leftAxis.setAxisMinimum(5f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularity(1f);
        leftAxis.setGridLineWidth(2);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2);

        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        // With min and max both 0 and no axis line, the right axis stays hidden; the data set is
        // bound to the left axis in initChartData.
        rightAxis.setAxisMaximum(0f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);
    }

    /**
     * Relies on mDatas being non-empty, because its last item is read as the newest value, and on
     * mX having a value for each item. The x position scales mX so that a window fits the axis:
     * mX*7/10080 for a week, mX/1440 for a month and mX*12/525600 for a year.
     */
    private void initChartData() {
        if (mDatas == null) {
            mUserChart.clear();
        } else {
            yVals3 = new ArrayList<Entry>();
            // 获取Float值
            List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
            // The ReportDataCover output goes to getCurrentY_Values, which gives per-report pH
            // floats in mDatas order only when mProjectNum is 4.
            currentY_values = getCurrentY_Values(reportDataInts);
            // The last filtered report is taken as the newest and is passed to lastData with its
            // text, time and converted value.
            String currentSgValue = mDatas.get(mDatas.size() - 1).getPH();
            String currentSgTime = mDatas.get(mDatas.size() - 1).getAddtime();
            if (lastData != null) {
                lastData.onLastDataBack(currentSgValue, currentSgTime, currentY_values.get(mDatas.size() - 1));
            }
            switch (mTimeNum) {
                case 0:
                case 3:
                case 6:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // The cast applies to the mX value before the arithmetic, so the division
                        // is done in float. An mX of 5040 gives 3.5 instead of rounding down, and
                        // 10080 gives 7, the axis maximum.
                        yVals3.add(new Entry((float) (mX.get(i)) * 7 / 10080, PhConvert(mDatas.get(i).getPH())));
                    }
                    break;
                case 1:
                case 4:
                case 7:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // Every 1440 of mX moves one unit along x; 43200 lands on x = 30, the last
                        // labelled tick.
                        yVals3.add(new Entry((float) (mX.get(i)) / 1440, PhConvert(mDatas.get(i).getPH())));
                    }
                    break;
                case 2:
                case 5:
                case 8:
                    for (int i = 0; i < mDatas.size(); i++) {
                        // 525600 of mX spans the 12 units of the year axis, so 262800 lands on x =
                        // 6.
                        yVals3.add(new Entry((float) (mX.get(i)) * 12 / 525600, PhConvert(mDatas.get(i).getPH())));
                    }
                    break;
            }
            LineDataSet set3;
            // "LEU" is only the data set name; the legend that would show it is transparent.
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
            // A transparent highlight color hides the selection lines, leaving the marker as the
            // only feedback for a tap.
            set3.setHighLightColor(Color.parseColor("#00ffffff"));
            mUserChart.setData(data);
        }
    }

    //获取实际float值
    private List<Float> getCurrentY_Values(List<ReportDataInt> reportDataInts) {
        // Builds a new list on each call, stores it in mCurrentY_values and also returns it, so
        // both fields refer to the same object. For any mProjectNum other than 4 the list stays
        // empty.
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            case 4:
                for (int i = 0; i < reportDataInts.size(); i++) {
                    float value = reportDataInts.get(i).getPh();
                    mCurrentY_values.add(value);
                }
                break;
        }
        return mCurrentY_values;
    }

    /**
     * The tap handler checks this for null at tap time, so it can be set any time before the user
     * taps.
     */
    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    /**
     * Receives true when the chosen window has no reports and false when the chart is drawn. It is
     * read only when the response arrives, so it must be set before then to get the result.
     */
    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }

    /**
     * Maps only the exact strings "5.0", "6.0", "6.5", "7.0", "7.5", "8.0" and "8.5" to their
     * numbers. Anything else, such as "5.5", "6" or the empty string, becomes 0, which lies below
     * the left axis minimum of 5.
     */
    private Float PhConvert(String phStr) {
        float ph_value = 0.0f;
        if (phStr.equals("5.0")) {
            ph_value = (float) 5.0;
        } else if (phStr.equals("6.0")) {
            ph_value = (float) 6.0;
        } else if (phStr.equals("6.5")) {
            ph_value = (float) 6.5;
        } else if (phStr.equals("7.0")) {
            ph_value = (float) 7.0;
        } else if (phStr.equals("7.5")) {
            ph_value = (float) 7.5;
        } else if (phStr.equals("8.0")) {
            ph_value = (float) 8.0;
        } else if (phStr.equals("8.5")) {
            ph_value = (float) 8.5;
        }
        return ph_value;
    }

    /**
     * Receives the tapped report, its converted pH from getCurrentY_Values and its raw pH text.
     */
    public interface OnPointClick {
        void onPointClick(ReportData reportData, Float value, String s);
    }

    /**
     * Receives the newest report's pH text, its addtime and its converted value.
     */
    public interface LastData {
        void onLastDataBack(String satringValue, String currentSgTime, float v);
    }

    /**
     * noData is true when the filter found nothing to plot.
     */
    public interface ChooiceNodataListener {
        void onChooiceNodataListener(boolean noData);
    }

    /**
     * initChartData reads this only when the response arrives, so it must be set before then.
     */
    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    /**
     * 同步X轴说明
     */
    public void getXDescription(int flag) {
        // offsetTime is the time elapsed since local midnight today: the date part of now is
        // reformatted with " 00:00" and parsed back in the same default time zone. Subtracting it
        // from a moment on an earlier day lands on that day's midnight; at 15:00, offsetTime is
        // 54000000.
        long currentTime_ms = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(currentTime_ms).substring(0, 10);
        String pastTime = currentTime + " 00:00";
        long startMs = CovertReportTimeToMs(pastTime);
        sdf.format(startMs);
        long offsetTime = currentTime_ms - startMs;
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            // 604800000 ms is 7 days. flag shifts the whole window back by that many 7-day steps,
            // and the labels are placed one day apart (86400000 ms) going back from the newest.
            long X_time_1 = currentTime_ms - 604800000L * flag;
            // With flag 0 at 15:00, X_time_2 is yesterday's midnight and X_time_7 is midnight six
            // days ago. X_time_1 keeps the current time of day, which still formats to today's
            // date.
            long X_time_2 = currentTime_ms - 604800000L * flag - 86400000 - offsetTime;
            long X_time_3 = currentTime_ms - 604800000L * flag - 172800000 - offsetTime;
            long X_time_4 = currentTime_ms - 604800000L * flag - 259200000 - offsetTime;
            long X_time_5 = currentTime_ms - 604800000L * flag - 345600000 - offsetTime;
            long X_time_6 = currentTime_ms - 604800000L * flag - 432000000 - offsetTime;
            long X_time_7 = currentTime_ms - 604800000L * flag - 518400000 - offsetTime;
            S_X_1 = sdf.format(X_time_1).substring(0, 10);
            S_X_2 = sdf.format(X_time_2).substring(0, 10);
            S_X_3 = sdf.format(X_time_3).substring(0, 10);
            S_X_4 = sdf.format(X_time_4).substring(0, 10);
            S_X_5 = sdf.format(X_time_5).substring(0, 10);
            S_X_6 = sdf.format(X_time_6).substring(0, 10);
            S_X_7 = sdf.format(X_time_7).substring(0, 10);

            // "start" is the midnight six days before the window end, and "end" is the last
            // moment of S_X_1's day. These are saved to the "Time" preferences with
            // commit(), which writes synchronously before getXDescription returns.
            edit_time.putLong("start", currentTime_ms - 604800000L * flag - 518400000 - offsetTime);
            Log.e(TAG, sdf.format(currentTime_ms - 604800000L * flag - 518400000 - offsetTime));
            edit_time.putLong("end", currentTime_ms - 604800000L * flag + 86400000 - offsetTime - 1);
            Log.e(TAG, sdf.format(currentTime_ms - 604800000L * flag));
            // commit returns whether the write succeeded; the result is only logged, so a failed
            // write does not stop the chart from being built.
            boolean commit = edit_time.commit();
            Log.e(TAG, "" + commit);
        }
        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            // 2678400000 ms is 31 days. Labels are spaced 5 days apart (432000000 ms), and the
            // window moves back by 31 days for each flag step.
            long X_time_1 = currentTime_ms - 2678400000L * flag;
            long X_time_2 = currentTime_ms - 2678400000L * flag - 432000000 - offsetTime;
            long X_time_3 = currentTime_ms - 2678400000L * flag - 864000000 - offsetTime;
            long X_time_4 = currentTime_ms - 2678400000L * flag - 1296000000 - offsetTime;
            long X_time_5 = currentTime_ms - 2678400000L * flag - 1728000000 - offsetTime;
            // 2160000000 and larger exceed Integer.MAX_VALUE (2147483647), so they need the L
            // suffix to compile, while 1728000000 still fits in an int.
            long X_time_6 = currentTime_ms - 2678400000L * flag - 2160000000L - offsetTime;
            long X_time_7 = currentTime_ms - 2678400000L * flag - 2592000000L - offsetTime;
            S_X_1 = sdf.format(X_time_1).substring(0, 10);
            S_X_2 = sdf.format(X_time_2).substring(0, 10);
            S_X_3 = sdf.format(X_time_3).substring(0, 10);
            S_X_4 = sdf.format(X_time_4).substring(0, 10);
            S_X_5 = sdf.format(X_time_5).substring(0, 10);
            S_X_6 = sdf.format(X_time_6).substring(0, 10);
            S_X_7 = sdf.format(X_time_7).substring(0, 10);

            // start is midnight 30 days before the newest day, so the saved month window is 31
            // days long counting that day.
            edit_time.putLong("start", currentTime_ms - 2678400000L * flag - 2592000000L - offsetTime);
            Log.e(TAG, sdf.format(currentTime_ms - 2678400000L * flag - 2592000000L - offsetTime));
            edit_time.putLong("end", currentTime_ms - 2678400000L * flag + 86400000 - offsetTime - 1);
            Log.e(TAG, sdf.format(currentTime_ms - 2678400000L * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG, "" + commit);
        }
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            // 31622400000 ms is 366 days, one year page. Labels are spaced 61 days apart
            // (5270400000 ms), except the first gap, which is 60 days (5184000000 ms).
            long X_time_1 = currentTime_ms - 31622400000L * flag;
            long X_time_2 = currentTime_ms - 31622400000L * flag - 5184000000L - offsetTime;
            long X_time_3 = currentTime_ms - 31622400000L * flag - 10454400000L - offsetTime;
            long X_time_4 = currentTime_ms - 31622400000L * flag - 15724800000L - offsetTime;
            long X_time_5 = currentTime_ms - 31622400000L * flag - 20995200000L - offsetTime;
            long X_time_6 = currentTime_ms - 31622400000L * flag - 26265600000L - offsetTime;
            long X_time_7 = currentTime_ms - 31622400000L * flag - 31536000000L - offsetTime;
            S_X_1 = sdf.format(X_time_1).substring(0, 10);
            S_X_2 = sdf.format(X_time_2).substring(0, 10);
            S_X_3 = sdf.format(X_time_3).substring(0, 10);
            S_X_4 = sdf.format(X_time_4).substring(0, 10);
            S_X_5 = sdf.format(X_time_5).substring(0, 10);
            S_X_6 = sdf.format(X_time_6).substring(0, 10);
            S_X_7 = sdf.format(X_time_7).substring(0, 10);
            //X轴距离时间的毫秒数差已经获取到了
            //存起来
            edit_time.putLong("start", currentTime_ms - 31622400000L * flag - 31536000000L - offsetTime);
            Log.e(TAG, sdf.format(currentTime_ms - 31622400000L * flag - 2592000000L - offsetTime));
            edit_time.putLong("end", currentTime_ms - 31622400000L * flag + 86400000 - offsetTime - 1);
            Log.e(TAG, sdf.format(currentTime_ms - 31622400000L * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG, "" + commit);
        }
    }

    //字符串转毫秒值
    private long CovertReportTimeToMs(String time_string) {
        // Returns 0 for null input. The pattern matches the one getXDescription formats with, so a
        // string built from its date part parses back to local midnight.
        long time_ms = 0;
        SimpleDateFormat format = new SimpleDateFormat
                ("yyyy-MM-dd HH:mm");
        if (time_string != null) {
            Date dataTime = null;
            try {
                dataTime = format.parse(time_string);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            time_ms = dataTime.getTime();
        }
        return time_ms;
    }

}
