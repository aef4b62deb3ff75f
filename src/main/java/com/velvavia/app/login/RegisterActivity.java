/*
 * Collects a phone number, SMS code and password for the first registration step. Tapping the code
 * button checks the phone number and starts a 60-second countdown that disables the button. It
 * then asks the server to send an SMS code. Tapping next validates the passwords and sends the
 * phone and code for checking. On success the phone and password are saved to shared preferences
 * under registerPhone and registerPassword, which RegisterSecondActivity reads, and the screen
 * moves on to that activity.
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
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

import okhttp3.Call;

import org.json.JSONException;

/**
 * title:注册手机输入界面
 */

public class RegisterActivity extends TitleBarActivity implements View.OnClickListener {

    private TextView tv_regiter_alterandlogin;

    private EditText mPhone;

    private EditText mAuthCode;

    private EditText mPassWord;

    private EditText mAgainPassWord;

    private TextView mGetCode;

    /**
     * Created anew on each code request and null until the first one, which is why onPause checks
     * it before use.
     */
    private TimeCount timeCount;

    /**
     * Seconds left shown on the code button; set to 60 when a countdown starts and reset to 0 when
     * it ends.
     */
    private int num = 0;

    /**
     * Minimum length the entered SMS code must reach before next() sends the check request.
     */
    private static final int CODELENGTH = 4;

    @Override

    protected int setContentLayout() {

        return R.layout.login_activity_register;

    }


    @Override

    protected void initView() throws JSONException {

        setTitle("注册");

        initV();

    }


    private void initV() {

        tv_regiter_alterandlogin = (TextView) bind(R.id.tv_regiter_alterandlogin);

        mPhone = (EditText) bind(R.id.et_regiter_inputphonenumber);

        mAuthCode = (EditText) bind(R.id.et_regiter_inputyanzhengma);

        mPassWord = (EditText) bind(R.id.et_regiter_inputpassword);

        mAgainPassWord = (EditText) bind(R.id.et_regiter_surepassword);

        mGetCode = (TextView) bind(R.id.tv_regiter_yanzhengma);

        tv_regiter_alterandlogin.setOnClickListener(this);

        mGetCode.setOnClickListener(this);

    }


    @Override

    public void onClick(View v) {

        // Both buttons first require the phone field to pass IsMobilieNum.isMobileNumber, and only
        // then run getCode or next.
        switch (v.getId()) {

            case R.id.tv_regiter_yanzhengma:

                if (IsMobilieNum.isMobileNumber(mPhone.getText().toString())) {

                    getCode();

                } else {

                    ToastApp.create(this).show("请输入正确的手机号");

                }

                break;

            case R.id.tv_regiter_alterandlogin:

                if (IsMobilieNum.isMobileNumber(mPhone.getText().toString())) {

                    next();

                } else {

                    ToastApp.create(this).show("请输入正确的手机号");

                }

                break;

        }

    }


    private void next() {

        // Checks run in order and the first failure shows its toast and returns, so each tap
        // produces at most one message.
        if ("".equals(mPassWord.getText().toString()) || "".equals(mAgainPassWord.getText().toString())) {

            ToastApp.create(this).show("密码不能为空");
            return;

        }
        // Only the lower bound of 6 is checked here, on each field separately.
        if (mPassWord.getText().length() < 6 || mAgainPassWord.getText().length() < 6 ) {

            ToastApp.create(this).show("密码的长度为6-18位");
            return;

        }
        if (!mPassWord.getText().toString().equals(mAgainPassWord.getText().toString())) {

            ToastApp.create(this).show("检测两次密码是否一致");
            return;

        }

        // If the phone is not 11 characters or the code is shorter than CODELENGTH, the method
        // ends with no request and no message.
        if (mPhone.getText().toString().length()==11 && mAuthCode.getText().length() >= CODELENGTH) {
            showDialog();
            RequestManager.sendRegcheck(mPhone.getText().toString(), mAuthCode.getText().toString(), new HttpUtils.ResultCallback<ResultData>() {

                @Override

                public void onResponse(ResultData response) {

                    // Stored so RegisterSecondActivity can send phone and password along with the
                    // identity data; the same number is also kept as loginPhone.
                    SharedPreferencesUtils.save("registerPhone",mPhone.getText().toString());
                    SharedPreferencesUtils.save("loginPhone",mPhone.getText().toString());
                    SharedPreferencesUtils.save("registerPassword",mPassWord.getText().toString());
                    goActivity(RegisterSecondActivity.class);

                    finish();

                }

                @Override
                public void onError(Call call, String e) {
                    super.onError(call, e);
                    ToastApp.create(RegisterActivity.this).show(e);
                }

                @Override
                public void onResult() {
                    // Runs after either onResponse or onError, so the dialog opened by showDialog
                    // is dismissed in both cases.
                    super.onResult();
                    dismissDialog();
                }
            });
        }

    }


    private void getCode() {

        if (mPhone.getText().toString().length()==11) {

            // The timer starts before the request is sent, so the button stays locked for 60000
            // ms, ticking every 1000 ms, even if the request fails.
            timeCount = new TimeCount(60000, 1000);

            num = 60;

            timeCount.start();

            showDialog();
            // The second argument "0" is passed through to the SMS request as given.
            RequestManager.sendSmscheckCode(mPhone.getText().toString(), "0", new HttpUtils.ResultCallback<ResultData>() {

                @Override

                public void onResponse(ResultData response) {

                    ToastApp.create(RegisterActivity.this).show("获取验证码成功");
                }

                @Override

                public void onResult() {

                    super.onResult();

                    dismissDialog();

                }


                @Override

                public void onError(Call call, String e) {

                    super.onError(call, e);

                    ToastApp.create(RegisterActivity.this).show("获取验证码失败");

                }

            });

        }

    }


    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

        }


        @Override

        public void onFinish() {//计时完毕时触发

            mGetCode.setText("获取验证码");

            mGetCode.setClickable(true);

            num = 0;

        }


        @Override
        public void onTick(long millisUntilFinished) {

            // num is decremented before it is shown, so starting from 60 the first tick displays
            // 59, the next 58, and so on.
            num--;

            mGetCode.setText("等待短信中(" + num + ")");

            // Disabling on every tick keeps the button locked until onFinish makes it clickable
            // again.
            mGetCode.setClickable(false);

        }

    }


    @Override

    protected void onPause() {

        super.onPause();

        if (timeCount != null) {

            // onFinish is called by hand because cancel does not trigger it; this restores the
            // button text, re-enables it and zeroes num before the timer stops.
            timeCount.onFinish();

            timeCount.cancel();

        }

    }

}
