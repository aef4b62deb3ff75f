package com.velvavia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvavia.app.login.MainLogin;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.backend.BackendServer;
import com.xilada.xldutils.network.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.Call;

/** Shared steps of the tests: wait for the network on the main looper, follow started screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (the backend answers on okhttp's thread), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Builds the screen the activity started last, asserting its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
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
            waitUntil(() -> data != null || error != null);
            return this;
        }
    }

    /** Registers a personal user through the request layer (SMS code, check, register); returns its user id. */
    public static String register(String phone, String password, String idcard) {
        BackendServer.ensureRunning();
        Reply sms = new Reply();
        RequestManager.sendSmscheckCode(phone, "0", sms);
        assertTrue(sms.await().error, sms.error == null);
        Reply check = new Reply();
        RequestManager.sendRegcheck(phone, System.getProperty("backend.sms." + phone), check);
        assertTrue(check.await().error, check.error == null);
        Reply register = new Reply();
        RequestManager.sendRegisterIdcard(phone, password, "张三", idcard, register);
        assertTrue(register.await().error, register.error == null);
        return register.data.getJsonObject().optString("userid");
    }

    /** Logs in on MainLogin as a user types it; returns MainLogin after the server answered. */
    public static MainLogin typeLogin(String phone, String password) {
        BackendServer.ensureRunning();
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.main_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.main_login_password)).setText(password);
        login.findViewById(R.id.tv_mainlogin_userlogin).performClick();
        return login;
    }

    /** Logs in on MainLogin and returns the home screen it opens. */
    public static UserMainActivity login(String phone, String password) {
        MainLogin login = typeLogin(phone, password);
        waitUntil(login::isFinishing);
        return follow(login, UserMainActivity.class);
    }
}
