/*
 * About screen with nothing beyond setup: setContentLayout names the layout, and initView sets the
 * title and a back button that calls finish when tapped.
 */
package com.velvavia.app.user.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.velvavia.app.R;
import com.xilada.xldutils.activitys.TitleBarActivity;

import org.json.JSONException;

/**
 * 关于我们
 */
public class UserAboutActivity extends TitleBarActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_about;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("关于我们");
        // As on the other user screens, the label is empty so only the back drawable shows.
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });
    }

    private void initV(){
    }
}
