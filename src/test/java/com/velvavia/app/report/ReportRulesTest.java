/*
 * Robolectric tests that drive the real report screens end to end: records are seeded through
 * ReportJobsTest helpers, screens are reached by clicking views and following the started intents
 * with TestSupport.follow, and the checks read list rows, chart entry counts, view texts and
 * toasts. Several expectations depend on today's date, because the filter ranges and chart windows
 * are worked out from the current calendar. The chart screen's dialog field is static, so tests
 * share it, and it is cleared before each one.
 */
package com.velvavia.app.report;

import static com.velvavia.app.TestSupport.offline;
import static com.velvavia.app.TestSupport.text;
import static com.velvavia.app.report.ReportJobsTest.MINUTE;
import static com.velvavia.app.report.ReportJobsTest.ago;
import static com.velvavia.app.report.ReportJobsTest.local;
import static com.velvavia.app.report.ReportJobsTest.localCount;
import static com.velvavia.app.report.ReportJobsTest.openCharts;
import static com.velvavia.app.report.ReportJobsTest.rows;
import static com.velvavia.app.report.ReportJobsTest.seed;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.common.SettingActivity;
import com.velvavia.app.detection.ReportDataActivity;
import com.velvavia.app.detection.ReportDetailsActivity;
import com.velvavia.app.detection.bean.ReportData;
import com.velvavia.app.user.ui.UserExaminingReportActivity;
import com.velvavia.app.user.ui.UserHealthTipsActivity;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.app.user.ui.UserMoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules the report jobs rest on: time filter ranges, chart windows, abnormal items, offline history, clearing. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    /**
     * Runs before every test. The dialog field is static, so clearing it stops a dialog left by an
     * earlier test's chart screen from reaching the next test.
     */
    @Before
    public void dropChartDialog() {
        UserExaminingReportActivity.mDialog = null;
    }

    /**
     * Formats the current time, moved by amount units of the Calendar field, with the shared
     * MINUTE format. Calendar.add clamps the day, so one month back from 31 March lands on the
     * last day of February.
     */
    private static String shifted(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return MINUTE.format(c.getTime());
    }

    /**
     * Builds the rows the history list is expected to show: for each time, its first seven
     * characters as the group row, then the whole time. So group(a, b) is [a's first seven
     * characters, a, b's first seven characters, b]. Times that share those seven characters would
     * still each get their own group row, so callers pass times that differ in them.
     */
    private static List<String> group(String... times) {
        List<String> out = new ArrayList<>();
        for (String t : times) {
            out.add(t.substring(0, 7));
            out.add(t);
        }
        return out;
    }

    /**
     * Opens the filter dialog with the title bar's right button and clicks the given option. The
     * option is looked up through ShadowDialog.getLatestDialog, so the dialog this click opens
     * must be the newest one. Returns the rows left after filtering.
     */
    private static List<String> filter(ReportDataActivity history, int option) {
        history.findViewById(R.id.xld_right_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return rows(history);
    }

    @Test
    public void historyFilterRanges() {
        // The four records lie one month, one year and two years apart and are seeded out of
        // order, so the first check also proves the list puts the newest first.
        String now = ago(0);
        String lastMonth = shifted(Calendar.MONTH, -1);
        String lastYear = shifted(Calendar.YEAR, -1);
        String older = shifted(Calendar.YEAR, -2);
        seed("13800000711", "110101199003070711", new String[]{older, "-", "-", "0"}, new String[]{lastYear, "-", "-", "0"},
                new String[]{now, "-", "-", "0"}, new String[]{lastMonth, "-", "-", "0"});
        UserExaminingReportActivity charts = openCharts("13800000711");
        charts.findViewById(R.id.report).performClick();
        ReportDataActivity history = TestSupport.follow(charts, ReportDataActivity.class);
        // Each record yields a group row and a record row, so four records give eight rows once
        // loading has finished.
        TestSupport.waitUntil(() -> rows(history).size() == 8);
        assertEquals(group(now, lastMonth, lastYear, older), rows(history));

        // Calendar.MONTH counts from zero, hence the plus one. The branches below cover the months
        // in which last month falls in another quarter or another year.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        boolean january = month == 1;
        assertEquals(group(now), filter(history, R.id.time_today));
        assertEquals(group(now), filter(history, R.id.time_month));
        // In the first month of a quarter (1, 4, 7 and 10, where month % 3 == 1), last month
        // belongs to the previous quarter. In May, for example, April is kept.
        assertEquals(month % 3 == 1 ? group(now) : group(now, lastMonth), filter(history, R.id.time_quarter));
        // In January, last month is December of the previous year, so only the current record is
        // left.
        assertEquals(january ? group(now) : group(now, lastMonth), filter(history, R.id.time_year));
        assertEquals(group(lastMonth), filter(history, R.id.time_last_month));
        // The last-year filter takes the one-year-old record and, in January, also last month's
        // December record. The two-year-old record never matches.
        assertEquals(january ? group(lastMonth, lastYear) : group(lastYear), filter(history, R.id.time_last_year));
        // Clicking finish_no in the last filter dialog brings all eight rows back.
        ShadowDialog.getLatestDialog().findViewById(R.id.finish_no).performClick();
        assertEquals(8, rows(history).size());
    }

    /**
     * Clicks a window or paging button, then waits until the chart view is a different instance
     * from the one seen before the click, so the old chart cannot end the wait. The new chart must
     * also either hold data or the toast text compared here must have appeared. Returns the entry
     * count of the first data set, or 0 when the chart has no data.
     */
    private static int points(UserExaminingReportActivity charts, int button) {
        LineChart before = (LineChart) charts.findViewById(R.id.leu_chart);
        charts.findViewById(button).performClick();
        TestSupport.waitUntil(() -> {
            LineChart now = (LineChart) charts.findViewById(R.id.leu_chart);
            return now != null && now != before && (now.getData() != null || "没有符合要求的数据！".equals(TestSupport.toast()));
        });
        LineChart chart = (LineChart) charts.findViewById(R.id.leu_chart);
        return chart.getData() == null ? 0 : chart.getData().getDataSets().get(0).getEntries().size();
    }

    @Test
    public void chartWindowsWeekMonthYearAndPaging() {
        // The records are passed to ago as 2, 20, 200 and 500 times 1440. The opening window, the
        // month and the year hold one, two and three of them, and the oldest is reached only by
        // paging back.
        seed("13800000712", "110101199003070712", new String[]{ago(2 * 1440), "+1", "-", "0"}, new String[]{ago(20 * 1440), "-", "-", "0"},
                new String[]{ago(200 * 1440), "+2", "-", "0"}, new String[]{ago(500 * 1440), "+3", "-", "0"});
        UserExaminingReportActivity charts = openCharts("13800000712");
        // The first chart has no earlier instance to compare with, so this waits for its data
        // directly.
        TestSupport.waitUntil(() -> ((LineChart) charts.findViewById(R.id.leu_chart)).getData() != null);
        assertEquals(1, ((LineChart) charts.findViewById(R.id.leu_chart)).getData().getDataSets().get(0).getEntries().size());
        assertEquals(2, points(charts, R.id.curve_mouth));
        assertEquals(3, points(charts, R.id.curve_year));
        // left_next pages one year window back, where only the oldest record lies. right_next
        // returns to the three newest, and a second right_next reaches a window with no records,
        // so the chart has no data and the toast is shown.
        assertEquals(1, points(charts, R.id.left_next));
        assertEquals(3, points(charts, R.id.right_next));
        assertEquals(0, points(charts, R.id.right_next));
        assertEquals("没有符合要求的数据！", TestSupport.toast());
    }

    /**
     * Builds a report with the given LEU, NIT, BLD, MA, CRE and Ca values and every other item
     * fixed. It passes the report as the report_datas extra and runs ReportDetailsActivity through
     * create, start and resume with Robolectric's setup.
     */
    private static ReportDetailsActivity report(String leu, String nit, String bld, String ma, String cr, String ca) {
        ReportData d = new ReportData();
        d.setLEU(leu);
        d.setNIT(nit);
        d.setUBG("-");
        d.setPRO("-");
        d.setPH("6.0");
        d.setBLD(bld);
        d.setSG("1.015");
        d.setKET("-");
        d.setBIL("-");
        d.setGLU("-");
        d.setVC("-");
        d.setAlb(ma);
        d.setCre(cr);
        d.setCa(ca);
        d.setAddtime("2024-05-06 07:08");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailsActivity.class).putExtra("report_datas", d);
        return Robolectric.buildActivity(ReportDetailsActivity.class, intent).setup().get();
    }

    private static List<String> tips(ReportDetailsActivity report) {
        report.findViewById(R.id.abnormal_tip).performClick();
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_recycler);
        // The list is measured and laid out by hand so that it creates its child views. A
        // RecyclerView binds only the items that fit its height, and a height of 20000 leaves room
        // for every tip.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void abnormalItemRules() {
        // All qualitative items are negative and CRE is 4.4, so no abnormal tip is offered and the
        // MA/CRE value reads 0.
        ReportDetailsActivity normal = report("-", "-", "-", "-", "4.4", "0");
        assertEquals(View.GONE, normal.findViewById(R.id.abnormal_tip).getVisibility());
        assertEquals("0", text(normal, R.id.maCre_value));

        ReportDetailsActivity combined = report("+1", "+", "+1", "150", "26.5", "2.5");
        // 150 / 26.5 = 5.6604, shown with two decimals as 5.66.
        assertEquals("5.66", text(combined, R.id.maCre_value));
        assertEquals(Arrays.asList("ACR=MA/CRE", "白细胞+亚硝酸盐+潜血"), tips(combined).subList(0, 2));
        // tips is called a second time, which clicks the tip view again, so the size is read from
        // the newest dialog's list.
        assertEquals(7, tips(combined).size());

        ReportDetailsActivity noCa = report("-", "-", "-", "-", "0.9", "/");
        // An MA of "-" is displayed as 10. With CRE 0.9 and Ca "/", two tips appear, the ACR one
        // first.
        assertEquals("10", text(noCa, R.id.ma_value));
        assertEquals(Arrays.asList("ACR=MA/CRE", "肌酐"), tips(noCa));

        ReportDetailsActivity creAtTop = report("-", "-", "-", "-", "17.7", "/");
        // CRE 17.7 gives no tip, while 26.5 gives a single tip, so the CRE limit the screen
        // applies lies between the two values.
        assertEquals("CRE 17.7 is not high", View.GONE, creAtTop.findViewById(R.id.abnormal_tip).getVisibility());
        assertEquals(Arrays.asList("肌酐"), tips(report("-", "-", "-", "-", "26.5", "/")));

        // "/" for MA, CRE and Ca marks them as untested: the ratio and CRE fields show fixed
        // texts, and no tip is offered.
        ReportDetailsActivity untested = report("-", "-", "-", "/", "/", "/");
        assertEquals("无", text(untested, R.id.maCre_value));
        assertEquals("未检测", text(untested, R.id.cre_value));
        assertEquals(View.GONE, untested.findViewById(R.id.abnormal_tip).getVisibility());
    }

    @Test
    public void offlineHistoryTipsAndSync() {
        // seed returns the user id under which local records are stored. The second record goes
        // under another id and must not appear in this user's history.
        String id = seed("13800000713", "110101199003070713");
        long now = System.currentTimeMillis();
        local(id, now, "+1");
        local("other-713", now, "-");
        UserMainActivity home = ReportJobsTest.home("13800000713");
        // offline() is called after the home screen is built, so the history below can only come
        // from the local records.
        offline();
        home.findViewById(R.id.cardview_usermain_report).performClick();
        UserExaminingReportActivity charts = TestSupport.follow(home, UserExaminingReportActivity.class);
        charts.findViewById(R.id.report).performClick();
        ReportDataActivity history = TestSupport.follow(charts, ReportDataActivity.class);
        // Only this user's record is listed, as one group row and one record row. Child 1, the
        // record row, is clicked next, and its detail shows LEU +1 as 70(+1).
        assertEquals(group(MINUTE.format(now)), rows(history));
        ((RecyclerView) history.findViewById(R.id.report_data_recycler)).getChildAt(1).performClick();
        assertEquals("70(+1)", text(TestSupport.follow(history, ReportDetailsActivity.class), R.id.leu_value));

        charts.findViewById(R.id.health).performClick();
        // Offline, the health tips screen shows the fixed text checked here instead of tips.
        assertEquals("暂无数据", text(TestSupport.follow(charts, UserHealthTipsActivity.class), R.id.healthTips));

        home.findViewById(R.id.xld_right_button).performClick();
        UserMoreActivity more = TestSupport.follow(home, UserMoreActivity.class);
        // Syncing while offline only shows a toast. The local record is kept, so the count stays
        // at 1.
        more.findViewById(R.id.data_synchronization).performClick();
        assertEquals("请打开网络，再进行同步", TestSupport.toast());
        assertEquals(1, localCount(id));
    }

    @Test
    public void clearAllAndEmptyRange() {
        String id = seed("13800000714", "110101199003070714");
        // The two records are 800 and 900 days old, at 86400000 ms a day. The previous calendar
        // year starts at most about 731 days ago, so neither record can fall in it.
        local(id, System.currentTimeMillis() - 800L * 86400000L, "-");
        local(id, System.currentTimeMillis() - 900L * 86400000L, "-");
        UserMainActivity home = ReportJobsTest.home("13800000714");
        home.findViewById(R.id.xld_right_button).performClick();
        UserMoreActivity more = TestSupport.follow(home, UserMoreActivity.class);
        more.findViewById(R.id.user_more_set_cn).performClick();
        SettingActivity setting = TestSupport.follow(more, SettingActivity.class);

        setting.findViewById(R.id.clear_local_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.time_lastYear).performClick();
        // Clearing an empty range shows a toast and deletes nothing.
        assertEquals("当前选的数据没有啦！", TestSupport.toast());
        assertEquals(2, localCount(id));

        setting.findViewById(R.id.clear_local_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.time_all).performClick();
        // For the all option, back_my_order in the newest dialog confirms the clearing, after
        // which both records are gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_my_order).performClick();
        assertEquals(0, localCount(id));
    }
}
