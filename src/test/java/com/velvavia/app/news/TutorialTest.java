/*
 * Opens the usage tutorial from the personal home and from the organisation home, then pages
 * through it with pageThrough. pageThrough checks the page count, checks that the finish button
 * stays hidden before the last page and appears on it with a toast, and checks that clicking it
 * closes the screen. The personal path registers and logs in a user; the organisation path starts
 * the backend itself and logs in through the firm login screen.
 */
package com.velvavia.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.common.TutorialActivity;
import com.velvavia.app.login.FirmLoginActivity;
import com.velvavia.app.login.MainLogin;
import com.velvavia.app.people.ui.MainPeopleActivity;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial from the personal home (six pages) and the organisation home (seven pages). */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void personalTutorialShowsTheFinishButtonOnTheLastPage() {
        TestSupport.register("13300000201", "secret1", "110101199001010201");
        UserMainActivity home = TestSupport.login("13300000201", "secret1");
        home.findViewById(R.id.cardview_usermain_userhelp).performClick();
        TutorialActivity tutorial = TestSupport.follow(home, TutorialActivity.class);
        assertEquals("使用教程", ((TextView) tutorial.findViewById(R.id.xld_title)).getText().toString());
        // The personal tutorial has six pages, against seven for the organisation.
        pageThrough(tutorial, 6);
    }

    @Test
    public void organisationTutorialHasSevenPages() {
        // This path does not go through TestSupport.login, so the backend is started here before
        // the login screen is built.
        BackendServer.ensureRunning();
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        login.findViewById(R.id.main_login_firm).performClick();
        FirmLoginActivity firm = TestSupport.follow(login, FirmLoginActivity.class);
        ((EditText) firm.findViewById(R.id.account)).setText("org001");
        ((EditText) firm.findViewById(R.id.password)).setText("123456");
        firm.findViewById(R.id.firm_login).performClick();
        TestSupport.waitUntil(firm::isFinishing);
        MainPeopleActivity people = TestSupport.follow(firm, MainPeopleActivity.class);
        people.findViewById(R.id.cardview_peoplemain_userhelp).performClick();
        TutorialActivity tutorial = TestSupport.follow(people, TutorialActivity.class);
        // The organisation screen shows a different title from the personal one on the same
        // activity.
        assertEquals("使用演示", ((TextView) tutorial.findViewById(R.id.xld_title)).getText().toString());
        pageThrough(tutorial, 7);
    }

    /** Pages to the end: the finish button shows only on the last page and closes the tutorial. */
    private static void pageThrough(TutorialActivity tutorial, int pages) {
        ViewPager pager = tutorial.findViewById(R.id.viewpager_tutorial);
        View finish = tutorial.findViewById(R.id.finish_tutorial);
        assertEquals(pages, pager.getAdapter().getCount());
        // Paging starts at 1, skipping the page shown on opening, and stops before the last; for
        // six pages it checks pages 1 to 4 hidden, then page 5 below.
        for (int i = 1; i < pages - 1; i++) {
            pager.setCurrentItem(i);
            assertEquals(View.GONE, finish.getVisibility());
        }
        pager.setCurrentItem(pages - 1);
        assertEquals(View.VISIBLE, finish.getVisibility());
        // The toast is shown on reaching the last page, before the finish button is clicked.
        assertEquals("完成学习啦！请点击完成学习！", TestSupport.toast());
        finish.performClick();
        assertTrue(tutorial.isFinishing());
    }
}
