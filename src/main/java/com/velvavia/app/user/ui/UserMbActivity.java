/*
 * Loads one family member's record, shows it in an editable form and sends the edited form back to
 * the server. initView reads the member id from the intent, binds the views, fills the
 * relationship list and then calls initData. The response is kept in userMbUtils and copied into
 * the views. The sex, photo and relationship rows open picker activities whose answers return
 * through onActivityResult by request code, while the date row opens a dialog. Tapping save
 * validates the form and, in save, posts it using the two ids held in userMbUtils; success closes
 * the screen.
 */
package com.velvavia.app.user.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.tool.ImageUtils;
import com.velvavia.app.user.utils.UserMbUtils;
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
import org.json.JSONObject;

/**
 * 成员详情
 */

public class UserMbActivity extends TitleBarActivity implements View.OnClickListener {

    private View mHeadV;
    private View mSexV;
    private View mDataV;
    private TextView mSexT;
    private TextView mDataT;
    private TextView mSaveT;
    private EditText mName;
    private TextView mIdCard;
    private View mNickNameLayout;
    private RoundAngleImageView mRoundImage;
    private TextView mNickName;
    /**
     * Stays null until initData's response arrives, so tapping save does nothing before then; save
     * reads the detection and family ids from it.
     */
    private UserMbUtils userMbUtils;
    /**
     * Relationship labels handed to the wheel picker; the order they are added is the order the
     * wheel shows.
     */
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Sent to the server by initData; stays the empty string when the intent has no non-empty
     * userPersonalId extra.
     */
    private String userReportId = "";
    /**
     * Request codes passed to goActivityForResult and matched again in onActivityResult to tell
     * which picker answered.
     */
    private static final int STARTACTIVITYCODE = 15;
    private static final int PICPHOTO = 16;
    private static final int SELEVTWHEELVIEW = 17;
    /**
     * Set by save from the sex text: "1" for 男, "0" for anything else.
     */
    private String sexStr = "";
    /**
     * Path of the compressed copy of a newly picked photo; stays empty when no photo was picked in
     * this session.
     */
    private String fileImagePath = "";
    /**
     * Local path returned by the photo picker, not the server image name loaded in initData.
     */
    private String imageUrl = "";

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_mb;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("成员详情");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userPersonalId"))) {
            userReportId = getIntent().getStringExtra("userPersonalId");
        }
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Views are bound here, before initData, so the response callback always finds them set.
        initV();
        getIntent().getStringExtra("health");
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
        initData();
    }

    private void initV() {
        mHeadV = bind(R.id.user_mb_head_layout);
        mSexV = bind(R.id.user_mb_sex_layout);
        mDataV = bind(R.id.user_mb_data_layout);
        mSexT = bind(R.id.user_mb_sex_text);
        mDataT = bind(R.id.user_mb_data_text);
        mSaveT = bind(R.id.user_mb_save);
        mName = bind(R.id.name);
        mIdCard = bind(R.id.idcard);
        mNickNameLayout = bind(R.id.user_fm_nickname_layout);
        mRoundImage = bind(R.id.user_mb_head_img);
        mNickName = bind(R.id.nickname);
        mHeadV.setOnClickListener(this);
        mSexV.setOnClickListener(this);
        mDataV.setOnClickListener(this);
        mSaveT.setOnClickListener(this);
        mNickNameLayout.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_mb_head_layout:
                goActivityForResult(SelectPhotoDialog.class, PICPHOTO);
                break;
            case R.id.user_mb_sex_layout:
                goActivityForResult(SelectSexView.class, STARTACTIVITYCODE);
                break;
            case R.id.user_mb_data_layout:
                DatePickDialog datePickDialog = new DatePickDialog(this, new DatePickDialog.IgetDate() {
                    @Override
                    public void getDate(int year, int month, int day) {
                        // The month received is incremented before joining, e.g. year 2020, month
                        // 4, day 9 gives "2020-5-9"; no zero-padding is added.
                        mDataT.setText(year + "-" + ++month + "-" + day);
                    }
                }, "选择日期", "确定", "取消");
                datePickDialog.show();
                break;
            case R.id.user_fm_nickname_layout:
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("wheelList", list);
                goActivityForResult(WheelSelectDialogActivity.class, bundle, SELEVTWHEELVIEW);
                break;
            case R.id.user_mb_save:
                // Validation order is birth date, then relationship, then name inside save; only
                // the first failing check shows a toast.
                if (userMbUtils != null) {
                    if (!TextUtils.isEmpty(mDataT.getText().toString())) {
                        if (!TextUtils.isEmpty(mNickName.getText().toString())) {
                            save();
                        } else {
                            ToastApp.create(this).show("称谓不能为空");
                        }
                    } else {
                        ToastApp.create(this).show("出生日期不能为空");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves its field unchanged; on RESULT_OK the returned Intent is read
        // without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case STARTACTIVITYCODE:
                    mSexT.setText(data.getStringExtra("sex"));
                    break;
                case PICPHOTO: {
                    // Kept so save can compress and upload it; an empty path leaves the current
                    // image shown.
                    imageUrl = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Glide.with(this).load(imageUrl).into(mRoundImage);
                    }
                }
                break;
                case SELEVTWHEELVIEW:
                    String wheelstr = data.getStringExtra("wheelview");
                    mNickName.setText(wheelstr);
                    break;
                default:
                    break;
            }
        }
    }

    private void save() {
        if (TextUtils.isEmpty(mName.getText().toString())) {
            ToastApp.create(this).show("名字不能为空");
        } else {
            // Comparing the full length with the length after removing spaces detects any space,
            // e.g. "Li Ming" is 7 against 6 and is rejected; only the plain space character is
            // counted.
            int i = mName.getText().length();
            int j = mName.getText().toString().replace(" ", "").length();
            if (i > j) {
                ToastApp.create(this).show("名字不能输入空格");
            } else {
                // An unset or unrecognised sex text, such as an empty label, is sent as "0".
                if ("男".equals(mSexT.getText().toString())) {
                    sexStr = "1";
                } else {
                    sexStr = "0";
                }
                // Exceptions from resizing or saving are only printed, so fileImagePath keeps its
                // earlier value and the upload still proceeds.
                if (!"".equals(imageUrl)) {
                    try {
                        fileImagePath = ImageUtils.saveImage(ImageUtils.revitionImageSize(imageUrl));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                File file = new File(fileImagePath);
                // The progress dialog opened here is closed in onResult whether the request
                // succeeds or fails.
                showDialog();
                // The birthday is sent exactly as the date text reads, in year-month-day form.
                RequestManager.sendNewFamily(userMbUtils.getUserdetectionid(), userMbUtils.getUserfamilyid(), mName.getText().toString(), sexStr, mDataT.getText().toString(), mNickName.getText().toString(), file, "image", 60000, new HttpUtils.ResultCallback<ResultData>() {

                    @Override
                    public void onResponse(ResultData response) {
                        ToastApp.create(UserMbActivity.this).show("保存成功");
                        // The screen closes only on success; after an error the form stays filled
                        // so the user can try again.
                        finish();
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        ToastApp.create(UserMbActivity.this).show(e);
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

    private void initData() {
        showDialog();
        // The logged-in user id comes from shared preferences saved under "loginuserid".
        RequestManager.sendNewFamilyMb(userReportId, SharedPreferencesUtils.getString("loginuserid"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // optString yields an empty string for missing keys, so absent fields blank the
                // views instead of showing "null".
                JSONObject object = response.getJsonObject();
                userMbUtils = new UserMbUtils();
                userMbUtils.setUserdetectionid(object.optString("userdetectionid"));
                userMbUtils.setName(object.optString("name"));
                userMbUtils.setBirthday(object.optString("birthday"));
                userMbUtils.setIdcard(object.optString("idcard"));
                userMbUtils.setImage(object.optString("image"));
                userMbUtils.setSex(object.optString("sex"));
                userMbUtils.setTerms(object.optString("terms"));
                userMbUtils.setUserfamilyid(object.optString("userfamilyid"));
                // The server returns only an image name, which is appended to Api.GETIMAGE to
                // build the load address.
                if (!TextUtils.isEmpty(userMbUtils.getImage())) {
                    Glide.with(UserMbActivity.this)
                            .load(Api.GETIMAGE + userMbUtils.getImage())
                            .into(mRoundImage);
                }
                // An empty sex value keeps whatever text the sex view already has.
                if (!TextUtils.isEmpty(userMbUtils.getSex())) {
                    mSexT.setText(userMbUtils.getSex());
                }
                mNickName.setText(userMbUtils.getTerms());
                mName.setText(userMbUtils.getName());
                mDataT.setText(userMbUtils.getBirthday());
                mIdCard.setText(userMbUtils.getIdcard());
            }

            @Override
            public void onResult() {
                super.onResult();
                // Pairs with the showDialog call made before the request.
                dismissDialog();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                // Shows the error text from the callback; the form keeps its layout values and
                // userMbUtils stays null, so save stays disabled.
                ToastApp.create(UserMbActivity.this).show(e);
            }
        });
    }
}
