/*
 * Shows a modal error dialog built from the error_dialog layout, with the given text and a button
 * that closes it. The context passed to the constructor is kept and used for every dialog.
 */
package com.velvavia.app.analysis_utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvavia.app.R;

public class Dialog_mb {

    private Context context;

    public Dialog_mb(Context mContext) {
        context =mContext;
    }

    public void show_error(String title) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        // The dialog is not cancelable, so back presses and outside touches leave it open; the
        // back_test view's click listener is what dismisses it.
        mBuilder.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        System.out.println("============>new dialog1");
        View dialogView = inflater.inflate(R.layout.error_dialog,null);
        System.out.println("============>new dialog2");
        mBuilder.setView(dialogView);
        System.out.println("============>new dialog3");

        // The layout must contain erroe_hint1 and back_test. Otherwise findViewById returns null
        // and the later setText or setOnClickListener call throws NullPointerException.
        TextView erroe_hint1 = (TextView) dialogView.findViewById(R.id.erroe_hint1);
        System.out.println("============>new dialog4");
        View mBackOreder = dialogView.findViewById(R.id.back_test);
        System.out.println("============>new dialog5");

        // Each call creates a new dialog and keeps no reference to it, so earlier dialogs stay
        // open.
        final AlertDialog dialog = mBuilder.create();
        System.out.println("============>new dialog6");
        mBackOreder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        erroe_hint1.setText(title);
        System.out.println("============>new dialog7");
        dialog.show();
        System.out.println("============>new dialog8");
    }

}
