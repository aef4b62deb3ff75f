/*
 * Second registration step: takes a name and ID number, checks them locally and sends them with
 * the phone and password that RegisterActivity stored in shared preferences. On success it saves
 * the returned userid under loginuserid. It then clears the stored phone and password, marks the
 * user as logged in and opens RegisterThirdActivity, which reads that userid.
 */
package com.velvavia.app.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.login.bean.LoginUtils;
import com.velvavia.app.request.LoginInfoShared;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * title:注册姓名与身份证号输入界面
 */

public class RegisterSecondActivity extends TitleBarActivity implements View.OnClickListener {

    private TextView  tv_regitersecond_next;

    private EditText   mName;

    private  EditText   mIdCardNum;

    @Override
    protected int setContentLayout() {
        return R.layout.login_activity_register_second;
    }

    @Override
    protected void initView() throws JSONException {

        setTitle("注册");
        initV();

    }

    private void initV() {
        tv_regitersecond_next=(TextView)bind(R.id.tv_regitersecond_next) ;

        tv_regitersecond_next.setOnClickListener(this);

        mName=(EditText)bind(R.id.et_regitersecond_inputname);

        mIdCardNum=(EditText)bind(R.id.et_regitersecond_cardnum);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case  R.id.tv_regitersecond_next:

                next();

                break;

        }

    }

    private  void next(){

        // The ID number is checked only for a length of 15 or 18 characters; its content is not
        // examined here.
        if("".equals(mName.getText().toString()) || ( mIdCardNum.getText().length() != 15 && mIdCardNum.getText().length() != 18)){

            ToastApp.create(this).show("名字不能为空并且填写正确的身份证号码");

        }else {

            // Comparing the length before and after removing spaces detects a space anywhere: "Li
            // Ming" gives i = 7 and j = 6, so it is rejected.
            int i = mName.getText().length();
            int j = mName.getText().toString().replace(" ", "").length();

            if ( i > j ) {

                ToastApp.create(this).show("名字不能输入空格");
            }else {
                showDialog();
                RequestManager.sendRegisterIdcard(SharedPreferencesUtils.getString("registerPhone"), SharedPreferencesUtils.getString("registerPassword"),mName.getText().toString(), mIdCardNum.getText().toString(), new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {

                        // The userid is read with optString, so a missing key yields an empty
                        // string, which is still saved.
                        JSONObject object = response.getJsonObject();
                        LoginUtils loginUtils = new LoginUtils();
                        loginUtils.setUserid(object.optString("userid"));
                        SharedPreferencesUtils.save("loginuserid",loginUtils.getUserid());
                        ToastApp.create(RegisterSecondActivity.this).show("注册成功");

                        // The temporary credentials from the first step are blanked once the
                        // account exists.
                        SharedPreferencesUtils.save("registerPhone","");
                        SharedPreferencesUtils.save("registerPassword","");
                        LoginInfoShared.userLoginState(RegisterSecondActivity.this, true);

                        goActivity(RegisterThirdActivity.class);
                        finish();

                    }

                    @Override
                    public void onResult() {
                        super.onResult();
                        // Dismisses the progress dialog whether the request succeeded or failed.
                        dismissDialog();
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        ToastApp.create(RegisterSecondActivity.this).show(e);
                    }
                });



            }

        }
    }


}
