/*
 * Shows one user's PRO test readings as a line chart over a week, month or year window.
 * onCreateView reads the user id, project number, range code and shift count from the arguments,
 * then requests the user's reports. The response handler parses each JSON object into a
 * ReportData, calls getXDescription to build the axis labels and store the window bounds in the
 * "Time" preferences, and passes the list to the TimeFiltrateUtils filter that mTimeNum selects.
 * That filter returns the reports in range as mDatas and fills mX with the x offsets that
 * initChartData pairs with mDatas by index; initChart then styles the chart, and ProConvert maps
 * each "-" to "+4" reading onto 0 to 4. Registered listeners learn whether the window is empty,
 * receive the latest reading, and get the report behind a tapped point.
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
import com.github.mikephil.charting.components.Description;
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
 * Keeps the parsed reports, the filtered window and the chart entries as parallel lists; all of
 * them are rebuilt on each response.
 */
public class ProFragment extends Fragment {
    private View inflate;
    private LineChart mUserChart;
    private String mUserId;
    /**
     * Only 3 makes getCurrentY_Values fill its list; any other value leaves that list empty.
     */
    private int mProjectNum;//pro=3
    private int mTimeNum;//week=0,month=1,year=2,lastWeek=3,lastMonth=4,lastYear=5,nextWeek=6,nextMonth=7,nextYear=8
    /**
     * Every parsed report from the latest response, cleared at the start of each response.
     */
    private List<ReportData> mData = new ArrayList<>();
    private List<Float> mCurrentY_values;//所选项目的数值
    public OnPointClick onPointClick;
    /**
     * Filled by the TimeFiltrateUtils call; initChartData reads mX.get(i) for each index i of
     * mDatas, so it must hold at least one value per filtered report.
     */
    private List<Integer> mX = new ArrayList<>();
    /**
     * Reports inside the selected window, in the order the chart entries are built.
     */
    private List<ReportData> mDatas = new ArrayList<>();
    /**
     * Typed as BaseFragment.LastData rather than this class's LastData interface, matching
     * setLastData.
     */
    private BaseFragment.LastData lastData;
    /**
     * Number of whole periods the window is shifted back, passed straight to getXDescription.
     */
    private int mFlag;
    private BaseFragment.ChooiceNodataListener chooiceNodataListener;
    /**
     * The "Time" preferences that getXDescription writes "start" and "end" into through edit_time.
     */
    private SharedPreferences sp_time;
    private SharedPreferences.Editor edit_time;
    private String TAG = "Tag=BaseFragment";

    /**
     * Axis labels in yyyy-MM-dd form, S_X_1 the newest day of the window and S_X_7 the oldest;
     * they stay empty until getXDescription runs, and the x-axis formatter reads only S_X_1,
     * S_X_3, S_X_5 and S_X_7.
     */
    private String S_X_1 = "";
    private String S_X_2 = "";
    private String S_X_3 = "";
    private String S_X_4 = "";
    private String S_X_5 = "";
    private String S_X_6 = "";
    private String S_X_7 = "";
    /**
     * Chart entries in the same order as mDatas and currentY_values, so onValueSelected can map a
     * matched entry's index back to its report.
     */
    private ArrayList<Entry> yVals3;
    private List<Float> currentY_values;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initChart takes its context to build the marker view.
        inflate = inflater.inflate(R.layout.pro_linechart, container, false);

        mUserChart = (LineChart) inflate.findViewById(R.id.pro_chart);
        // Empties the chart so nothing is drawn until the asynchronous response arrives.
        mUserChart.clearValues();
        mUserChart.notifyDataSetChanged();
        mUserChart.clear();

        // The arguments are read without a null check, so the fragment must be created with a
        // bundle; a missing int key reads as 0, which means the week range with no shift.
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userId");
        mProjectNum = arguments.getInt("projectNum");
        mTimeNum = arguments.getInt("timeNum");
        mFlag = arguments.getInt("flag");


        // The editor must exist before the request starts, because the response handler calls
        // getXDescription, which writes through edit_time.
        sp_time = getContext().getSharedPreferences("Time", Context.MODE_PRIVATE);
        edit_time = sp_time.edit();
        // Returns at once; the chart is filled later in the callback.
        initUserDetectionData();

        return inflate;
    }

    private void initUserDetectionData() {
        RequestManager.sendGetUserReportData(mUserId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // Both lists are cleared so a repeated request does not append to the previous
                // results.
                mData.clear();
                mX.clear();
                // Each field is read with optString, which gives "" for an absent key; ProConvert
                // turns "" into 0.
                JSONArray array = response.getJsonArray();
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
                    data.setAlb(object.optString("ma"));// ma -> Alb
                    data.setCa(object.optString("ca"));
                    data.setCre(object.optString("cr"));
                    data.setAddtime(object.optString("addtime"));
                    data.setName(object.optString("name"));
                    data.setDetectioninfoid(object.optString("detectioninfoid"));
                    mData.add(data);
                }
                // Runs before the filter so the S_X labels exist before initChart installs the
                // formatter that reads them, and the stored start and end match this response.
                getXDescription(mFlag);
                //请求回来之后问题的处理
                switch (mTimeNum) {
                    case 0:
                        // The filter fills mX, which is shared and cleared at the start of each
                        // response. The listener is told the range
                        // is empty when mX is empty.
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
                    case 1:
                        mDatas=TimeFiltrateUtils.getMonth(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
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
                    // Cases 3 to 8 also print the chosen range to standard output before
                    // filtering.
                    case 3:
                        System.out.println("================>上一周");
                        mDatas =TimeFiltrateUtils.getLastWeek(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;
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
                    case 5:
                        System.out.println("================>上一年");
                        mDatas =TimeFiltrateUtils.getLastYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
                        }
                        break;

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

                    case 8:

                        System.out.println("================>下一年");
                        mDatas = TimeFiltrateUtils.getNextYear(mData, mX);
                        if (mX.size() != 0) {
                            initChart();
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(false);
                        } else {
                            if (chooiceNodataListener != null)
                                chooiceNodataListener.onChooiceNodataListener(true);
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

    /**
     * Called only when mX is non-empty; it installs the tap listener, sets up touch and marker,
     * loads the data through initChartData, then styles legend and axes.
     */
    private void initChart() {
        mUserChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                float y = e.getY();

                for (int i = 0; i < yVals3.size(); i++) {
                    Entry entry = yVals3.get(i);
                    // Exact float comparison against each entry; if two entries share both x and
                    // y, the callback fires once for each of them.
                    if (x == entry.getX() && y == entry.getY()) {
                        // Index i is valid in mDatas and currentY_values because all three lists
                        // are built in the same order from the same reports.
                        ReportData reportData = mDatas.get(i);
                        if (onPointClick != null) {
                            Float aFloat = currentY_values.get(i);
                            onPointClick.onPointClick(reportData, aFloat,mDatas.get(i).getPRO());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        Description description = mUserChart.getDescription();
        description.setEnabled(false);

        // enable touch gestures
        mUserChart.setTouchEnabled(true);
        mUserChart.setDragDecelerationFrictionCoef(0.9f);

        mUserChart.setDragEnabled(true);
        mUserChart.setScaleEnabled(true);

        mUserChart.setDrawGridBackground(false);
        mUserChart.setHighlightPerDragEnabled(true);

        // Y scaling is off, so pinch and drag zoom only along the time axis.
        mUserChart.setScaleYEnabled(false);
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mUserChart);

        // The marker uses the day-axis formatter and is bound to the chart so it stays inside the
        // chart bounds.
        XYMarkerView mv = new XYMarkerView(inflate.getContext(), xAxisFormatter);
        mv.setChartView(mUserChart); // For bounds control
        mUserChart.setMarker(mv); // Set the marker to the chart

        mUserChart.setPinchZoom(true);
        // if false, x- and y-axis can be scaled separately

        mUserChart.setBackgroundColor(Color.parseColor("#5abefc"));
        // Animates the line in along x over 2000 milliseconds.
        mUserChart.animateX(2000);


        // If mDatas is null this clears the chart and returns early, and the styling below still
        // runs.
        initChartData();

        // get the legend (only possible after setting data)
        Legend legend = mUserChart.getLegend();

        // modify the legend ...
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(11f);
        // The colour has alpha 00, so the legend text is fully transparent; with form NONE the
        // legend is not visible.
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


        // Axis maxima match the entry scaling in initChartData: 7 for weeks, 31 for months and 13
        // for years, although year entries reach at most 12.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            xAxis.setAxisMaximum(7f);
        }
        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            xAxis.setAxisMaximum(31f);
        }
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            xAxis.setAxisMaximum(13f);
        }
        // Maps tick values to date labels by string matching; any tick not listed in its range
        // returns "", which leaves that tick unlabeled.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String rev = "";
                // Example: 10f becomes "10.0", of length 4, so s_float is "10.0"; 2f becomes
                // "2.0", of length 3; 2.5f becomes "2.5", which matches no case and yields "".
                String s = value + "";
                String s_float = "";
                if (s.length() == 3) {
                    s_float = s.substring(0, 3);
                } else if (s.length() >= 4)
                    s_float = s.substring(0, 4);
                if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {

                    // Week ticks: 0 is the oldest day S_X_7, 2 is S_X_5, 4 is S_X_3, 6 is the
                    // newest day S_X_1, and 7 shows "more".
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
                            rev = "more";
                            break;
                    }
                }
                if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
                    // Month ticks every 10 units, from S_X_7 at 0 to S_X_1 at 30.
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
                }

                if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
                    // Year ticks every 4 units, from S_X_7 at 0 to S_X_1 at 12.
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
                return rev;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        xAxis.setAxisMinimum(0);
        xAxis.setAxisLineWidth(2);
        xAxis.setAxisLineColor(Color.WHITE);

        YAxis leftAxis = mUserChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        // 4.2 leaves a little room above the +4 level, and granularity 1 puts grid lines on the
        // whole levels 0 to 4.
        leftAxis.setAxisMaximum(4.2f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularity(1f);
        leftAxis.setGridLineWidth(2f);

        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineWidth(2);


        YAxis rightAxis = mUserChart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        // Minimum and maximum are both 0, and with its line and grid turned off the right axis
        // adds nothing to the plot.
        rightAxis.setAxisMaximum(0);
        rightAxis.setAxisMinimum(0);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);

    }


    /**
     * Converts mDatas into chart entries, reports the newest reading to lastData, and installs the
     * styled data set.
     */
    private void initChartData() {
        // A null list clears the chart; an empty list is not handled here, so callers only reach
        // this when the filter found data.
        if (mDatas == null) {
            mUserChart.clear();
            return;
        }
        yVals3 = new ArrayList<Entry>();
        //处理时间段内数据
        List<ReportDataInt> reportDataInts = ReportDataIntUtils.ReportDataCover(mDatas);
        //获取时间段内项目值
        currentY_values = getCurrentY_Values(reportDataInts);
        //将最新的蛋白质值回传出去
        String leu = mDatas.get(mDatas.size() - 1).getPRO();
        String addtime = mDatas.get(mDatas.size() - 1).getAddtime();
        if (lastData != null)
            lastData.onLastDataBack(leu, addtime, currentY_values.get(mDatas.size() - 1));
        // Scales each mX value so the window spans the axis maximum set in initChart.
        switch (mTimeNum) {
            case 0:
            case 3:
            case 6:
                for (int i = 0; i < mDatas.size(); i++) {
                    // Example: 5040 * 7 / 10080 gives x = 3.5, and 10080 reaches the week maximum
                    // of 7.
                    yVals3.add(new Entry((float) (mX.get(i) * 7f / 10080f), ProConvert(mDatas.get(i).getPRO())));
                }
                break;
            case 1:
            case 4:
            case 7:
                for (int i = 0; i < mDatas.size(); i++) {
                    // Example: 43200 / 1440 gives x = 30, the last labeled month tick.
                    yVals3.add(new Entry((float) (mX.get(i) / 1440f), ProConvert(mDatas.get(i).getPRO())));
                    for (Integer me : mX
                            ) {
                    }
                }
                break;
            case 2:
            case 5:
            case 8:
                for (int i = 0; i < mDatas.size(); i++) {
                    // Example: 262800 * 12 / 525600 gives x = 6, and 525600 reaches 12.
                    yVals3.add(new Entry((float) (mX.get(i) * 12f / 525600f), ProConvert(mDatas.get(i).getPRO())));
                }
                break;
        }
        LineDataSet set3;


        // The label string is not shown because the legend text is transparent.
        set3 = new LineDataSet(yVals3, "LEU");
        set3.setAxisDependency(YAxis.AxisDependency.LEFT);
        set3.setColor(Color.WHITE);   //  画线
        set3.setCircleColor(Color.WHITE);   //  圈圈圈背景颜色
        set3.setLineWidth(2f);     //画线的宽度
        set3.setCircleRadius(3f);   //圈圈圈的半径
        set3.setFillAlpha(65);
        set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
        set3.setDrawCircleHole(false);    //空心圈
        // Values are not drawn, so the text colour and size set on data below have no visible
        // effect.
        set3.setDrawValues(false);


        LineData data = new LineData(set3);
        data.setValueTextColor(Color.RED);
        data.setValueTextSize(20f);

        // A transparent highlight colour means a selection draws no visible highlight lines.
        set3.setHighLightColor(Color.parseColor("#00ffffff"));
        mUserChart.setData(data);
    }

    /**
     * Fills the field mCurrentY_values and returns the same list, which initChartData stores in
     * currentY_values.
     */
    private List<Float> getCurrentY_Values(List<ReportDataInt> reports) {
        mCurrentY_values = new ArrayList<>();
        switch (mProjectNum) {
            case 3:
                for (int i = 0; i < reports.size(); i++) {
                    mCurrentY_values.add(reports.get(i).getPro());
                }

                break;
        }
        return mCurrentY_values;
    }

    /**
     * A null listener is allowed; onValueSelected checks for it before calling.
     */
    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }


    /**
     * y is the converted value from ReportDataInt.getPro and Pro the raw PRO string of the same
     * report.
     */
    public interface OnPointClick {
        void onPointClick(ReportData reportData, Float y, String Pro);
    }

    public interface LastData {
        void onLastDataBack(String lastLEU, String LastAddtime, float value);
    }

    /**
     * Expects BaseFragment's LastData type, not the LastData interface declared in this class.
     */
    public void setLastData(BaseFragment.LastData lastData) {
        this.lastData = lastData;
    }

    /**
     * This builds the seven date labels for the current range and stores the range bounds in the
     * "Time" preferences as "start" and "end" in epoch milliseconds. flag shifts the whole window
     * back by that many periods: 7 days per step for weeks, 31 for months and 366 for years, the
     * length of each window. The labels must be filled before the chart formatter reads them.
     */
    public void getXDescription(int flag) {
        // Every label and bound below is an offset from this single moment, so all of them share
        // one clock reading.
        long currentTime = System.currentTimeMillis();
        long onDayMs = 86400000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Cutting the formatted time to its date and appending " 00:00" gives today's midnight in
        // the default time zone, and diff is the time since then; at 14:30 diff is 52,200,000 ms.
        String s = simpleDateFormat.format(currentTime);
        String s1 = s.substring(0, 10) + " 00:00";
        long currentTimeTod0 = CovertReportTimeToMs(s1);
        String format = simpleDateFormat.format(currentTimeTod0);
        long diff = currentTime - currentTimeTod0;

        // Subtracting diff moves each earlier label to that day's midnight. Example with flag 0 on
        // day D: S_X_1 is D, S_X_7 is D minus 6 days, and the window runs from midnight of D minus
        // 6 to the last millisecond of D.
        if (mTimeNum == 0 || mTimeNum == 3 || mTimeNum == 6) {
            S_X_1 = simpleDateFormat.format(currentTime - 86400000L * 7 * flag).substring(0, 10);
            S_X_2 = simpleDateFormat.format((currentTime - 86400000L * 7 * flag) - onDayMs - diff).substring(0, 10);
            S_X_3 = simpleDateFormat.format((currentTime - 86400000L * 7 * flag) - onDayMs * 2 - diff).substring(0, 10);
            S_X_4 = simpleDateFormat.format((currentTime - 86400000L * 7 * flag) - onDayMs * 3 - diff).substring(0, 10);
            S_X_5 = simpleDateFormat.format((currentTime - 86400000L * 7 * flag) - onDayMs * 4 - diff).substring(0, 10);
            S_X_6 = simpleDateFormat.format((currentTime - 86400000L * 7 * flag) - onDayMs * 5 - diff).substring(0, 10);
            S_X_7 = simpleDateFormat.format((currentTime - 86400000L * 7 * flag) - onDayMs * 6 - diff).substring(0, 10);
            edit_time.putLong("start", (currentTime - 86400000L * 7 * flag) - onDayMs * 6 - diff);
            Log.e(TAG, simpleDateFormat.format((currentTime - 86400000L * 7 * flag) - onDayMs * 6 - diff));
            // One day minus diff minus 1 ms lands on the last millisecond of the shifted day, e.g.
            // 23:59:59.999.
            edit_time.putLong("end", (currentTime - 86400000L * 7 * flag) + onDayMs - diff - 1);
            Log.e(TAG, simpleDateFormat.format((currentTime - 86400000L * 7 * flag)));
            // commit writes synchronously and returns whether the write succeeded; the result is
            // only logged.
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }


        // Labels 5 days apart, the oldest 30 days before the shifted day, so the window spans 31
        // calendar days ending on that day.
        if (mTimeNum == 1 || mTimeNum == 4 || mTimeNum == 7) {
            S_X_1 = simpleDateFormat.format(currentTime - onDayMs * 31 * flag).substring(0, 10);
            S_X_2 = simpleDateFormat.format(currentTime - onDayMs * 31 * flag - onDayMs * 5 - diff).substring(0, 10);
            S_X_3 = simpleDateFormat.format(currentTime - onDayMs * 31 * flag - onDayMs * 10 - diff).substring(0, 10);
            S_X_4 = simpleDateFormat.format(currentTime - onDayMs * 31 * flag - onDayMs * 15 - diff).substring(0, 10);
            S_X_5 = simpleDateFormat.format(currentTime - onDayMs * 31 * flag - onDayMs * 20 - diff).substring(0, 10);
            S_X_6 = simpleDateFormat.format(currentTime - onDayMs * 31 * flag - onDayMs * 25 - diff).substring(0, 10);
            S_X_7 = simpleDateFormat.format(currentTime - onDayMs * 31 * flag - onDayMs * 30 - diff).substring(0, 10);
            edit_time.putLong("start", currentTime - onDayMs * 31 * flag - onDayMs * 30 - diff);
            Log.e(TAG, simpleDateFormat.format(currentTime - onDayMs * 31 * flag - onDayMs * 30 - diff));
            edit_time.putLong("end", currentTime - onDayMs * 31 * flag + onDayMs - diff - 1);
            Log.e(TAG, simpleDateFormat.format(currentTime - onDayMs * 31 * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }

        // The oldest label and the start bound lie 365 days before the shifted day's midnight,
        // giving a 366-day window that ends on the shifted day.
        if (mTimeNum == 2 || mTimeNum == 5 || mTimeNum == 8) {
            S_X_1 = simpleDateFormat.format(currentTime - onDayMs * 366 * flag).substring(0, 10);
            S_X_2 = simpleDateFormat.format(currentTime - onDayMs * 366 * flag - onDayMs * 30 * 2 - diff).substring(0, 10);
            S_X_3 = simpleDateFormat.format(currentTime - onDayMs * 366 * flag - onDayMs * 121 - diff).substring(0, 10);
            S_X_4 = simpleDateFormat.format(currentTime - onDayMs * 366 * flag - onDayMs * 182 - diff).substring(0, 10);
            S_X_5 = simpleDateFormat.format(currentTime - onDayMs * 366 * flag - onDayMs * 243 - diff).substring(0, 10);
            S_X_6 = simpleDateFormat.format(currentTime - onDayMs * 366 * flag - onDayMs * 304 - diff).substring(0, 10);
            S_X_7 = simpleDateFormat.format(currentTime - onDayMs * 366 * flag - onDayMs * 365 - diff).substring(0, 10);
            edit_time.putLong("start", currentTime - onDayMs * 366 * flag - onDayMs * 365 - diff);
            Log.e(TAG, simpleDateFormat.format(currentTime - onDayMs * 366 * flag - onDayMs * 30 - diff));
            edit_time.putLong("end", currentTime - onDayMs * 366 * flag + onDayMs - diff - 1);
            Log.e(TAG, simpleDateFormat.format(currentTime - onDayMs * 366 * flag));
            boolean commit = edit_time.commit();
            Log.e(TAG, commit + "");
        }

    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone; a null input returns 0L.
     */
    private long CovertReportTimeToMs(String addtime) {
        long reportTimeLong = 0L;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (addtime != null) {
            Date dataTime = null;
            try {
                dataTime = simpleDateFormat.parse(addtime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            reportTimeLong = dataTime.getTime();
        }
        return reportTimeLong;
    }


    /**
     * Maps "-" to 0, "+-" to 0.5 and "+1" to "+4" to 1 to 4; any other string, including "", gives
     * 0 like "-". proStr must be non-null because equals is called on it.
     */
    private float ProConvert(String proStr) {
        float pro_value = 0;
        if (proStr.equals("-")) {
            pro_value = 0;
        } else if (proStr.equals("+-")) {
            pro_value = 0.5f;
        } else if (proStr.equals("+1")) {
            pro_value = 1f;
        } else if (proStr.equals("+2")) {
            pro_value = 2f;
        } else if (proStr.equals("+3")) {
            pro_value = 3f;
        } else if (proStr.equals("+4")) {
            pro_value = 4f;
        }
        return pro_value;
    }

    /**
     * Receives true when the selected window has no reports and false when a chart was built.
     */
    public interface ChooiceNodataListener {
        void onChooiceNodataListener(boolean isEmpty);
    }

    /**
     * Expects BaseFragment's ChooiceNodataListener type, not the interface declared in this class.
     */
    public void setChooiceNodataListener(BaseFragment.ChooiceNodataListener chooiceNodataListener) {
        this.chooiceNodataListener = chooiceNodataListener;
    }
}
