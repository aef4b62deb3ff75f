/*
 * Sends feedback text. A right title button labelled 提交 submits only when the text has at least
 * six characters; otherwise a toast asks for more. send shows a progress dialog and posts the text
 * with the stored user id. On success it toasts and closes the screen, on error it toasts the
 * message, and onResult closes the dialog.
 */
package com.velvavia.app.people.ui;

import android.view.View;
import android.widget.EditText;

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
 * 意见反馈
 */
public class FeedBackActivity extends TitleBarActivity{

    private EditText mContents;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_feedback;
    }

    @Override
    protected void initView() throws JSONException {

        setTitle("意见反馈");
        mContents = (EditText) bind(R.id.contents);
        setRightButton("提交", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Length counts characters as typed, so six Chinese characters, or six spaces,
                // both pass.
                if (mContents.getText().length() >= 6) {
                    send();
                }else {
                    ToastApp.create(FeedBackActivity.this).show("多少点吧，至少六个字~");
                }

            }
        });
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 提交意见反馈请求
     */
    private void send(){
        showDialog();
        // The user id comes from shared preferences under loginuserpublicid, the same key the
        // other screens use.
        RequestManager.sendPeopleFeedBack(SharedPreferencesUtils.getString("loginuserpublicid"), mContents.getText().toString(), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                ToastApp.create(FeedBackActivity.this).show("提交成功");
                finish();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(FeedBackActivity.this).show(e);
            }

            @Override
            public void onResult() {
                super.onResult();
                dismissDialog();
            }
        });
    }
}
