/*
 * Displays the logged-in user's profile loaded from the server, reloading it on every resume and
 * on pull-to-refresh. Each successful response is parsed into a fresh inforUtils, which fills the
 * views. The "修改资料" button passes that same object to UserIdCardMessageActivity. Before the first
 * response arrives inforUtils is null, so the button opens the edit screen without the
 * "user_infor" extra.
 */
package com.velvavia.app.user.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.user.utils.UserInforUtils;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */

public class UserInForMationActivity extends TitleBarActivity {
  private ImageView mHeadImage;
  private TextView mName, mIdCard, mBirthDay, mSex, mMedicalhistory, mPs;
  /**
   * Replaced on every successful load; it is the profile handed to the edit screen.
   */
  private UserInforUtils inforUtils;
  private static final String TAG = "UserInForMationActivity";
  private SwipeRefreshLayout mSwipeRefreshLayout;

  @Override
  protected int setContentLayout() {
    return R.layout.user_activity_information;
  }

  @Override
  protected void initView() throws JSONException {
    setTitle("个人资料");
    setRightButton("修改资料", null, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //个人资料
        Bundle b = new Bundle();
        // Null until the first response arrives, in which case the bundle goes out empty.
        if (null != inforUtils) {
          b.putSerializable("user_infor", inforUtils);
        }
        goActivity(UserIdCardMessageActivity.class, b);
      }
    });
    setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    initV();
  }

  private void initV() {
    mHeadImage = (ImageView) bind(R.id.headimg);
    mName = (TextView) bind(R.id.name);
    mIdCard = (TextView) bind(R.id.idcard);
    mBirthDay = (TextView) bind(R.id.birthday);
    mSex = (TextView) bind(R.id.sex);
    mSwipeRefreshLayout = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);
    mMedicalhistory = (TextView) bind(R.id.medicalhistory);
    mPs = (TextView) bind(R.id.ps);
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        initData();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading on resume shows edits made on the following screens once the user returns here.
    initData();
  }

  private void initData() {
    showDialog();
    // The user id comes from shared preferences under "loginuserid".
    RequestManager.sendUserPersonal(SharedPreferencesUtils.getString("loginuserid"), new HttpUtils.ResultCallback<ResultData>() {
      @Override
      public void onResponse(ResultData response) {
        Log.d("tag", "---toString-->" + response.toString());
        JSONObject object = response.getJsonObject();
        // A new object per response, so the edit button always passes the latest loaded data.
        inforUtils = new UserInforUtils();
        inforUtils.setBirthday(object.optString("birthday"));
        inforUtils.setIdcard(object.optString("idcard"));
        inforUtils.setImage(object.optString("image"));
        inforUtils.setMedicalhistory(object.optString("medicalhistory"));
        inforUtils.setName(object.optString("name"));
        inforUtils.setRemark(object.optString("remark"));
        inforUtils.setSex(object.optString("sex"));
        inforUtils.setUserid(object.optString("userid"));
        // An empty image field shows the local fail_image placeholder; otherwise the returned path
        // is appended to Api.GETIMAGE and loaded by Glide.
        if ("".equals(inforUtils.getImage())) {
          mHeadImage.setImageResource(R.drawable.fail_image);
        } else {
          Glide.with(UserInForMationActivity.this)
            .load(Api.GETIMAGE + inforUtils.getImage())
            .into(mHeadImage);
        }
        Log.d(TAG, "onResponse: ----getSex-------->" + inforUtils.getSex());
        mName.setText(inforUtils.getName());
        mIdCard.setText(inforUtils.getIdcard());
        mBirthDay.setText(inforUtils.getBirthday());
        mSex.setText(inforUtils.getSex());
        mMedicalhistory.setText(inforUtils.getMedicalhistory());
        mPs.setText(inforUtils.getRemark());
      }

      @Override
      public void onError(Call call, String e) {
        super.onError(call, e);
        ToastApp.create(UserInForMationActivity.this).show(e);
      }

      @Override
      public void onResult() {
        super.onResult();
        // Ends both the pull-to-refresh spinner and the progress dialog that showDialog started.
        mSwipeRefreshLayout.setRefreshing(false);
        dismissDialog();
      }
    });
  }
}
