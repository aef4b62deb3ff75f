/*
 * Tests a project's members on the organisation dashboard with the analyser device connected.
 * Before each test, the application's statics are reset and the device is saved as the remembered
 * one. The dashboard is then built and the test waits until it reports the link. member() taps a
 * project in the dashboard's strip and opens a member's details; test() queues the CODES result
 * and clicks the start button, then builds the report screen that the click started. latestLeu
 * asks the server directly for the member's latest result. The offline test checks that a result
 * is queued while there is no network and is uploaded once the dashboard resumes online.
 */
package com.velvavia.app.org;

import static com.velvavia.app.TestSupport.queued;
import static com.velvavia.app.TestSupport.toast;
import static com.velvavia.app.TestSupport.waitUntil;
import static com.velvavia.app.org.OrgProjectTest.back;
import static com.velvavia.app.org.OrgProjectTest.cached;
import static com.velvavia.app.org.OrgProjectTest.dashboard;
import static com.velvavia.app.org.OrgProjectTest.list;
import static com.velvavia.app.org.OrgProjectTest.project;
import static com.velvavia.app.org.OrgProjectTest.tapProject;
import static com.velvavia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvavia.analyser.Analyser;
import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.TestSupport.Reply;
import com.velvavia.app.detection.ReportDetailsActivity;
import com.velvavia.app.people.ui.MainPeopleActivity;
import com.velvavia.app.people.ui.MbDetailsActivity;
import com.velvavia.app.people.ui.MemberListActivity;
import com.velvavia.app.people.utils.SqlMemberUtils;
import com.velvavia.app.request.RequestManager;
import com.xilada.xldutils.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Testing a project's members one after another with the analyser connected from the dashboard; offline, the queue. */
@RunWith(RobolectricTestRunner.class)
public class OrgDetectionTest {

    /** LEU BLD PH PRO UBG NIT VC GLU BIL KET SG CRE CA ALB, as the analyser sends them. */
    private static final int[] CODES = {1, 0, 3, 2, 0, 1, 0, 0, 0, 0, 2, 1, 1, 2};

    /**
     * The simulated device; serve() is polled in the waits below.
     */
    private Analyser analyser;
    private ActivityController<MainPeopleActivity> home;
    /**
     * Every controller built here, so the after-test step can pause, stop and destroy them all.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The for-result start from the last test() call, used later to hand the report's result back
     * to the details screen.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void dashboardConnectedToTheAnalyser() {
        // the application's statics as a new process has them (one JVM runs every test)
        EApplication.blueToothToolClass_app = null;
        EApplication.isConnected = false;
        EApplication.flag = 0;
        EApplication.user_more_context = null;
        EApplication.member_details_context = null;
        MainPeopleActivity.blueToothToolClass = null;
        // The device's address, name and type are saved under the bluetooth keys; as the wait
        // below checks, the dashboard then connects to it.
        analyser = Analyser.classic("00:15:83:00:6C:08", "Ui-10A");
        SharedPreferencesUtils.save("bluetooth_address", analyser.device.getAddress());
        SharedPreferencesUtils.save("bluetooth_name", analyser.device.getName());
        SharedPreferencesUtils.save("bluetooth_type", analyser.device.getType());
        home = dashboard();
        screens.add(home);
        // serve() is called on every poll together with the flag checks, so the wait ends only
        // once it returns true and the app reports the link in both EApplication.isConnected and
        // the details_blueconnection preference.
        waitUntil(() -> analyser.serve() && EApplication.isConnected && SharedPreferencesUtils.getBoolean("details_blueconnection"));
    }

    /** The screens close as the app's process ends (their EventBus subscriptions with them). */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Activities are taken through pause, stop and destroy in that order, as on a real
            // exit.
            screen.pause().stop().destroy();
        }
        // Also clears the static analyser link on MainPeopleActivity and EventBus registrations
        // kept in SUBSCRIBED.
        OrgProjectTest.closeAll();
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        // Id 0 means no click: the screen was already started by the caller's own click.
        ActivityController<T> c = OrgProjectTest.open(from, 0, screen);
        screens.add(c);
        return c.get();
    }

    /** The member list of a project, opened from the dashboard's strip; the member at a row opened. */
    private MbDetailsActivity member(String project, int row) {
        tapProject(home.get(), project);
        MemberListActivity list = open(home.get(), MemberListActivity.class);
        // Waits until the list has more than row entries, so the item click below has a row to
        // hit.
        waitUntil(() -> list(list, R.id.member_list).getAdapter().getCount() > row);
        list(list, R.id.member_list).performItemClick(null, row, row);
        return open(list, MbDetailsActivity.class);
    }

    /** 开始检测 on the member details screen; the report it opens. */
    private ReportDetailsActivity test(MbDetailsActivity details) {
        // Drains earlier for-result starts so the next one read is the start caused by the report
        // click; the loop body is empty on purpose.
        while (shadowOf(details).getNextStartedActivityForResult() != null) {
            // screens started before, for a result or not
        }
        // Queues CODES as the next result the analyser will send.
        analyser.nextResult(CODES);
        details.findViewById(R.id.report).performClick();
        // peek leaves the intent queued, so the next line can take it with get.
        waitUntil(() -> analyser.serve() && shadowOf(details).peekNextStartedActivityForResult() != null);
        started = shadowOf(details).getNextStartedActivityForResult();
        // The report is built separately from the started intent, so its result must be passed
        // back to details by hand.
        return Robolectric.buildActivity(ReportDetailsActivity.class, started.intent).setup().get();
    }

    /** What detectioninfo/query answers for a member in a project: its latest leu, or the error. */
    private static String latestLeu(MbDetailsActivity details, String projectid) {
        String member = ((SqlMemberUtils) details.getIntent().getSerializableExtra(
                details.getIntent().hasExtra("network_data") ? "network_data" : "offline_data")).getUserdetectionid();
        Reply reply = new Reply();
        RequestManager.getDetectionInfoQuery(member, projectid, reply);
        // Returns the error text when the request fails, such as the no-data message the offline
        // test expects before upload.
        return reply.await().error != null ? reply.error : reply.data.getJsonObject().optString("leu");
    }

    @Test
    public void aMemberIsTestedTheNextOneStepsUpAndTheLatestReportOpens() {
        String projectid = project("检测项目G", "甲一", "乙二");
        back(home);
        MbDetailsActivity details = member("检测项目G", 0);
        // Row 0 shows 乙二, the second member given to project(); after testing, the next member
        // shown is 甲一.
        waitUntil(() -> "乙二".equals(text(details, R.id.name)));
        ReportDetailsActivity report = test(details);
        assertEquals("数据上传成功", toast());
        waitUntil(() -> "15(+-)".equals(text(report, R.id.leu_value)));
        // The server now holds the same leu grade the report shows as 15(+-).
        assertEquals("+-", latestLeu(details, projectid));
        report.findViewById(R.id.tv_next).performClick();
        // started.intent is the request the result answers, with the report's result code and
        // data.
        shadowOf(details).receiveResult(started.intent, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        waitUntil(() -> "甲一".equals(text(details, R.id.name)) && "暂无".equals(text(details, R.id.report_time)));

        MbDetailsActivity tested = member("检测项目G", 0);
        // Reopening row 0 shows the tested member with a 16-character report time instead of the
        // placeholder.
        waitUntil(() -> "乙二".equals(text(tested, R.id.name)) && text(tested, R.id.report_time).length() == 16);
        tested.findViewById(R.id.report_layout).performClick();
        ReportDetailsActivity latest = open(tested, ReportDetailsActivity.class);
        waitUntil(() -> "0.3(+1)".equals(text(latest, R.id.pro_value)));
        assertEquals("15(+-)", text(latest, R.id.leu_value));
    }

    @Test
    public void anOfflineTestIsQueuedWithItsProjectAndUploadedWhenTheDashboardResumesOnline() {
        String projectid = project("离线项目H", "丙三");
        back(home);
        // The dashboard must have cached the project's one member before going offline, since the
        // offline member list is read from that cache.
        waitUntil(() -> cached(home.get(), projectid) == 1);
        ConnectivityManager cm = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        MbDetailsActivity details = member("离线项目H", 0);
        assertEquals("丙三", text(details, R.id.name));
        ReportDetailsActivity report = test(details);
        assertEquals("15(+-)", text(report, R.id.leu_value));
        // One result is queued locally, and the server still has no data for the member.
        assertEquals(1, queued(details));
        assertEquals("暂无检测数据", latestLeu(details, projectid));
        report.findViewById(R.id.tv_next).performClick();
        // The project has only one member, so next finds nobody and the report stays open.
        assertEquals("没有可以检测成员了", toast());
        assertFalse(report.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        back(home);
        // Resuming the dashboard online uploads the queue; the wait ends when it is empty.
        waitUntil(() -> queued(details) == 0);
        assertEquals("上传成功", toast());
        assertEquals("+-", latestLeu(details, projectid));
    }

}
