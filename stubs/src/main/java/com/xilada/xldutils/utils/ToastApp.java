// Stand-in for com.xilada.xldutils.utils.ToastApp (library not served): shows a short Toast,
// falling back to the application context when the given one is null.
package com.xilada.xldutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastApp {
    private static Context appContext;
    private final Context context;

    private ToastApp(Context context) {
        this.context = context;
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ToastApp create(Context context) {
        return new ToastApp(context != null ? context : appContext);
    }

    public void show(final String msg) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
