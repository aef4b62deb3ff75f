/*
 * Serves as the login screen for personal users and also links to institution login, physical
 * testing, registration and password reset. The user login view checks the phone number and
 * password, and then login sends them to the server. On success it stores the user id and phone
 * number, marks the user as logged in and opens UserMainActivity. A back press does not close the
 * screen directly; it shows a dialog that is built once and reused. One of its buttons only
 * dismisses it, and the other stops the Bluetooth service held in EApplication and finishes the
 * screen.
 */
package com.velvavia.app.login;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.detection.TwoDetectionActivity;
import com.velvavia.app.login.bean.LoginUtils;
import com.velvavia.app.request.LoginInfoShared;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.user.ui.UserMainActivity;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.tool.IsMobilieNum;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主登录页面
 */

public class MainLogin extends TitleBarActivity implements View.OnClickListener {

    private static final int DETECTIONCODE = 0x15;
    private TextView mFirmLoginV;
    private EditText mPhone;
    private EditText mPassWord;
    private TextView mFTPassWordV;
    private TextView mPhysicalV;
    private TextView tv_mainlogin_register;
    private TextView tv_mainlogin_userlogin;
    private String address;

    @Override
    protected int setContentLayout() {
        return R.layout.login_activity_main_login;
    }

    @Override
    protected void initView() throws JSONException {
        hideTitle(true);
        initV();
        initOnClickListener();
    }

    private void initV() {
        tv_mainlogin_userlogin = bind(R.id.tv_mainlogin_userlogin);
        tv_mainlogin_register = bind(R.id.tv_mainlogin_register);
        mFirmLoginV = findViewById(R.id.main_login_firm);
        mPhone = bind(R.id.main_login_phone);
        mPassWord = bind(R.id.main_login_password);
        mFTPassWordV = bind(R.id.main_login_ptpassword);
        mPhysicalV = bind(R.id.physical);

        mPhysicalV.setOnClickListener(this);
        mFirmLoginV.setOnClickListener(this);
        mFTPassWordV.setOnClickListener(this);
    }


    private void initOnClickListener() {
        tv_mainlogin_userlogin.setOnClickListener(this);
        tv_mainlogin_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mainlogin_userlogin:
                // A phone number that fails isMobileNumber, or an empty password, ends the click
                // with a toast and sends no request.
                if (!IsMobilieNum.isMobileNumber(mPhone.getText().toString())) {
                    ToastApp.create(this).show("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(mPassWord.getText().toString())){
                    ToastApp.create(this).show("密码不能为空");
                    return;
                }
                //登录
                login();
                break;
            case R.id.main_login_firm:
                // This clears the user main context held in EApplication before institution login
                // opens.
                if (null!=EApplication.user_main_context){
                    EApplication.user_main_context=null;
                }
                goActivity(FirmLoginActivity.class);
                break;
            case R.id.physical:
                goActivity(TwoDetectionActivity.class);
                break;
            case R.id.tv_mainlogin_register:
                goActivity(RegisterActivity.class);
                break;
            case R.id.main_login_ptpassword:
                goActivity(FTPassWordActivity.class);
                break;
        }
    }

    // 登录
    private void login() {
        showDialog();
        RequestManager.sendUserInfo(mPhone.getText().toString(), mPassWord.getText().toString(),
                new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        ToastApp.create(MainLogin.this).show("登录成功");
                        // Only userid and the typed phone number are persisted. Image, nickname
                        // and remark go only into the local LoginUtils object, which is dropped
                        // when this callback returns.
                        JSONObject object = response.getJsonObject();
                        LoginUtils loginUtils = new LoginUtils();
                        loginUtils.setImage(object.optString("image"));
                        loginUtils.setNickname(object.optString("nickname"));
                        loginUtils.setRemark(object.optString("remark"));
                        loginUtils.setUserid(object.optString("userid"));
                        SharedPreferencesUtils.save("loginuserid", loginUtils.getUserid());
                        // The phone number is read from the field when the reply arrives, so it is
                        // whatever text the box holds at that moment.
                        SharedPreferencesUtils.save("loginPhone", mPhone.getText().toString());
                        LoginInfoShared.userLoginState(MainLogin.this, true);
                        goActivity(UserMainActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        ToastApp.create(MainLogin.this).show(e);
                    }

                    @Override
                    public void onResult() {
                        super.onResult();
                        // The dialog opened by showDialog in login is closed here instead of in
                        // each outcome branch.
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // This replaces the default back behaviour, so back never finishes the screen without
        // going through the dialog.
        showBackDialog();
    }

    private AlertDialog dialog;

    private void showBackDialog() {
        // The dialog and its click listeners are created only on the first back press, and later
        // presses reuse the same instance.
        if (null == dialog) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_back, null);
            builder.setView(view);
            View mBackHome = view.findViewById(R.id.back_home);
            View mBackOreder = view.findViewById(R.id.back_my_order);
            dialog = builder.create();
            mBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // back_home only closes the dialog and leaves this screen open.
                    dialog.dismiss();

                }
            });
            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The Bluetooth tool in EApplication may be null, so the service is stopped
                    // only when one exists, before the screen finishes.
                    if (null!= EApplication.blueToothToolClass_app){
                        EApplication.blueToothToolClass_app.stopService();
                    }
                    finish();
                }
            });
        }
        dialog.show();
    }

}
