/*
 * Starts the app the way a launcher would and checks that the login screen opens with its phone,
 * password, login and register views shown. The launch intent comes from the package manager, the
 * activity class is loaded by name and built through a full Robolectric lifecycle, and then the
 * view tree is walked once to print its texts. The same tree is then drawn into a bitmap and saved
 * as a PNG. collectTexts is the only helper and recurses over visible views only.
 */
package com.velvavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavia.app.login.MainLogin;
import com.velvavia.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app from its launcher with the backend stand-in on 127.0.0.1, prints the texts on the
 * screen and writes a screenshot to target/screens/start.png (README: mvn -q test -Dtest=StartTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherIsTheLoginScreen() throws Exception {
        // Prints the address ensureRunning returns, so a failing run shows where the app was
        // pointed.
        System.out.println("backend stand-in at " + BackendServer.ensureRunning());
        // The launcher intent is resolved from the manifest, so the assertion below checks the
        // declared entry point rather than a class picked by the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // visible() attaches the window, which the isShown checks below need, because isShown is
        // false for a view that is not attached.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        assertEquals(MainLogin.class, activity.getClass());

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("On screen: " + texts);
        // Only this assertion carries the collected texts as its message, so a missing phone field
        // prints what was on screen instead.
        assertTrue(texts.toString(), activity.findViewById(R.id.main_login_phone).isShown());
        assertTrue(activity.findViewById(R.id.main_login_password).isShown());
        assertTrue(activity.findViewById(R.id.tv_mainlogin_userlogin).isShown());
        assertTrue(activity.findViewById(R.id.tv_mainlogin_register).isShown());

        // 720 x 1280 px is the 360 x 640 dp screen of the @Config qualifiers at xhdpi's factor of
        // 2, so the picture matches the configured device.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // A layout pass must follow the measure pass, or draw has no view positions to paint at.
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/start.png");
        // The path is relative to the working directory, and the folder is created first because
        // FileOutputStream does not create parent folders.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text wins over hint; an empty field such as an EditText shows as "[hint]", and a
        // TextView with empty text and a null hint adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
