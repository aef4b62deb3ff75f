/*
 * Shows the agreement page under the title "协议详情" with a back button that closes it. No views are
 * bound or filled in code, so everything shown comes from the layout resource.
 */
package com.velvavia.app.user.ui;

import android.view.View;

import com.velvavia.app.R;
import com.xilada.xldutils.activitys.TitleBarActivity;

import org.json.JSONException;

/**
 * 平台协议
 */
public class UserPlatformAgreementActivity extends TitleBarActivity {


    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_platform_agreement;
    }
    @Override
    protected void initView() throws JSONException {
        setTitle("协议详情");
        // An empty label with the back icon; tapping it finishes the activity.
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initV();
    }

    private void initV() {

    }



}
