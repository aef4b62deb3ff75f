package com.velvavia.app.login;

import static com.velvavia.app.TestSupport.click;
import static com.velvavia.app.TestSupport.type;
import static com.velvavia.app.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.NumberPicker;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.TestSupport.Reply;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.user.ui.UserMainActivity;
import com.velvavia.backend.BackendServer;
import com.xilada.xldutils.activitys.SelectPhotoDialog;
import com.xilada.xldutils.activitys.WheelSelectDialogActivity;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.view.SelectSexView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Register in three steps from MainLogin with its checks, and the pickers of step 3. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * ensureRunning is called here because some callers reach this helper without a prior
     * TestSupport.register, and every step after this one talks to the backend.
     */
    private static RegisterActivity openRegister() {
        BackendServer.ensureRunning();
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        click(login, R.id.tv_mainlogin_register);
        return TestSupport.follow(login, RegisterActivity.class);
    }

    /** Step 1 as a user fills it: a code sent to the phone, then the password twice. */
    private static RegisterActivity stepOne(String phone, String password) {
        // Returns once submit has been clicked; callers must wait for the activity to finish,
        // since the code check goes to the server.
        RegisterActivity register = openRegister();
        type(register, R.id.et_regiter_inputphonenumber, phone);
        click(register, R.id.tv_regiter_yanzhengma);
        TestSupport.waitUntil(() -> "获取验证码成功".equals(TestSupport.toast()));
        // The code is read from a system property keyed by the phone number, because the
        // code-sending request is awaited just before.
        type(register, R.id.et_regiter_inputyanzhengma, System.getProperty("backend.sms." + phone));
        type(register, R.id.et_regiter_inputpassword, password);
        type(register, R.id.et_regiter_surepassword, password);
        click(register, R.id.tv_regiter_alterandlogin);
        return register;
    }

    /**
     * Uses a fixed password, so only the phone and ID card vary between tests.
     */
    private static RegisterThirdActivity firstTwoSteps(String phone, String idcard) {
        RegisterActivity register = stepOne(phone, "secret9");
        // Step one finishes only after the server accepts the code, so the second screen can be
        // followed only then.
        TestSupport.waitUntil(register::isFinishing);
        RegisterSecondActivity second = TestSupport.follow(register, RegisterSecondActivity.class);
        type(second, R.id.et_regitersecond_inputname, "李四");
        type(second, R.id.et_regitersecond_cardnum, idcard);
        click(second, R.id.tv_regitersecond_next);
        TestSupport.waitUntil(second::isFinishing);
        return TestSupport.follow(second, RegisterThirdActivity.class);
    }

    /** Picks a content:// gallery image in SelectPhotoDialog; returns the path it hands back. */
    private static String pickPhoto(Activity screen, byte[] image) {
        // The lambda runs inside the photo dialog and stands in for the system gallery, since
        // there is no real gallery app under Robolectric.
        SelectPhotoDialog photo = TestSupport.pick(screen, SelectPhotoDialog.class, d -> {
            d.findViewById(R.id.xld_photo_album).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(d).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
            // System.nanoTime makes each picked URI distinct, so a stream registered by an earlier
            // pick is not reused.
            Uri uri = Uri.parse("content://com.velvavia.test.gallery/" + System.nanoTime());
            // The shadow content resolver returns these bytes when the dialog opens the URI.
            shadowOf(d.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
            // Delivers RESULT_OK with the URI as data, as a gallery app would on choosing an
            // image.
            shadowOf(d).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        });
        // The dialog's result carries the file path in the "path" extra, which the picker test
        // checks against the original bytes.
        return shadowOf(photo).getResultIntent().getStringExtra("path");
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40x30 all-black RGB image written by desktop ImageIO, so the bytes are a real PNG that
        // does not depend on Android's Bitmap.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void registerInThreeStepsOpensHomeWithTheProfileStored() throws Exception {
        RegisterThirdActivity third = firstTwoSteps("13500000011", "110101198001010111");
        // The id is already stored after the first two steps, before the profile is completed.
        String userId = SharedPreferencesUtils.getString("loginuserid");

        click(third, R.id.layout_loginitem_personinfo_borndate);
        // The month is zero-based, so (1980, 0, 1) becomes "1980-01-01" on the server, as asserted
        // below.
        TestSupport.pickDate(1980, 0, 1);
        click(third, R.id.layout_loginitem_personinfo_sex);
        TestSupport.pick(third, SelectSexView.class, s -> s.findViewById(R.id.xld_sex_male).performClick());
        click(third, R.id.layout_loginitem_personinfo_illrecord);
        // OK is pressed without moving the wheel, so the default entry is stored; the test expects
        // "高血压".
        TestSupport.pick(third, WheelSelectDialogActivity.class, w -> w.findViewById(R.id.xld_wheel_ok).performClick());
        click(third, R.id.layout_loginitem_personinfo_roundheadview);
        pickPhoto(third, png());
        type(third, R.id.login_personinfo_sava_text, "无过敏");
        click(third, R.id.tv_regitersecond_next);
        TestSupport.waitUntil(third::isFinishing);
        assertEquals("注册成功", TestSupport.toast());
        TestSupport.follow(third, UserMainActivity.class);

        Reply query = new Reply();
        // The profile is fetched straight from the server, so the assertions cover what was saved,
        // not what the screen shows.
        RequestManager.sendUserPersonal(userId, query);
        JSONObject user = query.await().data.getJsonObject();
        assertEquals("李四", user.optString("name"));
        assertEquals("1980-01-01", user.optString("birthday"));
        assertEquals("男", user.optString("sex"));
        assertEquals("高血压", user.optString("medicalhistory"));
        assertEquals("无过敏", user.optString("remark"));
        assertFalse(user.optString("image").isEmpty());
    }

    @Test
    public void stepOneChecksThePhoneThePasswordsAndTheCode() {
        // The number is registered first, so requesting a code for it later must fail.
        TestSupport.register("13500000012", "secret1", "110101198001010122");
        RegisterActivity register = openRegister();
        // A number beginning with 2 fails the phone format check locally.
        type(register, R.id.et_regiter_inputphonenumber, "23500000013");
        click(register, R.id.tv_regiter_yanzhengma);
        assertEquals("请输入正确的手机号", TestSupport.toast());
        type(register, R.id.et_regiter_inputphonenumber, "13500000012");
        click(register, R.id.tv_regiter_yanzhengma);
        TestSupport.waitUntil(() -> "获取验证码失败".equals(TestSupport.toast()));
        type(register, R.id.et_regiter_inputphonenumber, "13500000013");
        // The phone is changed to an unused one but no code is requested, so the password checks
        // run first.
        click(register, R.id.tv_regiter_alterandlogin);
        assertEquals("密码不能为空", TestSupport.toast());
        type(register, R.id.et_regiter_inputpassword, "12345");
        type(register, R.id.et_regiter_surepassword, "12345");
        click(register, R.id.tv_regiter_alterandlogin);
        // Five characters are below the 6–18 range.
        assertEquals("密码的长度为6-18位", TestSupport.toast());
        type(register, R.id.et_regiter_surepassword, "123456");
        // The two fields differ only in the last digit.
        type(register, R.id.et_regiter_inputpassword, "123457");
        click(register, R.id.tv_regiter_alterandlogin);
        assertEquals("检测两次密码是否一致", TestSupport.toast());
        type(register, R.id.et_regiter_inputpassword, "123456");
        // "0000" is not the code the backend would send, and no code was requested for this number
        // anyway.
        type(register, R.id.et_regiter_inputyanzhengma, "0000");
        click(register, R.id.tv_regiter_alterandlogin);
        TestSupport.waitUntil(() -> "验证码错误".equals(TestSupport.toast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void stepTwoChecksTheNameAndIdCardAndStepThreeTheBirthday() {
        // This ID card is registered first, so using it again in step two is rejected by the
        // server.
        TestSupport.register("13500000014", "secret1", "110101198001010144");
        RegisterActivity register = stepOne("13500000015", "secret5");
        TestSupport.waitUntil(register::isFinishing);
        RegisterSecondActivity second = TestSupport.follow(register, RegisterSecondActivity.class);
        // A 17-digit ID card with an empty name fails one combined local check.
        type(second, R.id.et_regitersecond_cardnum, "11010119800101015");
        click(second, R.id.tv_regitersecond_next);
        assertEquals("名字不能为空并且填写正确的身份证号码", TestSupport.toast());
        // The ID card is now valid, so the space in the name is what is rejected.
        type(second, R.id.et_regitersecond_inputname, "王 五");
        type(second, R.id.et_regitersecond_cardnum, "110101198001010144");
        click(second, R.id.tv_regitersecond_next);
        assertEquals("名字不能输入空格", TestSupport.toast());
        type(second, R.id.et_regitersecond_inputname, "王五");
        click(second, R.id.tv_regitersecond_next);
        TestSupport.waitUntil(() -> "该身份证号已注册".equals(TestSupport.toast()));
        type(second, R.id.et_regitersecond_cardnum, "110101198001010155");
        click(second, R.id.tv_regitersecond_next);
        TestSupport.waitUntil(second::isFinishing);

        RegisterThirdActivity third = TestSupport.follow(second, RegisterThirdActivity.class);
        // The birthday is the only field step three requires before submitting.
        click(third, R.id.tv_regitersecond_next);
        assertEquals("出生日期不能为空", TestSupport.toast());
        // The right title button skips step three and goes straight home.
        click(third, R.id.xld_right_button);
        assertTrue(third.isFinishing());
        TestSupport.follow(third, UserMainActivity.class);
    }

    @Test
    public void pickersHandBackWhatTheUserChose() throws Exception {
        // Built directly, without the earlier steps or the backend, since the pickers make no
        // requests.
        RegisterThirdActivity third = Robolectric.buildActivity(RegisterThirdActivity.class).setup().get();
        click(third, R.id.layout_loginitem_personinfo_borndate);
        // Month 11 is December, so the label reads "1985-12-31".
        TestSupport.pickDate(1985, 11, 31);
        assertEquals("1985-12-31", text(third, R.id.tv_loginitem_personinfo_borndate));

        click(third, R.id.layout_loginitem_personinfo_sex);
        TestSupport.pick(third, SelectSexView.class, s -> s.findViewById(R.id.xld_sex_female).performClick());
        click(third, R.id.layout_loginitem_personinfo_sex);
        // Cancelling must keep the earlier female choice rather than clear it.
        TestSupport.pick(third, SelectSexView.class, s -> s.findViewById(R.id.xld_sex_cancel).performClick());
        assertEquals("女", text(third, R.id.tv_loginitem_personinfo_sex));

        // Each OK is expected to append the picked entry to the label, joined by a space, rather
        // than replace it.
        for (int item : new int[]{2, 4}) {
            click(third, R.id.layout_loginitem_personinfo_illrecord);
            TestSupport.pick(third, WheelSelectDialogActivity.class, w -> {
                ((NumberPicker) w.findViewById(R.id.xld_wheel_picker)).setValue(item);
                w.findViewById(R.id.xld_wheel_ok).performClick();
            });
        }
        assertEquals("冠心病 糖尿病", text(third, R.id.tv_loginitem_personinfo_illrecord));

        byte[] image = png();
        click(third, R.id.layout_loginitem_personinfo_roundheadview);
        File copy = new File(pickPhoto(third, image));
        // The picked image is expected to be copied into the app's files directory, byte for byte.
        assertTrue(copy.getPath().startsWith(third.getFilesDir().getPath()));
        assertArrayEquals(image, Files.readAllBytes(copy.toPath()));
    }
}
