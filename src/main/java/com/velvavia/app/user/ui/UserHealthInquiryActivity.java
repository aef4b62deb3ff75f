/*
 * Shows the logged-in user's health news list, fetched from the server, with pull-to-refresh,
 * tap-to-open details and a "清空" action that asks the server to clear the list and then reloads
 * it. initView binds the views and opens the local database. onResume and the swipe refresh both
 * call initData, but only when a login user id is stored. initData rebuilds the shared `data` list
 * from the response JSON and hands it to the adapter, and item clicks index into that same list by
 * position. Clearing runs dialog, then deleteData, then initData on success.
 */
package com.velvavia.app.user.ui;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.HealthInquirySqlOpenHelper;
import com.velvavia.app.user.adapter.UserInQuiryAdapter;
import com.velvavia.app.user.utils.UserInQuiryUtils;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.ListForScoroller;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康资讯
 */

public class UserHealthInquiryActivity extends TitleBarActivity {
  private ListForScoroller mList;
  private UserInQuiryAdapter mUserInQuiryAdapter;
  private SwipeRefreshLayout mSwipeRefresh;
  /**
   * Backing list for both the adapter and item clicks, so its order must match what the adapter
   * shows.
   */
  private List<UserInQuiryUtils> data = new ArrayList<>();
  private AlertDialog dialog;

  //数据库

  private HealthInquirySqlOpenHelper healSql;
  private SQLiteDatabase db;
  private Cursor cursor;
  /**
   * Filled by initQuery from the healthinquiryId column of every row in the local health_person
   * table.
   */
  private List<String> inQuiryIds = new ArrayList<>();

  @Override
  protected int setContentLayout() {
    return R.layout.user_activity_health_inquiry;
  }

  @Override
  protected void initView() throws JSONException, IllegalAccessException {
    setTitle("健康资讯");
    initV();
    healSql = new HealthInquirySqlOpenHelper(UserHealthInquiryActivity.this);
    // Readable database kept open for the activity's lifetime; initQuery queries it.
    db = healSql.getReadableDatabase();
    //清空
    setRightButton("清空", null, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showBackDialog();
      }
    });
    setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

  }


  private void showBackDialog() {
    // The dialog is built and wired once, then reused, so later taps only show it again.
    if (null == dialog) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
      builder.setView(view);
      View mBackHome = view.findViewById(R.id.back_home);
      View mBackOreder = view.findViewById(R.id.back_my_order);
      TextView mContext = (TextView) view.findViewById(R.id.context);
      mContext.setText("是否清空健康讯息列表");
      dialog = builder.create();
      mBackHome.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
        }
      });
      mBackOreder.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
          // Without a stored login user id the confirm button just closes the dialog and nothing
          // is cleared.
          if (!TextUtils.isEmpty(SharedPreferencesUtils.getString("loginuserid"))) {
            deleteData();
          }
        }
      });
    }
    dialog.show();
  }

  private void initQuery() {
    // Ids are cleared first so each query replaces the list rather than appending to it.
    inQuiryIds.clear();
    // runOnUiThread runs the body at once when already on the UI thread, otherwise it posts it
    // there.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // All-null arguments select every column and every row of health_person.
        cursor = db.query("health_person", null, null, null, null, null, null, null);
        if (cursor.getCount() > 0) {
          while (cursor.moveToNext()) {
            inQuiryIds.add(cursor.getString(cursor.getColumnIndex("healthinquiryId")));
          }
        }
      }
    });
  }

  /**
   * 清空列表
   */
  private void deleteData() {
    showDialog();
    // On success it toasts and calls initData to reload the now-empty list; onResult hides the
    // progress dialog shown above.
    RequestManager.sendRemoveData(SharedPreferencesUtils.getString("loginuserid"), new HttpUtils.ResultCallback<ResultData>() {
      @Override
      public void onResponse(ResultData response) {
        ToastApp.create(UserHealthInquiryActivity.this).show("删除成功");
        initData();
      }

      @Override
      public void onError(Call call, String e) {
        super.onError(call, e);
        ToastApp.create(UserHealthInquiryActivity.this).show("" + e);
      }

      @Override
      public void onResult() {
        super.onResult();
        dismissDialog();
      }
    });
  }

  private void initV() {
    mList = (ListForScoroller) bind(R.id.inquiry_list);
    mSwipeRefresh = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);
    mUserInQuiryAdapter = new UserInQuiryAdapter(this);
    mList.setAdapter(mUserInQuiryAdapter);
    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Bundle b = new Bundle();
        // The clicked position is used directly as an index into data, so the HTML content and
        // newid go to the details screen.
        b.putString("inQuiryHtml", data.get(position).getContent());
        b.putString("inQuiry_newid", data.get(position).getId());
        goActivity(UserHealthDetailsActivity.class, b);
      }
    });
    mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getString("loginuserid"))) {
          initData();
        }
      }
    });

  }

  private void initData() {
    showDialog();
    RequestManager.sendUserNewinfo(SharedPreferencesUtils.getString("loginuserid"), new HttpUtils.ResultCallback<ResultData>() {
      @Override
      public void onResponse(ResultData response) {
        // Clearing before the loop makes a reload replace the old items instead of adding
        // duplicates.
        data.clear();
        JSONArray array = response.getJsonArray();
        for (int i = 0; i < array.length(); i++) {
          UserInQuiryUtils inQuiryUtils;
          // optString returns an empty string for a missing key, so absent fields become "" rather
          // than throwing.
          JSONObject object = array.optJSONObject(i);
          inQuiryUtils = new UserInQuiryUtils();
          inQuiryUtils.setIntroduce(object.optString("introduce"));
          inQuiryUtils.setTitle(object.optString("title"));
          inQuiryUtils.setImage(object.optString("image"));
          inQuiryUtils.setContent(object.optString("content"));
          // The server's newid becomes the item id, later sent to the details screen as
          // inQuiry_newid.
          inQuiryUtils.setId(object.optString("newid"));
          inQuiryUtils.setIsread(object.optString("isread"));
          data.add(inQuiryUtils);
        }
        if (mUserInQuiryAdapter != null) {
          mUserInQuiryAdapter.setListId(data);
        }
      }

      @Override
      public void onResult() {
        super.onResult();
        // Stops the swipe spinner and hides the progress dialog that was started when the request
        // began.
        mSwipeRefresh.setRefreshing(false);
        dismissDialog();
      }

      @Override
      public void onError(Call call, String e) {
        super.onError(call, e);
        ToastApp.create(UserHealthInquiryActivity.this).show(e);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading on every resume refreshes read state after returning from the details screen.
    if (!TextUtils.isEmpty(SharedPreferencesUtils.getString("loginuserid"))) {
      initData();
    }
  }
}
