/*
 * Checks the personal home screen after login against the backend: the member pager and list, and
 * the cards that open other screens. It also covers the photos and member data kept for offline
 * use, and the version check with its APK download. loggedIn logs in and waits until the pager has
 * one page per member. The update test lowers the package's versionName through Robolectric. For
 * the empty-list case it takes the backend's version list out by reflection and puts it back in a
 * finally block, so later tests see it unchanged.
 */
package com.velvavia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.common.BannerAdapter;
import com.velvavia.app.common.TutorialActivity;
import com.velvavia.app.detection.MainDetectionActivity;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.user.ui.UserExaminingReportActivity;
import com.velvavia.app.user.ui.UserHealthInquiryActivity;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.app.user.ui.UserMbActivity;
import com.velvavia.backend.BackendServer;
import com.xilada.xldutils.network.HttpUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The personal home screen after login: members, cards, members and photos kept for offline use, the update check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /**
     * Waits on the pager's children rather than only on its adapter, since tests read and tap
     * pages that must already be laid out.
     */
    private static UserMainActivity loggedIn(String phone, String password, int members) {
        UserMainActivity home = TestSupport.login(phone, password);
        ViewPager pager = home.findViewById(R.id.headImg_viewPager);
        TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == members);
        return home;
    }

    @Test
    public void homeShowsTheMembersAndItsCardsOpenTheirScreens() {
        String userId = TestSupport.register("13600000001", "secret1", "136000199001010011");
        String father = HomeSteps.addMember(userId, "李四", "136000196001010015", null);
        UserMainActivity home = loggedIn("13600000001", "secret1", 2);
        ViewPager pager = home.findViewById(R.id.headImg_viewPager);
        RecyclerView members = home.findViewById(R.id.user_recycler_list);
        // One page per member: the own member and 李四.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("张三", HomeSteps.title(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.new_message).getVisibility());
        assertTrue(((ViewPager) home.findViewById(R.id.viewpager_banner)).getAdapter() instanceof BannerAdapter);
        assertEquals(2, members.getChildCount());
        assertEquals("李四", ((TextView) members.getChildAt(1).findViewById(R.id.recycle_list_text)).getText().toString());

        pager.setCurrentItem(1);
        // Running the main looper for a second lets the page change settle before the title and
        // saved member id are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("李四", HomeSteps.title(home));
        // The chosen member's detection id is saved in the menber_userdetectionid preferences
        // under userdetectionid.
        assertEquals(father, home.getSharedPreferences("menber_userdetectionid", Context.MODE_PRIVATE)
                .getString("userdetectionid", null));
        // The page that is not current is scaled to about 0.85, within 0.01; taking the minimum
        // finds it whichever child it is.
        assertEquals("the side page is shrunk", 0.85f, Math.min(pager.getChildAt(0).getScaleY(), pager.getChildAt(1).getScaleY()), 0.01f);
        pager.getChildAt(0).performClick();
        assertEquals(father, TestSupport.follow(home, UserMbActivity.class).getIntent().getStringExtra("userPersonalId"));

        // Tapping the first list entry selects the own member, and the report card must then pass
        // that member's detection id.
        members.getChildAt(0).performClick();
        assertEquals("the tapped member's name is the one tested next", "张三", HomeSteps.title(home));
        home.findViewById(R.id.cardview_usermain_report).performClick();
        // The report card is checked through the intent it started; its activity is not built.
        Intent report = HomeSteps.started(home);
        assertEquals(UserExaminingReportActivity.class.getName(), report.getComponent().getClassName());
        TestSupport.Reply family = new TestSupport.Reply();
        RequestManager.sendUserFamily(userId, family);
        // Entry 0 of the server's family list is the user's own member.
        String self = family.await().data.getJsonArray().optJSONObject(0).optString("userdetectionid");
        assertEquals("the tapped member is the one tested next", self, report.getStringExtra("userdetection_id"));
        home.findViewById(R.id.cardview_usermain_message).performClick();
        TestSupport.follow(home, UserHealthInquiryActivity.class);
        home.findViewById(R.id.cardview_usermain_userhelp).performClick();
        TestSupport.follow(home, TutorialActivity.class);
        home.findViewById(R.id.cardview_usermain_speedtest).performClick();
        // The speed-test card is checked only by the class of the intent it started.
        assertEquals(MainDetectionActivity.class.getName(), HomeSteps.started(home).getComponent().getClassName());
    }

    @Test
    public void photosAreKeptOnStorageAndTheOfflineHomeShowsTheCachedMembers() throws Exception {
        // The photo is kept under Emp/imgs on external storage, which must report as mounted for
        // that.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String userId = TestSupport.register("13600000002", "secret2", "136000199001010022");
        HomeSteps.addMember(userId, "李四", "136000196001010023", HomeSteps.photo("father.png"));
        loggedIn("13600000002", "secret2", 2);
        // The imgs preferences hold the member photo's URL under key "1". The kept file is named
        // after the URL's last path segment, so a URL ending /abc.png gives Emp/imgs/abc.png.
        String url = RuntimeEnvironment.getApplication().getSharedPreferences("imgs", Context.MODE_PRIVATE).getString("1", "");
        File kept = new File(Environment.getExternalStorageDirectory(), "Emp/imgs/" + url.substring(url.lastIndexOf('/') + 1));
        TestSupport.waitUntil(kept::isFile);

        // With the network off, a new home must still show both members and the photo from what
        // was saved earlier.
        TestSupport.offline();
        UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.headImg_viewPager);
        TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals("张三", HomeSteps.title(home));
        RecyclerView members = home.findViewById(R.id.user_recycler_list);
        assertEquals("李四", ((TextView) members.getChildAt(1).findViewById(R.id.recycle_list_text)).getText().toString());
        ImageView photo = pager.getChildAt(1).findViewById(R.id.user_mb_head_img);
        TestSupport.waitUntil(() -> photo.getDrawable() != null);
    }

    private static AlertDialog updatePrompt() {
        // getShownDialogs covers every dialog shown, not only the latest, so a prompt hidden under
        // a later dialog is still found.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith("发现新版本")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void homeOffersOnlyANewerVersionAndDownloadsItsApk() throws Exception {
        TestSupport.register("13600000003", "secret3", "136000199001010033");
        loggedIn("13600000003", "secret3", 1);
        TestSupport.Reply version = new TestSupport.Reply();
        RequestManager.getVersionInfo(version);
        assertEquals("1.0", version.await().data.getJsonObject().optJSONArray("appNewInformation").optJSONObject(0).optString("version"));
        // The server offers 1.0, which the app already has, so no prompt is expected.
        assertNull("the app has the server's version", updatePrompt());

        Context app = RuntimeEnvironment.getApplication();
        // Lowers the installed versionName to 0.9 so a new home sees 1.0 as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        TestSupport.waitUntil(() -> updatePrompt() != null);
        AlertDialog prompt = updatePrompt();
        assertEquals("发现新版本 1.0", String.valueOf(shadowOf(prompt).getTitle()));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the prompt downloads the APK into the app's files directory as app-1.0.apk,
        // and a toast gives the full path when done.
        File apk = new File(home.getFilesDir(), "app-1.0.apk");
        TestSupport.waitUntil(() -> ("下载完成：" + apk.getAbsolutePath()).equals(TestSupport.toast()));
        assertTrue(apk.length() > 0);

        JSONArray versions = storedVersions();
        // Takes the only offered version out of the backend's live list, leaving it empty; the
        // finally block puts it back.
        Object only = versions.remove(0);
        try {
            Robolectric.buildActivity(UserMainActivity.class).setup();
            // Reaches HttpUtils's private static OkHttpClient so the test can wait until its
            // dispatcher has no running calls, which means the version request has been answered.
            Field client = HttpUtils.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            TestSupport.waitUntil(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle(); // the home takes an empty version list without crashing
        } finally {
            versions.put(only);
        }
    }

    /** The versions the backend stand-in offers (it has no route that changes them). */
    private static JSONArray storedVersions() throws Exception {
        // Reads the running backend's private store field, then that object's versions field, by
        // reflection. The array returned is the same object the backend holds, so changes to it
        // change what the backend serves.
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(BackendServer.running());
        Field versions = s.getClass().getDeclaredField("versions");
        versions.setAccessible(true);
        return (JSONArray) versions.get(s);
    }
}
