/*
 * Changes the logged-in user's password. changePassword checks the three fields in order and shows
 * the first failing message as a toast before sending the old and new password with the stored
 * user id. A progress dialog covers the request and is closed in onResult; success shows a toast
 * and closes the screen, and failure shows the returned error text.
 */
package com.velvavia.app.people.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends TitleBarActivity implements View.OnClickListener{

    private TextView mConfirModification;
    private EditText mAgoPassWord;
    private EditText mNewPassWord;
    private EditText mOkPassWord;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_change_password;
    }

    @Override
    protected void initView() throws JSONException {

        setTitle("更改密码");
        initV();
        setLeftButton("",  getResources().getDrawable(R.mipmap.new_back),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initV(){
        mConfirModification = (TextView) bind(R.id.change_password_confir_modification);
        mAgoPassWord = (EditText) bind(R.id.ago_password);
        mNewPassWord = (EditText) bind(R.id.new_password);
        mOkPassWord = (EditText) bind(R.id.ok_password);
        mConfirModification.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_password_confir_modification:
                changePassword();
                break;
        }
    }

    /**
     * 修改密码
     */
    private void changePassword() {
        // Checks stop at the first failure: old password empty, new equal to old, either new field
        // under six characters, then new and confirm differing. Only the lower length bound is
        // checked; for example old abc123 with new and confirm abc1234 passes all four.
        if ("".equals(mAgoPassWord.getText().toString())){
            ToastApp.create(this).show("原密码不能为空");
        }else if (mAgoPassWord.getText().toString().equals(mNewPassWord.getText().toString())){
            ToastApp.create(this).show("原密码和新密码不能一致");
        }else if (mNewPassWord.getText().length() < 6 || mOkPassWord.getText().length() < 6){
            ToastApp.create(this).show("新密码和确认密码不能为空且必须是6-18的字符或数字");
        }else if (!mNewPassWord.getText().toString().equals(mOkPassWord.getText().toString())){
            ToastApp.create(this).show("新密码和确认密码必须一致");
        }else {
            showDialog();
            // The request goes through RequestManager.sendPeopleFeedBack with the user id stored
            // under loginuserpublicid, the old password, the new password and the callback.
            RequestManager.sendPeopleFeedBack(SharedPreferencesUtils.getString("loginuserpublicid"),
                    mAgoPassWord.getText().toString(),
                    mNewPassWord.getText().toString(), new HttpUtils.ResultCallback<ResultData>() {
                        @Override
                        public void onResponse(ResultData response) {
                            ToastApp.create(ChangePasswordActivity.this).show("修改成功");
                            finish();
                        }

                        @Override
                        public void onResult() {
                            super.onResult();
                                dismissDialog();
                        }

                        @Override
                        public void onError(Call call, String e) {
                            super.onError(call, e);
                            ToastApp.create(ChangePasswordActivity.this).show(e);
                        }
                    });
        }
    }
}
