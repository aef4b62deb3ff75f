/*
 * Robolectric tests of the health news reached from the home screen's message card, against the
 * test backend that gives a new user three unread items. Screens are started through
 * ActivityController so the tests can pause and resume them to trigger refreshes. Reading an item
 * must mark it read on the server and hide its row dot, while the home dot stays until the list is
 * cleared. Clearing must empty both the list and the server copy, and cancelling must keep them.
 * Server state is checked through sendUserNewinfo, and the article page is fetched over HTTP.
 */
package com.velvavia.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.login.MainLogin;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.user.ui.UserHealthDetailsActivity;
import com.velvavia.app.user.ui.UserHealthInquiryActivity;
import com.velvavia.app.user.ui.UserMainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Health news from the home card: unread marks, reading a page, clearing, and the home's unread dot. */
@RunWith(RobolectricTestRunner.class)
public class HealthNewsTest {

    @Test
    public void readingAndClearingNewsFollowsTheHomeDot() throws Exception {
        String userId = TestSupport.register("13300000101", "secret1", "110101199001010101");
        MainLogin login = TestSupport.typeLogin("13300000101", "secret1");
        TestSupport.waitUntil(login::isFinishing);
        // A controller is kept instead of the activity, so home can be paused and resumed later to
        // refresh its dot.
        ActivityController<UserMainActivity> home = start(login, UserMainActivity.class);
        View dot = home.get().findViewById(R.id.new_message);
        // The dot shows asynchronously once the unread news has loaded.
        TestSupport.waitUntil(() -> dot.getVisibility() == View.VISIBLE);

        home.get().findViewById(R.id.cardview_usermain_message).performClick();
        ActivityController<UserHealthInquiryActivity> news = start(home.get(), UserHealthInquiryActivity.class);
        ListView list = news.get().findViewById(R.id.inquiry_list);
        // Three items are present for a freshly registered user.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("多喝水有益泌尿健康", text(list, 0, R.id.title));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.new_message).getVisibility());
        }

        list.performItemClick(row(list, 0), 0, 0);
        UserHealthDetailsActivity details = start(news.get(), UserHealthDetailsActivity.class).get();
        String url = shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl();
        // Item 0 opens the page n3.html under the image base URL.
        assertEquals(Api.GETIMAGE + "resources/news/n3.html", url);
        // The page is fetched over the network to prove that the URL serves the article.
        assertTrue(fetch(url).contains("充足饮水可以稀释尿液"));
        // Opening the details is expected to mark the item read on the server, which can lag
        // behind the screen.
        TestSupport.waitUntil(() -> "1".equals(isread(userId).optJSONObject(0).optString("isread")));

        details.finish();
        // Pause then resume makes the list reload, so row 0's dot reflects the new read state.
        news.pause().resume();
        TestSupport.waitUntil(() -> row(list, 0).findViewById(R.id.new_message).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.new_message).getVisibility());
        home.pause().resume();
        // Two items remain unread, so the home dot must still show.
        TestSupport.waitUntil(() -> home.get().findViewById(R.id.new_message).getVisibility() == View.VISIBLE);

        news.get().findViewById(R.id.xld_right_button).performClick();
        // back_my_order is the confirm button of the clear dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.back_my_order).performClick();
        TestSupport.waitUntil(() -> "删除成功".equals(TestSupport.toast()) && list.getAdapter().getCount() == 0);
        // Clearing removes the items on the server too, not just from the list.
        assertEquals(0, isread(userId).length());

        news.get().finish();
        home.pause().resume();
        TestSupport.waitUntil(() -> home.get().findViewById(R.id.new_message).getVisibility() == View.GONE);
    }

    @Test
    public void cancellingTheClearKeepsTheList() {
        String userId = TestSupport.register("13300000102", "secret2", "110101199001010102");
        UserMainActivity home = TestSupport.login("13300000102", "secret2");
        home.findViewById(R.id.cardview_usermain_message).performClick();
        UserHealthInquiryActivity news = TestSupport.follow(home, UserHealthInquiryActivity.class);
        ListView list = news.findViewById(R.id.inquiry_list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);

        news.findViewById(R.id.xld_right_button).performClick();
        // back_home cancels the dialog without deleting.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.back_home).performClick();
        TestSupport.waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, isread(userId).length());
    }

    /**
     * Unlike TestSupport.follow, returns the controller, so callers can drive the lifecycle.
     */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build a fresh row, so the view reflects the
        // adapter's current data.
        return adapter.getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The user's news list as the server now holds it (isread per item). */
    private static JSONArray isread(String userId) {
        TestSupport.Reply reply = new TestSupport.Reply();
        RequestManager.sendUserNewinfo(userId, reply);
        // Fails the test on a request error instead of returning an empty array.
        assertEquals(null, reply.await().error);
        return reply.data.getJsonArray();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole stream one token; an empty body would make next
            // throw.
            return s.useDelimiter("\\A").next();
        }
    }
}
