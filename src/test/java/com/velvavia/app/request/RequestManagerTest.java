package com.velvavia.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvavia.app.TestSupport;
import com.velvavia.backend.BackendServer;
import com.xilada.xldutils.network.HttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;

/** The request layer against the backend stand-in: register with an SMS code, log in, a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @BeforeClass
    public static void backend() {
        BackendServer.ensureRunning();
    }

    /** Collects what one request hands to its callback. */
    static class Reply extends HttpUtils.ResultCallback<ResultData> {
        ResultData data;
        String error;

        @Override
        public void onResponse(ResultData response) {
            data = response;
        }

        @Override
        public void onError(Call call, String e) {
            error = e;
        }

        boolean done() {
            return data != null || error != null;
        }

        Reply await() {
            TestSupport.waitUntil(this::done);
            return this;
        }
    }

    static String register(String phone, String password, String idcard) {
        Reply sms = new Reply();
        RequestManager.sendSmscheckCode(phone, "0", sms);
        assertEquals(null, sms.await().error);
        Reply check = new Reply();
        RequestManager.sendRegcheck(phone, System.getProperty("backend.sms." + phone), check);
        assertEquals(null, check.await().error);
        Reply register = new Reply();
        RequestManager.sendRegisterIdcard(phone, password, "张三", idcard, register);
        assertEquals(null, register.await().error);
        return register.data.getJsonObject().optString("userid");
    }

    @Test
    public void registeredUserLogsInAndGetsTheUserId() {
        String userId = register("13800138001", "secret1", "110101199003071234");
        Reply login = new Reply();
        RequestManager.sendUserInfo("13800138001", "secret1", login);
        assertEquals(null, login.await().error);
        String loggedIn = login.data.getJsonObject().optString("userid");
        assertFalse(loggedIn.isEmpty());
        assertEquals(userId, loggedIn);
    }

    @Test
    public void wrongPasswordReachesOnErrorWithTheServerMessage() {
        register("13800138002", "secret2", "110101199003071242");
        Reply login = new Reply();
        RequestManager.sendUserInfo("13800138002", "wrong", login);
        login.await();
        assertEquals(null, login.data);
        assertFalse(login.error.isEmpty());
        assertFalse(login.error.contains("请求超时"));
    }
}
