// Stand-in for com.xilada.xldutils.BaseApplication (library not served): an Application that opens
// the preferences file its subclass names and keeps the application context for the utilities.
package com.xilada.xldutils;

import android.app.Application;
import android.content.Context;

import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

public abstract class BaseApplication extends Application {

    /** The running application; HttpUtils delivers a reply only to the process that asked. */
    public static BaseApplication current;

    /** Name of the preferences file that SharedPreferencesUtils reads and writes. */
    protected abstract String setSharedPreferencesName();

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
        ToastApp.setAppContext(this);
        SharedPreferencesUtils.init(getSharedPreferences(setSharedPreferencesName(), Context.MODE_PRIVATE));
    }

    /** The process ends: a reply that arrives later reaches nobody. */
    @Override
    public void onTerminate() {
        current = null;
        super.onTerminate();
    }
}
