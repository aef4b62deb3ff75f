/*
 * Shows the health tip text passed in the launching intent under the extra "health", and falls
 * back to "暂无数据" when that extra is absent; the back button closes the screen.
 */
package com.velvavia.app.user.ui;

import android.view.View;
import android.widget.TextView;

import com.velvavia.app.R;
import com.xilada.xldutils.activitys.TitleBarActivity;

import org.json.JSONException;

/**
 * 健康提示
 */

public class UserHealthTipsActivity extends TitleBarActivity {

  private TextView mHealthTips;

  @Override
  protected int setContentLayout() {
    return R.layout.user_health_layout;
  }

  @Override
  protected void initView() throws JSONException, IllegalAccessException {
    setTitle("健康提示");
    initV();
    String health = "health";
    String health_message = getIntent().getStringExtra(health);
    // getStringExtra returns null when the extra was never put, which selects the placeholder
    // text.
    if (health_message != null) {
      mHealthTips.setText(health_message);
    } else {
      mHealthTips.setText("暂无数据");
    }
    //返回
    setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  private void initV() {
    mHealthTips = (TextView) bind(R.id.healthTips);
  }
}
