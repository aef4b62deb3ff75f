package com.velvavia.app.home;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.TestSupport;
import com.velvavia.app.request.RequestManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Steps the home and family tests share: members made by another device, pickers, the network switch. */
final class HomeSteps {

    /**
     * Only static steps; never instantiated.
     */
    private HomeSteps() {
    }

    /** Adds a family member through the request layer (as another phone of the user would); returns its id. */
    static String addMember(String userId, String name, String idcard, File photo) {
        TestSupport.Reply add = new TestSupport.Reply();
        // A member without a photo is sent an empty path rather than null.
        RequestManager.sendNewFamilyMember(userId, name, idcard, "1960-1-1", "1", "父亲", "无",
                photo == null ? new File("") : photo, "image", 60000, add);
        // Any error from the request fails the test before the id is read.
        assertNull(add.await().error);
        return add.data.getJsonObject().optString("userdetectionid");
    }

    /** A small picture file, as the gallery would hand it over. */
    static File photo(String name) throws IOException {
        // An 8x8 red bitmap stored as PNG, which ignores the quality argument. An existing file of
        // the same name in the cache dir is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.xld_title)).getText().toString();
    }

    static Intent started(Activity from) {
        // Consumes the next recorded start, so successive calls walk through the started intents.
        // Returns null when none is left.
        return shadowOf(from).getNextStartedActivity();
    }
}
