/*
 * Account security menu. initView sets the title and back button, then initV binds two rows and
 * the masked phone view and makes the activity the click listener for both rows. onClick opens the
 * bind-phone screen or the change-password screen depending on the view id, and onResume reloads
 * the stored login phone into the masked view.
 */
package com.velvavia.app.user.ui;

import android.view.View;

import com.velvavia.app.R;
import com.velvavia.app.tool.EncryptTextView;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.utils.SharedPreferencesUtils;

import org.json.JSONException;

/**
 * 账户安全界面
 */
public class UserAccountSecurityActivity extends TitleBarActivity implements View.OnClickListener{

    private View mBoundPhoneV; //绑定手机号
    private View mChangeWordV; //修改密码
    private EncryptTextView mEncryText; //加密的显示的手机号

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_account_security;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("账户安全");
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });
        initV();
    }

    private void initV(){
        mBoundPhoneV = bind(R.id.user_bound_phone);
        mChangeWordV = bind(R.id.account_change_password);
        mEncryText = (EncryptTextView)bind(R.id.text_phone);

        mBoundPhoneV.setOnClickListener(this);
        mChangeWordV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the two rows falls to default and does nothing.
        switch (v.getId()){
            case R.id.user_bound_phone: //修改绑定手机号
                goActivity(UserBoundPhoneActivity.class);
                break;
            case R.id.account_change_password: //修改密码
                goActivity(UserChangePassWordActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the number in onResume picks up what UserBoundPhoneActivity saves under
        // "loginPhone" when the user comes back. The null check skips this if initV has not bound
        // the view yet.
        if(mEncryText!=null){
            mEncryText.setText(SharedPreferencesUtils.getString("loginPhone"));
        }
    }
}
