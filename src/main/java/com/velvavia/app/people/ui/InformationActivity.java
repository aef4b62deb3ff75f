/*
 * Edits a member's name, birthday and sex. The member arrives as a serialized SqlMemberUtils under
 * the extra mbdetails and fills the fields. Sex is chosen in SelectSexView and returned through
 * onActivityResult, and the date comes from DatePickDialog. save checks the name, maps the sex
 * text to a code and sends the member's userpublicid with the new values; the id card is shown but
 * not sent.
 */
package com.velvavia.app.people.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.people.utils.SqlMemberUtils;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.SelectSexView;

import net.simonvt.datepicker.DatePickDialog;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 修改成员信息
 */
public class InformationActivity extends TitleBarActivity implements View.OnClickListener{

 private TextView mSave;
 private TextView mChangeData;
 private EditText mName;
 private TextView mSelectSex;
 private TextView mIdCard;
 /**
  * Null when the extra is missing; the fields then stay blank and the save button does nothing.
  */
 private SqlMemberUtils memberUtils;
 /**
  * Set to "1" or "0" in save just before the request.
  */
 private String sex = "";
 /**
  * Request code that lets onActivityResult recognise the sex picker's result.
  */
 private static final int STARTACTIVITYCODE = 11;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_information;
    }

    @Override
    protected void initView() throws JSONException {

        setTitle("修改个人信息");
        memberUtils = (SqlMemberUtils) getIntent().getSerializableExtra("mbdetails");
        initV();
        setLeftButton("",  getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initV(){
        mChangeData = (TextView) bind(R.id.information_change_data);
        mSelectSex = (TextView) bind(R.id.information_select_sex);
        mName = (EditText) bind(R.id.name);
        mIdCard = (TextView) bind(R.id.idcard);
        mSave = (TextView) bind(R.id.save);
        //赋值
        if (memberUtils != null) {
            mChangeData.setText(memberUtils.getBirthday());
            mSelectSex.setText(memberUtils.getSex());
            mName.setText(memberUtils.getName());
            mIdCard.setText(memberUtils.getIdcard());
        }

        mChangeData.setOnClickListener(this);
        mSelectSex.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.information_select_sex://选择性别

                goActivityForResult(SelectSexView.class,STARTACTIVITYCODE);
                break;
            case R.id.information_change_data:
                DatePickDialog datePickDialog = new DatePickDialog(this, new DatePickDialog.IgetDate() {
                    @Override
                    public void getDate(int year, int month, int day) {
                        // One is added to the picker's month before display, so a callback of
                        // 2020, 0, 5 shows as 2020-1-5; that text is later sent unchanged as the
                        // birthday.
                        int showYear = month + 1;
                        Log.e("year-showYear-day:-->",year+"-"+showYear+"-"+day);
                        mChangeData.setText(year + "-" + showYear + "-" + day);
                    }
                },"选择日期","确定","取消");
                datePickDialog.show();
                break;
            case R.id.save:
                // Saving needs the member's userpublicid, so nothing is sent without a member.
                if (memberUtils != null) {
                    save();
                }

                break;

        }
    }

    /**
     * 保存
     */
    private void save() {
        if (TextUtils.isEmpty(mName.getText().toString())) {
            ToastApp.create(this).show("名字不能为空");
        } else {
            // Same space test as elsewhere: a name whose length drops after removing spaces, such
            // as "a b" going from 3 to 2, is rejected.
            int i = mName.getText().length();
            int j = mName.getText().toString().replace(" ", "").length();
            if (i > j) {
                ToastApp.create(this).show("名字不能有空格");
            } else {
                // Only the exact text 男 maps to "1"; any other label, including an empty one,
                // sends "0".
                if ("男".equals(mSelectSex.getText().toString())){
                    sex = "1";
                }else {
                    sex = "0";
                }
                showDialog();
                // Sends the member's id, the trimmed-check-passed name, the birthday text exactly
                // as displayed, and the sex code.
                RequestManager.sendAmendUser(memberUtils.getUserpublicid(), mName.getText().toString(),
                        mChangeData.getText().toString(),sex,
                        new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        ToastApp.create(InformationActivity.this).show("修改成功");
                        finish();

                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        ToastApp.create(InformationActivity.this).show(e);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case STARTACTIVITYCODE://选择性别
                    // The label changes only when the result carries a sex extra; otherwise the
                    // previous text stays.
                    if (data.getStringExtra("sex") != null){
                        mSelectSex.setText(data.getStringExtra("sex"));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
