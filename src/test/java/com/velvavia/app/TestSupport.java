package com.velvavia.app;

import org.robolectric.RuntimeEnvironment;
import com.velvavia.app.sql.DetectionDataOpenHelPer;
import android.view.View;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.content.Context;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.login.FirmLoginActivity;
import com.velvavia.app.common.SettingActivity;
import com.velvavia.app.login.MainLogin;
import com.velvavia.app.people.ui.MainPeopleActivity;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.app.user.ui.UserMoreActivity;
import com.velvavia.backend.BackendServer;
import com.xilada.xldutils.network.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Call;

/** Shared steps of the tests: wait for the network on the main looper, follow started screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (the backend answers on okhttp's thread), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        // Idle once before the first check so callbacks already posted count. The loop then
        // alternates sleep and idle because replies come on okhttp's thread and are posted to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the deadline, so a condition met in the last idle still passes.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        // The latest toast stays until another replaces it, so a text from an earlier step can
        // still be returned; callers compare with the exact message they expect.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Builds the screen the activity started last, asserting its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed once;
        // a second call sees the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        // The intent only holds a ComponentName, so class names are compared; the message shows
        // what was started instead.
        assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Builds the picker the screen started for a result, lets the user act on it, hands its result back. */
    public static <T extends Activity> T pick(Activity from, Class<T> picker, Consumer<T> act) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("no picker started", started != null && picker.getName().equals(started.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(picker, started).setup().get();
        act.accept(activity);
        // The picker must have finished itself; its result code and intent are then handed to the
        // caller with receiveResult.
        assertTrue(activity.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Idle so that work posted from the caller's onActivityResult runs before the test reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** From the home screen: the title bar's 更多 button, then the 设置 row; returns the settings screen. */
    public static SettingActivity openSettings(UserMainActivity home) {
        home.findViewById(R.id.xld_right_button).performClick();
        UserMoreActivity more = follow(home, UserMoreActivity.class);
        more.findViewById(R.id.user_more_set_cn).performClick();
        return follow(more, SettingActivity.class);
    }

    /** Sets the date on the DatePickDialog on screen (month 0-based) and confirms it. */
    public static void pickDate(int year, int month, int day) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** No active network: xldutils NetUtils reports none (the backend stays reachable, as a server would). */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the reported network goes away; requests still reach the local server, so tests
        // drive the app's no-network branch, not a failed connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Rows of the offline upload queue (detectiondata_person). */
    public static int queued(Context context) {
        // Counts every row with no filter, so rows queued by earlier steps of the same test count
        // too; the cursor is closed by try-with-resources.
        try (Cursor c = new DetectionDataOpenHelPer(context).getReadableDatabase()
                .query("detectiondata_person", null, null, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Collects what one request hands to its callback. */
    public static class Reply extends HttpUtils.ResultCallback<ResultData> {
        public ResultData data;
        public String error;

        @Override
        public void onResponse(ResultData response) {
            data = response;
        }

        @Override
        public void onError(Call call, String e) {
            error = e;
        }

        public Reply await() {
            // Waits for either outcome; a request that never calls back fails after 10 s in
            // waitUntil.
            waitUntil(() -> data != null || error != null);
            return this;
        }
    }

    /** Registers a personal user through the request layer (SMS code, check, register); returns its user id. */
    public static String register(String phone, String password, String idcard) {
        BackendServer.ensureRunning();
        Reply sms = new Reply();
        RequestManager.sendSmscheckCode(phone, "0", sms);
        // The assertion message is the error text of the step, shown if it failed.
        assertTrue(sms.await().error, sms.error == null);
        Reply check = new Reply();
        // The code sent in the previous step is read back from the system property
        // backend.sms.<phone>.
        RequestManager.sendRegcheck(phone, System.getProperty("backend.sms." + phone), check);
        assertTrue(check.await().error, check.error == null);
        Reply register = new Reply();
        RequestManager.sendRegisterIdcard(phone, password, "张三", idcard, register);
        assertTrue(register.await().error, register.error == null);
        // optString yields "" when the reply has no userid, so a missing id shows up later, not
        // here.
        return register.data.getJsonObject().optString("userid");
    }

    /** Logs in on MainLogin as a user types it; returns MainLogin after the server answered. */
    public static MainLogin typeLogin(String phone, String password) {
        BackendServer.ensureRunning();
        // A fresh MainLogin, not the launcher intent. The click only sends the request; callers
        // wait for isFinishing or a toast.
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.main_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.main_login_password)).setText(password);
        login.findViewById(R.id.tv_mainlogin_userlogin).performClick();
        return login;
    }

    /** Opens 机构登录 from MainLogin and types the account; returns FirmLoginActivity after the server answered. */
    public static FirmLoginActivity typeFirmLogin(String account, String password) {
        BackendServer.ensureRunning();
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        login.findViewById(R.id.main_login_firm).performClick();
        FirmLoginActivity firm = follow(login, FirmLoginActivity.class);
        ((EditText) firm.findViewById(R.id.account)).setText(account);
        ((EditText) firm.findViewById(R.id.password)).setText(password);
        firm.findViewById(R.id.firm_login).performClick();
        return firm;
    }

    /** Logs in as an organisation from MainLogin and returns the dashboard it opens, loaded. */
    public static MainPeopleActivity firmLogin(String account, String password) {
        FirmLoginActivity firm = typeFirmLogin(account, password);
        // Waits for the firm login screen to finish before following the screen it started.
        waitUntil(firm::isFinishing);
        MainPeopleActivity home = follow(firm, MainPeopleActivity.class);
        // The dashboard fills in after the server answers; the project count starting with 项目
        // marks that the data arrived.
        waitUntil(() -> ((TextView) home.findViewById(R.id.project_num)).getText().toString().startsWith("项目"));
        return home;
    }

    /** Logs in on MainLogin and returns the home screen it opens. */
    public static UserMainActivity login(String phone, String password) {
        MainLogin login = typeLogin(phone, password);
        // The login only finishes after the server answered, so the home screen is followed after
        // that.
        waitUntil(login::isFinishing);
        return follow(login, UserMainActivity.class);
    }
}
