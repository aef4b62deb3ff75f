/*
 * Covers organisation-account jobs under Robolectric: firm login, profile editing, password
 * change, feedback and logout from More, and the message centre. Screens are opened through
 * OrgProjectTest.open, which clicks a view and builds the activity from the intent it started.
 * Each home logged in here is added to OrgProjectTest.SUBSCRIBED, so the closeAll call after each
 * test unregisters it from EventBus. Refused inputs are checked in loops of typed values and
 * expected toast. The password test puts the old password back in a finally block.
 */
package com.velvavia.app.org;

import static com.velvavia.app.TestSupport.follow;
import static com.velvavia.app.TestSupport.toast;
import static com.velvavia.app.TestSupport.typeFirmLogin;
import static com.velvavia.app.TestSupport.waitUntil;
import static com.velvavia.app.TestSupport.click;
import static com.velvavia.app.org.OrgProjectTest.list;
import static com.velvavia.app.org.OrgProjectTest.row;
import static com.velvavia.app.TestSupport.text;
import static com.velvavia.app.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.TestSupport.Reply;
import com.velvavia.app.common.PeopleSettingActivity;
import com.velvavia.app.login.MainLogin;
import com.velvavia.app.people.ui.ChangePasswordActivity;
import com.velvavia.app.people.ui.FeedBackActivity;
import com.velvavia.app.people.ui.MainPeopleActivity;
import com.velvavia.app.people.ui.MessageCenterActivity;
import com.velvavia.app.people.ui.MessageDetailsActivity;
import com.velvavia.app.people.ui.MoreActivity;
import com.velvavia.app.people.ui.PersonalDataActivity;
import com.velvavia.app.request.LoginInfoShared;
import com.velvavia.app.request.RequestManager;
import com.xilada.xldutils.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Organisation account jobs: login, profile, password, More (feedback, logout) and the message centre. */
@RunWith(RobolectricTestRunner.class)
public class OrgAccountTest {

    @After
    public void closeScreens() {
        // The shared list and static analyser link are cleared, since one JVM runs every test and
        // a still-registered home would keep receiving events.
        OrgProjectTest.closeAll();
    }

    private static MainPeopleActivity home(String account, String password) {
        MainPeopleActivity home = TestSupport.firmLogin(account, password);
        // Added so closeAll can unregister the home from EventBus after the test.
        OrgProjectTest.SUBSCRIBED.add(home);
        return home;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // get() hands back the built activity; callers here have no need for its controller.
        return OrgProjectTest.open(from, id, screen).get();
    }

    private static PeopleSettingActivity settings(String account) {
        // Settings are reached from the home's right title button, then the more screen's settings
        // row.
        MoreActivity more = open(home(account, "123456"), R.id.xld_right_button, MoreActivity.class);
        return open(more, R.id.more_user_set_cn, PeopleSettingActivity.class);
    }

    @Test
    public void organisationLogsInToItsDashboard() {
        MainPeopleActivity home = home("org001", "123456");
        assertEquals("登录成功", toast());
        waitUntil(() -> "滨江社区卫生服务中心".equals(home.getTitle().toString()));
        // A successful login saves the organisation's public id in shared preferences, which later
        // requests read.
        assertFalse(SharedPreferencesUtils.getString("loginuserpublicid").isEmpty());
        assertTrue(LoginInfoShared.isProjectLogin(home));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongAccountOrPassword() {
        // An empty password is refused before any request, so the toast is read at once.
        Activity firm = typeFirmLogin("org001", "");
        assertEquals("账号和密码都不能为空", toast());
        // Each row is account, password and the server's expected message; these replies come back
        // asynchronously, hence the wait below.
        String[][] tries = {{"org001", "654321", "密码错误"}, {"org999", "123456", "账号不存在"}};
        for (String[] t : tries) {
            type(firm, R.id.account, t[0]);
            type(firm, R.id.password, t[1]);
            click(firm, R.id.firm_login);
            waitUntil(() -> t[2].equals(toast()));
        }
        assertFalse(firm.isFinishing());
    }

    @Test
    public void organisationEditsItsProfile() {
        PeopleSettingActivity settings = settings("org002");
        PersonalDataActivity data = open(settings, R.id.organization_data, PersonalDataActivity.class);
        waitUntil(() -> "城南体检站".equals(text(data, R.id.nickename)));
        // Each pair is a typed name and its refusal toast, checked before any request is made.
        String[][] refused = {{"城南 体检站", "名字不能有空格"}, {"", "名字不能为空"}};
        for (String[] r : refused) {
            type(data, R.id.nickename, r[0]);
            click(data, R.id.xld_right_button);
            assertEquals(r[1], toast());
        }
        type(data, R.id.nickename, "城南体检中心");
        type(data, R.id.remark, "周末开放");
        click(data, R.id.xld_right_button);
        waitUntil(data::isFinishing);

        // Reopening the profile from the same settings screen reloads it from the server, proving
        // the edit was saved.
        PersonalDataActivity again = open(settings, R.id.organization_data, PersonalDataActivity.class);
        waitUntil(() -> "城南体检中心".equals(text(again, R.id.nickename)));
        assertEquals("周末开放", text(again, R.id.remark));
    }

    @Test
    public void organisationChangesItsPassword() {
        PeopleSettingActivity settings = settings("org002");
        // The public id is read now, while org002 is logged in, for the reset request in the
        // finally block.
        String id = SharedPreferencesUtils.getString("loginuserpublicid");
        ChangePasswordActivity pw = open(settings, R.id.account_security, ChangePasswordActivity.class);
        // Each row is old, new and confirm password plus the expected toast; only the wrong old
        // password needs the server, and the loop waits for every one alike.
        String[][] refused = {
                {"", "654321", "654321", "原密码不能为空"},
                {"123456", "123456", "123456", "原密码和新密码不能一致"},
                {"123456", "12345", "12345", "新密码和确认密码不能为空且必须是6-18的字符或数字"},
                {"123456", "654321", "654320", "新密码和确认密码必须一致"},
                {"111111", "654321", "654321", "原密码错误"},
        };
        for (String[] r : refused) {
            type(pw, R.id.ago_password, r[0]);
            type(pw, R.id.new_password, r[1]);
            type(pw, R.id.ok_password, r[2]);
            click(pw, R.id.change_password_confir_modification);
            waitUntil(() -> r[3].equals(toast()));
        }
        // The new and confirm fields still hold 654321 from the last refused try, so only the old
        // password is typed again.
        type(pw, R.id.ago_password, "123456");
        click(pw, R.id.change_password_confir_modification);
        waitUntil(pw::isFinishing);
        try {
            assertEquals("修改成功", toast());
            typeFirmLogin("org002", "123456");
            // The old password must now fail and the new one succeed.
            waitUntil(() -> "密码错误".equals(toast()));
            home("org002", "654321");
        } finally {
            // The password is changed back to 123456 even if an assertion failed, so other tests
            // logging in as org002 keep working.
            Reply back = new Reply();
            RequestManager.sendPeopleFeedBack(id, "654321", "123456", back);
            assertEquals(null, back.await().error);
        }
    }

    @Test
    public void moreSendsFeedbackAsTheOrganisationAndLogsOut() {
        MoreActivity more = open(home("org001", "123456"), R.id.xld_right_button, MoreActivity.class);
        FeedBackActivity feedback = open(more, R.id.people_main_feedback, FeedBackActivity.class);
        type(feedback, R.id.contents, "太短了");
        click(feedback, R.id.xld_right_button);
        // Feedback under six characters is refused locally with this toast.
        assertEquals("多少点吧，至少六个字~", toast());
        type(feedback, R.id.contents, "希望检测点离线时也能查看历史报告");
        click(feedback, R.id.xld_right_button);
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功", toast());

        click(more, R.id.people_exit_login);
        // The logout dialog's confirm button is back_my_order; it returns to MainLogin and clears
        // the project login flag.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.back_my_order).performClick();
        follow(more, MainLogin.class);
        assertTrue(more.isFinishing());
        assertFalse(LoginInfoShared.isProjectLogin(more));
    }

    @Test
    public void messageCentreShowsReadsAndClearsMessages() {
        MessageCenterActivity centre = open(home("org002", "123456"), R.id.main_people_MessageCenter, MessageCenterActivity.class);
        ListView list = list(centre, R.id.inquiry_list);
        // org002's message centre is expected to hold exactly two messages.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("试纸批次更换提醒", text(row(list, 0), R.id.title));
        list.performItemClick(null, 0, 0);
        MessageDetailsActivity details = follow(centre, MessageDetailsActivity.class);
        assertEquals("新批次试纸已发放到各检测点，请在设备设置中确认试纸类型后再开始检测。", text(details, R.id.text_content));

        click(centre, R.id.xld_right_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The clear button asks for confirmation in a dialog whose text view is R.id.context.
        assertEquals("是否清空消息列表", ((android.widget.TextView) dialog.findViewById(R.id.context)).getText().toString());
        dialog.findViewById(R.id.back_my_order).performClick();
        // Both the toast and the emptied list are waited for, since clearing is a server request.
        waitUntil(() -> "清空成功".equals(toast()) && list.getAdapter().getCount() == 0);
    }
}
