/*
 * Resets a password using a phone number and an SMS code. Tapping the code button checks the phone
 * number, starts a 60-second TimeCount that relabels and locks the button, and then requests a
 * code. Tapping the submit view runs the checks in mOkPassWord, and if they all pass, modify sends
 * the phone number, new password and code, then closes the screen on success. num is shared state:
 * getCode sets it to 60, each tick counts it down, and onFinish resets it to 0.
 */
package com.velvavia.app.login;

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
import com.xilada.xldutils.utils.ToastApp;

import okhttp3.Call;

import org.json.JSONException;

public class FTPassWordActivity extends TitleBarActivity implements View.OnClickListener {
    private TextView mLoginV;
    private TextView mGetCode;
    private EditText mPhone;
    private EditText mAuthCode;
    private EditText mPassWord;
    private EditText mOkPassWord;
    /**
     * getCode replaces this with a new timer on each call, and onPause uses it to stop the
     * countdown.
     */
    private TimeCount timeCount;
    // 短信倒计时剩余秒数
    private int num = 0;

    @Override
    protected int setContentLayout() {
        return R.layout.login_activity_ftpassword;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("忘记密码");
        initV();
    }

    private void initV() {
        mLoginV = bind(R.id.ftpassword_login);
        mPhone = bind(R.id.phone_num);
        mAuthCode = bind(R.id.code_num);
        mPassWord = bind(R.id.reset_password);
        mOkPassWord = bind(R.id.ok_password);
        mGetCode = bind(R.id.get_code);

        mLoginV.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ftpassword_login:
                mOkPassWord();
                break;
            case R.id.get_code:
                // A phone number that fails the check shows a toast instead of starting the
                // countdown or sending a request.
                if (IsMobilieNum.isMobileNumber(mPhone.getText().toString())) {
                    getCode();
                } else {
                    ToastApp.create(this).show("请填写正确的手机号码");
                }
                break;
        }
    }


    private void mOkPassWord() {
        // The checks run in order and stop at the first failure, each showing its own toast.
        // modify sends the request only when every check passes.
        if (!IsMobilieNum.isMobileNumber(mPhone.getText().toString())) {
            ToastApp.create(this).show("请填写正确的手机号码");
            return;
        }

        if ("".equals(mAuthCode.getText().toString()) || "".equals(mPassWord.getText().toString())
                || "".equals(mGetCode.getText().toString())) {
            ToastApp.create(this).show("验证码、密码请填写完整");
            return;
        }

        if (mPassWord.getText().length() <=5 && mOkPassWord.getText().length() <=5) {
            ToastApp.create(this).show("密码必须是6-18位");
            return;
        }

        if (mPhone.getText().length() != 11){
            ToastApp.create(this).show("请填写11位的手机号码");
            return;
        }

        if (!mPassWord.getText().toString().equals(mOkPassWord.getText().toString())){
            ToastApp.create(this).show("两次密码不一致");
            return;
        }
        modify();
    }

    // 修改
    private void modify() {
        // The progress dialog opened here is dismissed in onResult, not in onResponse or onError.
        showDialog();
        RequestManager.sendResetPwd(mPhone.getText().toString(), mPassWord.getText().toString(),
                mAuthCode.getText().toString(), new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        ToastApp.create(FTPassWordActivity.this).show("重置成功");
                        finish();
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        // This shows the error text passed back through the callback as it is.
                        ToastApp.create(FTPassWordActivity.this).show(e);
                    }

                    @Override
                    public void onResult() {
                        super.onResult();
                        dismissDialog();
                    }
                });
    }

    private void getCode() {
        // The timer starts before the request is sent, so the button stays locked for the full 60
        // seconds even if the code request fails.
        if (mPhone.getText().toString().length() == 11) {
            // The timer runs 60000 ms in total and ticks every 1000 ms; num tracks the remaining
            // seconds for the button label.
            timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
            num = 60;
            timeCount.start();
            showDialog();

            RequestManager.sendSmscheckCode(mPhone.getText().toString(), "1", new HttpUtils.ResultCallback<ResultData>() {
                @Override
                public void onResponse(ResultData response) {
                    ToastApp.create(FTPassWordActivity.this).show("获取验证码成功");
                }

                @Override
                public void onResult() {
                    super.onResult();
                    dismissDialog();
                }

                @Override
                public void onError(Call call, String e) {
                    super.onError(call, e);
                    ToastApp.create(FTPassWordActivity.this).show("获取验证码失败");
                }
            });

        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // This restores the button label and makes the button clickable again, ready for a new
            // request.
            mGetCode.setText("获取验证码");
            mGetCode.setClickable(true);
            num = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The first tick arrives right after start, so with num at 60 the label first reads 59
            // and then drops by one each second.
            num--;
            mGetCode.setText("等待短信中（" + num + ")");
            mGetCode.setClickable(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onFinish is called by hand to unlock and relabel the button, and then cancel stops
        // further ticks. Returning to the screen therefore shows the button ready instead of
        // partway through a countdown.
        if (timeCount != null){
            timeCount.onFinish();
            timeCount.cancel();
        }
    }
}
