/*
 * Exercises the family-member screens end to end against the backend: the member list reached
 * through settings, adding, editing and deleting a member, the five-member cap and the form
 * checks. Members are set up on the server through HomeSteps.addMember and read back through
 * RequestManager, so each test checks both what the screens show and what the server stored. The
 * private helpers open the list and wait for its rows. They also drive the wheel, sex and birthday
 * pickers and search a dialog's view tree for a DatePicker. Each test registers its own phone
 * number and idcard, so their server data stays apart.
 */
package com.velvavia.app.home;

import static com.velvavia.app.TestSupport.type;
import static com.velvavia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.common.SettingActivity;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.user.ui.UserFamilyMemberActivity;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.app.user.ui.UserMbActivity;
import com.velvavia.app.user.ui.UserMoreActivity;
import com.velvavia.app.user.ui.UserNewFamilyMemberActivity;
import com.xilada.xldutils.activitys.SelectPhotoDialog;
import com.xilada.xldutils.activitys.WheelSelectDialogActivity;
import com.xilada.xldutils.view.SelectSexView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Family members: the list (Setting → 成员管理), add, edit, delete, the five-member limit and the form checks. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {

    /** Logs in and walks home → more → settings → 成员管理; waits for the list to show `rows` rows. */
    private static ActivityController<UserFamilyMemberActivity> openList(String phone, String password, int rows) {
        UserMainActivity home = TestSupport.login(phone, password);
        home.findViewById(R.id.xld_right_button).performClick();
        UserMoreActivity more = TestSupport.follow(home, UserMoreActivity.class);
        more.findViewById(R.id.user_more_set_cn).performClick();
        SettingActivity setting = TestSupport.follow(more, SettingActivity.class);
        setting.findViewById(R.id.member_manager).performClick();
        // The 成员管理 tap only records a started intent; building the activity from
        // HomeSteps.started(setting) and calling setup creates, starts and resumes the list. The
        // controller is returned so tests can pause and resume it later.
        ActivityController<UserFamilyMemberActivity> list = Robolectric.buildActivity(UserFamilyMemberActivity.class,
                HomeSteps.started(setting)).setup();
        // Callers read rows right after this returns, so the wait happens here.
        waitRows(list.get(), rows);
        return list;
    }

    private static void waitRows(Activity list, int rows) {
        ListView view = list.findViewById(R.id.list);
        // Both the adapter count and the laid-out children must match, because row() reads
        // children and the adapter can hold data before the ListView has laid out its rows.
        TestSupport.waitUntil(() -> view.getAdapter().getCount() == rows && view.getChildCount() == rows);
    }

    /**
     * Indexes laid-out children, not adapter positions, so it relies on waitRows having seen every
     * row laid out.
     */
    private static View row(Activity list, int i) {
        return ((ListView) list.findViewById(R.id.list)).getChildAt(i);
    }

    /**
     * The tap opens a WheelSelectDialogActivity, and pick hands that screen to the lambda, which
     * sets the wheel and confirms. The item is a wheel position: the add test's 2 gives 母亲 and the
     * edit test's 5 gives 爷爷.
     */
    private static void chooseWheel(Activity screen, int clickId, int item) {
        screen.findViewById(clickId).performClick();
        TestSupport.pick(screen, WheelSelectDialogActivity.class, w -> {
            ((NumberPicker) w.findViewById(R.id.xld_wheel_picker)).setValue(item);
            w.findViewById(R.id.xld_wheel_ok).performClick();
        });
    }

    private static void chooseSex(Activity screen, int clickId, int sexId) {
        screen.findViewById(clickId).performClick();
        // The sex chooser is a SelectSexView screen; sexId is the male or female button tapped in
        // it.
        TestSupport.pick(screen, SelectSexView.class, s -> s.findViewById(sexId).performClick());
    }

    /**
     * DatePicker months count from 0, so (1962, 2, 5) is stored as 1962-03-05 and (1958, 5, 1) as
     * 1958-06-01, as the tests assert.
     */
    private static void chooseBirthday(Activity screen, int clickId, int year, int month, int day) {
        screen.findViewById(clickId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker is nested somewhere in the dialog's views, so find walks the whole decor
        // view for it.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the positive button's date handling reach the form before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search that returns the first view of the type, testing the view itself and
     * then each child's subtree in order. It returns null when nothing matches. For a view that is
     * not a ViewGroup the loop condition is false at once, so a non-matching leaf gives null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads one member from the server by its detection id and the owner's user id, fails the test
     * on any error, and returns the member's JSON.
     */
    private static JSONObject stored(String userdetectionid, String userId) {
        TestSupport.Reply query = new TestSupport.Reply();
        RequestManager.sendNewFamilyMb(userdetectionid, userId, query);
        // await() blocks until the reply arrives, so query.data is filled when it is read next.
        assertNull(query.await().error);
        return query.data.getJsonObject();
    }

    @Test
    public void listShowsTheMembersAndOnlyOthersCanBeDeleted() {
        String userId = TestSupport.register("13600000101", "secret1", "136000199001010101");
        HomeSteps.addMember(userId, "李四", "136000196001010102", null);
        UserFamilyMemberActivity list = openList("13600000101", "secret1", 2).get();
        assertEquals("家庭成员管理", HomeSteps.title(list));
        // The user's own member from registration comes first as 张三 with 本人; the member added
        // through HomeSteps shows 父亲.
        assertEquals("张三", text(row(list, 0), R.id.name));
        assertEquals("本人", text(row(list, 0), R.id.appellation));
        // The own row hides its delete button; only other members' rows show one.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.family_member_delete).getVisibility());
        assertEquals("李四", text(row(list, 1), R.id.name));
        assertEquals("父亲", text(row(list, 1), R.id.appellation));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.family_member_delete).getVisibility());
    }

    @Test
    public void addedMemberIsStoredWithEveryFieldAndJoinsTheList() throws Exception {
        String userId = TestSupport.register("13600000102", "secret2", "136000199001010103");
        // The controller is kept so the list can be paused and resumed after the add screen
        // finishes.
        ActivityController<UserFamilyMemberActivity> back = openList("13600000102", "secret2", 1);
        UserFamilyMemberActivity list = back.get();
        list.findViewById(R.id.xld_right_button).performClick();
        UserNewFamilyMemberActivity add = TestSupport.follow(list, UserNewFamilyMemberActivity.class);

        File photo = HomeSteps.photo("mother.png");
        add.findViewById(R.id.user_fm_head_layout).performClick();
        TestSupport.pick(add, SelectPhotoDialog.class, p -> {
            p.findViewById(R.id.xld_photo_album).performClick();
            // The album button starts a picker activity; the test answers that started intent with
            // RESULT_OK and a file URI, as a photo app would.
            shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        });
        type(add, R.id.name, "王芳");
        chooseWheel(add, R.id.user_fm_nickname_layout, 2);
        chooseSex(add, R.id.user_fm_sex_layout, R.id.xld_sex_female);
        chooseBirthday(add, R.id.user_fm_data_layout, 1962, 2, 5);
        type(add, R.id.idcard, "136000196203050104");
        chooseWheel(add, R.id.history, 0);
        add.findViewById(R.id.user_fm_save).performClick();
        // The add screen must finish by itself after the save and then show 新增成功.
        TestSupport.waitUntil(add::isFinishing);
        assertEquals("新增成功", TestSupport.toast());

        // The test relies on the list loading members again on resume, which is how the new row
        // appears.
        back.pause().resume();
        waitRows(list, 2);
        assertEquals("王芳", text(row(list, 1), R.id.name));
        assertEquals("母亲", text(row(list, 1), R.id.appellation));
        ListView view = list.findViewById(R.id.list);
        // Opening the new row's edit screen is how the test learns the member's id, passed in the
        // intent as userPersonalId.
        view.performItemClick(row(list, 1), 1, 1);
        String id = TestSupport.follow(list, UserMbActivity.class).getIntent().getStringExtra("userPersonalId");
        JSONObject member = stored(id, userId);
        assertEquals("女", member.optString("sex"));
        assertEquals("1962-03-05", member.optString("birthday"));
        assertEquals("136000196203050104", member.optString("idcard"));
        // The picked photo was sent with the member, so the stored image field is not empty.
        assertFalse(member.optString("image").isEmpty());
    }

    @Test
    public void editedMemberIsSavedAndShownInTheList() {
        String userId = TestSupport.register("13600000103", "secret3", "136000199001010105");
        // father is the detection id that addMember returns; it reads the edited member back from
        // the server later.
        String father = HomeSteps.addMember(userId, "李四", "136000196001010106", null);
        ActivityController<UserFamilyMemberActivity> back = openList("13600000103", "secret3", 2);
        UserFamilyMemberActivity list = back.get();
        ((ListView) list.findViewById(R.id.list)).performItemClick(row(list, 1), 1, 1);
        UserMbActivity edit = TestSupport.follow(list, UserMbActivity.class);
        // The edit screen fills its fields after loading, so the name is awaited before sex and
        // idcard are read.
        TestSupport.waitUntil(() -> "李四".equals(((EditText) edit.findViewById(R.id.name)).getText().toString()));
        assertEquals("男", text(edit.getWindow().getDecorView(), R.id.user_mb_sex_text));
        assertEquals("136000196001010106", text(edit.getWindow().getDecorView(), R.id.idcard));

        type(edit, R.id.name, "李小四");
        chooseWheel(edit, R.id.user_fm_nickname_layout, 5);
        chooseSex(edit, R.id.user_mb_sex_layout, R.id.xld_sex_female);
        chooseBirthday(edit, R.id.user_mb_data_layout, 1958, 5, 1);
        edit.findViewById(R.id.user_mb_save).performClick();
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("保存成功", TestSupport.toast());

        back.pause().resume();
        // The row count stays 2 after the edit, so the row is awaited by its new name.
        TestSupport.waitUntil(() -> "李小四".equals(text(row(list, 1), R.id.name)));
        assertEquals("爷爷", text(row(list, 1), R.id.appellation));
        JSONObject member = stored(father, userId);
        assertEquals("女", member.optString("sex"));
        assertEquals("1958-06-01", member.optString("birthday"));
    }

    @Test
    public void deletedMemberLeavesTheListAndAFailedDeleteKeepsTheDialog() {
        String userId = TestSupport.register("13600000104", "secret4", "136000199001010107");
        HomeSteps.addMember(userId, "李四", "136000196001010108", null);
        HomeSteps.addMember(userId, "王五", "136000196001010109", null);
        UserFamilyMemberActivity list = openList("13600000104", "secret4", 3).get();
        // Deletes 李四, the row at index 1, through the confirm dialog, whose confirm button is
        // back_my_order.
        row(list, 1).findViewById(R.id.family_member_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.back_my_order).performClick();
        TestSupport.waitUntil(() -> "删除成功".equals(TestSupport.toast()));
        // A successful delete closes the confirm dialog.
        assertFalse(dialog.isShowing());
        waitRows(list, 2);
        // With 李四 gone, 王五 has moved up to index 1.
        assertEquals("王五", text(row(list, 1), R.id.name));

        // another phone of the user removes 王五 while the confirm is open
        row(list, 1).findViewById(R.id.family_member_delete).performClick();
        TestSupport.Reply members = new TestSupport.Reply();
        RequestManager.sendUserFamily(userId, members);
        TestSupport.Reply gone = new TestSupport.Reply();
        // Entry 0 of the server's family list is the user's own member, so entry 1 is 王五; it is
        // deleted through the API while the app's dialog is open.
        RequestManager.sendDeleteUserFamily(members.await().data.getJsonArray().optJSONObject(1).optString("userfamilyid"), gone);
        assertNull(gone.await().error);
        dialog.findViewById(R.id.back_my_order).performClick();
        // Confirming now fails with 成员不存在, and the dialog must stay showing instead of closing.
        TestSupport.waitUntil(() -> "成员不存在".equals(TestSupport.toast()));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void atMostFiveMembersOnTheListAndOnTheServer() {
        String userId = TestSupport.register("13600000105", "secret5", "136000199001010110");
        for (int i = 0; i < 3; i++) {
            // Adds three members, four with the user's own: for i = 0 the name is 成员甲 and the
            // idcard is 136000196001010110.
            HomeSteps.addMember(userId, "成员" + "甲乙丙".charAt(i), "13600019600101011" + i, null);
        }
        ActivityController<UserFamilyMemberActivity> back = openList("13600000105", "secret5", 4);
        UserFamilyMemberActivity list = back.get();
        list.findViewById(R.id.xld_right_button).performClick();
        UserNewFamilyMemberActivity add = TestSupport.follow(list, UserNewFamilyMemberActivity.class);
        // A fifth member is added on the server after the add screen opened, so this screen's save
        // would make six and is refused.
        HomeSteps.addMember(userId, "成员丁", "136000196001010114", null);
        type(add, R.id.name, "成员戊");
        chooseWheel(add, R.id.user_fm_nickname_layout, 16);
        chooseBirthday(add, R.id.user_fm_data_layout, 1990, 0, 1);
        type(add, R.id.idcard, "136000199001010115");
        add.findViewById(R.id.user_fm_save).performClick();
        TestSupport.waitUntil(() -> "最多只能管理五个成员".equals(TestSupport.toast()));
        // The refused add screen stays open.
        assertFalse(add.isFinishing());

        back.pause().resume();
        // After the reload the list shows five rows, and the add button then only toasts the limit
        // and starts no activity, so started returns null.
        waitRows(list, 5);
        list.findViewById(R.id.xld_right_button).performClick();
        assertEquals("最多只能管理五个成员", TestSupport.toast());
        assertNull(HomeSteps.started(list));
    }

    @Test
    public void formChecksStopTheSaveInOrder() {
        String userId = TestSupport.register("13600000106", "secret6", "136000199001010116");
        HomeSteps.addMember(userId, "李四", "136000196001010117", null);
        UserMainActivity home = TestSupport.login("13600000106", "secret6");
        ViewPager pager = home.findViewById(R.id.headImg_viewPager);
        // The pager shows the own member and 李四; after moving to item 1, the first pager child is
        // the page that opens 李四's edit screen.
        TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        pager.setCurrentItem(1);
        pager.getChildAt(0).performClick();
        UserMbActivity edit = TestSupport.follow(home, UserMbActivity.class);
        TestSupport.waitUntil(() -> "李四".equals(((EditText) edit.findViewById(R.id.name)).getText().toString()));
        // Each pair is a name to type and the toast its save must give; every pair runs on its
        // own.
        String[][] editChecks = {{"", "名字不能为空"}, {"李 四", "名字不能输入空格"}};
        for (String[] check : editChecks) {
            type(edit, R.id.name, check[0]);
            edit.findViewById(R.id.user_mb_save).performClick();
            assertEquals(check[1], TestSupport.toast());
        }

        // Built directly rather than from the list. Each save tap fails on the next field in
        // order: empty name, a space in the name, no appellation, no birthday, then the idcard
        // length. The add screen words the space message differently from the edit screen.
        UserNewFamilyMemberActivity add = Robolectric.buildActivity(UserNewFamilyMemberActivity.class).setup().get();
        add.findViewById(R.id.user_fm_save).performClick();
        assertEquals("名字不能为空", TestSupport.toast());
        type(add, R.id.name, "王 五");
        add.findViewById(R.id.user_fm_save).performClick();
        assertEquals("名字不能有空格", TestSupport.toast());
        type(add, R.id.name, "王五");
        add.findViewById(R.id.user_fm_save).performClick();
        assertEquals("称谓不能为空", TestSupport.toast());
        chooseWheel(add, R.id.user_fm_nickname_layout, 1);
        add.findViewById(R.id.user_fm_save).performClick();
        assertEquals("出生日期不能为空", TestSupport.toast());
        chooseBirthday(add, R.id.user_fm_data_layout, 1990, 0, 1);
        // Fourteen digits, neither 15 nor 18, so the length check fails.
        type(add, R.id.idcard, "11010119900101");
        add.findViewById(R.id.user_fm_save).performClick();
        assertEquals("身份证号码必须是15或者18位", TestSupport.toast());
        // None of the failed checks finished either screen.
        assertFalse(edit.isFinishing() || add.isFinishing());
    }
}
