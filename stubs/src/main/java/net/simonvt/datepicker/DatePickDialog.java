// Stand-in for the simonvt datepicker library's net.simonvt.datepicker.DatePickDialog: a dialog with a
// DatePicker that hands year, 0-based month and day to IgetDate when confirmed.
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class DatePickDialog extends AlertDialog {

    public interface IgetDate {
        void getDate(int year, int month, int day);
    }

    public DatePickDialog(Context context, final IgetDate callback, String title, String confirm, String cancel) {
        super(context);
        final DatePicker picker = new DatePicker(context);
        setTitle(title);
        setView(picker);
        setButton(BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                picker.clearFocus();
                if (callback != null) {
                    callback.getDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, cancel, (DialogInterface.OnClickListener) null);
    }
}
