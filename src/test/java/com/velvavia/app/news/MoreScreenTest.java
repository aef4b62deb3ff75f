/*
 * Drives the personal user's more screen under Robolectric against the running backend. Each test
 * first uses more() to register and log in its own phone and ID card, then clicks a row and
 * follows the screen it starts. Results are checked through dialogs, started intents, toasts, a
 * WebView's loaded URL or the backend's saved data. prompt() tells an update dialog over the more
 * screen apart from any the home showed, and storedFeedback() reads what the feedback request
 * saved by reflection.
 */
package com.velvavia.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.common.UserHelpActivity;
import com.velvavia.app.request.Api;
import com.velvavia.app.user.ui.ContactCustomerServiceActivity;
import com.velvavia.app.user.ui.UserAboutActivity;
import com.velvavia.app.user.ui.UserFeedBookActivity;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.app.user.ui.UserMoreActivity;
import com.velvavia.app.user.ui.UserMoreDealActivity;
import com.velvavia.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** From the more screen: help, customer service, about and agreement, feedback, update check. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenTest {

    /** Registers and logs in a user, then opens the more screen from the home's title bar. */
    private static UserMoreActivity more(String phone, String idcard) {
        // Every test passes a distinct phone and ID card, so registration does not clash with
        // users made by earlier tests in the same JVM.
        TestSupport.register(phone, "secret", idcard);
        UserMainActivity home = TestSupport.login(phone, "secret");
        // The home's right title button starts the more screen; follow then builds that activity
        // from the started intent.
        home.findViewById(R.id.xld_right_button).performClick();
        return TestSupport.follow(home, UserMoreActivity.class);
    }

    @Test
    public void eachHelpQuestionOpensItsAnswerPicture() {
        UserMoreActivity more = more("13300000301", "110101199001010301");
        more.findViewById(R.id.more_usingHelp).performClick();
        UserHelpActivity help = TestSupport.follow(more, UserHelpActivity.class);
        // rows and answers are parallel arrays: the i-th question row must show the i-th picture,
        // so both must keep nine entries in the same order.
        int[] rows = {R.id.question_1, R.id.question_2, R.id.question_3, R.id.question_4, R.id.question_5,
                R.id.question_6, R.id.question_7, R.id.question_8, R.id.question_9};
        int[] answers = {R.mipmap.not_open, R.mipmap.machine_can_not_be_charged, R.mipmap.screen_flashesing,
                R.mipmap.screen_is_dim, R.mipmap.boot_carriage_has_no_action, R.mipmap.machine_start_check_error,
                R.mipmap.test_error_34, R.mipmap.test_is_not_accurate_copy, R.mipmap.can_not_upload_data};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ImageView answer = dialog.findViewById(R.id.questions);
            // getCreatedFromResId gives the resource the drawable was loaded from, so the picture
            // is checked without comparing bitmaps.
            assertEquals(answers[i], shadowOf(answer.getDrawable()).getCreatedFromResId());
            // Each dialog is closed before the next row is clicked, so getLatestDialog on the next
            // pass returns the new one.
            dialog.findViewById(R.id.dismisDialog).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void customerServiceOpensTheDialerWithTheNumber() {
        UserMoreActivity more = more("13300000302", "110101199001010302");
        more.findViewById(R.id.more_customera).performClick();
        ContactCustomerServiceActivity contact = TestSupport.follow(more, ContactCustomerServiceActivity.class);
        contact.findViewById(R.id.call_phone).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void aboutAndThePlatformAgreementOpenFromTheMoreScreen() throws Exception {
        UserMoreActivity more = more("13300000303", "110101199001010303");
        more.findViewById(R.id.more_about).performClick();
        UserAboutActivity about = TestSupport.follow(more, UserAboutActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.xld_title)).getText().toString());

        more.findViewById(R.id.more_deal).performClick();
        UserMoreDealActivity deal = TestSupport.follow(more, UserMoreDealActivity.class);
        String url = shadowOf((WebView) deal.findViewById(R.id.webView)).getLastLoadedUrl();
        // The agreement page is loaded from the Api.GETIMAGE base, and the same URL is then
        // fetched directly to check the served page holds the agreement title.
        assertEquals(Api.GETIMAGE + "resources/upload/protocol.html", url);
        assertTrue(HealthNewsTest.fetch(url).contains("平台服务协议"));
    }

    @Test
    public void feedbackIsCountedAndReachesTheServer() throws Exception {
        UserMoreActivity more = more("13300000304", "110101199001010304");
        more.findViewById(R.id.more_feedback).performClick();
        UserFeedBookActivity feedback = TestSupport.follow(more, UserFeedBookActivity.class);
        ((EditText) feedback.findViewById(R.id.content_1)).setText("连接分析仪很慢");
        // The counter shows typed length over a limit of 200: the seven characters of the text
        // above give 7/200.
        assertEquals("7/200", ((TextView) feedback.findViewById(R.id.count_text)).getText().toString());
        ((EditText) feedback.findViewById(R.id.content_2)).setText("13300000304");
        feedback.findViewById(R.id.commit).performClick();
        // The submit is asynchronous, so the test waits for the screen to finish before it reads
        // the toast and the store.
        TestSupport.waitUntil(feedback::isFinishing);
        assertEquals("提交成功", TestSupport.toast());
        // The last stored row is taken as this test's submission; the asserted content is the two
        // fields joined with no separator.
        JSONObject stored = storedFeedback().get(storedFeedback().size() - 1);
        assertEquals("连接分析仪很慢13300000304", stored.optString("content"));
        assertFalse(stored.optString("userid").isEmpty());
    }

    @Test
    public void emptyFeedbackShowsTheServerMessageAndStays() {
        UserMoreActivity more = more("13300000305", "110101199001010305");
        more.findViewById(R.id.more_feedback).performClick();
        UserFeedBookActivity feedback = TestSupport.follow(more, UserFeedBookActivity.class);
        // Nothing is typed, so the wait is for the message the server returns for empty content,
        // and the screen must stay open.
        feedback.findViewById(R.id.commit).performClick();
        TestSupport.waitUntil(() -> "反馈内容不能为空".equals(TestSupport.toast()));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void updateCheckSaysLatestWhenTheVersionsMatch() {
        UserMoreActivity more = more("13300000306", "110101199001010306");
        more.findViewById(R.id.update_version).performClick();
        TestSupport.waitUntil(() -> "当前版本为：1.00,已经是最新的啦!".equals(TestSupport.toast()));
        // A matching version must not leave any update dialog over the more screen.
        assertNull(prompt(more));
    }

    @Test
    public void updateCheckOffersAndDownloadsANewerVersion() {
        UserMoreActivity more = more("13300000307", "110101199001010307");
        // Lowering the installed versionName in the shadow package manager makes the server's 1.0
        // the newer version, so the prompt appears.
        PackageInfo installed = shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName());
        installed.versionName = "0.9";
        more.findViewById(R.id.update_version).performClick();
        TestSupport.waitUntil(() -> prompt(more) != null);
        AlertDialog prompt = prompt(more);
        assertEquals("发现新版本 1.0", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File apk = new File(more.getFilesDir(), "app-1.0.apk");
        // Accepting the prompt downloads into the app's files directory, and the finishing toast
        // names the full path of app-1.0.apk.
        TestSupport.waitUntil(() -> ShadowToast.showedToast("下载完成：" + apk.getAbsolutePath()));
        // A nonzero length shows bytes were written, not just an empty file created.
        assertTrue(apk.length() > 0);
    }

    @Test
    public void updateCheckOfflineShowsTheNetworkMessage() {
        UserMoreActivity more = more("13300000308", "110101199001010308");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app treats the device as offline; the toast is asserted
        // without waiting, so it appears before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        more.findViewById(R.id.update_version).performClick();
        assertEquals("请检查网络是否可用！", TestSupport.toast());
        assertNull(prompt(more));
    }

    /** The update prompt shown over the given screen (the home's own start-up check may show one too). */
    private static AlertDialog prompt(Activity screen) {
        // getShownDialogs holds every dialog shown so far in the test, including any the home
        // showed at start-up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The dialog's context wraps the activity that built it, so comparing the base context
            // with screen keeps only dialogs made on that screen.
            if (d instanceof AlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == screen) {
                return (AlertDialog) d;
            }
        }
        // null means no update dialog over this screen, which the latest-version and offline tests
        // assert.
        return null;
    }

    /** The feedback rows the backend stand-in stored (it has no route that lists them). */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> storedFeedback() throws Exception {
        // Reflection reads the private store field of the running server and then that object's
        // feedback list; renaming either field fails only at run time with NoSuchFieldException.
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(BackendServer.running());
        Field feedback = s.getClass().getDeclaredField("feedback");
        feedback.setAccessible(true);
        return (List<JSONObject>) feedback.get(s);
    }
}
