/*
 * Tests the byte-level rules that the analyser features rest on, using the Analyser test device to
 * build frames and to answer over Bluetooth. Records are built by record and parsed by
 * Utils.parserOneData, covering field order, the per-item value readings and rejection of damaged
 * frames. One test uploads four results with item counts 11 to 14 and reads them back from the
 * backend. Another feeds each error frame to BlueToothToolClass and checks the dialog text,
 * including that nothing is shown when EApplication.flag marks the guest screen.
 */
package com.velvavia.app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velvavia.analyser.Analyser;
import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.detection.bean.Data;
import com.velvavia.app.detection.util.Utils;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.tool.BlueToothToolClass;
import com.velvavia.app.user.ui.UserMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The rules the analyser jobs rest on: framing, item codes, the item-count cases, the error frames. */
@RunWith(RobolectricTestRunner.class)
public class AnalyserRulesTest {

    @Before
    public void freshProcess() {
        // Runs before every test so no state from an earlier test carries over.
        DeviceSupport.freshProcess();
    }

    /** A one-record frame: time 2024-03-05 08:30, record 258, then the item count and the 14 codes. */
    static byte[] record(int cmd, int items, int... codes) {
        // The payload is 8 header values followed by 14 item codes, 22 ints in all; the codes
        // argument must hold at least 14 values or arraycopy throws.
        int[] p = new int[22];
        // Record number 258 is sent as the pair 1, 2: 1 * 256 + 2 = 258, which the parser reports
        // as the SN.
        int[] head = {24, 3, 5, 8, 30, 1, 2, items};
        System.arraycopy(head, 0, p, 0, 8);
        System.arraycopy(codes, 0, p, 8, 14);
        return Analyser.frame(cmd, p);
    }

    @Test
    public void framesAreUpperCaseHexAndABadChecksumOrLengthHoldsNoRecord() {
        assertEquals("938E0400080D19", Utils.printHexString(Analyser.frame(0x0D)));
        byte[] good = record(0x04, 14, 1, 0, 3, 2, 0, 1, 0, 0, 0, 0, 2, 1, 1, 2);
        // A 22-value payload yields a 29-byte frame; the length byte must agree with the payload
        // for the parse to succeed.
        assertEquals(29, good.length);
        assertEquals(0x1A, good[2]);
        Data d = Utils.parserOneData(good);
        assertEquals("2024", d.getTmYear());
        assertEquals("30", d.getTmMinute());
        assertEquals("258", d.getSN());
        assertEquals("14", d.getEffective());
        byte[] bad = good.clone();
        // Raising only the last byte must be enough for the parser to return null, as must cutting
        // the frame to 20 bytes or giving it an empty payload.
        bad[bad.length - 1]++;
        assertNull(Utils.parserOneData(bad));
        assertNull(Utils.parserOneData(Arrays.copyOf(good, 20)));
        assertNull(Utils.parserOneData(Analyser.frame(0x04)));
    }

    @Test
    public void eachItemDecodesFromItsPlaceInTheRecord() {
        // LEU BLD PH PRO UBG NIT VC GLU BIL KET SG CRE CA ALB
        Data d = Utils.parserOneData(record(0x04, 14, 4, 1, 6, 5, 3, 1, 2, 4, 2, 5, 6, 3, 2, 1));
        assertEquals("+3", d.getLEU());
        assertEquals("+-", d.getBLD());
        assertEquals("8.5", d.getPH());
        assertEquals("+4", d.getPRO());
        assertEquals("+3", d.getUBG());
        assertEquals("+", d.getNIT());
        assertEquals("+1", d.getVC());
        assertEquals("+3", d.getGLU());
        assertEquals("+2", d.getBIL());
        assertEquals("+4", d.getKET());
        assertEquals("1.030", d.getSG());
        assertEquals("26.5", d.getCRE());
        assertEquals("5.5", d.getCA());
        assertEquals("30", d.getALB());
        // Item count 11 with 0xFF in the last three places: code 0 reads as PH 5.0, and an
        // untested ALB reads as "/".
        Data untested = Utils.parserOneData(record(0x04, 11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF));
        assertEquals("5.0", untested.getPH());
        assertEquals("/", untested.getALB());
    }

    @Test
    public void theItemCountDecidesWhichOfMaCaCreAreUploaded() throws Exception {
        Analyser analyser = Analyser.classic("00:15:83:00:6D:01", "Ui-10A");
        String userid = TestSupport.register("13700000021", "secret", "110101199001017021");
        TestSupport.login("13700000021", "secret");
        DeviceSupport.remember(analyser);
        // Four passes, one per item count from 11 to 14, each uploading one result for the same
        // member.
        for (int items = 11; items <= 14; items++) {
            // The home screen opened again (its tool reports one result per 10 s), connected to the analyser.
            ActivityController<UserMainActivity> opened = Robolectric.buildActivity(UserMainActivity.class).setup();
            UserMainActivity home = opened.get();
            ViewPager members = home.findViewById(R.id.headImg_viewPager);
            // serve() runs on every poll and must return true together with the other conditions,
            // so the analyser keeps answering while the screen connects.
            TestSupport.waitUntil(() -> analyser.serve() && members.getAdapter() != null
                    && AnalyserTestingTest.iconOf(home.findViewById(R.id.leftButton)) == R.mipmap.connected);
            analyser.items = items;
            analyser.nextResult(0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 2, 1, 2, 3);
            home.findViewById(R.id.cardview_usermain_speedtest).performClick();
            TestSupport.waitUntil(() -> analyser.serve() && shadowOf(home).peekNextStartedActivity() != null);
            // Consumes the report screen's intent so the next pass starts with no started activity
            // pending.
            shadowOf(home).getNextStartedActivity(); // the report
            // Closing the screen each pass lets the next pass connect again from scratch; serve
            // then handles whatever the closing sent.
            opened.pause().stop().destroy();
            analyser.serve();
        }
        TestSupport.Reply family = new TestSupport.Reply();
        RequestManager.sendUserHome(userid, family);
        TestSupport.Reply list = new TestSupport.Reply();
        // Reads the results of the first entry that the family query returns, through its
        // userdetectionid.
        RequestManager.sendGetUserReportData(family.await().data.getJsonArray().optJSONObject(0).optString("userdetectionid"), list);
        JSONArray rows = list.await().data.getJsonArray();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            seen.add(r.optString("ma") + " " + r.optString("cr") + " " + r.optString("ca"));
        }
        // The four rows must give exactly these four ma/cr/ca triples; a repeated triple would
        // shrink the set and fail the comparison.
        assertEquals(new HashSet<>(Arrays.asList("/ / /", "150 / /", "150 4.4 /", "150 4.4 5.5")), seen);
    }

    @Test
    public void everyErrorFrameShowsItsMessageOnTheHomeScreenAndNoneOnTheGuestScreen() {
        TestSupport.register("13700000022", "secret", "110101199001017022");
        UserMainActivity home = TestSupport.login("13700000022", "secret");
        BlueToothToolClass tool = new BlueToothToolClass(home);
        // codes and messages are parallel arrays of 19 entries each; every constant's number is
        // the code in decimal, for example 0x18 = 24 maps to ERROR_024.
        int[] codes = {0x07, 0x0B, 0x0F, 0x10, 0x11, 0x13, 0x14, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x21, 0x22, 0x18, 0x26, 0x28};
        String[] messages = {EApplication.ERROR_007, EApplication.ERROR_011, EApplication.ERROR_015, EApplication.ERROR_016,
                EApplication.ERROR_017, EApplication.ERROR_019, EApplication.ERROR_020, EApplication.ERROR_026,
                EApplication.ERROR_027, EApplication.ERROR_028, EApplication.ERROR_029, EApplication.ERROR_030,
                EApplication.ERROR_031, EApplication.ERROR_032, EApplication.ERROR_033, EApplication.ERROR_034,
                EApplication.ERROR_024, EApplication.ERROR_038, EApplication.ERROR_040};
        for (int i = 0; i < codes.length; i++) {
            tool.onDataComing(Analyser.frame(0x07, codes[i]));
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals(messages[i], ((TextView) shown.findViewById(R.id.erroe_hint1)).getText().toString());
            // Each dialog is dismissed before the next frame, so only one error dialog is open at
            // a time.
            shown.dismiss();
        }
        // A failed wireless print asks whether to keep reporting it.
        tool.onDataComing(Analyser.frame(0x07, 0x15));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(EApplication.ERROR_021));
        // Counts the dialogs shown so far; the guest-screen frame must not add to this count.
        int shown = ShadowDialog.getShownDialogs().size();
        EApplication.flag = 0; // the guest screen
        tool.onDataComing(Analyser.frame(0x07, 0x22));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
