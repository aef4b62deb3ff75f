/*
 * Drives the analyser flows end to end under Robolectric, with a scripted Analyser fake on the
 * Bluetooth side: picking a bonded analyser from the home screen, a full test that is stored
 * locally and uploaded, the same test while offline and then replayed, a device error, and the
 * guest quick test over classic and BLE links. Each test builds its app state through TestSupport
 * and DeviceSupport. It then drives real views and waits on the fake with TestSupport.waitUntil.
 * Results go back to the test through toasts, dialogs, started activities, the local database and
 * RequestManager queries.
 */
package com.velvavia.app.device;

import static com.velvavia.app.TestSupport.queued;
import static com.velvavia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavia.analyser.Analyser;
import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.detection.MainDetectionActivity;
import com.velvavia.app.detection.ReportDetailsActivity;
import com.velvavia.app.detection.TwoDetectionActivity;
import com.velvavia.app.localsql.DBManager;
import com.velvavia.app.login.MainLogin;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.user.ui.UserMainActivity;
import com.xilada.xldutils.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Pick an analyser, test the chosen member (online, offline and queued), a device error, the guest quick test, BLE. */
@RunWith(RobolectricTestRunner.class)
public class AnalyserTestingTest {

    static final String ADDRESS = "00:15:83:00:6A:01";
    /** LEU BLD PH PRO UBG NIT VC GLU BIL KET SG CRE CA ALB, as the analyser sends them. */
    static final int[] CODES = {1, 0, 3, 2, 0, 1, 0, 0, 0, 0, 2, 1, 1, 2};

    /**
     * Runs before every test, so no connection, preference or static state carries over between
     * tests.
     */
    @Before
    public void freshProcess() {
        DeviceSupport.freshProcess();
    }

    @Test
    public void pickAnalyserFromHomeAndHomeConnects() {
        Analyser analyser = Analyser.classic(ADDRESS, "Ui-10A");
        TestSupport.register("13700000001", "secret", "110101199001017001");
        UserMainActivity home = TestSupport.login("13700000001", "secret");
        home.findViewById(R.id.leftButton).performClick();
        // The request intent is captured now because the result has to be handed back to home by
        // hand further down, and receiveResult needs the original intent.
        Intent pick = shadowOf(home).peekNextStartedActivityForResult().intent;
        MainDetectionActivity detection = TestSupport.follow(home, MainDetectionActivity.class);
        // Gives the detection screen 600 ms of main-looper time to fill its list before the
        // adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = detection.findViewById(R.id.detection_list);
        assertEquals(2, list.getAdapter().getCount()); // the header, then the bonded analyser
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.bluetooth_nickname);
        assertEquals("Ui-10A\n" + ADDRESS, row.getText().toString());
        // Clicking position 1 selects the analyser row and skips the header; the preference check
        // after it shows the choice is persisted.
        list.performItemClick(row, 1, 1);
        assertEquals(ADDRESS, SharedPreferencesUtils.getString("bluetooth_address"));
        detection.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detection).getResultCode());
        // Robolectric does not route a finished activity's result to its caller, so the detection
        // screen's result intent is delivered to home explicitly, and that is what starts the
        // connection.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(detection).getResultIntent());
        // Each poll lets the fake analyser serve, and it passes only once the fake and the app's
        // global flag both report a connection.
        TestSupport.waitUntil(() -> analyser.serve() && analyser.connected() && EApplication.isConnected);
        assertEquals(R.mipmap.connected, iconOf(home.findViewById(R.id.leftButton)));
        // The state label must switch to exactly this ARGB colour once connected.
        assertEquals(0xFF0074C1, ((TextView) home.findViewById(R.id.text_color_for_bluetooth_state)).getCurrentTextColor());
    }

    @Test
    public void testNowStoresUploadsAndOpensTheReport() {
        Analyser analyser = Analyser.classic(ADDRESS, "Ui-10A");
        UserMainActivity home = DeviceSupport.connectedHome(analyser, "13700000002", "110101199001017002");
        // Resolves the member id whose server-side report list is checked at the end.
        String member = DeviceSupport.member("13700000002");
        // Queued before the click, so the fake answers the coming test with these codes.
        analyser.nextResult(CODES);
        // Paused frames keep the endless ring animation from running the clock through the countdown.
        ShadowChoreographer.setPaused(true);
        home.findViewById(R.id.cardview_usermain_speedtest).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the countdown
        // A single idle runs the countdown's first tick, so the arc below should cover one
        // second's share.
        shadowOf(Looper.getMainLooper()).idle(); // its first tick
        float[] sweep = new float[1];
        // A Canvas subclass records each drawArc sweep and keeps the last one, which is the
        // progress arc.
        ShadowDialog.getLatestDialog().findViewById(R.id.circleProgressBar).draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle; // the progress arc is drawn last
            }
        });
        // One tick of a 75-second countdown is 360 / 75 = 4.8 degrees, checked to within 0.01.
        assertEquals("one of the 75 seconds, not a fixed 270 degrees", 360f / 75, sweep[0], 0.01f);
        ShadowChoreographer.setPaused(false);
        // Resumes frames and idles 20 ms so the frame held back during the pause is delivered
        // before waiting on the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the frame held while paused
        TestSupport.waitUntil(() -> analyser.serve() && shadowOf(home).peekNextStartedActivity() != null);
        // The last frame the app sent must begin with this exact byte prefix.
        assertTrue(analyser.received().get(analyser.received().size() - 1).startsWith("938E0900080B"));
        assertEquals("上传数据成功", TestSupport.toast());
        ReportDetailsActivity report = TestSupport.follow(home, ReportDetailsActivity.class);
        assertEquals("15(+-)", text(report, R.id.leu_value));
        assertEquals("0.3(+1)", text(report, R.id.pro_value));
        // The first local row holds the raw grades: LEU code 1 as "+-" and PH code 3 as "7.0".
        try (Cursor c = new DBManager(home).query(null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("+-", c.getString(c.getColumnIndex("leu_data")));
            assertEquals("7.0", c.getString(c.getColumnIndex("ph_data")));
        }
        TestSupport.Reply list = new TestSupport.Reply();
        // The server must now list exactly one report for the member, with the same LEU grade as
        // the local row.
        RequestManager.sendGetUserReportData(member, list);
        assertEquals(1, list.await().data.getJsonArray().length());
        assertEquals("+-", list.data.getJsonArray().optJSONObject(0).optString("leu"));
    }

    @Test
    public void offlineTestIsQueuedAndUploadedWhenHomeResumesOnline() {
        Analyser analyser = Analyser.classic(ADDRESS, "Ui-10A");
        UserMainActivity home = DeviceSupport.connectedHome(analyser, "13700000003", "110101199001017003");
        String member = DeviceSupport.member("13700000003");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored after the offline part.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app treats itself as offline for this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        analyser.nextResult(CODES);
        home.findViewById(R.id.cardview_usermain_speedtest).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && shadowOf(home).peekNextStartedActivity() != null);
        ReportDetailsActivity report = TestSupport.follow(home, ReportDetailsActivity.class);
        assertEquals("15(+-)", text(report, R.id.leu_value));
        // The report still opens offline, and the record waits in the local upload queue instead
        // of reaching the server, as the empty server list below confirms.
        assertEquals(1, queued(home));
        TestSupport.Reply none = new TestSupport.Reply();
        RequestManager.sendGetUserReportData(member, none);
        assertEquals(0, none.await().data.getJsonArray().length());

        shadowOf(cm).setActiveNetworkInfo(online);
        report.finish(); // back to home, which resumes online
        // Resume is invoked directly so the home screen's resume logic runs now, with the network
        // back, and drains the queue.
        new Instrumentation().callActivityOnResume(home);
        // Polls until the queue is empty; the single server record checked afterwards must be the
        // replayed one.
        TestSupport.waitUntil(() -> queued(home) == 0);
        TestSupport.Reply uploaded = new TestSupport.Reply();
        RequestManager.sendGetUserReportData(member, uploaded);
        assertEquals(1, uploaded.await().data.getJsonArray().length());
    }

    @Test
    public void deviceErrorDuringATestShowsItsMessageAndStopsTheCountdown() {
        Analyser analyser = Analyser.classic(ADDRESS, "Ui-10A");
        UserMainActivity home = DeviceSupport.connectedHome(analyser, "13700000004", "110101199001017004");
        // The fake answers the next test with this error code in place of a result.
        analyser.failNextTest(0x22);
        home.findViewById(R.id.cardview_usermain_speedtest).performClick();
        // Kept so the error dialog can be told apart from the countdown, and so the countdown can
        // be checked as dismissed.
        Dialog countdown = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> analyser.serve() && ShadowDialog.getLatestDialog() != countdown);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The error dialog shows the app's ERROR_034 message.
        assertEquals(EApplication.ERROR_034, ((TextView) error.findViewById(R.id.erroe_hint1)).getText().toString());
        assertFalse(countdown.isShowing());
        // The error must also clear the tool's timing state, and no report may be started.
        assertFalse(EApplication.blueToothToolClass_app.getisTimeCountState());
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void guestQuickTestOpensTheReportWithoutAnAccount() {
        ReportDetailsActivity report = guestQuickTest(Analyser.classic(ADDRESS, "Ui-10A"));
        // With the strip set to 13 items, CA reads "未检测" while CRE and MA carry values.
        assertEquals("a 13-item strip tests MA and CRE, not CA", "未检测", text(report, R.id.ca_value));
        assertNotEquals("未检测", text(report, R.id.cre_value));
        assertNotEquals("未检测", text(report, R.id.ma_value));
    }

    @Test
    public void guestQuickTestWithABleAnalyserOpensTheReport() {
        // Reports BLE support on the device so the app can take its BLE path for this analyser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ReportDetailsActivity report = guestQuickTest(Analyser.ble("00:15:83:00:6B:03", "Ui-10A BLE"));
        assertEquals("0.3(+1)", text(report, R.id.pro_value));
    }

    /** MainLogin, 快速检测, pick the analyser, connect, test: the report of CODES on a 13-item strip. */
    private static ReportDetailsActivity guestQuickTest(Analyser analyser) {
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        login.findViewById(R.id.physical).performClick();
        TwoDetectionActivity guest = TestSupport.follow(login, TwoDetectionActivity.class);
        TextView start = guest.findViewById(R.id.tv_start_test);
        // Tapping start before any analyser is chosen only raises the "choose a device" toast.
        start.performClick();
        assertEquals("请选择检测设备", TestSupport.toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = guest.findViewById(R.id.detection_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The second tap, with a row picked, connects; the button text turns to "已连接" once
        // connected.
        start.performClick();
        TestSupport.waitUntil(() -> analyser.serve() && "已连接".equals(start.getText().toString()));
        // The strip size and result are set after the connection and before the third tap, which
        // starts the test itself.
        analyser.items = 13;
        analyser.nextResult(CODES);
        start.performClick();
        TestSupport.waitUntil(() -> analyser.serve() && shadowOf(guest).peekNextStartedActivity() != null);
        // The test command the app sent must equal this frame exactly.
        assertTrue(analyser.received().contains("938E0500080B0018"));
        ReportDetailsActivity report = TestSupport.follow(guest, ReportDetailsActivity.class);
        assertEquals("15(+-)", text(report, R.id.leu_value));
        return report;
    }

    @Test
    public void bleAnalyserConnectsThroughGattAndItsSplitResultOpensTheReport() {
        // Same BLE feature switch as the guest BLE test, so connectedHome goes through GATT.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Analyser analyser = Analyser.ble("00:15:83:00:6B:02", "Ui-10A BLE");
        UserMainActivity home = DeviceSupport.connectedHome(analyser, "13700000005", "110101199001017005");
        // A BLE connection must set the same connected icon as a classic one.
        assertEquals(R.mipmap.connected, iconOf(home.findViewById(R.id.leftButton)));
        analyser.nextResult(CODES);
        home.findViewById(R.id.cardview_usermain_speedtest).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && shadowOf(home).peekNextStartedActivity() != null);
        ReportDetailsActivity report = TestSupport.follow(home, ReportDetailsActivity.class);
        assertEquals("15(+-)", text(report, R.id.leu_value));
    }

    /**
     * Returns the resource id of the button's left compound drawable, so icons can be compared by
     * resource rather than by bitmap.
     */
    static int iconOf(Button b) {
        Drawable d = b.getCompoundDrawables()[0];
        return shadowOf(d).getCreatedFromResId();
    }
}
