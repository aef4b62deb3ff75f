/*
 * Drives the account screens the way a user would, against the local backend: each test registers
 * its own phone number, logs in through MainLogin and reaches the screen under test by clicks.
 * Server answers arrive off the main thread, so each step that needs the server waits on a toast
 * or on a screen finishing. Input checks made before any request are asserted straight after the
 * click. The security helper returns its controller, so a test can pause that screen while another
 * is in front and resume it to see the change.
 */
package com.velvavia.app.account;

import static com.velvavia.app.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.common.SettingActivity;
import com.velvavia.app.login.MainLogin;
import com.velvavia.app.request.LoginInfoShared;
import com.velvavia.app.user.ui.UserAccountSecurityActivity;
import com.velvavia.app.user.ui.UserBoundPhoneActivity;
import com.velvavia.app.user.ui.UserChangePassWordActivity;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.app.user.ui.UserMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Change the password, change the bound phone (account security), log out back to MainLogin. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /** Registers, logs in on MainLogin and opens 账户安全 from the settings; keeps its controller to resume it. */
    private static ActivityController<UserAccountSecurityActivity> security(String phone, String idcard) {
        // Every account here gets the password secret1, which the tests later type as the old
        // password.
        TestSupport.register(phone, "secret1", idcard);
        SettingActivity settings = TestSupport.openSettings(TestSupport.login(phone, "secret1"));
        settings.findViewById(R.id.account_security).performClick();
        // getNextStartedActivity consumes the recorded intent; the screen is built from it by hand
        // rather than through follow so the controller stays available.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserAccountSecurityActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserAccountSecurityActivity.class, intent).setup();
    }

    /**
     * All three fields are overwritten on each call, so successive calls in one test never carry
     * text over from an earlier try.
     */
    private static void changePassword(UserChangePassWordActivity change, String old, String password, String again) {
        type(change, R.id.ago_password, old);
        type(change, R.id.new_password, password);
        type(change, R.id.ok_password, again);
        change.findViewById(R.id.change_password_save).performClick();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        UserAccountSecurityActivity security = security("13500000031", "110101198001010311").get();
        security.findViewById(R.id.account_change_password).performClick();
        UserChangePassWordActivity change = TestSupport.follow(security, UserChangePassWordActivity.class);
        changePassword(change, "secret1", "secret2", "secret2");
        // Finishing is the sign that the server accepted the change; the toast is read only after
        // that.
        TestSupport.waitUntil(change::isFinishing);
        assertEquals("修改成功", TestSupport.toast());

        // typeLogin returns right after the click, so the test waits for the rejection toast and
        // then checks the login screen stayed open.
        MainLogin old = TestSupport.typeLogin("13500000031", "secret1");
        TestSupport.waitUntil(() -> "密码错误".equals(TestSupport.toast()));
        assertFalse(old.isFinishing());
        // login waits for MainLogin to finish and asserts that UserMainActivity was started, so
        // this line fails if secret2 is refused.
        TestSupport.login("13500000031", "secret2");
    }

    @Test
    public void changePasswordChecksAndWrongOldPassword() {
        UserAccountSecurityActivity security = security("13500000032", "110101198001010322").get();
        security.findViewById(R.id.account_change_password).performClick();
        UserChangePassWordActivity change = TestSupport.follow(security, UserChangePassWordActivity.class);
        // These toasts are asserted without waiting, which holds only while the checks run on the
        // screen before any request is sent.
        changePassword(change, "", "secret2", "secret2");
        assertEquals("原密码不能为空", TestSupport.toast());
        // An empty confirmation field gives the "new password empty" message, not a mismatch
        // message.
        changePassword(change, "secret1", "secret2", "");
        assertEquals("新密码不能为空", TestSupport.toast());
        // "12345" has 5 characters, one short of the 6-18 range.
        changePassword(change, "secret1", "12345", "12345");
        assertEquals("密码长度必须为6-18位", TestSupport.toast());
        changePassword(change, "secret1", "secret2", "secret3");
        assertEquals("新密码和确认密码不一致", TestSupport.toast());
        changePassword(change, "secret1", "secret1", "secret1");
        assertEquals("不能和原密码一致", TestSupport.toast());
        // A wrong old password passes every local check, so only the server rejects it and the
        // test has to wait for its toast.
        changePassword(change, "secret9", "secret2", "secret2");
        TestSupport.waitUntil(() -> "原密码错误".equals(TestSupport.toast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void boundPhoneChangesAndSecurityShowsItMasked() {
        ActivityController<UserAccountSecurityActivity> controller = security("13500000033", "110101198001010333");
        UserAccountSecurityActivity security = controller.get();
        // The bound number is shown with its first 3 and last 4 digits kept: 13500000033 becomes
        // 135****0033.
        assertEquals("135****0033", ((TextView) security.findViewById(R.id.text_phone)).getText().toString());
        security.findViewById(R.id.user_bound_phone).performClick();
        UserBoundPhoneActivity bound = TestSupport.follow(security, UserBoundPhoneActivity.class);
        // Pausing the security screen while the bind screen is in front lets the later resume run
        // as it would on device.
        controller.pause();
        type(bound, R.id.formerphone, "13500000033");
        type(bound, R.id.bindphone, "13500000034");
        bound.findViewById(R.id.get_code).performClick();
        TestSupport.waitUntil(() -> "获取验证码成功".equals(TestSupport.toast()));
        // The code the backend sent to the new number is read from the system property named after
        // that number.
        type(bound, R.id.code_num, System.getProperty("backend.sms.13500000034"));
        bound.findViewById(R.id.bound_phone_save).performClick();
        TestSupport.waitUntil(bound::isFinishing);
        assertEquals("修改成功", TestSupport.toast());
        // The masked number after resume must show 0034, so it relies on the screen refreshing its
        // text on resume.
        controller.resume();
        assertEquals("135****0034", ((TextView) security.findViewById(R.id.text_phone)).getText().toString());
        // The new number logs in with the unchanged password, showing that the phone change left
        // the password alone.
        TestSupport.login("13500000034", "secret1");
    }

    @Test
    public void boundPhoneChecksAndServerErrors() {
        // 13500000036 is registered first so that it already exists when it is later offered as
        // the new bound number.
        TestSupport.register("13500000036", "secret1", "110101198001010366");
        UserAccountSecurityActivity security = security("13500000035", "110101198001010355").get();
        security.findViewById(R.id.user_bound_phone).performClick();
        UserBoundPhoneActivity bound = TestSupport.follow(security, UserBoundPhoneActivity.class);
        type(bound, R.id.formerphone, "13500000035");
        // With only the old number filled in, the code request is refused on the screen before
        // anything is sent.
        bound.findViewById(R.id.get_code).performClick();
        assertEquals("请输入正确的原手机和绑定手机号码", TestSupport.toast());
        bound.findViewById(R.id.bound_phone_save).performClick();
        assertEquals("请完整的填写号码", TestSupport.toast());
        type(bound, R.id.bindphone, "13500000035");
        bound.findViewById(R.id.get_code).performClick();
        assertEquals("绑定手机不能和原手机相同", TestSupport.toast());
        type(bound, R.id.bindphone, "13500000036");
        bound.findViewById(R.id.get_code).performClick();
        // Only the server knows 13500000036 is taken, so this message is waited for.
        TestSupport.waitUntil(() -> "该手机号已被绑定".equals(TestSupport.toast()));
        type(bound, R.id.bindphone, "13500000037");
        // No code was ever requested for 13500000037, so "000000" cannot match and the server
        // answers with the wrong-code message.
        type(bound, R.id.code_num, "000000");
        bound.findViewById(R.id.bound_phone_save).performClick();
        TestSupport.waitUntil(() -> "验证码错误".equals(TestSupport.toast()));
        assertFalse(bound.isFinishing());
    }

    @Test
    public void logoutConfirmsThenReturnsToMainLogin() {
        TestSupport.register("13500000038", "secret1", "110101198001010388");
        UserMainActivity home = TestSupport.login("13500000038", "secret1");
        home.findViewById(R.id.xld_right_button).performClick();
        UserMoreActivity more = TestSupport.follow(home, UserMoreActivity.class);
        more.findViewById(R.id.exit_login).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // back_home dismisses the dialog without logging out: the screen stays open and the login
        // state stays set.
        dialog.findViewById(R.id.back_home).performClick();
        assertFalse(more.isFinishing());
        assertTrue(LoginInfoShared.isUserLogin(more));

        more.findViewById(R.id.exit_login).performClick();
        // Clicks the confirm button through the dialog captured on the first showing.
        dialog.findViewById(R.id.back_my_order).performClick();
        // Logging out finishes the home screen as well as this one, and clears the stored login.
        TestSupport.waitUntil(home::isFinishing);
        assertTrue(more.isFinishing());
        assertFalse(LoginInfoShared.isUserLogin(more));
        TestSupport.follow(more, MainLogin.class);
    }
}
