/*
 * Shows the signed-in account's profile (avatar, nickname and remark), lets the user pick a new
 * avatar, and uploads the changes. initData fills the fields from the server when the screen
 * opens. Picking a photo goes through SelectPhotoDialog, and onActivityResult keeps the returned
 * path in strImage and shows a round preview. save checks the nickname, resizes and stores the
 * picked image if there is one, sends everything in one upload, and closes the screen on success.
 */
package com.velvavia.app.people.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.velvavia.app.R;
import com.velvavia.app.people.utils.PeopleInformationUtils;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.tool.ImageUtils;
import com.xilada.xldutils.activitys.SelectPhotoDialog;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends TitleBarActivity implements View.OnClickListener {
    private View mSelectPhotoV;
    private ImageView mHeadImageV;
    private EditText mNickName;
    private EditText mRemark;
    /**
     * Request code used to match the photo picker's result in onActivityResult.
     */
    private static final int SELECTCODE = 10;
    /**
     * Local path of the picked photo; it stays empty until the picker returns one.
     */
    private String strImage = "";
    /**
     * Path of the resized copy that save uploads; it stays "" if no photo was picked or the resize
     * failed.
     */
    private String imageUrl = "";

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_personaldata;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("机构资料");
        initV();
        setRightButton("保存", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();

            }
        });
        initData();
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void save() {
        // The nickname must be non-empty and contain no spaces.
        if (TextUtils.isEmpty(mNickName.getText().toString())) {
            ToastApp.create(PersonalDataActivity.this).show("名字不能为空");
        } else {
            int i = mNickName.getText().length();
            // Counts spaces by comparing lengths: "a b" has 3 characters and "ab" has 2, so 3 > 2
            // rejects it. Only the plain space character is checked.
            int j = mNickName.getText().toString().replace(" ", "").length();
            if (i > j) {
                ToastApp.create(PersonalDataActivity.this).show("名字不能有空格");
            } else {
                // The resize and save run only when a photo was picked. If they throw, the
                // exception is printed and imageUrl keeps its earlier value.
                if (!"".equals(strImage)) {
                    try {
                        imageUrl = ImageUtils.saveImage(ImageUtils.revitionImageSize(strImage));
                    } catch (Exception ed) {
                        ed.printStackTrace();
                    }
                }
                File file = new File(imageUrl);
                showDialog();
                // Sends the user id, nickname, remark and image file in one request, with "image"
                // as its field name, and closes the screen only when the server accepts it.
                RequestManager.sendPeopleUpInformation(SharedPreferencesUtils.getString("loginuserpublicid"), mNickName.getText().toString(), mRemark.getText().toString(), file, "image", 10000, new HttpUtils.ResultCallback<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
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
                        ToastApp.create(PersonalDataActivity.this).show(e);
                    }
                });
            }
        }


    }

    private void initData() {
        showDialog();
        RequestManager.sendInformation(SharedPreferencesUtils.getString("loginuserpublicid"), new HttpUtils.ResultCallback<ResultData>() {

            @Override
            public void onResponse(ResultData response) {
                JSONObject object = response.getJsonObject();
                PeopleInformationUtils informationUtils = new PeopleInformationUtils();
                informationUtils.setUserpublicid(object.optString("userpublicid"));
                informationUtils.setImage(object.optString("image"));
                informationUtils.setNickname(object.optString("nickname"));
                informationUtils.setRemark(object.optString("remark"));
                // An empty image path shows the fallback drawable; otherwise the server path is
                // appended to Api.GETIMAGE and loaded with Glide.
                if ("".equals(informationUtils.getImage())) {
                    mHeadImageV.setImageResource(R.drawable.fail_image);
                } else {
                    Glide.with(PersonalDataActivity.this).load(Api.GETIMAGE + informationUtils.getImage()).into(mHeadImageV);
                }
                mRemark.setText(informationUtils.getRemark());
                mNickName.setText(informationUtils.getNickname() + "");
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(PersonalDataActivity.this).show(e);
            }

            @Override
            public void onResult() {
                super.onResult();
                dismissDialog();

            }
        });
    }

    private void initV() {
        mSelectPhotoV = bind(R.id.personal_head_img_click);
        mRemark = (EditText) bind(R.id.remark);
        mHeadImageV = (ImageView) bind(R.id.personal_head_imgv);
        mNickName = (EditText) bind(R.id.nickename);
        mSelectPhotoV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_head_img_click://头像点击事件

                goActivityForResult(SelectPhotoDialog.class, SELECTCODE);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. The path extra is read before the request code is checked.
        if (resultCode == RESULT_OK) {
            strImage = data.getStringExtra("path");
            switch (requestCode) {
                case SELECTCODE:
                    // Decodes the picked file as a bitmap, center-crops it and draws it as a
                    // circle in the avatar view.
                    Glide.with(PersonalDataActivity.this)
                            .load(strImage)
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(mHeadImageV) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    mHeadImageV.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
            }
        }
    }
}
