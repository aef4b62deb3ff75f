/*
 * Logs an institution in with an account and a password. Tapping the login view rejects empty
 * fields and then sends both values to the server. On success it stores the returned userpublicid,
 * marks the project login state as logged in and broadcasts ACTION_CLOSE_ALL. It then opens
 * MainPeopleActivity and finishes itself.
 */
package com.velvavia.app.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.login.bean.PeopleLoginUtils;
import com.velvavia.app.people.ui.MainPeopleActivity;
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

public class FirmLoginActivity extends TitleBarActivity implements View.OnClickListener {
    private TextView mLoginV;
    private EditText mAccount;
    private EditText mPassWord;

    @Override
    protected int setContentLayout() {
        return R.layout.login_activity_firmlogin;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("机构登录");
        initV();
    }

    private void initV() {
        mLoginV = bind(R.id.firm_login);
        mAccount = bind(R.id.account);
        mPassWord = bind(R.id.password);

        mLoginV.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firm_login:
                publicLogin();
                break;
        }
    }

    // 机构登录
    private void publicLogin() {
        // Only empty strings are rejected here; input made only of spaces is still sent.
        if ("".equals(mAccount.getText().toString()) || "".equals(mPassWord.getText().toString())) {
            ToastApp.create(this).show("账号和密码都不能为空");
            return;
        }


        showDialog();
        RequestManager.sendPublicLogin(mAccount.getText().toString(), mPassWord.getText().toString(),
                new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        ToastApp.create(FirmLoginActivity.this).show("登录成功");
                        // optString yields an empty string when userpublicid is absent, and that
                        // empty value is still saved under loginuserpublicid.
                        JSONObject object = response.getJsonObject();
                        PeopleLoginUtils peopleLoginUtils = new PeopleLoginUtils();
                        peopleLoginUtils.setUserpublicid(object.optString("userpublicid"));
                        SharedPreferencesUtils.save("loginuserpublicid", peopleLoginUtils.getUserpublicid());
                        LoginInfoShared.projectLoginState(FirmLoginActivity.this, true);

                        // The close-all broadcast is sent before MainPeopleActivity starts, so
                        // screens that listen for it get it before the new screen opens.
                        Intent intent = new Intent();
                        intent.setAction(ACTION_CLOSE_ALL);
                        sendBroadcast(intent);

                        isRegisterCloseBroadReceiver();

                        goActivity(MainPeopleActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        ToastApp.create(FirmLoginActivity.this).show(e);
                    }

                    @Override
                    public void onResult() {
                        // The dialog shown before the request is dismissed here, not in onResponse
                        // or onError.
                        super.onResult();
                        dismissDialog();
                    }
                });
    }

}
