/*
 * Robolectric tests that drive the personal login on MainLogin. A successful login is expected to
 * store the user id and phone in shared preferences and open UserMainActivity. Client-side checks
 * and server-side rejections show a toast and keep MainLogin open. The back key shows a dialog
 * whose two buttons either dismiss it or finish the screen. Each test that touches the backend
 * registers its own phone number, so the accounts cannot collide.
 */
package com.velvavia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.request.LoginInfoShared;
import com.velvavia.app.user.ui.UserMainActivity;
import com.xilada.xldutils.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Personal login on MainLogin, its checks, and the back key's exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainLoginTest {

    @Test
    public void loginSavesTheUserAndOpensHome() {
        // register returns the new user's id, which is compared with the id stored after login.
        String userId = TestSupport.register("13500000001", "secret1", "110101198001010011");
        MainLogin login = TestSupport.typeLogin("13500000001", "secret1");
        // The login reply arrives asynchronously, so the test polls until the screen finishes
        // before it checks the toast and preferences.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals("登录成功", TestSupport.toast());
        assertEquals(userId, SharedPreferencesUtils.getString("loginuserid"));
        assertEquals("13500000001", SharedPreferencesUtils.getString("loginPhone"));
        assertTrue(LoginInfoShared.isUserLogin(login));
        TestSupport.follow(login, UserMainActivity.class);
    }

    @Test
    public void checksStopTheLoginAndServerErrorsAreShown() {
        TestSupport.register("13500000002", "secret2", "110101198001010022");
        // A 10-digit phone fails the local format check before any request is sent, so the toast
        // is asserted at once without waiting.
        MainLogin login = TestSupport.typeLogin("1350000000", "secret2");
        assertEquals("请输入正确的手机号", TestSupport.toast());
        ((EditText) login.findViewById(R.id.main_login_phone)).setText("13500000002");
        ((EditText) login.findViewById(R.id.main_login_password)).setText("");
        // An empty password is likewise rejected locally.
        login.findViewById(R.id.tv_mainlogin_userlogin).performClick();
        assertEquals("密码不能为空", TestSupport.toast());

        ((EditText) login.findViewById(R.id.main_login_password)).setText("wrong22");
        login.findViewById(R.id.tv_mainlogin_userlogin).performClick();
        // A wrong password is only detected by the server, so the toast has to be awaited.
        TestSupport.waitUntil(() -> "密码错误".equals(TestSupport.toast()));
        ((EditText) login.findViewById(R.id.main_login_phone)).setText("13500000099");
        login.findViewById(R.id.tv_mainlogin_userlogin).performClick();
        // A valid but unknown number is rejected by the server with a different message than a
        // wrong password.
        TestSupport.waitUntil(() -> "该手机号未注册".equals(TestSupport.toast()));
        assertFalse(login.isFinishing());
        // No screen may have been started after any of the failures above.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backKeyAsksBeforeExitingTheApp() {
        // Built without registering, because no request is made here.
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        login.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.back_home).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        // The second back press shows the same dialog object again rather than a new one.
        assertTrue(dialog.isShowing());
        // Only this button finishes the activity; back_home above just closes the dialog.
        dialog.findViewById(R.id.back_my_order).performClick();
        assertTrue(login.isFinishing());
    }
}
