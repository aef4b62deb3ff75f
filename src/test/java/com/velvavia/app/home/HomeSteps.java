package com.velvavia.app.home;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.request.RequestManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

/** Steps the home and family tests share: members made by another device, pickers, the network switch. */
final class HomeSteps {

    private HomeSteps() {
    }

    /** Adds a family member through the request layer (as another phone of the user would); returns its id. */
    static String addMember(String userId, String name, String idcard, File photo) {
        TestSupport.Reply add = new TestSupport.Reply();
        RequestManager.sendNewFamilyMember(userId, name, idcard, "1960-1-1", "1", "父亲", "无",
                photo == null ? new File("") : photo, "image", 60000, add);
        assertNull(add.await().error);
        return add.data.getJsonObject().optString("userdetectionid");
    }

    /** A small picture file, as the gallery would hand it over. */
    static File photo(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the picker screen `from` started for a result, lets `user` act on it, and hands its result back. */
    static <T extends Activity> void pick(Activity from, Class<T> picker, Consumer<T> user) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("no picker started", started != null && picker.getName().equals(started.getComponent().getClassName()));
        T screen = Robolectric.buildActivity(picker, started).setup().get();
        user.accept(screen);
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** No active network: xldutils NetUtils reports none (the backend stays reachable, as a server would). */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.xld_title)).getText().toString();
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
