// Stand-in for com.xilada.xldutils.activitys.WheelSelectDialogActivity (library not served): shows the
// strings of extra "wheelList" on a wheel and returns the chosen one as extra "wheelview".
package com.xilada.xldutils.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.xilada.xldutils.R;

import java.util.ArrayList;

public class WheelSelectDialogActivity extends Activity implements View.OnClickListener {
    private ArrayList<String> items;
    private NumberPicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xld_wheel_select);
        items = getIntent().getStringArrayListExtra("wheelList");
        if (items == null) {
            items = new ArrayList<>();
        }
        picker = (NumberPicker) findViewById(R.id.xld_wheel_picker);
        if (!items.isEmpty()) {
            picker.setMinValue(0);
            picker.setMaxValue(items.size() - 1);
            picker.setDisplayedValues(items.toArray(new String[0]));
            picker.setValue(0);
        }
        picker.setWrapSelectorWheel(false);
        findViewById(R.id.xld_wheel_ok).setOnClickListener(this);
        findViewById(R.id.xld_wheel_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xld_wheel_ok) {
            // The first item is chosen when the wheel was never turned; an empty list gives "".
            String chosen = items.isEmpty() ? "" : items.get(picker.getValue());
            setResult(RESULT_OK, new Intent().putExtra("wheelview", chosen));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
