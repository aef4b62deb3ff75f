/*
 * Collects a new family member's name, ID card number, birth date, sex, relationship and medical
 * history, plus an optional photo, and submits them as one request. Tapping a row either opens a
 * picker activity for a result or shows a date dialog. onActivityResult matches the request code
 * and writes the picked value into that row's TextView. save() later reads those TextViews back,
 * validates them, shrinks the chosen photo to a saved file and posts everything with
 * RequestManager.sendNewFamilyMember. The fields imageStr and selectHistorystr carry picker
 * results from onActivityResult over to save().
 */
package com.velvavia.app.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.velvavia.app.R;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.tool.ImageUtils;
import com.xilada.xldutils.activitys.SelectPhotoDialog;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.activitys.WheelSelectDialogActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.SelectSexView;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import net.simonvt.datepicker.DatePickDialog;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 新增家庭成员
 */
public class UserNewFamilyMemberActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Request codes must differ from each other so that onActivityResult can tell which picker
     * returned; the numbers only matter inside this activity.
     */
    private static final int STARTACTIVITYCODE = 15;        //性别;
    private static final int PICPHOTO = 16;
    private static final int SELEVTWHEELVIEW = 17;
    private static final int SELEVTHISTORY = 18;
    private View mHeadV,mSexV,mDataV,mNickNameV;
    private ImageView mHeadImgV;
    private TextView mSexT,mDataT,mNickNameT,mSaveT,mHistory;
    private EditText mName,mIdCard;
    /**
     * Relationship choices passed to the wheel picker under the "wheelList" key; the wheel shows
     * them in the order they are added in initView.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Medical history choices for the same wheel picker; each pick is appended to the history row,
     * not substituted for it.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    /**
     * Running history text that each new pick is appended to; it is kept equal to the history
     * TextView after every pick.
     */
    private String selectHistorystr ="";
    /**
     * Set by save() on every attempt: "1" when the sex row reads "男" and "0" otherwise, which
     * includes an empty row.
     */
    private String sex = "";
    /**
     * Path of the resized copy of the photo; it keeps its last value when no photo is picked or
     * resizing fails.
     */
    private String imageUrl="";
    private Set<String> setList;
    /**
     * Path returned by the photo picker; it stays null until a photo is picked, and save() skips
     * resizing in that case.
     */
    private String imageStr;

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_new_family_member;
    }
    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("新增家庭成员");
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initV();
        list.add("本人");
        list.add("父亲");
        list.add("母亲");
        list.add("外公");
        list.add("外婆");
        list.add("爷爷");
        list.add("奶奶");
        list.add("丈夫");
        list.add("妻子");
        list.add("女儿");
        list.add("儿子");
        list.add("哥哥");
        list.add("姐姐");
        list.add("弟弟");
        list.add("妹妹");
        list.add("亲人");
        list.add("朋友");

        historyList.add("高血压");
        historyList.add("高血脂");
        historyList.add("冠心病");
        historyList.add("脑中风");
        historyList.add("糖尿病");
        historyList.add("支气管哮喘");
        historyList.add("慢性支气管炎");
        historyList.add("慢性胃炎");
        historyList.add("老年痴呆症");
        historyList.add("胰腺炎");
        historyList.add("肝硬化");
        historyList.add("乳腺疾病(肿瘤)");
        historyList.add("消化道疾病（肿瘤）");
        historyList.add("骨质疏松");





    }

    /**
     * 初始化控件
     */
    private void initV() {
        mHeadV=bind(R.id.user_fm_head_layout);
        mSexV=bind(R.id.user_fm_sex_layout);
        mDataV=bind(R.id.user_fm_data_layout);
        mHeadImgV=(ImageView)bind(R.id.user_fm_head_img);
        mSexT=(TextView)bind(R.id.user_fm_sex_text);
        mDataT=(TextView)bind(R.id.user_fm_data_text);
        mSaveT=(TextView)bind(R.id.user_fm_save);
        mNickNameV=bind(R.id.user_fm_nickname_layout);
        mNickNameT=(TextView)bind(R.id.user_fm_nickname);
        mHistory=(TextView)bind(R.id.history);
        mName=(EditText)bind(R.id.name);

        mIdCard=(EditText)bind(R.id.idcard);

        // All six rows share this activity as their listener, and onClick tells them apart by view
        // id.
        mHeadV.setOnClickListener(this);
        mSexV.setOnClickListener(this);
        mDataV.setOnClickListener(this);
        mNickNameV.setOnClickListener(this);
        mSaveT.setOnClickListener(this);
        mHistory.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_fm_nickname_layout:
                Bundle bundle = new Bundle();
                // Each tap sends the list to the picker, which returns the chosen entry under the
                // "wheelview" extra.
                bundle.putStringArrayList("wheelList",list);
                goActivityForResult(WheelSelectDialogActivity.class,bundle,SELEVTWHEELVIEW);
                break;
            case R.id.user_fm_head_layout:
                goActivityForResult(SelectPhotoDialog.class,PICPHOTO);
                break;
            case R.id.user_fm_sex_layout:
                goActivityForResult(SelectSexView.class,STARTACTIVITYCODE);
                break;
            case R.id.user_fm_data_layout:
                DatePickDialog datePickDialog = new DatePickDialog(this, new DatePickDialog.IgetDate() {
                    @Override
                    public void getDate(int year, int month, int day) {
                        // The dialog's month gets one added before display, so year 2020, month 2,
                        // day 5 shows as "2020-3-5", with no zero padding.
                        mDataT.setText(year+"-"+(month+1)+"-"+day);
                        // Darker text marks the row as filled in; the same colour is used for
                        // every picked value on this screen.
                        mDataT.setTextColor(0xff333333);
                    }
                },"选择日期","确定","取消");
                datePickDialog.show();
                break;
            case R.id.history:
                Bundle bundle2 = new Bundle();
                bundle2.putStringArrayList("wheelList",historyList);
                goActivityForResult(WheelSelectDialogActivity.class,bundle2,SELEVTHISTORY);
                break;
            case R.id.user_fm_save:
                //保存
                save();
                break;
        }
    }

    private void save() {
        // Sex is mapped before validation, so it is recomputed even when validation then fails.
        if("男".equals(mSexT.getText().toString())){
            sex = "1";
        }else {
            sex = "0";
        }
        // Checks run in this order and only the first failing one is reported, so the user fixes
        // one field per tap.
        if("".equals(mName.getText().toString())){
            ToastApp.create(this).show("名字不能为空");
        }else if (mName.getText().length() > mName.getText().toString().replace(" ", "").length()) {
            ToastApp.create(this).show("名字不能有空格");
        }else if(TextUtils.isEmpty(mNickNameT.getText().toString())){
            ToastApp.create(this).show("称谓不能为空");
        }else if ("".equals(mDataT.getText().toString())){
            ToastApp.create(this).show("出生日期不能为空");
        }else if (mIdCard.getText().length() != 15&&mIdCard.getText().length()!=18) {
            ToastApp.create(this).show("身份证号码必须是15或者18位");
        }else {
            if(TextUtils.isEmpty(mHistory.getText().toString())){
                ToastApp.create(this).show("请选择你以前有无疾病");
            }
            // The picked photo is resized and written to a new file, whose path becomes imageUrl.
            // Any exception is printed and the upload goes ahead with the previous imageUrl.
            if(!TextUtils.isEmpty(imageStr)){
                try {
                    Bitmap bitmap = ImageUtils.revitionImageSize(imageStr);
                    imageUrl = ImageUtils.saveImage(bitmap);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            File file = new File(imageUrl);
            // The loading dialog is shown before the request starts and closed in the callback's
            // onResult.
            showDialog();
            // Sends the logged-in user id from shared preferences, the form values and the photo
            // file. The timeout is 60 * 1000, that is 60000.
            RequestManager.sendNewFamilyMember(SharedPreferencesUtils.getString("loginuserid"),
                    mName.getText().toString(),
                    mIdCard.getText().toString(),
                    mDataT.getText().toString(),
                    sex,
                    mNickNameT.getText().toString(),
                    mHistory.getText().toString(), //以前有无疾病
                    file, "image",
                    60 * 1000,
                    new HttpUtils.ResultCallback<ResultData>() {
                        @Override
                        public void onResponse(ResultData response) {
                            // On success the user sees a confirmation and the screen closes,
                            // returning to whatever started it.
                            ToastApp.create(UserNewFamilyMemberActivity.this).show("新增成功");
                            finish();
                        }
                        @Override
                        public void onResult() {
                            super.onResult();
                            // The loading dialog opened in save() is closed here.
                            dismissDialog();
                        }
                        @Override
                        public void onError(Call call, String e) {
                            super.onError(call, e);
                            // The error text from the callback is shown to the user as it is.
                            ToastApp.create(UserNewFamilyMemberActivity.this).show(e);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return another result code, so the rows they belong to stay unchanged.
        if (resultCode == Activity.RESULT_OK){
           switch (requestCode){
                case STARTACTIVITYCODE:
                    // The sex row takes the returned text as it is; save() later maps it to "1" or
                    // "0".
                    mSexT.setText(data.getStringExtra("sex"));
                    mSexT.setTextColor(0xff333333);
                    break;
                case PICPHOTO :
                    // Only the path is kept here; resizing waits until save(). Glide loads a
                    // centre-cropped bitmap, and setResource wraps it in a circular drawable
                    // before it is shown.
                    imageStr = data.getStringExtra("path");
                    Glide.with(this).load(imageStr).asBitmap().centerCrop()
                            .into(new BitmapImageViewTarget(mHeadImgV) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            mHeadImgV.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case SELEVTWHEELVIEW:
                    String wheelstr = data.getStringExtra("wheelview");
                    // An empty pick leaves the relationship row unchanged.
                    if(!TextUtils.isEmpty(wheelstr)){
                        mNickNameT.setText(wheelstr);
                        mNickNameT.setTextColor(0xff333333);
                    }
                    break;
               case SELEVTHISTORY:
                   String historystr = data.getStringExtra("wheelview");
                   if(!TextUtils.isEmpty(historystr)){

                       StringBuffer sb = new StringBuffer();
                       // Each pick is appended after a space: starting from "", picking 高血压 and
                       // then 糖尿病 gives " 高血压 糖尿病". Repeated picks are appended again.
                       sb.append(selectHistorystr).append(" ").append(historystr);
                       mHistory.setText(sb.toString());
                       selectHistorystr = mHistory.getText().toString();
                   }
                   // The colour changes even when the pick was empty.
                   mHistory.setTextColor(0xff333333);

                   break;
            }
        }
    }
}
