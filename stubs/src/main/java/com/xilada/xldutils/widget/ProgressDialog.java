// Stand-in for com.xilada.xldutils.widget.ProgressDialog (library not served): the framework
// progress dialog under the library's name.
package com.xilada.xldutils.widget;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
