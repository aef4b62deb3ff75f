/*
 * Final, optional registration step where the user adds a photo, birth date, sex, illness history
 * and a note, then uploads them for the userid saved by RegisterSecondActivity. Sex, photo and
 * illness pickers are separate activities started for a result with request codes 15, 16 and 17.
 * onActivityResult writes each result into the matching view or field, and the birth date comes
 * from an inline dialog. save() reads those views and fields, resizes and stores the chosen photo,
 * and sends everything with the image file. Success and the skip button both lead to
 * UserMainActivity.
 */
package com.velvavia.app.login;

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
import com.velvavia.app.user.ui.UserMainActivity;
import com.xilada.xldutils.activitys.SelectPhotoDialog;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.activitys.WheelSelectDialogActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.SelectSexView;

import java.io.File;
import java.util.ArrayList;

import net.simonvt.datepicker.DatePickDialog;

import okhttp3.Call;

import org.json.JSONException;

/**
 * title:完善个人信息界面
 */

public class RegisterThirdActivity extends TitleBarActivity implements View.OnClickListener {


    private TextView mSave, mDataT, mSexT, mCaseT;

    private ImageView mHeadImg;

    private View mSelectDataV, mSexV, mCaseV, mHeadImgV;

    private EditText mPsText;

    /**
     * Request codes that onActivityResult uses to tell the sex picker (15), photo picker (16) and
     * illness wheel (17) apart.
     */
    private static final int STARTACTIVITYCODE = 15, PICPHOTO = 16, SELEVTWHEELVIEW = 17;

    /**
     * Sex code built in save(): "1" when the sex label reads 男, "0" for any other text, including
     * an empty label.
     */
    private String sexStr;

    /**
     * Upload file built from imgUrl in save(); imgUrl stays empty when no photo was picked or the
     * resize threw.
     */
    private File file;
    private String imgUrl = "";
    /**
     * Space-separated illness selections, kept equal to the text of mCaseT after each pick; save()
     * sends "无" when it is empty.
     */
    private String selectHistorystr;


    /**
     * Fixed illness options filled once in initView and passed to the wheel picker under the key
     * wheelList.
     */
    private ArrayList<String> list = new ArrayList<>();

    @Override

    protected int setContentLayout() {

        return R.layout.login_activity_register_third;

    }

    @Override

    protected void initView() throws JSONException {

        setTitle("注册");
        // Skipping sends nothing and goes straight to the main screen, closing this one.
        setRightButton("跳过", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(UserMainActivity.class);
                finish();
            }
        });
        initV();

        list.add("高血压");

        list.add("高血脂");

        list.add("冠心病");

        list.add("脑中风");

        list.add("糖尿病");

        list.add("支气管哮喘");

        list.add("慢性支气管炎");

        list.add("慢性胃炎");

        list.add("老年痴呆症");

        list.add("胰腺炎");

        list.add("肝硬化");

        list.add("乳腺疾病(肿瘤)");

        list.add("消化道疾病（肿瘤）");

        list.add("骨质疏松");

    }


    private void initV() {

        mSave = (TextView) bind(R.id.tv_regitersecond_next);

        mHeadImgV = bind(R.id.layout_loginitem_personinfo_roundheadview);

        mHeadImg = (ImageView) bind(R.id.headview_personalcenter);

        mSelectDataV = bind(R.id.layout_loginitem_personinfo_borndate);

        mDataT = (TextView) bind(R.id.tv_loginitem_personinfo_borndate);

        mSexV = bind(R.id.layout_loginitem_personinfo_sex);

        mSexT = (TextView) bind(R.id.tv_loginitem_personinfo_sex);

        mCaseV = bind(R.id.layout_loginitem_personinfo_illrecord);

        mCaseT = (TextView) bind(R.id.tv_loginitem_personinfo_illrecord);

        mPsText = (EditText) bind(R.id.login_personinfo_sava_text);

        mSave.setOnClickListener(this);

        mSexV.setOnClickListener(this);

        mHeadImgV.setOnClickListener(this);

        mSelectDataV.setOnClickListener(this);

        mCaseV.setOnClickListener(this);

    }


    @Override

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_regitersecond_next:

                save();

                break;

            case R.id.layout_loginitem_personinfo_roundheadview:

                goActivityForResult(SelectPhotoDialog.class, PICPHOTO);

                break;

            case R.id.layout_loginitem_personinfo_borndate:

                DatePickDialog datePickDialog = new DatePickDialog(RegisterThirdActivity.this, new DatePickDialog.IgetDate() {
                    @Override
                    public void getDate(int year, int month, int day) {
                        // month is zero-based
                        int showYear = month+1;
                        // Picking 5 March 1950 gives month 2, so the label shows 1950-3-5, with no
                        // zero padding.
                        mDataT.setText(year+"-"+showYear+"-"+day);
                    }
                }, "选择日期", "确定", "取消");
                datePickDialog.show();

                break;

            case R.id.layout_loginitem_personinfo_sex:

                goActivityForResult(SelectSexView.class, STARTACTIVITYCODE);

                break;

            case R.id.layout_loginitem_personinfo_illrecord:

                Bundle bundle = new Bundle();
                // The wheel picker receives the whole option list each time and returns one choice
                // under the key wheelview.
                bundle.putStringArrayList("wheelList", list);
                goActivityForResult(WheelSelectDialogActivity.class, bundle, SELEVTWHEELVIEW);
                break;

        }

    }


    /**
     * Local path of the chosen photo, taken from the picker's path extra; it is empty until a
     * photo is chosen.
     */
    private  String  headImgUrl = "" ;
    private void save() {

        // Birth date is the only required field; sex, photo, history and note may be left blank.
        if("".equals(mDataT.getText().toString())){

            ToastApp.create(this).show("出生日期不能为空");

        }else {

            if ("男".equals(mSexT.getText().toString())) {

                sexStr = "1";

            } else {

                sexStr = "0";
            }

            if(!"".equals(headImgUrl)){

                try {
                    // The photo is resized and written out first, and the returned path becomes
                    // imgUrl; on any exception the stack trace is printed and imgUrl keeps its
                    // earlier value.
                    imgUrl = ImageUtils.saveImage(ImageUtils.revitionImageSize(headImgUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (TextUtils.isEmpty(selectHistorystr)) {
                selectHistorystr = "无";
            }
            file =new File(imgUrl);
            showDialog();
            // The upload uses the userid stored by RegisterSecondActivity; "image" and 10000 are
            // passed through to sendThreeRegister as given.
            RequestManager.sendThreeRegister(SharedPreferencesUtils.getString("loginuserid"),mDataT.getText().toString(), sexStr, selectHistorystr, mPsText.getText().toString(),file,"image",10000, new HttpUtils.ResultCallback<ResultData>() {
                @Override
                public void onResponse(ResultData response) {
                    ToastApp.create(RegisterThirdActivity.this).show("注册成功");

                    goActivity(UserMainActivity.class);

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
                    ToastApp.create(RegisterThirdActivity.this).show(e+"");
                }
            });


        }

    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers return a different result code, which leaves every field unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case STARTACTIVITYCODE:

                    mSexT.setText(data.getStringExtra("sex"));

                    break;

                case SELEVTWHEELVIEW:
                    StringBuffer sb = new StringBuffer();
                    // After picking 高血压 and then 糖尿病, mCaseT and selectHistorystr both read "高血压
                    // 糖尿病"; an empty pick changes nothing.
                    String historystr = data.getStringExtra("wheelview");
                    if (!TextUtils.isEmpty(historystr)) {
                        // append the new selection to earlier ones, separated by a space
                        if (!TextUtils.isEmpty(selectHistorystr)) {
                            sb.append(selectHistorystr).append(" ").append(historystr);
                            mCaseT.setText(sb.toString());
                        } else {
                            mCaseT.setText(historystr);
                        }

                        selectHistorystr = mCaseT.getText().toString();
                        // Once something is chosen, the label switches to a fixed dark gray text
                        // color.
                        mCaseT.setTextColor(0xff333333);
                    }
                    break;
                case PICPHOTO:
                    headImgUrl = data.getStringExtra("path");
                    if (headImgUrl != null && !"".equals(headImgUrl)) {

                        // Glide loads the file as a bitmap, crops it to the view's center and
                        // wraps it in a circular drawable before showing it.
                        Glide.with(this).load(headImgUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(mHeadImg) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                mHeadImg.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    }
                    break;

            }

        }

    }

}
