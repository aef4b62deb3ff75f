/*
 * Creates a project from a name, a note, an optional cover image picked through SelectPhotoDialog,
 * and members read from a local SQLite table named person. onResume re-runs initQuery each time
 * the screen comes to the front, so the member list and count label follow whatever rows the table
 * holds then. save checks the name, joins the member ids, compresses the cover and uploads
 * everything in one request. The person table is emptied after a successful upload and again in
 * onDestroy, so a later creation starts with no members.
 */
package com.velvavia.app.people.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.people.utils.SqlMemberUtils;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.ProjectSqlOpenHelper;
import com.velvavia.app.tool.ImageUtils;
import com.xilada.xldutils.activitys.SelectPhotoDialog;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.RoundAngleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 添加项目
 */

public class AddProjectActivity extends TitleBarActivity implements View.OnClickListener{

    private View mHeadImageLayout;
    private RoundAngleImageView mHeadImage;
    private View mAddProjectMemberLayoutl;
    private EditText mProjectName;
    private EditText mPs;
    private TextView mPeopleNum;
    private TextView mSave;
    /**
     * Path of the compressed cover written in save; it stays empty when no image was prepared, and
     * is still wrapped in a File for the upload.
     */
    private String imageUrl = "";
    /**
     * Comma-joined member ids sent with the request; it stays empty while no members have been
     * read.
     */
    private String numbers = "";
    /**
     * Path returned by the photo picker; null until a photo is chosen.
     */
    private String headImgUrl;
    /**
     * Request code that lets onActivityResult recognise the photo picker's result.
     */
    private static final int PICPHOTO = 16;
    private ProjectSqlOpenHelper sql;
    private SQLiteDatabase sd;
    private Cursor cursor;
    /**
     * Rebuilt from the person table by initQuery on every resume.
     */
    private List<SqlMemberUtils> memberData = new ArrayList<>();

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_addproject;
    }

    @Override
    protected void initView() throws JSONException {

        setTitle("创建项目");
        initV();
        setLeftButton("",  getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initV(){
        mAddProjectMemberLayoutl = bind(R.id.addproject_member_layout);
        mSave = (TextView) bind(R.id.addproject_save);
        mSave.setText("立即创建");
        mProjectName = (EditText)bind(R.id.project_name);
        mPs = (EditText)bind(R.id.ps);
        mPeopleNum =(TextView)bind(R.id.people_num);
        mHeadImageLayout = bind(R.id.headimage_layout);
        mHeadImage = (RoundAngleImageView)bind(R.id.head_img);
        mAddProjectMemberLayoutl.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mHeadImageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.headimage_layout://封面
                goActivityForResult(SelectPhotoDialog.class,PICPHOTO);
                break;
            case R.id.addproject_member_layout://点击选择人员
                // Started without a result; the chosen members are read back from the database in
                // onResume when this screen returns.
                goActivity(MemberActivity.class);
                break;
            case R.id.addproject_save://点击保存
                save();
                break;
        }
    }

    /**
     * 保存
     */
    private void save() {
        if ("".equals(mProjectName.getText().toString())) {
            ToastApp.create(this).show("项目名字不能为空");
        } else {
            // Spaces are found by comparing lengths before and after removing them: "a b" has
            // length 3 but 2 afterwards, so it is rejected. Only the plain space is counted; tabs
            // and other whitespace pass.
            int i = mProjectName.getText().length();
            int j = mProjectName.getText().toString().replace(" ", "").length();
            if (i > j) {
                ToastApp.create(this).show("项目名字不能有空格");
            } else {
                // With ids A1 and B2 the loop builds "A1,B2," and the trailing comma is removed to
                // give "A1,B2"; with no members numbers keeps its previous value.
                if (memberData.size() > 0){
                    StringBuffer str = new StringBuffer();
                    for (int i1 = 0 ; i1 < memberData.size();i1++){
                        str.append(memberData.get(i1).getUserpublicid()).append(",");
                    }
                    str.deleteCharAt(str.length()-1);//截取最后一个逗号
                    numbers = str.toString();
                }


                if (!"".equals(headImgUrl)) {
                    try {
                        // The picked image is resized and written out, and the saved path becomes
                        // imageUrl; if either step throws, the error is only printed and imageUrl
                        // keeps its earlier value.
                        imageUrl = ImageUtils.saveImage(ImageUtils.revitionImageSize(headImgUrl));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                File file = new File(imageUrl);
                showDialog();
                // Sends the user id stored under loginuserpublicid with the name, note and member
                // ids; the cover file goes under the field name image.
                RequestManager.sendAddProject(SharedPreferencesUtils.getString("loginuserpublicid"), mProjectName.getText().toString(),
                        mPs.getText().toString(), numbers, file, "image", 60000,
                        new HttpUtils.ResultCallback<ResultData>() {
                            @Override
                            public void onResponse(ResultData response) {
                                ToastApp.create(AddProjectActivity.this).show("添加项目成功");
                                // sd is set only once initQuery has opened the database; clearing
                                // the rows keeps these members from carrying into the next
                                // project.
                                if (sd != null) {
                                    sd.execSQL("delete from person");
                                }

                                finish();
                            }

                            @Override
                            public void onError(Call call, String e) {
                                super.onError(call, e);
                                ToastApp.create(AddProjectActivity.this).show(e);
                            }

                            @Override
                            public void onResult() {
                                super.onResult();
                                // Closes the progress dialog opened before the request.
                                dismissDialog();
                            }
                        });
            }
        }
    }

    /**
     * 查询本地数据库
     */
    private void initQuery() {
        // Cleared first because onResume calls this on every return, and appending again would
        // list each member twice.
        memberData.clear();
        sql = new ProjectSqlOpenHelper(this);
        sd = sql.getReadableDatabase();
        // onResume runs on the UI thread, so runOnUiThread runs this query immediately, and
        // memberData is filled before the count line below reads its size.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cursor = sd.query("person", null, null, null, null, null, null,
                        null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        SqlMemberUtils memberUtils = new SqlMemberUtils();
                        // Each row's userdetectionid column becomes the member's userpublicid, the
                        // value later joined into numbers.
                        memberUtils.setUserpublicid(cursor.getString(cursor.getColumnIndex("userdetectionid")));
                        memberData.add(memberUtils);
                    }

                }

            }
        });
        // For example, three rows show 共3人.
        mPeopleNum.setText("共"+memberData.size()+"人");
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICPHOTO:// 修改头像
                    // The picker returns the chosen file path in the path extra; the preview is
                    // loaded only when it is non-empty.
                    headImgUrl = data.getStringExtra(
                            "path");
                    if (headImgUrl != null && !"".equals(headImgUrl)) {
                        Glide.with(AddProjectActivity.this).load(headImgUrl).into(mHeadImage);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sd!= null) {
            // Empties the member table when the screen is destroyed, whether or not a project was
            // created.
            sd.execSQL("delete from person");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initQuery();
    }


}
