/*
 * Changes the phone number bound to the account in two steps. getCode checks both numbers, starts
 * a 60-second countdown on the get-code button and asks the server to text a code to the new
 * number. save checks both numbers and the code, then sends them with the stored user id. On
 * success it stores the new number as the login phone and closes the screen. TimeCount drives the
 * button label through the shared num counter, and onPause stops it and restores the button.
 */
package com.velvavia.app.user.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.tool.IsMobilieNum;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 修改绑定手机号
 */
public class UserBoundPhoneActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Seconds left, shown on the button. It is set to 60 when a countdown starts, lowered by each
     * tick and reset to 0 by onFinish.
     */
    private int num = 0;
    private TimeCount timeCount;
    private EditText mFormerPhoneNum;//原手机号
    private EditText mBindPhoneNum; //绑定手机号
    private EditText mCodeNum; //验证码
    private TextView mSaveT; //保存
    private TextView mGetCode; //获取验证码
    private String codeStr;

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_bound_phone;
    }


    @Override
    protected void initView() throws JSONException {
        setTitle("修改绑定手机");
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });
        initV();
    }

    private void initV() {
        mSaveT = (TextView) bind(R.id.bound_phone_save);
        mGetCode = (TextView) bind(R.id.get_code);
        mFormerPhoneNum = (EditText) bind(R.id.formerphone);
        mBindPhoneNum = (EditText) bind(R.id.bindphone);
        mCodeNum = (EditText) bind(R.id.code_num);

        mGetCode.setOnClickListener(this);
        mSaveT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_code:  //获取验证码
                getCode();
                break;
            case R.id.bound_phone_save: //保存
                save();
                break;
        }
    }

    private void save() {
        // All three checks must pass first. For example, a valid old number with an empty code
        // field only shows the fill-in toast.
        if (IsMobilieNum.isMobileNumber(mFormerPhoneNum.getText().toString())&&IsMobilieNum.isMobileNumber(mBindPhoneNum.getText().toString())&&!"".equals(mCodeNum.getText().toString())) {
            // Two equal numbers are rejected here, before any request is sent.
            if(mFormerPhoneNum.getText().toString().equals(mBindPhoneNum.getText().toString())){
                ToastApp.create(this).show("绑定手机不能和原手机相同");
            }else {
                showDialog();
                // The arguments go in the order stored user id, old number, code, new number. The
                // loading dialog opened just above is closed in onResult.
                RequestManager.sendBindPhone(SharedPreferencesUtils.getString("loginuserid"), mFormerPhoneNum.getText().toString(), mCodeNum.getText().toString(), mBindPhoneNum.getText().toString(), new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        ToastApp.create(UserBoundPhoneActivity.this).show("修改成功");
                        //更新保存的登录手机号
                        SharedPreferencesUtils.save("loginPhone",mBindPhoneNum.getText().toString());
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
                        ToastApp.create(UserBoundPhoneActivity.this).show(e);
                    }
                });

            }
        } else {
            ToastApp.create(this).show("请完整的填写号码");
        }
    }



    private void getCode() {
        // Unlike save, this step does not check the code field, since the code is what it asks
        // for.
        if (IsMobilieNum.isMobileNumber(mFormerPhoneNum.getText().toString())&&IsMobilieNum.isMobileNumber(mBindPhoneNum.getText().toString())){
            if(mFormerPhoneNum.getText().toString().equals(mBindPhoneNum.getText().toString())){
                ToastApp.create(this).show("绑定手机不能和原手机相同");
            }else {
                // The timer is built once and reused for later requests.
                if (timeCount == null){
                    timeCount = new TimeCount(60000, 1000);
                }
                // Starting from 60, each tick lowers num before showing it, so the label reads 59,
                // then 58, and so on.
                num = 60;
                timeCount.start();//开始计时

                /*获取验证码*/
                showDialog();
                // The code goes to the new number. The countdown is already running before this
                // request is sent, whether or not it succeeds.
                RequestManager.sendSmscheckCode(mBindPhoneNum.getText().toString(), "2", new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        ToastApp.create(UserBoundPhoneActivity.this).show("获取验证码成功");
                    }
                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        ToastApp.create(UserBoundPhoneActivity.this).show(e);
                    }
                    @Override
                    public void onResult() {
                        super.onResult();
                        dismissDialog();
                    }
                });
            }
        }else{
            ToastApp.create(this).show("请输入正确的原手机和绑定手机号码");
        }
    }


    /**
     * 获取验证码计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            mGetCode.setText("获取验证码");
            mGetCode.setClickable(true);
            num = 0;
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            num--;
            mGetCode.setText("等待短信中（" + num + ")");
            // Each tick disables the button again, so taps during the countdown cannot ask for
            // another code.
            mGetCode.setClickable(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(timeCount != null) {
            // cancel alone does not run onFinish, so onFinish is called first to restore the
            // label, the clickability and num before the timer stops.
            timeCount.onFinish();
            timeCount.cancel();
        }
    }
}
