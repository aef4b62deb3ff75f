/*
 * Shows a message body passed as the "messagehtml" extra in a TextView, leaving it blank when the
 * extra is missing or empty; the back button closes the screen.
 */
package com.velvavia.app.people.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvavia.app.R;
import com.xilada.xldutils.activitys.TitleBarActivity;

import org.json.JSONException;

/**
 * 消息详情页面
 */
public class MessageDetailsActivity extends TitleBarActivity {
    private TextView mContents;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_messagedetails;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("消息详情");
        String contents = getIntent().getStringExtra("messagehtml");
        mContents = (TextView) bind(R.id.text_content);
        if (!TextUtils.isEmpty(contents))
            mContents.setText(contents);
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
