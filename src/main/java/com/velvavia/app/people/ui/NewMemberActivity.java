/*
 * Collects a new project member's name, ID number, birthday and sex, checks them, registers the
 * member with the server and on success stores a local copy in the person table. Sex comes back
 * from SelectSexView through onActivityResult. The birthday comes from a date picker whose
 * callback also records the year and month used for the age. addSql validates the fields in order,
 * derives the age, sends the request, and writes the row inside the response callback before
 * closing the screen.
 */
package com.velvavia.app.people.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.people.utils.NewMemberUtils;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.ProjectSqlOpenHelper;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.SelectSexView;

import java.util.Calendar;

import net.simonvt.datepicker.DatePickDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMemberActivity extends TitleBarActivity implements View.OnClickListener{
	/**
	 * Request code that ties the SelectSexView result back to onActivityResult.
	 */
	private static final int SELECTSET = 12;
    private ProjectSqlOpenHelper sql;
	private TextView mSaveT;
    private View mSelectSex;
    private View mSelectData;
    private TextView mSexT;
    private TextView mDataT;
    private EditText mName;
    private EditText mIdCard;
    /**
     * Database handle and reusable row values, created lazily on the first save; values keeps its
     * keys between saves, and each put overwrites the same column.
     */
    private SQLiteDatabase sd;
    private ContentValues values;

    /**
     * Sex code sent to the server: "1" for 男, "0" otherwise.
     */
    private String sex="0";
    /**
     * Set only by the date picker callback; both stay 0 until a date is chosen.
     */
    private int dataYear;
    private int dataMonth;
	private int age;
    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_new_member;
    }

    @Override
    protected void initView() throws JSONException {
	    setTitle("新增项目成员");
        initV();
	    setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                finish();
			}
		});
    }

    private void initV() {
		mSaveT = (TextView)bind(R.id.new_member_save);
        mSelectSex = bind(R.id.new_member_select_sex);
        mSelectData = bind(R.id.new_member_select_data);
        mSexT = (TextView)bind(R.id.new_member_sext);
        mDataT = (TextView)bind(R.id.new_member_datat);
        mName = (EditText)bind(R.id.name);
        mIdCard = (EditText)bind(R.id.idcard);
	    mSaveT.setOnClickListener(this);
        mSelectSex.setOnClickListener(this);
        mSelectData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.new_member_select_sex:
	            goActivityForResult(SelectSexView.class, SELECTSET);
                break;
            case R.id.new_member_select_data:
	            DatePickDialog datePickDialog = new DatePickDialog(this,
			            new DatePickDialog.IgetDate() {
				            @Override
				            public void getDate(int year, int month, int day) {
					            // The picker month is shifted by one to match the 1-based month
					            // addSql takes from Calendar.MONTH+1; month index 2 becomes 3, and
					            // the label reads year-3-day with no zero padding.
					            month +=1;
                                dataYear=year;
                                dataMonth=month;
					            mDataT.setText(year+"-"+month+"-"+day);
		                        // Switches the label to the darker text color once a real date is
		                        // shown.
		                        mDataT.setTextColor(0xff333333);
				            }
			            },"选择日期","确定","取消");
                datePickDialog.show();
                break;
            case R.id.new_member_save:
                addSql();
                break;
        }
    }

    private void addSql(){
        if(sql==null){
            sql = new ProjectSqlOpenHelper(this);
            sd = sql.getReadableDatabase();
            values = new ContentValues();
        }
        if("".equals(mName.getText().toString())){
            ToastApp.create(this).show("名字不能为空");
            return;
        }
        // The lengths with and without spaces differ whenever the name holds any space, leading or
        // trailing included; a name made only of spaces passes the empty check but fails here.
        int i=mName.getText().length();
        int j=mName.getText().toString().replace(" ","").length();
        if(i>j){
	        ToastApp.create(this).show("项目成员名字不能有空格");
			return;
        }
        // With no birthday chosen the method only shows a toast, and the ID and sex checks never
        // run.
        if("".equals(mDataT.getText().toString())){
            ToastApp.create(this).show("请填写你的生日");
        }else{
			Calendar c=Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH)+1;
			// Age compares months only, not days. With birth month 6 and current month 5 the age
			// is one less than the year difference, while the birth month itself already counts as
			// a full year. A future birth year gives 0.
			if(dataYear>0&&dataMonth>0){
				if(dataYear>mYear){
					age=0;
				}else{
					if(mMonth>=dataMonth){
                       age=mYear-dataYear;
					}else{
						age=(mYear-dataYear)-1;
					}
				}
			}
            // Only the length of the ID number is checked, 15 or 18 characters; its content is
            // not.
            if(mIdCard.getText().length()==15||mIdCard.getText().length()==18){
                // Any sex label other than 男, including the untouched default text, is sent as
                // "0".
                if("男".equals(mSexT.getText().toString())){
                    sex="1";
                }else{
                    sex="0";
                }
                // The progress dialog opened here is dismissed in onResult.
                showDialog();
                RequestManager.sendNewReport(SharedPreferencesUtils.getString("loginuserpublicid"),mName.getText().toString(),
		                mIdCard.getText().toString(),mDataT.getText().toString(),sex,
                        new HttpUtils.ResultCallback<ResultData>(){
                    @Override
                    public void onResponse(ResultData response) {
                        JSONObject object=response.getJsonObject();
                        NewMemberUtils memberUtils = new NewMemberUtils();
	                    memberUtils.setUserdetectionid(object.optString("userdetectionid"));
                        if(memberUtils.getUserdetectionid()!=null){
                            // The local row stores the sex label text and the age as strings, not
                            // the "0"/"1" code sent to the server.
                            values.put("name",mName.getText().toString());
                            values.put("idcard",mIdCard.getText().toString());
                            values.put("birthday",mDataT.getText().toString());
	                        values.put("age",""+age);
                            values.put("sex",mSexT.getText().toString());
                            values.put("userdetectionid",memberUtils.getUserdetectionid());
                            sd.insert("person", null, values);
                        }
                        // The screen closes after any successful response, whether or not a row
                        // was inserted.
                        finish();
                    }
                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
	                    // Server or network error text is shown as received, and the screen stays
	                    // open for another try.
	                    ToastApp.create(NewMemberActivity.this).show(e);
                    }

                    @Override
                    public void onResult() {
                        super.onResult();
	                    dismissDialog();
                    }
                });
            }else{
                ToastApp.create(this).show("身份证号码必须15位或18位");
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful SelectSexView result updates the label; a null sex extra leaves the
        // current text.
        if(resultCode==RESULT_OK&&requestCode==SELECTSET){
            if(data.getStringExtra("sex")!=null){
                mSexT.setText(data.getStringExtra("sex"));
            }
        }
    }
}
