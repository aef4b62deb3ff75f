/*
 * Robolectric tests of RequestManager.sendUserInfo against a local backend that is started once
 * for the class. A user is registered through TestSupport and logged in with a TestSupport.Reply
 * callback, and the reply's data or error is checked after await returns.
 */
package com.velvavia.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvavia.app.TestSupport;
import com.velvavia.backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request layer against the backend stand-in: register with an SMS code, log in, a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @BeforeClass
    public static void backend() {
        BackendServer.ensureRunning();
    }

    @Test
    public void registeredUserLogsInAndGetsTheUserId() {
        // Each test uses its own phone number and ID, so the registrations do not clash on the
        // shared backend.
        String userId = TestSupport.register("13800138001", "secret1", "110101199003071234");
        TestSupport.Reply login = new TestSupport.Reply();
        RequestManager.sendUserInfo("13800138001", "secret1", login);
        assertEquals(null, login.await().error);
        String loggedIn = login.data.getJsonObject().optString("userid");
        assertFalse(loggedIn.isEmpty());
        assertEquals(userId, loggedIn);
    }

    @Test
    public void wrongPasswordReachesOnErrorWithTheServerMessage() {
        TestSupport.register("13800138002", "secret2", "110101199003071242");
        TestSupport.Reply login = new TestSupport.Reply();
        RequestManager.sendUserInfo("13800138002", "wrong", login);
        login.await();
        // On a failed login no data arrives, and the error holds a non-empty message without the
        // fixed text checked last.
        assertEquals(null, login.data);
        assertFalse(login.error.isEmpty());
        assertFalse(login.error.contains("请求超时"));
    }
}
