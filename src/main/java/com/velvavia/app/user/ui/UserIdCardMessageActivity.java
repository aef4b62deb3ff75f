/*
 * Lets the user correct their name on a profile received as the "user_infor" extra, with the ID
 * card number shown alongside. Tapping next step checks the name, writes it into that profile and
 * forwards it as "user_infor_details" to UserPersonalInformationAqctivity, then closes this
 * screen.
 */
package com.velvavia.app.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.user.utils.UserInforUtils;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.utils.ToastApp;

import org.json.JSONException;

/**
 * 验证身份证信息
 */

public class UserIdCardMessageActivity extends TitleBarActivity implements View.OnClickListener {

  private TextView mPersonalInformation;
  private UserInforUtils inforUtils;
  private EditText mName;
  private TextView mIdCard;


  @Override
  protected int setContentLayout() {
    return R.layout.user_activity_idcard_message;
  }

  @Override
  protected void initView() throws JSONException {
    setTitle("个人资料");
    // UserInForMationActivity only adds this extra once its profile has loaded, so this may be
    // null; the fields then stay empty and next step does nothing.
    inforUtils = (UserInforUtils) getIntent().getSerializableExtra("user_infor");
    initV();
    setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

  }

  private void initV() {
    mPersonalInformation = (TextView) bind(R.id.idcard_next_step);
    mName = (EditText) bind(R.id.name);
    mIdCard = (TextView) bind(R.id.idcard);
    if (inforUtils != null) {
      mIdCard.setText(inforUtils.getIdcard());
      mName.setText(inforUtils.getName());
    }
    mPersonalInformation.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.idcard_next_step:
        // Comparing the length before and after removing spaces detects any space: "Li Na" gives 5
        // against 4 and is rejected, while an empty name is rejected by the first test.
        int  nameText = mName.getText().length();
        int  nametye = mName.getText().toString().replace(" ", "").length();
        if("".equals(mName.getText().toString()) ||  (nameText > nametye)) {
          ToastApp.create(this).show("名字不能为空且不能有空格");
        }else {
          // The edited name is copied into inforUtils, which the next screen sends.
          if (null != inforUtils) {
            inforUtils.setName(mName.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_infor_details", inforUtils);
            goActivity(UserPersonalInformationAqctivity.class, bundle);
            // Finishing here means back from the next screen skips this one.
            finish();
          }
        }
        break;
      default:
        break;
    }
  }
}
