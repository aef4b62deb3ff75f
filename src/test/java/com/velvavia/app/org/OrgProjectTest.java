/*
 * Gives helpers shared by the organisation tests and tests projects and members on the dashboard.
 * open() clicks a view, checks the started intent names the expected screen, and builds it.
 * dashboard() logs in as org001 and waits for the counts to load. back() pauses and resumes a
 * screen so it reloads, then runs the main looper. project() makes members and a project through
 * the request layer, bypassing the UI. SUBSCRIBED holds screens that closeAll unregisters from
 * EventBus after each test. number(), cached() and tapProject() read the shown counts, the offline
 * member cache and the dashboard's project strip.
 */
package com.velvavia.app.org;

import static com.velvavia.app.TestSupport.click;
import static com.velvavia.app.TestSupport.type;
import static com.velvavia.app.TestSupport.text;
import static com.velvavia.app.TestSupport.follow;
import static com.velvavia.app.TestSupport.pick;
import static com.velvavia.app.TestSupport.pickDate;
import static com.velvavia.app.TestSupport.toast;
import static com.velvavia.app.TestSupport.typeFirmLogin;
import static com.velvavia.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport.Reply;
import com.velvavia.app.people.ui.AddProjectActivity;
import com.velvavia.app.people.ui.InformationActivity;
import com.velvavia.app.people.ui.InsertMemberActivity;
import com.velvavia.app.people.ui.MainPeopleActivity;
import com.velvavia.app.people.ui.MbDetailsActivity;
import com.velvavia.app.people.ui.MemberActivity;
import com.velvavia.app.people.ui.MemberListActivity;
import com.velvavia.app.people.ui.NewMemberActivity;
import com.velvavia.app.people.ui.PMVActivity;
import com.velvavia.app.people.ui.ProjectDetailsActivity;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.sql.PeopleMemberListOpenHelper;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.view.SelectSexView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Organisation projects: dashboard (online and offline), create, list, details, members. */
@RunWith(RobolectricTestRunner.class)
public class OrgProjectTest {

    /**
     * Seeded from nanoTime modulo 100000 so ID numbers differ between runs, then incremented on
     * each call.
     */
    private static final AtomicInteger ID = new AtomicInteger((int) (System.nanoTime() % 100000));
    /** Screens a test opened that subscribe to the app's events (one JVM runs every test). */
    static final List<Activity> SUBSCRIBED = new ArrayList<>();

    /** As the app's process ends: the screens stop listening, the dashboard's analyser link is gone. */
    @After
    public void closeScreens() {
        closeAll();
    }

    /**
     * Unregisters only screens still registered, since unregistering an unregistered subscriber is
     * not allowed; then empties the list and drops the static analyser link.
     */
    static void closeAll() {
        for (Activity screen : SUBSCRIBED) {
            if (EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
        SUBSCRIBED.clear();
        MainPeopleActivity.blueToothToolClass = null;
    }

    /** A unique 18-character ID card number. */
    static String idcard() {
        // Twelve fixed digits plus the counter padded to six give eighteen characters: a counter
        // value of 42 gives 110101139000000042.
        return String.format("110101139000%06d", ID.incrementAndGet());
    }

    /** Taps the view (id 0: none) and builds the screen it started. */
    static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> screen) {
        // Id 0 skips the click for screens already started by an item click or by login.
        if (id != 0) {
            from.findViewById(id).performClick();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails fast if the click started some other screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Logs in as org001 from MainLogin; the dashboard, loaded. */
    static ActivityController<MainPeopleActivity> dashboard() {
        Activity firm = typeFirmLogin("org001", "123456");
        // The firm login finishes only after the server accepts the login, so the dashboard intent
        // is read after that.
        waitUntil(firm::isFinishing);
        ActivityController<MainPeopleActivity> home = open(firm, 0, MainPeopleActivity.class);
        // The dashboard subscribes to events, so it is listed for closeAll.
        SUBSCRIBED.add(home.get());
        // The project count label starts with its label once the dashboard has loaded its data.
        waitUntil(() -> text(home.get(), R.id.project_num).startsWith("项目"));
        return home;
    }

    /** Back on a screen: it resumes and reloads. */
    static <T extends Activity> T back(ActivityController<T> screen) {
        screen.pause().resume();
        // Runs the work posted by onResume so the reload has started before the caller waits on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter rather than reading the ListView's children,
        // which Robolectric may not have laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** A project of the logged-in organisation made through the request layer, with new members; its id. */
    static String project(String name, String... members) {
        // Uses the id saved by the last organisation login, so a dashboard must be logged in
        // first.
        String org = SharedPreferencesUtils.getString("loginuserpublicid");
        StringBuilder ids = new StringBuilder();
        for (String member : members) {
            Reply person = new Reply();
            // Every member is made with a new ID card and the same birthday and code; the returned
            // userdetectionid is collected.
            RequestManager.sendNewReport(org, member, idcard(), "1985-3-9", "1", person);
            assertEquals(null, person.await().error);
            // Ids are joined with commas: two members give "id1,id2", and no members give an empty
            // string.
            ids.append(ids.length() == 0 ? "" : ",").append(person.data.getJsonObject().optString("userdetectionid"));
        }
        Reply added = new Reply();
        // The project is sent with the comma-separated member ids; its new projectid is returned
        // for later checks.
        RequestManager.sendAddProject(org, name, "备注" + name, ids.toString(), new File(""), "image", 60000, added);
        assertEquals(null, added.await().error);
        return added.data.getJsonObject().optString("projectid");
    }

    static int number(String shown) {
        // Strips every non-digit before parsing: "成员 12 位" gives 12, but all digits in the text
        // are joined, and text with none throws NumberFormatException.
        return Integer.parseInt(shown.replaceAll("\\D", ""));
    }

    /** Members of a project in the dashboard's offline cache. */
    static int cached(Context context, String projectid) {
        // Counts the rows for the project in the peoplememberlist_person table; try-with-resources
        // closes the cursor.
        try (Cursor c = new PeopleMemberListOpenHelper(context).getReadableDatabase()
                .query("peoplememberlist_person", null, "projectid = ?", new String[]{projectid}, null, null, null)) {
            return c.getCount();
        }
    }

    /** Taps the project in the dashboard's strip (newest first), once the strip shows it. */
    static void tapProject(MainPeopleActivity home, String name) {
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.people_recycler_list);
        View[] item = new View[1];
        waitUntil(() -> {
            // The strip is measured and laid out at 1000 by 300 on every poll so the RecyclerView
            // creates child views for its items; only items that fit are searched.
            strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            strip.layout(0, 0, 1000, 300);
            for (int i = 0; i < strip.getChildCount(); i++) {
                // The last child whose text matches wins; the one-element array lets the lambda
                // store the view.
                if (name.equals(text(strip.getChildAt(i), R.id.recycle_list_text))) {
                    item[0] = strip.getChildAt(i);
                }
            }
            return item[0] != null;
        });
        item[0].performClick();
    }

    @Test
    public void dashboardShowsTheOrganisationOnlineAndFromItsCacheOffline() {
        ActivityController<MainPeopleActivity> controller = dashboard();
        // Two members are made so the cache count below has a known value.
        String projectid = project("社区筛查A", "赵一", "钱二");
        MainPeopleActivity home = back(controller);
        waitUntil(() -> cached(home, projectid) == 2);
        assertEquals("滨江社区卫生服务中心", home.getTitle().toString());
        String[] shown = {text(home, R.id.project_num), text(home, R.id.member_num), text(home, R.id.report_num)};
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.people_recycler_list);
        // The project count shown must equal the strip's item count.
        assertEquals(number(shown[0]), strip.getAdapter().getItemCount());
        assertTrue(shown[1], shown[1].matches("成员 \\d+ 位") && number(shown[1]) >= 2);
        assertTrue(shown[2], shown[2].matches("检测 \\d+ 次"));

        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A second dashboard built with the network off must show the same three counts from its
        // cache.
        MainPeopleActivity cachedHome = Robolectric.buildActivity(MainPeopleActivity.class).setup().get();
        SUBSCRIBED.add(cachedHome);
        assertEquals(shown[0] + shown[1] + shown[2],
                text(cachedHome, R.id.project_num) + text(cachedHome, R.id.member_num) + text(cachedHome, R.id.report_num));
        tapProject(cachedHome, "社区筛查A");
        MemberListActivity list = follow(cachedHome, MemberListActivity.class);
        // The member list title counts the cached members.
        assertEquals("成员列表( 2 )", list.getTitle().toString());
        ListView rows = list(list, R.id.member_list);
        assertEquals("赵一钱二", text(row(rows, 0), R.id.member_name) + text(row(rows, 1), R.id.member_name));
    }

    @Test
    public void createsAProjectWithADraftMember() {
        ActivityController<MainPeopleActivity> home = dashboard();
        int before = number(text(home.get(), R.id.project_num));
        ActivityController<AddProjectActivity> add = open(home.get(), R.id.main_people_addproject, AddProjectActivity.class);
        ActivityController<MemberActivity> draft = open(add.get(), R.id.addproject_member_layout, MemberActivity.class);
        NewMemberActivity member = open(draft.get(), R.id.member_new_members, NewMemberActivity.class).get();
        type(member, R.id.name, "孙三");
        click(member, R.id.new_member_select_sex);
        // pick() finds the SelectSexView and runs the click on its male option.
        pick(member, SelectSexView.class, sex -> click(sex, R.id.xld_sex_male));
        click(member, R.id.new_member_select_data);
        // pickDate takes a zero-based month, so 4 is May; the expected age counts whole years from
        // 1 May 1980, ignoring the day of birth.
        pickDate(1980, 4, 6);
        type(member, R.id.idcard, idcard());
        click(member, R.id.new_member_save);
        waitUntil(member::isFinishing);
        assertEquals("孙三", text(row(list(back(draft), R.id.member_list), 0), R.id.member_name));
        assertEquals("age in whole years, by birth month", "年龄 " + Period.between(LocalDate.of(1980, 5, 1), LocalDate.now()).getYears(),
                text(row(list(draft.get(), R.id.member_list), 0), R.id.member_num));
        // Finishing the draft list returns to the add screen, which back() resumes to show the
        // draft count.
        draft.get().finish();

        assertEquals("共1人", text(back(add), R.id.people_num));
        type(add.get(), R.id.project_name, "新建项目B");
        type(add.get(), R.id.ps, "春季筛查");
        click(add.get(), R.id.addproject_save);
        waitUntil(add.get()::isFinishing);
        assertEquals("添加项目成功", toast());
        back(home);
        // The new project raises the dashboard's count by exactly one.
        waitUntil(() -> number(text(home.get(), R.id.project_num)) == before + 1);
        tapProject(home.get(), "新建项目B");
        MemberListActivity list = follow(home.get(), MemberListActivity.class);
        waitUntil(() -> "成员列表( 1 )".equals(list.getTitle().toString()));
        assertEquals("孙三", text(row(list(list, R.id.member_list), 0), R.id.member_name));
    }

    @Test
    public void namesBirthdaysAndIdCardsAreCheckedBeforeSaving() {
        AddProjectActivity add = open(dashboard().get(), R.id.main_people_addproject, AddProjectActivity.class).get();
        click(add, R.id.addproject_save);
        assertEquals("项目名字不能为空", toast());
        type(add, R.id.project_name, "春季 筛查");
        click(add, R.id.addproject_save);
        assertEquals("项目名字不能有空格", toast());

        // InsertMemberActivity needs an existing project id under proid, so an empty project is
        // made for it.
        Intent insert = new Intent(add, InsertMemberActivity.class).putExtra("proid", project("校验项目C"));
        // Two forms share field ids but word their refusals differently, so messages holds one row
        // per form.
        Activity[] forms = {open(open(add, R.id.addproject_member_layout, MemberActivity.class).get(), R.id.member_new_members, NewMemberActivity.class).get(),
                Robolectric.buildActivity(InsertMemberActivity.class, insert).setup().get()};
        String[][] messages = {{"名字不能为空", "项目成员名字不能有空格", "身份证号码必须15位或18位"},
                {"名字不能为空", "名字不能有空格", "身份证号码必须15或者18位"}};
        for (int f = 0; f < 2; f++) {
            Activity form = forms[f];
            String[] typed = {"", "周 六", "周六"};
            // Empty name, then a name with a space, then a good name without a birthday, each
            // refused in turn.
            String[] expected = {messages[f][0], messages[f][1], "请填写你的生日"};
            for (int i = 0; i < 3; i++) {
                type(form, R.id.name, typed[i]);
                click(form, R.id.new_member_save);
                assertEquals(expected[i], toast());
            }
            click(form, R.id.new_member_select_data);
            pickDate(1990, 0, 1);
            // Seventeen digits is neither 15 nor 18, so the save is refused with the length
            // message.
            type(form, R.id.idcard, "11010119900101123");
            click(form, R.id.new_member_save);
            assertEquals(messages[f][2], toast());
        }
    }

    @Test
    public void projectListPagesAndDeletes() {
        ActivityController<MainPeopleActivity> home = dashboard();
        int before = number(text(home.get(), R.id.project_num));
        // Twenty-one projects make the list longer than the first page of 20 checked below.
        for (int i = 1; i <= 21; i++) {
            project("分页项目" + i);
        }
        back(home);
        waitUntil(() -> number(text(home.get(), R.id.project_num)) == before + 21);
        PMVActivity pmv = open(home.get(), R.id.main_people_PMV, PMVActivity.class).visible().get();
        ListView rows = list(pmv, R.id.listview);
        waitUntil(() -> rows.getAdapter().getCount() == 20);
        // The newest project is first and has no members.
        assertEquals("分页项目21", text(row(rows, 0), R.id.pmv_title));
        assertEquals("0", text(row(rows, 0), R.id.pmv_num));

        // scrolled to the end, the finger pulls the list up for the next page
        rows.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View swipy = pmv.findViewById(R.id.swiperefresh);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Eleven events 16 ms apart: down at y 600, nine moves each 50 px higher, then up at y
            // 100.
            swipy.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, 100, 600 - 50 * i, 0));
        }
        // The second page adds up to 20 more, so the count reaches 40 or the organisation's total,
        // whichever is smaller.
        waitUntil(() -> rows.getAdapter().getCount() == Math.min(40, before + 21));

        // The right button switches to edit mode and its text becomes 完成.
        click(pmv, R.id.xld_right_button);
        assertEquals("完成", text(pmv, R.id.xld_right_button));
        row(rows, 0).findViewById(R.id.click_layout).performClick();
        click(pmv, R.id.pmv_delete);
        waitUntil(() -> "删除项目成功".equals(toast()));
        // With the newest project deleted, the next one moves to the top.
        assertEquals("分页项目20", text(row(rows, 0), R.id.pmv_title));
        back(home);
        waitUntil(() -> number(text(home.get(), R.id.project_num)) == before + 20);
    }

    @Test
    public void projectDetailsAreShownAndEdited() {
        ActivityController<MainPeopleActivity> home = dashboard();
        project("详情项目D", "吴七");
        ActivityController<PMVActivity> pmv = open(home.get(), R.id.main_people_PMV, PMVActivity.class);
        ListView rows = list(pmv.get(), R.id.listview);
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        ProjectDetailsActivity details = follow(pmv.get(), ProjectDetailsActivity.class);
        waitUntil(() -> "详情项目D".equals(text(details, R.id.project_name)));
        assertEquals("备注详情项目D", text(details, R.id.ps));
        assertEquals("共1人", text(details, R.id.people_num));

        String[] typed = {"详情 项目D", "", "详情项目E"};
        String[] expected = {"名字不能有空格", "名字不能为空"};
        // The third name is valid; its result arrives later, so only the first two toasts are
        // asserted in the loop.
        for (int i = 0; i < 3; i++) {
            type(details, R.id.project_name, typed[i]);
            click(details, R.id.addproject_save);
            if (i < 2) {
                assertEquals(expected[i], toast());
            }
        }
        waitUntil(details::isFinishing);
        assertEquals("修改项目信息成功", toast());
        back(pmv);
        // Back on the project list, the first row shows the new name after reloading.
        waitUntil(() -> "详情项目E".equals(text(row(rows, 0), R.id.pmv_title)));
    }

    @Test
    public void projectMembersAreAddedEditedAndDeleted() {
        ActivityController<MainPeopleActivity> home = dashboard();
        project("成员项目F", "郑八");
        back(home);
        tapProject(home.get(), "成员项目F");
        ActivityController<MemberListActivity> list = open(home.get(), 0, MemberListActivity.class);
        waitUntil(() -> "成员列表( 1 )".equals(list.get().getTitle().toString()));

        InsertMemberActivity insert = open(list.get(), R.id.member_new_members, InsertMemberActivity.class).get();
        type(insert, R.id.name, "冯九");
        click(insert, R.id.new_member_select_sex);
        pick(insert, SelectSexView.class, sex -> click(sex, R.id.xld_sex_female));
        click(insert, R.id.new_member_select_data);
        pickDate(1970, 0, 15);
        type(insert, R.id.idcard, idcard());
        click(insert, R.id.new_member_save);
        waitUntil(insert::isFinishing);
        assertEquals("新增成功", toast());
        back(list);
        waitUntil(() -> "成员列表( 2 )".equals(list.get().getTitle().toString()));
        ListView rows = list(list.get(), R.id.member_list);
        // The newly inserted member is row 0, ahead of the project's first member.
        assertEquals("冯九性别 女", text(row(rows, 0), R.id.member_name) + text(row(rows, 0), R.id.member_sex));

        rows.performItemClick(null, 0, 0);
        ActivityController<MbDetailsActivity> details = open(list.get(), 0, MbDetailsActivity.class);
        waitUntil(() -> "冯九".equals(text(details.get(), R.id.name)));
        // The picked birthday is shown as 1970-01-15, and the member has no report yet.
        assertEquals("1970-01-15暂无", text(details.get(), R.id.birthday) + text(details.get(), R.id.report_time));
        InformationActivity edit = open(details.get(), R.id.xld_right_button, InformationActivity.class).get();
        type(edit, R.id.name, "冯 九");
        click(edit, R.id.save);
        assertEquals("名字不能有空格", toast());
        type(edit, R.id.name, "冯久");
        click(edit, R.id.save);
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        back(details);
        waitUntil(() -> "冯久".equals(text(details.get(), R.id.name)));
        assertEquals("女", text(details.get(), R.id.sex));
        details.pause().stop().destroy();

        click(list.get(), R.id.xld_right_button);
        // In edit mode, row 1 is the original member 郑八; deleting it leaves the renamed member as
        // the only row.
        row(rows, 1).findViewById(R.id.click_layout).performClick();
        click(list.get(), R.id.member_delete);
        waitUntil(() -> "删除成功".equals(toast()) && "成员列表( 1 )".equals(list.get().getTitle().toString()));
        assertEquals("冯久", text(row(rows, 0), R.id.member_name));
    }
}
