/*
 * Collects a new project member's name, sex, birth date and ID card number, and submits them to
 * the server for the project whose id arrives in the "proid" intent extra. The sex comes back from
 * a separate picker activity through onActivityResult. The birth date comes from a date dialog
 * that also stores the year and month in fields. addData checks the inputs in a fixed order before
 * sending the request. Saving does nothing without a project id; success shows a toast and closes
 * the screen, while failure only shows the error text.
 */
package com.velvavia.app.people.ui;

import android.content.Intent;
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
import com.xilada.xldutils.view.SelectSexView;

import java.util.Calendar;

import net.simonvt.datepicker.DatePickDialog;

import okhttp3.Call;

import org.json.JSONException;

public class InsertMemberActivity extends TitleBarActivity implements View.OnClickListener {

    private TextView mSaveT ;
    private View mSelectSex ;
    private View mSelectData ;
    private TextView mSexT ;
    private TextView mDataT ;
    private EditText mName ;
    private EditText mIdCard ;

    private String projectId ;
    /**
     * Request code passed to the sex picker and matched again in onActivityResult.
     */
    private static final int SELECTSET = 12 ;
    /**
     * Sex code sent to the server: "1" for 男 and "0" otherwise; it is reassigned from the label
     * text on every save.
     */
    private String sex ="1";
    /**
     * Birth year and month as picked, with the month already 1-based; both stay 0 until a date is
     * chosen.
     */
    private int dataYear ;
    private int dataMonth ;
    /**
     * Whole years derived in addData; it keeps its previous value when no date has been picked.
     */
    private int age ;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_new_member;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("新增项目成员");
        // Null when the caller sets no "proid" extra, and then the save button does nothing.
        projectId =getIntent().getStringExtra("proid") ;
        initV();
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initV() {
        mSaveT = (TextView) bind(R.id.new_member_save);
        mSelectSex = bind(R.id.new_member_select_sex);
        mSelectData = bind(R.id.new_member_select_data);
        mSexT = (TextView) bind(R.id.new_member_sext);
        mDataT = (TextView) bind(R.id.new_member_datat);
        mName = (EditText) bind(R.id.name) ;
        mIdCard = (EditText) bind(R.id.idcard) ;

        mSaveT.setOnClickListener(this);
        mSelectSex.setOnClickListener(this);
        mSelectData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.new_member_select_sex:///选择性别
                goActivityForResult(SelectSexView.class,SELECTSET) ;
                break ;
            case R.id.new_member_select_data:
                DatePickDialog datePickDialog = new DatePickDialog(InsertMemberActivity.this, new DatePickDialog.IgetDate() {
                    @Override
                    public void getDate(int mYear, int monthOfYear, int dayOfMonth) {
                        // The picker's month is treated as zero-based, so April arrives as 3 and
                        // is stored and shown as 4; the label reads like 1990-4-7, with no zero
                        // padding, and that text is what gets sent.
                        int mMonth =monthOfYear +1 ;
                        dataYear =mYear ;
                        dataMonth =mMonth ;
                        mDataT.setText(mYear+"-"+mMonth+"-"+dayOfMonth);
                        mDataT.setTextColor(0xff333333);
                    }
                },"选择日期","确定","取消");
                datePickDialog.show();
                break ;
            case R.id.new_member_save:
                if (projectId != null) {
                    addData();
                }
                break ;
        }
    }

    private void addData() {
        // The checks run in order and stop at the first failure: empty name, spaces in the name,
        // empty birthday label, then ID card length.
        if ("".equals(mName.getText().toString())){
            com.xilada.xldutils.utils.ToastApp.create(this).show("名字不能为空");
        }else {
            int i = mName.getText().length();
            // Only the plain space character is caught: "Li Lei" has length 6 but 5 after removal,
            // so it is rejected, while tabs pass.
            int j = mName.getText().toString().replace(" ", "").length() ;
            if (i>j){
                com.xilada.xldutils.utils.ToastApp.create(this).show("名字不能有空格");
            } else if ("".equals(mDataT.getText().toString())){
                com.xilada.xldutils.utils.ToastApp.create(this).show("请填写你的生日");
            } else {
                Calendar c = Calendar.getInstance() ;
                int mYear =c.get(Calendar.YEAR) ;
                int mMonth =c.get(Calendar.MONTH) +1 ;
                // Age is computed from year and month only; day is ignored. Example: born 1990-05,
                // now 2024-07 gives 34; now 2024-03 gives 33.
                if (dataYear >0 && dataMonth >0){
                    // A birth year later than the current year sets the age to 0 instead of a
                    // negative number.
                    if (dataYear >mYear){
                        age =0 ;
                    }else {
                        if (mMonth >=dataMonth){
                            age =mYear - dataYear ;
                        }else {
                            age =mYear - dataYear -1 ;
                        }
                    }
                }
                // Only the length is checked, so any 15 or 18 characters pass and 17 characters
                // are rejected.
                if (mIdCard.getText().length() != 15 && mIdCard.getText().length() !=18){
                    com.xilada.xldutils.utils.ToastApp.create(this).show("身份证号码必须15或者18位");
                } else {
                    // Any label text other than 男, including a label left unchanged because no sex
                    // was picked, is sent as "0".
                    if ("男".equals(mSexT.getText().toString())) {
                        sex = "1";
                    } else {
                        sex="0";
                    }
                    // The progress dialog shown here is dismissed in the callback's onResult.
                    showDialog() ;
                    // Sends the logged-in user's stored public id, the project id and the form
                    // values; the birthday sent is the label text, not dataYear and dataMonth.
                    RequestManager.sendInsertMembers(SharedPreferencesUtils.getString("loginuserpublicid"), projectId,
                            mName.getText().toString(), sex, mDataT.getText().toString(), mIdCard.getText().toString(),
                            new HttpUtils.ResultCallback<ResultData>() {
                                @Override
                                public void onResponse(ResultData url) {
                                    ToastApp.create(InsertMemberActivity.this).show("新增成功");
                                    finish();
                                }

                                @Override
                                public void onResult() {
                                    super.onResult();
                                    dismissDialog() ;
                                }

                                @Override
                                public void onError(Call call, String e) {
                                    super.onError(call, e);
                                    // Shows the error string from the HTTP layer and keeps the
                                    // screen open, so the user can try again.
                                    com.xilada.xldutils.utils.ToastApp.create(InsertMemberActivity.this).show(e);
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the sex picker request updates the label; a cancelled pick keeps
        // the previous choice.
        if (resultCode == RESULT_OK){
            if (requestCode == SELECTSET){
                if (data.getStringExtra("sex") !=null){
                    mSexT.setText(data.getStringExtra("sex").toString());
                }
            }
        }
    }

}
