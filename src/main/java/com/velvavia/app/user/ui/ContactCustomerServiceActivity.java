/*
 * Contact screen. initView sets the title and a back button that finishes the activity, then initV
 * wires the call row so that a tap passes the fixed service number to goTelPhoneActivity.
 */
package com.velvavia.app.user.ui;

import android.view.View;

import com.velvavia.app.R;
import com.xilada.xldutils.activitys.TitleBarActivity;

import org.json.JSONException;

/**
 * 联系客服
 */
public class ContactCustomerServiceActivity extends TitleBarActivity {

    private View callPhone;

    @Override
    protected int setContentLayout() {
        return R.layout.layout_contact_customer_service;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("联系客服");
        // The label is empty, so only the back drawable shows on the button.
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initV();
    }

    private void initV(){
        callPhone = bind(R.id.call_phone);
        callPhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goTelPhoneActivity("4000000000");
            }
        });
    }

}
