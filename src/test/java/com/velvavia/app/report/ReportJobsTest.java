/*
 * Covers the report-side screens: the single-report page with its ratio, tips and inquiry link,
 * the trend charts and their paging, the month-grouped history and its time filter, the health
 * tips, the server-to-phone sync, and clearing local data by range. Records reach the server
 * through RequestManager, or are written straight into the local datahistory table through
 * DBManager. Timestamps are relative to the current time, so the time ranges hold on any day. Each
 * test logs in, waits for the member list, then walks the screens from home and checks the texts,
 * chart entries, dialogs, toasts and row counts they produce.
 */
package com.velvavia.app.report;

import static com.velvavia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.common.InquiryActivity;
import com.velvavia.app.common.SettingActivity;
import com.velvavia.app.detection.ReportDataActivity;
import com.velvavia.app.detection.ReportDetailsActivity;
import com.velvavia.app.localsql.DBManager;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.user.ui.UserExaminingReportActivity;
import com.velvavia.app.user.ui.UserHealthTipsActivity;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.app.user.ui.UserMoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The report, chart, history, tips, sync and clear jobs, each from its entry screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Minute-precision addtime format; it also builds the expected history texts, so both sides
     * render timestamps identically.
     */
    static final SimpleDateFormat MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /** addtime of a record taken the given minutes ago. */
    static String ago(long minutes) {
        // For example, ago(60) is the wall clock minus 3,600,000 ms, formatted to the minute.
        return MINUTE.format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /** Registers a user and stores one record per {addtime, leu, ma, ca} on the self member; returns its userdetectionid. */
    static String seed(String phone, String idcard, String[]... records) {
        // Records go on the first member that the home reply lists, which the registration sets up
        // as the user themself.
        String userid = TestSupport.register(phone, "secret", idcard);
        TestSupport.Reply home = new TestSupport.Reply();
        RequestManager.sendUserHome(userid, home);
        String id = home.await().data.getJsonArray().optJSONObject(0).optString("userdetectionid");
        for (String[] r : records) {
            TestSupport.Reply add = new TestSupport.Reply();
            // Only addtime, LEU, MA and CA vary between records; the other positions get fixed
            // values, among them the 4.4 from which the report derives its MA ratio.
            RequestManager.sendAddUsertReportData(id, r[1], "-", "-", "-", "6.0", "-", "1.015", "-", "-", "-", "-",
                    r[2], r[3], "4.4", r[0], add);
            // The upload's error text serves as the failure message, so a rejected record names
            // its cause.
            assertTrue(add.await().error, add.error == null);
        }
        return id;
    }

    /** Logs in and waits until the home screen lists the family members. */
    static UserMainActivity home(String phone) {
        UserMainActivity home = TestSupport.login(phone, "secret");
        RecyclerView members = (RecyclerView) home.findViewById(R.id.user_recycler_list);
        // The member list arrives asynchronously, and later clicks need it filled.
        TestSupport.waitUntil(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Logs in and opens the home "report" card. */
    static UserExaminingReportActivity openCharts(String phone) {
        UserMainActivity home = home(phone);
        home.findViewById(R.id.cardview_usermain_report).performClick();
        return TestSupport.follow(home, UserExaminingReportActivity.class);
    }

    /** The texts of the history list, as its rows show them. */
    static List<String> rows(ReportDataActivity history) {
        RecyclerView list = (RecyclerView) history.findViewById(R.id.report_data_recycler);
        // A RecyclerView only creates child views after measure and layout; a 20000-pixel height
        // leaves room for every row of these small lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Month header rows carry tv_year and record rows carry tv_time, so one list of texts
            // shows both in display order.
            TextView t = (TextView) (row.findViewById(R.id.tv_year) != null ? row.findViewById(R.id.tv_year) : row.findViewById(R.id.tv_time));
            texts.add(t.getText().toString());
        }
        return texts;
    }

    static void tapFirstPoint(LineChart chart) {
        long t = SystemClock.uptimeMillis();
        // Sends a lone ACTION_UP at the chart's top-left corner; the tests expect the first
        // point's value to appear in testValue after it.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Stores one datahistory row as the app does (time in ms). */
    static void local(String userdetectionId, long time, String leu) {
        ContentValues v = new ContentValues();
        v.put("userdetection_id", userdetectionId);
        v.put("time", time);
        v.put("xingming", "张三");
        // Every item column is first set to "-", and LEU is then overwritten, so only the LEU
        // grade differs between rows.
        for (String item : new String[]{"leu", "nit", "ubg", "pro", "bld", "ket", "bil", "glu", "vc", "ma"}) {
            v.put(item + "_data", "-");
        }
        v.put("leu_data", leu);
        v.put("ph_data", "6.0");
        v.put("sg_data", "1.015");
        v.put("ca_data", "/");
        v.put("cr_data", "4.4");
        new DBManager(RuntimeEnvironment.getApplication()).insert(v);
    }

    static int localCount(String userdetectionId) {
        // Counts rows by member id only, whatever their time.
        Cursor c = new DBManager(RuntimeEnvironment.getApplication()).query(null, "userdetection_id=?", new String[]{userdetectionId});
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The chart screen keeps its loading dialog in a static; a user leaves by back, which drops it. */
    @Before
    public void dropChartDialog() {
        // The static outlives each test's activities, so it is cleared before every test to avoid
        // a dialog left by an earlier test.
        UserExaminingReportActivity.mDialog = null;
    }

    @Test
    public void reportShowsItemsRatioTipsAndInquiry() {
        String added = ago(60);
        seed("13800000701", "110101199003070701", new String[]{added, "+1", "30", "/"});
        UserExaminingReportActivity charts = openCharts("13800000701");
        charts.findViewById(R.id.report).performClick();
        ReportDataActivity history = TestSupport.follow(charts, ReportDataActivity.class);
        // Two rows: the month header and the single seeded record.
        TestSupport.waitUntil(() -> rows(history).size() == 2);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.report_data_recycler);
        // Child 1 is the record row; child 0 is its month header.
        list.getChildAt(1).performClick();
        ReportDetailsActivity report = TestSupport.follow(history, ReportDetailsActivity.class);
        assertEquals("70(+1)", text(report, R.id.leu_value));
        assertEquals("30", text(report, R.id.ma_value));
        // 30 / 4.4 = 6.818, shown to two places as 6.82.
        assertEquals("6.82", text(report, R.id.maCre_value));
        // The record's CA was seeded as "/", and the report shows it as "未检测".
        assertEquals("未检测", text(report, R.id.ca_value));
        report.findViewById(R.id.abnormal_tip).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        RecyclerView tipList = (RecyclerView) tips.findViewById(R.id.tips_recycler);
        // The tips dialog lists two entries for this record.
        assertEquals(2, tipList.getAdapter().getItemCount());
        report.findViewById(R.id.xld_right_button).performClick();
        TestSupport.follow(report, InquiryActivity.class);
    }

    @Test
    public void trendChartDrawsPointsPagesAndShowsTheTappedValue() {
        // The second record opens this week's first day, which the previous week must not show again.
        String weekStart = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 6 * 86400000L)) + " 00:00";
        seed("13800000702", "110101199003070702", new String[]{ago(60), "+1", "-", "5.5"}, new String[]{weekStart, "+1", "-", "5.5"});
        UserExaminingReportActivity charts = openCharts("13800000702");
        LineChart leu = (LineChart) charts.findViewById(R.id.leu_chart);
        // The chart's data and the member's name in the title both load asynchronously, so the
        // test waits for both.
        TestSupport.waitUntil(() -> leu.getData() != null && "张三".equals(charts.getTitle().toString()));
        assertEquals(2, leu.getData().getDataSets().get(0).getEntries().size());
        tapFirstPoint(leu);
        // A LEU grade of "+1" is charted as 70 and shown with its unit.
        assertEquals("70.0 Cells/ul", text(charts, R.id.testValue));

        ((Spinner) charts.findViewById(R.id.spinner)).setSelection(13);
        TestSupport.waitUntil(() -> charts.findViewById(R.id.ca_chart) != null
                && ((LineChart) charts.findViewById(R.id.ca_chart)).getData() != null);
        LineChart ca = (LineChart) charts.findViewById(R.id.ca_chart);
        assertEquals(5.0f, ca.getData().getDataSets().get(0).getEntries().get(0).getY(), 0.001f);
        tapFirstPoint(ca);
        assertEquals("5.0 mmol/l", text(charts, R.id.testValue));

        charts.findViewById(R.id.left_next).performClick();
        // Paging to the previous week finds no record and shows the "no matching data" toast
        // instead of a chart.
        TestSupport.waitUntil(() -> "没有符合要求的数据！".equals(TestSupport.toast()));
    }

    @Test
    public void historyIsGroupedByMonthAndFilteredByTime() {
        String today = ago(0);
        // 400 days back always falls in an earlier month than today.
        String lastYear = MINUTE.format(new Date(System.currentTimeMillis() - 400L * 86400000L));
        seed("13800000703", "110101199003070703", new String[]{lastYear, "-", "-", "0"}, new String[]{today, "-", "-", "0"});
        UserExaminingReportActivity charts = openCharts("13800000703");
        charts.findViewById(R.id.report).performClick();
        ReportDataActivity history = TestSupport.follow(charts, ReportDataActivity.class);
        TestSupport.waitUntil(() -> rows(history).size() == 4);
        // Newest first, each record below a yyyy-MM header taken as the first seven characters:
        // four rows for two records in two months.
        assertEquals(java.util.Arrays.asList(today.substring(0, 7), today, lastYear.substring(0, 7), lastYear), rows(history));
        history.findViewById(R.id.xld_right_button).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.time_today).performClick();
        // The today filter leaves only the current month's header and today's record.
        assertEquals(java.util.Arrays.asList(today.substring(0, 7), today), rows(history));
        // Cancelling the filter restores both months.
        filter.findViewById(R.id.finish_no).performClick();
        assertEquals(4, rows(history).size());
    }

    @Test
    public void healthTipsShowTheServersText() {
        seed("13800000704", "110101199003070704", new String[]{ago(5), "+2", "-", "0"});
        UserExaminingReportActivity charts = openCharts("13800000704");
        TestSupport.waitUntil(() -> "张三".equals(charts.getTitle().toString()));
        charts.findViewById(R.id.health).performClick();
        UserHealthTipsActivity tips = TestSupport.follow(charts, UserHealthTipsActivity.class);
        // The message shows the tips text, so a failure prints what the server sent.
        assertTrue(text(tips, R.id.healthTips), text(tips, R.id.healthTips).contains("+2"));
    }

    @Test
    public void syncCopiesTheServersHistoryToThePhone() {
        String id = seed("13800000705", "110101199003070705", new String[]{ago(5), "+1", "-", "0"}, new String[]{ago(50), "-", "-", "0"});
        // A phone-only record dated yesterday, absent on the server, that the sync has to deal
        // with.
        local(id, System.currentTimeMillis() - 86400000L, "+3");
        UserMainActivity home = home("13800000705");
        home.findViewById(R.id.xld_right_button).performClick();
        UserMoreActivity more = TestSupport.follow(home, UserMoreActivity.class);
        more.findViewById(R.id.data_synchronization).performClick();
        TestSupport.waitUntil(() -> "数据同步成功".equals(TestSupport.toast()));
        // Two rows and not three: after the sync the member holds as many rows as the server, so
        // the phone-only row is not kept alongside them.
        assertEquals(2, localCount(id));
    }

    @Test
    public void clearLocalDataKeepsOnlyTheChosenRange() {
        String id = seed("13800000706", "110101199003070706");
        // Today's row is inside the last-week range, and the 400-day-old one is outside it.
        local(id, System.currentTimeMillis(), "+1");
        local(id, System.currentTimeMillis() - 400L * 86400000L, "-");
        // An old row under another member id, which shows the clear is limited to the logged-in
        // user's member.
        local("other-706", System.currentTimeMillis() - 400L * 86400000L, "-");
        UserMainActivity home = home("13800000706");
        home.findViewById(R.id.xld_right_button).performClick();
        UserMoreActivity more = TestSupport.follow(home, UserMoreActivity.class);
        more.findViewById(R.id.user_more_set_cn).performClick();
        SettingActivity setting = TestSupport.follow(more, SettingActivity.class);
        setting.findViewById(R.id.clear_local_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.time_lastWeek).performClick();
        // Confirms the clear with the last-week range chosen in the same dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_my_order).performClick();
        // Only today's row stays for the member, and the other member's old row is kept.
        assertEquals(1, localCount(id));
        assertEquals(1, localCount("other-706"));
    }
}
