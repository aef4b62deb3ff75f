// Stand-in for com.xilada.xldutils.view.SelectSexView (library not served): an Activity that lets the
// user pick 男 or 女 and returns it as extra "sex" with RESULT_OK.
package com.xilada.xldutils.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xilada.xldutils.R;

public class SelectSexView extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xld_select_sex);
        findViewById(R.id.xld_sex_male).setOnClickListener(this);
        findViewById(R.id.xld_sex_female).setOnClickListener(this);
        findViewById(R.id.xld_sex_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xld_sex_male || id == R.id.xld_sex_female) {
            setResult(RESULT_OK, new Intent().putExtra("sex", id == R.id.xld_sex_male ? "男" : "女"));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
