/*
 * Lists messages for the logged-in user, who is identified by the "loginuserpublicid" preference,
 * as fetched from the server. After each load fills the shared data list, every messageId stored
 * in the local message_person table is read and both lists are handed to the UserInQuiryAdapter
 * through setListId. The right button asks for confirmation in a reusable dialog, then asks the
 * server to remove all messages and reloads. Tapping a row opens MessageDetailsActivity with that
 * message's content.
 */
package com.velvavia.app.people.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.user.adapter.UserInQuiryAdapter;
import com.velvavia.app.user.utils.UserInQuiryUtils;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.MessageSqlOpenHeper;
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

/*
*消息中心页面
*/
public class MessageCenterActivity extends TitleBarActivity {

    private ListForScoroller mList;
    private SwipeRefreshLayout mSwipeRefresh;
    private UserInQuiryAdapter mMessageListAdapter;
    private AlertDialog dialog;
    private Cursor cursor;
    /**
     * Messages from the latest server load. The list is cleared only when a response succeeds.
     */
    private List<UserInQuiryUtils> data = new ArrayList<>();
    private SQLiteDatabase db;
    private MessageSqlOpenHeper healSql;
    private ContentValues values;
    /**
     * Message ids read from the local table, cleared before each query.
     */
    private List<String> inQuiryIds = new ArrayList<>();

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_health_inquiry;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("消息中心");
        initV();
        healSql = new MessageSqlOpenHeper(this);
        // The database is opened before initData so that initQuery can use it once the response
        // arrives.
        db = healSql.getReadableDatabase();
        initData();

        setRightButton("清空", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The dialog is built once and reused, so later calls only show it. back_home just
        // dismisses it, while back_my_order dismisses it and starts the server-side clear.
        if (dialog == null) {
            View mBackHome;
            View mBackOreder;
            TextView mContext;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
            builder.setView(view);
            mBackHome = view.findViewById(R.id.back_home);
            mBackOreder = view.findViewById(R.id.back_my_order);
            mContext = (TextView) view.findViewById(R.id.context);
            mContext.setText("是否清空消息列表");
            dialog = builder.create();
            mBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteData();
                }
            });
        }
        dialog.show();
    }

    private void deleteData() {
        showDialog();
        // On success, shows a toast and reloads the list. On error, shows the server message, and
        // onResult dismisses the progress dialog either way.
        RequestManager.getRemoveAll(SharedPreferencesUtils.getString("loginuserpublicid"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                ToastApp.create(MessageCenterActivity.this).show("清空成功");
                initData();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(MessageCenterActivity.this).show("" + e);
            }

            @Override
            public void onResult() {
                super.onResult();
                dismissDialog();
            }
        });
    }

    private void initQuery() {
        inQuiryIds.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads every row of the table and appends each messageId, then closes the cursor
                // right away since only the ids are kept.
                cursor = db.query("message_person", null, null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        inQuiryIds.add(cursor.getString(cursor.getColumnIndex("messageId")));
                    }

                }
                cursor.close();
            }
        });
        if (mMessageListAdapter != null) {
            // Hands the local ids and the current message list to the adapter together.
            mMessageListAdapter.setListId(inQuiryIds, data);
        }
    }

    private void deleteDataSql() {
        // Reuses one ContentValues, overwriting messageId for each listed message, and writes it
        // with replace before reloading.
        values = new ContentValues();
        for (int i = 0; i < data.size(); i++) {
            values.put("messageId", data.get(i).getId());
            db.replace("message_person", null, values);
        }
        initData();
    }

    private void initV() {
        mList = (ListForScoroller) bind(R.id.inquiry_list);
        mSwipeRefresh = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);
        mMessageListAdapter = new UserInQuiryAdapter(this);
        mList.setAdapter(mMessageListAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes only the content string, under the key that MessageDetailsActivity reads.
                bundle.putString("messagehtml", mMessageListAdapter.getItem(position).getContent());
                goActivity(MessageDetailsActivity.class, bundle);

            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    private void initData() {
        showDialog();
        RequestManager.getNewInfoMessage(SharedPreferencesUtils.getString("loginuserpublicid"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                Log.d("tag", "----------ss----->" + response.toString());
                data.clear();
                JSONArray jsonArray = response.getJsonArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    UserInQuiryUtils messageListUtils = new UserInQuiryUtils();
                    messageListUtils.setTitle(object.optString("title"));
                    messageListUtils.setAddtime(object.optString("addtime"));
                    messageListUtils.setContent(object.optString("content"));
                    messageListUtils.setIntroduce(object.optString("introduce"));
                    // The server's newid becomes the message id that is compared with the locally
                    // stored messageId values. Missing fields become empty strings through
                    // optString.
                    messageListUtils.setId(object.optString("newid"));
                    data.add(messageListUtils);
                }
                if (mMessageListAdapter != null) {
                    // The local ids are read only after the fresh list is in place, so both lists
                    // reach the adapter together.
                    initQuery();
                }

            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(MessageCenterActivity.this).show("" + e);
            }

            @Override
            public void onResult() {
                super.onResult();
                // Stops the refresh spinner and dismisses the progress dialog whether or not the
                // load succeeded.
                mSwipeRefresh.setRefreshing(false);
                dismissDialog();
            }
        });
    }
}
