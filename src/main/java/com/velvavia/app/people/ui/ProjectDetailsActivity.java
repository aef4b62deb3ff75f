/*
 * Shows and edits one project. The project comes from the "pmvprojectid" extra that PMVActivity
 * puts in the intent. initData loads the name, remark, member count and image into the form and
 * keeps the result in detailsUtils. A pull-to-refresh runs initData again. The member-list and
 * save actions do nothing until detailsUtils has been set by a successful load. A picked photo
 * goes into headImgUrl and is shown at once; save resizes it and uploads it together with the
 * edited name and remark, then closes the screen on success.
 */
package com.velvavia.app.people.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.people.utils.ProjectDetailsUtils;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.tool.ImageUtils;
import com.xilada.xldutils.activitys.SelectPhotoDialog;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.RoundAngleImageView;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 项目详情
 */

public class ProjectDetailsActivity extends TitleBarActivity implements View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mUserNum;//成员数量
    private EditText mName;//项目名字
    private EditText mPs;//备注
    private View mMemberListV;//成员列表layout
    private View mHeadImageLayout;
    private RoundAngleImageView mHeadImage;
    private TextView mSave;
    /**
     * Request code that identifies the photo picker's result in onActivityResult.
     */
    private static final int PICPHOTO = 0x10;
    /**
     * Local path of a newly picked project image; null until the picker returns one.
     */
    private String headImgUrl;
    private String projectId;
    /**
     * Path of the resized image sent by save; it stays "" until a resize succeeds.
     */
    private String imageUrl = "";
    /**
     * Holds the last loaded project; it is null until the first details response arrives.
     */
    private ProjectDetailsUtils detailsUtils;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_projectdetails;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("项目详情");
        // Key written by PMVActivity's item click; its value is used as-is in every details
        // request.
        projectId = getIntent().getStringExtra("pmvprojectid");
        initV();
        initData();
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initV() {
        mSave = (TextView) bind(R.id.addproject_save);
        mMemberListV = bind(R.id.addproject_member_layout);
        mSwipeRefresh = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);
        mName = (EditText) bind(R.id.project_name);
        mUserNum = (TextView) bind(R.id.people_num);
        mPs = (EditText) bind(R.id.ps);
        mHeadImageLayout = bind(R.id.headimage_layout);
        mHeadImage = (RoundAngleImageView) bind(R.id.head_img);
        mSave.setOnClickListener(this);
        mMemberListV.setOnClickListener(this);
        mHeadImageLayout.setOnClickListener(this);
        // A swipe reloads the details; the callback's onResult stops the spinner.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

    }

    private void initData() {
        showDialog();
        RequestManager.sendPmvDetails(projectId, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                JSONObject object = response.getJsonObject();
                detailsUtils = new ProjectDetailsUtils();
                detailsUtils.setProjectid(object.optString("projectid"));
                detailsUtils.setProname(object.optString("proname"));
                detailsUtils.setRemark(object.optString("remark"));
                detailsUtils.setUsernum(object.optString("usernum"));
                detailsUtils.setImage(object.optString("image"));
                mName.setText(detailsUtils.getProname());
                // Shows the member count as "共N人", for example "共5人" when usernum is "5".
                mUserNum.setText("共" + detailsUtils.getUsernum() + "人");
                mPs.setText(detailsUtils.getRemark());
                // An empty image path leaves the current avatar unchanged; otherwise the server
                // path is appended to Api.GETIMAGE.
                if (!TextUtils.isEmpty(detailsUtils.getImage())) {
                    Glide.with(ProjectDetailsActivity.this).load(Api.GETIMAGE + detailsUtils.getImage()).into(mHeadImage);
                }

            }


            @Override
            public void onResult() {
                super.onResult();
                mSwipeRefresh.setRefreshing(false);
                dismissDialog();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(ProjectDetailsActivity.this).show(e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headimage_layout://换项目头像
                goActivityForResult(SelectPhotoDialog.class, PICPHOTO);
                break;
            case R.id.addproject_member_layout://成员列表
                // Opens the member list only after a load has set detailsUtils and its project id,
                // passing that id as "projectid".
                if (detailsUtils != null) {
                    if (detailsUtils.getProjectid() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("projectid", detailsUtils.getProjectid());
                        goActivity(MemberListActivity.class, bundle);
                    }
                }
                break;
            case R.id.addproject_save://保存
                if (detailsUtils != null) {
                    // Same name rule as the profile screen: not empty and no space characters, so
                    // "my proj" (7 characters, 6 after removing the space) is rejected.
                    if ("".equals(mName.getText().toString())) {
                        ToastApp.create(this).show("名字不能为空");
                    } else {
                        int i = mName.getText().length();
                        int j = mName.getText().toString().replace(" ", "").length();
                        if (i > j) {
                            ToastApp.create(this).show("名字不能有空格");
                        } else {
                            save();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void save() {
        // The check excludes only the empty string. If resizing or saving throws, the exception is
        // printed and imageUrl keeps its previous value.
        if (!"".equals(headImgUrl)) {
            try {
                imageUrl = ImageUtils.saveImage(ImageUtils.revitionImageSize(headImgUrl));
            } catch (Exception ed) {
                ed.printStackTrace();
            }
        }
        File file = new File(imageUrl);
        showDialog();
        // Uploads the loaded project id with the edited name, remark and image file under the
        // "image" field, and closes the screen only on success.
        RequestManager.sendProjectInfoUpdata(detailsUtils.getProjectid(), mName.getText().toString(), mPs.getText().toString(), file, "image", 60000, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                ToastApp.create(ProjectDetailsActivity.this).show("修改项目信息成功");
                finish();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(ProjectDetailsActivity.this).show(e);
            }

            @Override
            public void onResult() {
                super.onResult();
                dismissDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICPHOTO:
                    // Keeps the picked path for save and previews it right away; a null or empty
                    // path is stored but not shown.
                    headImgUrl = data.getStringExtra("path");
                    if (headImgUrl != null && !"".equals(headImgUrl))
                        Glide.with(this).load(headImgUrl).into(mHeadImage);
                    break;
            }
        }
    }
}
