/*
 * Collects user feedback from two text fields and submits it. initView binds the fields, the
 * counter and the commit button. It registers the activity itself as the commit button's click
 * listener and as a text watcher on the first field. Tapping commit calls send, which posts the
 * joined text of both fields with the stored login user id and closes the screen after a
 * successful response.
 */
package com.velvavia.app.user.ui;

import android.text.Editable;
import android.text.TextWatcher;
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
 * Describe:意见反馈
 */

public class UserFeedBookActivity extends TitleBarActivity implements TextWatcher, View.OnClickListener {
    /**
     * mContext1 drives the character counter; mContext2 is read only when sending.
     */
    private EditText mContext1, mContext2;
    private TextView count_text;
    private TextView commit;

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_feedback;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("意见反馈");
        mContext1 = bind(R.id.content_1);
        mContext2 = bind(R.id.content_2);
        count_text = bind(R.id.count_text);
        commit = bind(R.id.commit);
        commit.setOnClickListener(this);
        mContext1.addTextChangedListener(this);
        setLeftButton(null, getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //用户反馈
    private void send() {
        showDialog();
        RequestManager.sendUserFeedBack(SharedPreferencesUtils.getString("loginuserid"),
                mContext1.getText().toString() + mContext2.getText().toString(),
                new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        // The progress dialog shown at the start of send is closed in onResult.
                        ToastApp.create(UserFeedBookActivity.this).show("提交成功");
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
                        ToastApp.create(UserFeedBookActivity.this).show(e);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The counter shows the first field's length over 200, for example "37/200" for 37
        // characters; text in the second field does not change it.
        count_text.setText(charSequence.length() + "/200");
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onClick(View view) {
        // Only the commit button is registered with this listener, and it is the single case
        // handled.
        switch (view.getId()) {
            case R.id.commit:
                send();
                break;
        }
    }
}
