/*
 * Robolectric tests of the forgotten-password screen reached from MainLogin. A code is requested
 * for the phone, then the code and the new password (entered twice) are submitted. The server must
 * then accept only the new password. Local checks on the phone, empty fields, length and match are
 * tried one by one before a wrong code reaches the server.
 */
package com.velvavia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten password from MainLogin, and the checks of that screen. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /**
     * Some callers have not registered through TestSupport before this point, so the backend is
     * started here.
     */
    private static FTPassWordActivity open() {
        BackendServer.ensureRunning();
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        login.findViewById(R.id.main_login_ptpassword).performClick();
        return TestSupport.follow(login, FTPassWordActivity.class);
    }

    /**
     * Fills all four fields and submits, so each call tests one combination of inputs.
     */
    private static void fill(FTPassWordActivity reset, String phone, String code, String password, String again) {
        ((EditText) reset.findViewById(R.id.phone_num)).setText(phone);
        ((EditText) reset.findViewById(R.id.code_num)).setText(code);
        ((EditText) reset.findViewById(R.id.reset_password)).setText(password);
        ((EditText) reset.findViewById(R.id.ok_password)).setText(again);
        reset.findViewById(R.id.ftpassword_login).performClick();
    }

    @Test
    public void resetPasswordLogsInWithTheNewOneOnly() {
        TestSupport.register("13500000021", "oldpass1", "110101198001010211");
        FTPassWordActivity reset = open();
        ((EditText) reset.findViewById(R.id.phone_num)).setText("13500000021");
        // The code is requested before filling, because the backend publishes it under a system
        // property only after this request.
        reset.findViewById(R.id.get_code).performClick();
        TestSupport.waitUntil(() -> "获取验证码成功".equals(TestSupport.toast()));
        fill(reset, "13500000021", System.getProperty("backend.sms.13500000021"), "newpass1", "newpass1");
        TestSupport.waitUntil(reset::isFinishing);
        assertEquals("重置成功", TestSupport.toast());

        // The old password must now be rejected by the server, and the login screen must stay
        // open.
        MainLogin old = TestSupport.typeLogin("13500000021", "oldpass1");
        TestSupport.waitUntil(() -> "密码错误".equals(TestSupport.toast()));
        assertFalse(old.isFinishing());
        // Logging in with the new password is expected to reach home.
        TestSupport.login("13500000021", "newpass1");
    }

    @Test
    public void checksAndServerErrorsAreShown() {
        TestSupport.register("13500000022", "oldpass2", "110101198001010222");
        FTPassWordActivity reset = open();
        ((EditText) reset.findViewById(R.id.phone_num)).setText("13500000023");
        reset.findViewById(R.id.get_code).performClick();
        // A number that is not registered cannot get a reset code.
        TestSupport.waitUntil(() -> "获取验证码失败".equals(TestSupport.toast()));
        // A 10-digit phone fails first, before the code and password checks.
        fill(reset, "1350000002", "1234", "newpass2", "newpass2");
        assertEquals("请填写正确的手机号码", TestSupport.toast());
        // An empty code triggers the combined completeness message.
        fill(reset, "13500000022", "", "newpass2", "newpass2");
        assertEquals("验证码、密码请填写完整", TestSupport.toast());
        fill(reset, "13500000022", "1234", "12345", "12345");
        assertEquals("密码必须是6-18位", TestSupport.toast());
        // An empty confirmation is reported as a mismatch rather than as an empty field.
        fill(reset, "13500000022", "1234", "newpass2", "");
        assertEquals("两次密码不一致", TestSupport.toast());
        // Every local check passes here, so only the server's code check fails.
        fill(reset, "13500000022", "1234", "newpass2", "newpass2");
        TestSupport.waitUntil(() -> "验证码错误".equals(TestSupport.toast()));
        assertFalse(reset.isFinishing());
    }
}
