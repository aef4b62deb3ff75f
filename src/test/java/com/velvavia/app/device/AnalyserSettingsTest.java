/*
 * Drives a signed-in user's More screen against an Analyser object and checks two pages: the
 * device information page and the settings page. On the settings page the test clicks each
 * control, then waits until the analyser's fields and the screen agree. Every test starts from
 * freshProcess, which resets EApplication's static fields, because one JVM runs all the tests.
 * Connected tests begin at DeviceSupport.connectedHome, and the helper more then opens the More
 * screen from there. Each wait condition calls analyser.serve() first, so the screen check only
 * counts once serve() returns true.
 */
package com.velvavia.app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.velvavia.analyser.Analyser;
import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.EApplication;
import com.velvavia.app.common.DeviceInformationActivity;
import com.velvavia.app.common.PeopleSettingActivity;
import com.velvavia.app.people.ui.MainPeopleActivity;
import com.velvavia.app.people.ui.MoreActivity;
import com.velvavia.app.common.SettingActivity;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.app.user.ui.UserMoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device information and device settings, from More on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AnalyserSettingsTest {

    /**
     * This runs before every test, so a connection flag, dialog or context left by one test cannot
     * reach the next.
     */
    @Before
    public void freshProcess() {
        DeviceSupport.freshProcess();
    }

    /**
     * Taps the home screen's right title button and returns the UserMoreActivity that the tap
     * started; the user-side tests share it.
     */
    static UserMoreActivity more(UserMainActivity home) {
        home.findViewById(R.id.xld_right_button).performClick();
        return TestSupport.follow(home, UserMoreActivity.class);
    }

    @Test
    public void deviceInformationShowsWhatTheAnalyserReports() {
        Analyser analyser = Analyser.classic("00:15:83:00:6C:01", "Ui-10A");
        // The only value this test sets besides address and model; the information page must show
        // it as 检测次数：7.
        analyser.stored = 7;
        // connectedHome returns only after the app reports a connection and the member pager has
        // an adapter, so the device pages open already connected.
        UserMoreActivity more = more(DeviceSupport.connectedHome(analyser, "13700000011", "110101199001017011"));
        more.findViewById(R.id.device_information).performClick();
        DeviceInformationActivity info = TestSupport.follow(more, DeviceInformationActivity.class);
        // The wait ends once the standby field ends in 分钟; the asserts below then expect every
        // other field already filled.
        TestSupport.waitUntil(() -> analyser.serve() && TestSupport.text(info, R.id.mWaitMinutes).endsWith("分钟"));
        // Serial, version, voice, print and standby are not set by the test, so these values come
        // from Analyser.classic or from what the app derives.
        assertEquals("设备序列号：2301000042", TestSupport.text(info, R.id.deviceSerialNumber));
        assertEquals("软件版本：3.0", TestSupport.text(info, R.id.deviceSoftVersion));
        assertEquals("检测次数：7", TestSupport.text(info, R.id.deviceTestNumber));
        assertEquals("语音状态：开", TestSupport.text(info, R.id.deviceVoiceState));
        assertEquals("打印状态：关", TestSupport.text(info, R.id.devicePrintState));
        // The analyser is created as Ui-10A, yet the page must show Ui-10A Plus.
        assertEquals("设备型号：Ui-10A Plus", TestSupport.text(info, R.id.device_Version));
        assertEquals("待机时间：15分钟", TestSupport.text(info, R.id.mWaitMinutes));
    }

    @Test
    public void eachSettingIsSentAndConfirmedWhenTheAnalyserEchoesIt() {
        Analyser analyser = Analyser.classic("00:15:83:00:6C:02", "Ui-10A");
        analyser.stored = 3;
        UserMoreActivity more = more(DeviceSupport.connectedHome(analyser, "13700000012", "110101199001017012"));
        more.findViewById(R.id.user_more_set_cn).performClick();
        SettingActivity settings = TestSupport.follow(more, SettingActivity.class);
        ImageView print = settings.findViewById(R.id.printSwitch);
        ImageView voice = settings.findViewById(R.id.voiceSwitch);
        // The switches start from what the analyser reports: the wait is for voice shown open,
        // after which print must show closed.
        TestSupport.waitUntil(() -> analyser.serve() && imageOf(voice) == R.mipmap.switch_setting_open);
        assertEquals(R.mipmap.switch_setting_close, imageOf(print));

        // The image change is awaited rather than asserted at once; the analyser flag and the 设置成功
        // toast are checked after it.
        settings.findViewById(R.id.switch_print_open).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && imageOf(print) == R.mipmap.switch_setting_open);
        assertTrue(analyser.printOn);
        assertEquals("设置成功", TestSupport.toast());
        // The voice control toggles: the same open button, tapped while voice is on, turns voice
        // off and clears voiceOn.
        settings.findViewById(R.id.switch_voice_open).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && imageOf(voice) == R.mipmap.switch_setting_close);
        assertFalse(analyser.voiceOn);

        // Clears Robolectric's record of shown toasts so later toast checks only see new ones.
        ShadowToast.reset();
        settings.findViewById(R.id.setTestNumb).performClick();
        // The item-count dialog is awaited, not read at once, because it only shows after the
        // analyser has been served.
        TestSupport.waitUntil(() -> analyser.serve() && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog items = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, items.getListView().getAdapter().getCount()); // Ui-10A Plus: 11 to 14 items
        // Position 2 of the four choices 11 to 14 is 13, which the analyser must receive after the
        // positive button.
        items.getListView().performItemClick(null, 2, 2);
        items.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && analyser.items == 13 && "设置成功".equals(TestSupport.toast()));
        settings.findViewById(R.id.setTestNumb).performClick();
        // Comparing with the previous dialog object keeps the wait from passing on the dialog that
        // has already closed.
        TestSupport.waitUntil(() -> analyser.serve() && ShadowDialog.getLatestDialog() != items && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 would be 14, but this dialog is cancelled, so that pick must not reach the
        // analyser.
        cancelled.getListView().performItemClick(null, 3, 3);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settings.findViewById(R.id.setTestNumb).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && ShadowDialog.getLatestDialog() != cancelled && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && analyser.items == 11); // the first item, shown as chosen, not the cancelled one

        // The standby dialog is used at once without a wait; one increase tap and confirm must
        // leave standbyMinutes at 10.
        settings.findViewById(R.id.setCloseTime).performClick();
        Dialog standby = ShadowDialog.getLatestDialog();
        standby.findViewById(R.id.increase).performClick();
        standby.findViewById(R.id.mConfirm).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && "设置待机时间成功!".equals(TestSupport.toast()));
        assertEquals(10, analyser.standbyMinutes);

        // Delete asks for confirmation; the confirm button's id is back_my_order, and success sets
        // the analyser's stored count to 0.
        settings.findViewById(R.id.delete_local_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.back_my_order).performClick();
        // showedToast matches any toast shown since the last reset, not only the latest one.
        TestSupport.waitUntil(() -> analyser.serve() && ShadowToast.showedToast("删除数据成功"));
        assertEquals(0, analyser.stored);
    }

    @Test
    public void theOrganisationSettingsSendTheSameCommands() {
        Analyser analyser = Analyser.classic("00:15:83:00:6C:03", "Ui-10A");
        analyser.stored = 2;
        // No user is registered here; only the analyser is saved, and the organisation account
        // logs in through firmLogin.
        DeviceSupport.remember(analyser);
        MainPeopleActivity home = TestSupport.firmLogin("org001", "123456");
        TestSupport.waitUntil(() -> analyser.serve() && EApplication.isConnected);
        home.findViewById(R.id.xld_right_button).performClick();
        MoreActivity more = TestSupport.follow(home, MoreActivity.class);
        more.findViewById(R.id.more_user_set_cn).performClick();
        PeopleSettingActivity settings = TestSupport.follow(more, PeopleSettingActivity.class);
        ImageView print = settings.findViewById(R.id.printSwitch);
        // Waits until exactly one command has reached the analyser and the print switch has an
        // image, and only then taps the switch.
        TestSupport.waitUntil(() -> analyser.serve() && analyser.received().size() == 1 && print.getDrawable() != null);
        settings.findViewById(R.id.switch_print_open).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && imageOf(print) == R.mipmap.switch_setting_open);
        assertTrue(analyser.printOn);
        settings.findViewById(R.id.delete_local_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.back_my_order).performClick();
        TestSupport.waitUntil(() -> analyser.serve() && ShadowToast.showedToast("删除数据成功"));
        assertEquals(0, analyser.stored);
    }

    @Test
    public void withoutAConnectionTheScreensSayNotConnected() {
        // No analyser is remembered and isConnected was reset to false, so each device action must
        // only toast 未连接蓝牙，请先连接好蓝牙.
        TestSupport.register("13700000013", "secret", "110101199001017013");
        UserMoreActivity more = more(TestSupport.login("13700000013", "secret"));
        more.findViewById(R.id.device_information).performClick();
        // The information page still opens; the toast is checked after it starts.
        TestSupport.follow(more, DeviceInformationActivity.class);
        assertEquals("未连接蓝牙，请先连接好蓝牙", TestSupport.toast());
        more.findViewById(R.id.user_more_set_cn).performClick();
        SettingActivity settings = TestSupport.follow(more, SettingActivity.class);
        settings.findViewById(R.id.switch_print_open).performClick();
        assertEquals("未连接蓝牙，请先连接好蓝牙", TestSupport.toast());
        // The reset stops the third check from passing on the toast left by the print tap.
        ShadowToast.reset();
        settings.findViewById(R.id.delete_local_data).performClick();
        assertEquals("未连接蓝牙，请先连接好蓝牙", TestSupport.toast());
    }

    /**
     * Compares switch states by the resource id that Robolectric records for the drawable, not by
     * drawable objects.
     */
    static int imageOf(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
