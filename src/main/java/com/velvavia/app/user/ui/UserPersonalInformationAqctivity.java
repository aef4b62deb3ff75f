/*
 * Edits the logged-in user's own profile, starting from a UserInforUtils passed in the launching
 * intent under "user_infor_details". initV pre-fills birthday, avatar, sex, medical history and
 * remark from that object. Rows then open the same photo, sex and wheel pickers or a date dialog,
 * with results routed back through onActivityResult. save() validates birthday and sex, resizes a
 * newly picked photo and sends the whole profile with RequestManager.sendUserinfoAll. Without the
 * profile object the rows stay blank and the save button does nothing.
 */
package com.velvavia.app.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.tool.ImageUtils;
import com.velvavia.app.user.utils.UserInforUtils;
import com.xilada.xldutils.activitys.SelectPhotoDialog;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.activitys.WheelSelectDialogActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.RoundAngleImageView;
import com.xilada.xldutils.view.SelectSexView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.simonvt.datepicker.DatePickDialog;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 个人资料
 */
public class UserPersonalInformationAqctivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult switches on; they only need to be distinct within this
     * activity.
     */
    private static final int STARTACTIVITYCODE = 15;        //性别;
    private static final int PICPHOTO = 16;
    private static final int SELEVTWHEELVIEW = 17;
    private View mHeadImgV,mSelectDataV,mSexV,mCaseV;
    private TextView mDataT,mSexT,mCaseT,mSave,mPs;
    private RoundAngleImageView mHeadImg;
    /**
     * Medical history choices passed to the wheel picker.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * imagePath is set only by the photo picker; save() uploads a photo only when this is
     * non-empty. sexStr is set to "1" or "0" in save().
     */
    private String imagePath="",sexStr;
    private String imageUrl="";
    private UserInforUtils inforUtils;
    /**
     * Accumulated history text, seeded from the loaded profile and extended by each wheel pick;
     * save() sends this, not the TextView.
     */
    private String selectHistorystr;

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_personal_information;
    }
    @Override
    protected void initView() throws JSONException {
        setTitle("个人资料");
        // This is null when the launcher did not pass the extra; initV and the save button both
        // check for that.
        inforUtils = (UserInforUtils) getIntent().getSerializableExtra("user_infor_details");
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    /**
     * 初始化控件
     */
    private void initV() {
        mSave=(TextView)bind(R.id.idcard_next_step);
        mHeadImgV=bind(R.id.personal_infor_head_layout);
        mHeadImg=(RoundAngleImageView)bind(R.id.personal_head_img);
        mSelectDataV=bind(R.id.personal_select_data_layout);
        mDataT=(TextView)bind(R.id.personal_infor_data_text);
        mSexV=bind(R.id.personal_infor_sex_layout);
        mSexT=(TextView)bind(R.id.personal_infor_sex_text);
        mCaseV=bind(R.id.personal_infor_case_layout);
        mCaseT=(TextView)bind(R.id.personal_infor_case_text);
        mPs=(TextView)bind(R.id.ps);
        if(inforUtils != null){
            mDataT.setText(inforUtils.getBirthday());
            // This local variable hides the imagePath field, so a loaded avatar is only displayed
            // and is never resized or uploaded by save().
            String imagePath = Api.GETIMAGE+inforUtils.getImage();
            // The server image is loaded only when the profile has an image name, since
            // Api.GETIMAGE alone would not name a file.
            if(!TextUtils.isEmpty(inforUtils.getImage())){
                Glide.with(this).load(imagePath).into(mHeadImg);
            }
            mSexT.setText(inforUtils.getSex());
            mCaseT.setText(inforUtils.getMedicalhistory());
            mPs.setText(inforUtils.getRemark());
            // Seeding from the shown history makes later picks append to the existing history
            // instead of replacing it.
            selectHistorystr = mCaseT.getText().toString();

        }

        mSave.setOnClickListener(this);
        mSexV.setOnClickListener(this);
        mHeadImgV.setOnClickListener(this);
        mSelectDataV.setOnClickListener(this);
        mCaseV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.idcard_next_step:
                //保存
                if(inforUtils != null){
                    save();
                }
                break;
            case R.id.personal_infor_head_layout:
                goActivityForResult(SelectPhotoDialog.class,PICPHOTO);
                break;
            case R.id.personal_select_data_layout:
                DatePickDialog datePickDialog = new DatePickDialog(this, new DatePickDialog.IgetDate() {
                    @Override
                    public void getDate(int year, int month, int day) {
                        // Same "year-(month+1)-day" format as when adding a family member, but the
                        // text colour is left unchanged here.
                        mDataT.setText(year+"-"+(month+1)+"-"+day);
                    }
                },"选择日期","确定","取消");
                datePickDialog.show();
                break;
            case R.id.personal_infor_sex_layout:
                goActivityForResult(SelectSexView.class,STARTACTIVITYCODE);
                break;
            case R.id.personal_infor_case_layout:
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("wheelList",list);
                goActivityForResult(WheelSelectDialogActivity.class,bundle,SELEVTWHEELVIEW);
                break;
        }
    }
   /**
    * Only birthday and sex are required; the name comes as edited on the previous screen, the ID
    * card unchanged from the loaded profile.
    */
   private void save(){
       if("".equals(mDataT.getText().toString())){
           ToastApp.create(UserPersonalInformationAqctivity.this).show("请填写你的生日");
       }else if("".equals(mSexT.getText().toString())){
           ToastApp.create(UserPersonalInformationAqctivity.this).show("请填写你的性别");
       }else {
           //0(女),1（男）
           if("男".equals(mSexT.getText().toString())){
               // "1" for 男 and "0" for anything else, matching the 0/1 mapping noted above.
               sexStr = "1";
           }else {
               sexStr = "0";
           }
           Log.d("tag","------sexStr----->"+sexStr);
           // The photo is resized and re-saved only when one was picked on this screen. Exceptions
           // are printed and imageUrl keeps its earlier value.
           if(!TextUtils.isEmpty(imagePath)){
               try {
                   Bitmap bitmap = ImageUtils.revitionImageSize(imagePath);
                   imageUrl = ImageUtils.saveImage(bitmap);
               } catch (IOException e) {
                   e.printStackTrace();
               }catch (Exception e){
                   e.printStackTrace();
               }
           }

           File file = new File(imageUrl);
           showDialog();
           // Name and ID card come from the loaded profile, with the other values from the screen.
           // The timeout is 10 * 60 * 1000, that is 600000.
           RequestManager.sendUserinfoAll(SharedPreferencesUtils.getString("loginuserid"),
                   inforUtils.getName(),
                   inforUtils.getIdcard(),
                   mDataT.getText().toString(),
                   sexStr,
                   selectHistorystr,
                   mPs.getText().toString(), file, "image",
                   10 * 60 * 1000,
                   new HttpUtils.ResultCallback<ResultData>() {
                       @Override
                       public void onResponse(ResultData response) {
                           // Success closes the screen after a confirmation message.
                           ToastApp.create(UserPersonalInformationAqctivity.this).show("修改成功");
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
                           ToastApp.create(UserPersonalInformationAqctivity.this).show(e);
                       }
                   });
       }
   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case STARTACTIVITYCODE:
                    Log.d("tag","------SEXSTR----->"+data.getStringExtra("sex"));
                    // An empty sex result keeps the sex row as it was.
                    if(!TextUtils.isEmpty(data.getStringExtra("sex"))){
                        mSexT.setText(data.getStringExtra("sex"));
                    }
                    break;
                case PICPHOTO :
                    // The path is kept for save(), and the picked image is shown at once in the
                    // round image view.
                    imagePath = data.getStringExtra("path");
                    if(!"".equals(imagePath)){
                        Glide.with(this).load(imagePath).into(mHeadImg);
                    }
                    // falls through to the history handling below
                case SELEVTWHEELVIEW:
                    // A photo result also reaches this code and is read for a "wheelview" extra;
                    // when that is empty nothing is appended.
                    String historystr = data.getStringExtra("wheelview");
                    if(!TextUtils.isEmpty(historystr)){

                        // A history that reads "无" is dropped before appending, so "无" plus a pick
                        // of 高血压 becomes " 高血压" rather than "无 高血压".
                        if(TextUtils.equals("无",mCaseT.getText().toString())){
                            selectHistorystr = "";
                        }
                        StringBuffer sb = new StringBuffer();
                        sb.append(selectHistorystr).append(" ").append(historystr);
                        mCaseT.setText(sb.toString());
                        selectHistorystr = mCaseT.getText().toString();
                    }
                    // The colour is set after any successful result reaching this case, even when
                    // nothing was appended.
                    mCaseT.setTextColor(0xff333333);
                    break;
            }
        }
    }
}
