/*
 * Lets the signed-in user change their password. initView sets the title and back button, then
 * initV binds the three password fields and two clickable texts to the single onClick handler.
 * Tapping save runs changePassWord, which checks the inputs in a fixed order and shows a toast for
 * the first check that fails. When every check passes, it sends the old and new password with the
 * stored login user id. A success response toasts and closes the screen, and an error toasts the
 * message passed to the callback.
 */
package com.velvavia.app.user.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.login.FTPassWordActivity;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Describe:更改密码
 *
 */

public class UserChangePassWordActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Old password, new password and confirmation entry, read as text when save is tapped.
     */
    private EditText mAgoPassWord, mNewPassWord, mOkPassWord;
    private TextView mForgetPassWordT, mSaveT;

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_change_password;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("更改密码");
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initV();
    }

    //初始化控件信息
    private void initV() {
        mForgetPassWordT = bind(R.id.user_forget_password);
        mSaveT = bind(R.id.change_password_save);
        mAgoPassWord = bind(R.id.ago_password);
        mNewPassWord = bind(R.id.new_password);
        mOkPassWord = bind(R.id.ok_password);
        mForgetPassWordT.setOnClickListener(this);
        mSaveT.setOnClickListener(this);
    }

    /**
     * Both bound texts share this listener, so the view id decides the action; any other id
     * matches no case and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_forget_password:
                goActivity(FTPassWordActivity.class);
                break;
            case R.id.change_password_save:
                changePassWord();
                break;
        }
    }

    //修改密码
    private void changePassWord() {
        // The checks run in sequence and stop at the first match, so an empty old password is
        // reported before anything about the new one.
        if ("".equals(mAgoPassWord.getText().toString())) {
            ToastApp.create(this).show("原密码不能为空");
        } else if ("".equals(mNewPassWord.getText().toString()) || "".equals(mOkPassWord.getText().toString())) {
            ToastApp.create(this).show("新密码不能为空");
        } else if (mNewPassWord.getText().length() <= 5 && mOkPassWord.getText().length() <= 5) {
            ToastApp.create(this).show("密码长度必须为6-18位");
        } else if (!mNewPassWord.getText().toString().equals(mOkPassWord.getText().toString())) {
            ToastApp.create(this).show("新密码和确认密码不一致");
        } else if (mAgoPassWord.getText().toString().equals(mNewPassWord.getText().toString())) {
            ToastApp.create(this).show("不能和原密码一致");
        } else {
            // The progress dialog opened here is closed in onResult below.
            showDialog();
            // The user id is read from the "loginuserid" shared preference.
            RequestManager.sendChangePassWord(SharedPreferencesUtils.getString("loginuserid"), mAgoPassWord.getText().toString(),
                    mNewPassWord.getText().toString(), new HttpUtils.ResultCallback<ResultData>() {
                        @Override
                        public void onResponse(ResultData response) {
                            ToastApp.create(UserChangePassWordActivity.this).show("修改成功");
                            finish();
                        }

                        @Override
                        public void onError(Call call, String e) {
                            super.onError(call, e);
                            ToastApp.create(UserChangePassWordActivity.this).show(e);
                        }

                        @Override
                        public void onResult() {
                            super.onResult();
                            dismissDialog();
                        }
                    });
        }
    }
}
