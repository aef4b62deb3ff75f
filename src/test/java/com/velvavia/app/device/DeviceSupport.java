package com.velvavia.app.device;

import android.support.v4.view.ViewPager;

import com.velvavia.analyser.Analyser;
import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.user.ui.UserMainActivity;
import com.xilada.xldutils.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/** Steps the device tests share. */
final class DeviceSupport {

    /**
     * Static helpers only; never instantiated.
     */
    private DeviceSupport() {
    }

    /** The application's static fields as a new process has them (one JVM runs every test). */
    static void freshProcess() {
        // Every static field the device tests touch goes back to its starting value, dialog_cancel
        // included. A field left out here leaks into the next test.
        EApplication.blueToothToolClass_app = null;
        EApplication.isConnected = false;
        EApplication.flag = 0;
        EApplication.dialog_app = null;
        EApplication.user_main_context = null;
        EApplication.user_more_context = null;
        EApplication.member_details_context = null;
        EApplication.dialog_cancel = true;
    }

    /**
     * Shared by every test in the JVM, keyed by phone. Each test uses its own phone number, so
     * entries do not clash.
     */
    private static final Map<String, String> MEMBERS = new HashMap<>();

    /** A registered user on the home screen, connected to the analyser picked on an earlier visit. */
    static UserMainActivity connectedHome(Analyser analyser, String phone, String idcard) {
        String userid = TestSupport.register(phone, "secret", idcard);
        TestSupport.Reply family = new TestSupport.Reply();
        RequestManager.sendUserHome(userid, family);
        // The first family entry is the user's own member, the one the home screen tests.
        MEMBERS.put(phone, family.await().data.getJsonArray().optJSONObject(0).optString("userdetectionid"));
        // Saved before login so the home screen finds an analyser to connect to.
        remember(analyser);
        UserMainActivity home = TestSupport.login(phone, "secret");
        ViewPager members = home.findViewById(R.id.headImg_viewPager);
        // Also waits for the member pager's adapter, so callers can use the home screen at once.
        TestSupport.waitUntil(() -> analyser.serve() && EApplication.isConnected && members.getAdapter() != null);
        return home;
    }

    /** The analyser as picking it saves it on the phone. */
    static void remember(Analyser analyser) {
        SharedPreferencesUtils.save("bluetooth_address", analyser.device.getAddress());
        SharedPreferencesUtils.save("bluetooth_name", analyser.device.getName());
        SharedPreferencesUtils.save("bluetooth_type", analyser.device.getType());
    }

    /** The user's own member (the one the home screen tests), as the server has it. */
    static String member(String phone) {
        // Null for a phone never passed to connectedHome.
        return MEMBERS.get(phone);
    }
}
