/*
 * Checks the profile screen and the two-step edit flow against the local backend. A helper
 * registers a user, logs in, opens the profile from the settings and waits until the server's name
 * has arrived. Editing goes from the profile's title button to the ID card screen, then to the
 * details screen, where the date dialog and two pickers are driven through TestSupport. The first
 * test pauses the profile while editing and resumes it to see the saved values, and the second
 * walks the input checks in the order the screens apply them.
 */
package com.velvavia.app.account;

import static com.velvavia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.common.SettingActivity;
import com.velvavia.app.user.ui.UserIdCardMessageActivity;
import com.velvavia.app.user.ui.UserInForMationActivity;
import com.velvavia.app.user.ui.UserPersonalInformationAqctivity;
import com.xilada.xldutils.activitys.WheelSelectDialogActivity;
import com.xilada.xldutils.view.SelectSexView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** View the profile and edit it (name, birthday, sex, medical history, remark), with the checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Registers, logs in on MainLogin and opens 个人资料 from the settings; waits for the profile to load. */
    private static ActivityController<UserInForMationActivity> profile(String phone, String idcard) {
        TestSupport.register(phone, "secret1", idcard);
        SettingActivity settings = TestSupport.openSettings(TestSupport.login(phone, "secret1"));
        settings.findViewById(R.id.personal_data).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserInForMationActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UserInForMationActivity> controller = Robolectric.buildActivity(UserInForMationActivity.class, intent).setup();
        // The profile loads asynchronously, and an empty name field means the server has not
        // answered yet.
        TestSupport.waitUntil(() -> !text(controller.get(), R.id.name).isEmpty());
        return controller;
    }

    private static UserIdCardMessageActivity edit(UserInForMationActivity info) {
        info.findViewById(R.id.xld_right_button).performClick();
        return TestSupport.follow(info, UserIdCardMessageActivity.class);
    }

    @Test
    public void editedProfileShowsOnTheProfileScreen() {
        ActivityController<UserInForMationActivity> controller = profile("13500000041", "110101198001010411");
        UserInForMationActivity info = controller.get();
        // register always uses this name, so it is the expected value before any edit.
        assertEquals("张三", text(info, R.id.name));
        assertEquals("110101198001010411", text(info, R.id.idcard));

        UserIdCardMessageActivity idcard = edit(info);
        controller.pause();
        // The ID card screen opens already filled in with the registered number.
        assertEquals("110101198001010411", text(idcard, R.id.idcard));
        ((EditText) idcard.findViewById(R.id.name)).setText("张小三");
        idcard.findViewById(R.id.idcard_next_step).performClick();
        UserPersonalInformationAqctivity details = TestSupport.follow(idcard, UserPersonalInformationAqctivity.class);
        details.findViewById(R.id.personal_select_data_layout).performClick();
        // The month is 0-based, so 4 means May; the profile later shows it as 1980-05-20.
        TestSupport.pickDate(1980, 4, 20);
        details.findViewById(R.id.personal_infor_sex_layout).performClick();
        TestSupport.pick(details, SelectSexView.class, s -> s.findViewById(R.id.xld_sex_female).performClick());
        details.findViewById(R.id.personal_infor_case_layout).performClick();
        // Confirms the wheel without moving it, so the saved history is whatever the wheel shows
        // first; the profile later shows 高血压.
        TestSupport.pick(details, WheelSelectDialogActivity.class, w -> w.findViewById(R.id.xld_wheel_ok).performClick());
        ((TextView) details.findViewById(R.id.ps)).setText("少盐");
        // On the details screen this id is the save button; finishing below means the server
        // accepted the edit.
        details.findViewById(R.id.idcard_next_step).performClick();
        TestSupport.waitUntil(details::isFinishing);
        assertEquals("修改成功", TestSupport.toast());

        controller.resume();
        // The values are waited for because the resumed screen reloads them from the server.
        TestSupport.waitUntil(() -> "张小三".equals(text(info, R.id.name)));
        assertEquals("1980-05-20", text(info, R.id.birthday));
        assertEquals("女", text(info, R.id.sex));
        // The history text is trimmed before the comparison, because the screen may pad the entry.
        assertEquals("高血压", text(info, R.id.medicalhistory).trim());
        assertEquals("少盐", text(info, R.id.ps));
    }

    @Test
    public void editChecksTheNameBirthdayAndSex() {
        UserInForMationActivity info = profile("13500000042", "110101198001010422").get();
        UserIdCardMessageActivity idcard = edit(info);
        // Both an empty name and a name containing a space give the same message and keep the
        // screen open.
        for (String name : new String[]{"", "张 三"}) {
            ((EditText) idcard.findViewById(R.id.name)).setText(name);
            idcard.findViewById(R.id.idcard_next_step).performClick();
            assertEquals("名字不能为空且不能有空格", TestSupport.toast());
        }
        assertFalse(idcard.isFinishing());
        ((EditText) idcard.findViewById(R.id.name)).setText("张三");
        idcard.findViewById(R.id.idcard_next_step).performClick();
        UserPersonalInformationAqctivity details = TestSupport.follow(idcard, UserPersonalInformationAqctivity.class);
        // With nothing picked, the birthday message comes first, so the birthday is checked before
        // the sex.
        details.findViewById(R.id.idcard_next_step).performClick();
        assertEquals("请填写你的生日", TestSupport.toast());
        details.findViewById(R.id.personal_select_data_layout).performClick();
        // Month 0 is January, so this picks 2 January 1990 and moves the check on to the sex.
        TestSupport.pickDate(1990, 0, 2);
        details.findViewById(R.id.idcard_next_step).performClick();
        assertEquals("请填写你的性别", TestSupport.toast());
        assertFalse(details.isFinishing());
    }
}
