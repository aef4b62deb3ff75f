/*
 * Shows the members of one project, given as the "projectid" extra, loading them from the server
 * when the network is available and otherwise from the local peoplememberlist_person table.
 * onResume and the swipe-to-refresh listener choose the source. Both loaders rebuild the shared
 * memberData list, push it into the MemberAdapter and put the count in the title. The right title
 * button toggles a delete mode that swaps the add-member entry for a select-all bar and tells the
 * adapter whether to show selection. In that mode the delete button sends the selected project
 * user ids to the server and reloads the list, while tapping a row opens MbDetailsActivity with
 * the whole list and the tapped position.
 */
package com.velvavia.app.people.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.people.adapter.MemberAdapter;
import com.velvavia.app.people.utils.SqlMemberUtils;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.PeopleMemberListOpenHelper;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.netstatus.NetUtils;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.view.ListForScoroller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员列表界面
 */
public class MemberListActivity extends TitleBarActivity implements View.OnClickListener {
    private ListForScoroller mListV;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //成员所要显示的内容
    private List<SqlMemberUtils> memberData = new ArrayList<SqlMemberUtils>();
    //全选
    private CheckBox mAllCheckSelect;
    private MemberAdapter mMemberAdapter;
    private View mNewMembers;
    //删除按钮
    private TextView mDelete;
    private View mAllSelec;
    private View mAllSelectView;
    /**
     * Reassigned to a new object for every server row, so each list entry is a distinct instance
     * even though the field is shared.
     */
    private SqlMemberUtils memberUtils;
    /**
     * Kept between offline loads so the previous cursor can be closed before the next query
     * replaces it.
     */
    private Cursor peopleMemberListCurcor;

    /**
     * True while delete mode is on. It decides the right button text, which bottom bar is visible
     * and whether the adapter shows selection.
     */
    private boolean isSelectDelete = false;
    private String projectid;
    private PeopleMemberListOpenHelper peopleMemberListOpenHelper;
    private SQLiteDatabase peopelMemberListSb;
    /**
     * Holds the comma-joined project user ids of the deletion in progress and is reset to empty
     * after a successful delete.
     */
    private String userid = "";

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_member;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("成员列表");
        EApplication.member_list_context = this;
        EApplication.user_more_context = this;
        setLeftButton(null, getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before closing, hands the application-wide user_more_context back to the people
                // main screen when one is registered, undoing the assignment made in initView.
                if (EApplication.people_main_context != null) {
                    EApplication.user_more_context = EApplication.people_main_context;
                }
                finish();
            }
        });
        // May be null. Loads from onResume and from refresh are skipped when it is empty, and the
        // new-member button acts only when it is non-null.
        projectid = getIntent().getStringExtra("projectid");
        peopleMemberListOpenHelper = new PeopleMemberListOpenHelper(this);
        // Opened once and held for the activity's lifetime, so every offline load queries through
        // this same handle.
        peopelMemberListSb = peopleMemberListOpenHelper.getReadableDatabase();
        mNewMembers = bind(R.id.member_new_members);
        mNewMembers.setVisibility(View.VISIBLE);
        mNewMembers.setOnClickListener(this);
        setRightButton("删除", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips delete mode. Entering shows "完成" and the select-all bar, leaving
                // restores "删除" and the add-member entry, and the adapter is then told the new
                // mode.
                if (!isSelectDelete) {
                    isSelectDelete = true;
                    setRightButtonText("完成");
                    isSelectView(isSelectDelete);
                } else {
                    isSelectDelete = false;
                    isSelectView(isSelectDelete);
                    setRightButtonText("删除");
                }


                if (mMemberAdapter != null) {
                    mMemberAdapter.isVisible(isSelectDelete);
                }
            }
        });
        initV();
    }

    private void initV() {
        mListV = (ListForScoroller) bind(R.id.member_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);
        mAllCheckSelect = (CheckBox) bind(R.id.member_allcheckbox);
        mAllSelec = bind(R.id.member_allselectlayout);
        mDelete = (TextView) bind(R.id.member_delete);
        mDelete.setOnClickListener(this);
        mMemberAdapter = new MemberAdapter(this);
        mAllSelec.setOnClickListener(this);
        mListV.setAdapter(mMemberAdapter);
        mListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Both branches pass the tapped item, the full list and the position. They differ
                // only in the key prefix, which tells MbDetailsActivity whether the data came from
                // the server or from the local table.
                if (NetUtils.isNetworkAvailable(MemberListActivity.this)) {
                    bundle.putSerializable("network_data", mMemberAdapter.getItem(position));
                    bundle.putSerializable("network_listdata", (Serializable) memberData);
                    bundle.putInt("network_position", position);
                    goActivity(MbDetailsActivity.class, bundle);
                } else {
                    bundle.putSerializable("offline_listdata", (Serializable) memberData);
                    bundle.putSerializable("offline_data", mMemberAdapter.getItem(position));
                    bundle.putInt("offline_position", position);
                    goActivity(MbDetailsActivity.class, bundle);
                }

            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online, a refresh reloads from the server, and the spinner is stopped at once
                // when there is no project id. Offline, it reads the local table instead.
                if (NetUtils.isNetworkAvailable(MemberListActivity.this)) {
                    if (!TextUtils.isEmpty(projectid)) {
                        initData();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (!TextUtils.isEmpty(projectid)) {
                        initQueryData();
                    }
                }
            }
        });
    }

    //初始化用户列表
    private void initData() {
        // The progress dialog shown here is dismissed in onResult, which also stops the refresh
        // spinner.
        showDialog();
        RequestManager.sendPmvUserList(projectid, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // The list is cleared only once a response arrives, so a failed request leaves the
                // previous members on screen. Each row becomes a fresh unselected entry, and
                // missing fields become empty strings through optString. For example, a three-item
                // array gives the title "成员列表( 3 )".
                memberData.clear();
                JSONArray array = response.getJsonArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    memberUtils = new SqlMemberUtils();
                    memberUtils.setSelect(false);
                    memberUtils.setUserdetectionid(object.optString("userdetectionid"));
                    memberUtils.setAge(object.optString("age"));
                    memberUtils.setSex(object.optString("sex"));
                    memberUtils.setName(object.optString("username"));
                    memberUtils.setAddTime(object.optString("addtime"));
                    memberUtils.setProjectuserid(object.optString("projectuserid"));
                    memberUtils.setProjectid(object.optString("projectid"));
                    memberData.add(memberUtils);
                }
                if (mMemberAdapter != null) {
                    setTitle("成员列表( " + memberData.size() + " )");
                    mMemberAdapter.upData(memberData);
                }

            }

            @Override
            public void onResult() {
                super.onResult();
                mSwipeRefreshLayout.setRefreshing(false);
                dismissDialog();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(MemberListActivity.this).show(e);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including back from InsertMemberActivity or
        // MbDetailsActivity, so the list reloads each time from the source that matches the
        // current network state.
        if (!TextUtils.isEmpty(projectid)) {
            if (NetUtils.isNetworkAvailable(this)) {
                initData();
            } else {
                initQueryData();
            }
        }
    }

    //初始化数据库数据

    private void initQueryData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the cursor left by the previous offline load before a new one replaces
                // it.
                if (peopleMemberListCurcor != null) {
                    peopleMemberListCurcor.close();
                }
                // Reads every row of the table with no filter. Rows for other projects are skipped
                // in the loop, so with 5 rows of which 2 belong to this project the title shows
                // "成员列表( 2 )".
                peopleMemberListCurcor = peopelMemberListSb.query("peoplememberlist_person", null, null, null, null, null, null, null);
                // When the table is empty, nothing is cleared, the earlier list stays on screen,
                // though the refresh spinner is still stopped.
                if (peopleMemberListCurcor.getCount() > 0) {
                    memberData.clear();
                    while (peopleMemberListCurcor.moveToNext()) {
                        SqlMemberUtils sqlMemberUtils = new SqlMemberUtils();
                        String id = peopleMemberListCurcor.getString(peopleMemberListCurcor.getColumnIndex("projectid"));
                        // projectid is non-null here because both callers check it first, so a
                        // null column value simply fails the comparison.
                        if (projectid.equals(id)) {
                            sqlMemberUtils.setProjectid(projectid);
                            sqlMemberUtils.setUserdetectionid(peopleMemberListCurcor.getString(peopleMemberListCurcor.getColumnIndex("userdetectionid")));
                            sqlMemberUtils.setIdcard(peopleMemberListCurcor.getString(peopleMemberListCurcor.getColumnIndex("idcard")));
                            sqlMemberUtils.setName(peopleMemberListCurcor.getString(peopleMemberListCurcor.getColumnIndex("name")));
                            sqlMemberUtils.setUserpublicid(peopleMemberListCurcor.getString(peopleMemberListCurcor.getColumnIndex("userpublicid")));
                            sqlMemberUtils.setbBirthday(peopleMemberListCurcor.getString(peopleMemberListCurcor.getColumnIndex("birthday")));
                            // A sex code of "0" maps to 男 and any other non-empty value to 女,
                            // while an empty or null value leaves sex unset. Local rows have no
                            // age, so age is set empty and the user id is filled from
                            // userdetectionid.
                            String sex = peopleMemberListCurcor.getString(peopleMemberListCurcor.getColumnIndex("sex"));
                            if (!TextUtils.isEmpty(sex)) {
                                if ("0".equals(sex)) {//男
                                    sqlMemberUtils.setSex("男");
                                } else {//女
                                    sqlMemberUtils.setSex("女");
                                }
                            }
                            sqlMemberUtils.setUserId(peopleMemberListCurcor.getString(peopleMemberListCurcor.getColumnIndex("userdetectionid")));
                            sqlMemberUtils.setAge("");
                            memberData.add(sqlMemberUtils);
                        }
                    }
                    if (mMemberAdapter != null) {
                        setTitle("成员列表( " + memberData.size() + " )");
                        mMemberAdapter.upData(memberData);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    //点击删除之后
    private void isSelectView(boolean isSelectDelete) {
        // The select-all bar is looked up on every call. It and the add-member entry are always
        // shown one at a time.
        mAllSelectView = bind(R.id.member_all_select);
        if (!isSelectDelete) {
            mNewMembers.setVisibility(View.VISIBLE);
            mAllSelectView.setVisibility(View.GONE);
        } else {
            mAllSelectView.setVisibility(View.VISIBLE);
            mNewMembers.setVisibility(View.GONE);
        }
    }

    //全选逻辑
    private void changeSelectedState() {

        // Taps land on the surrounding layout rather than the checkbox, so the state is flipped
        // here by hand and the new value is applied to every adapter item.
        if (!mAllCheckSelect.isChecked()) {
            mAllCheckSelect.setChecked(true);
            mMemberAdapter.setSelectData(true);
        } else {
            mAllCheckSelect.setChecked(false);
            mMemberAdapter.setSelectData(false);
        }

    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.member_new_members://新增成员按钮
                if (projectid != null) {
                    bundle = new Bundle();
                    bundle.putString("proid", projectid);
                    goActivity(InsertMemberActivity.class, bundle);
                }

                break;
            case R.id.member_allselectlayout://全选按钮
                changeSelectedState();
                break;
            case R.id.member_delete://确定删除按钮
                // Acts only when some members are loaded. deleteUsers also returns early when none
                // of them is selected.
                if (memberData.size() > 0) {
                    deleteUsers();
                }
        }
    }

    //删除用户信息
    private void deleteUsers() {
        // Reads the selection flags from the adapter's data. With items a, b and c where a and c
        // are selected, the buffer becomes "a,c," and loses its trailing comma to give "a,c".
        List<SqlMemberUtils> sqlMemberUtilses = mMemberAdapter.getData();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < sqlMemberUtilses.size(); i++) {
            if (sqlMemberUtilses.get(i).getSelect()) {
                buffer.append(sqlMemberUtilses.get(i).getProjectuserid()).append(",");
            }
        }
        // 没有选中任何成员
        if (buffer.length() == 0) {
            return;
        }
        buffer.deleteCharAt(buffer.length() - 1);
        userid = buffer.toString();
        showDialog();
        RequestManager.sendDeteleUser(userid, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // On success, the selected items are removed from the adapter immediately, and
                // then the list is reloaded from the server.
                mMemberAdapter.setRemoveData();

                userid = "";
                initData();
                ToastApp.create(MemberListActivity.this).show("删除成功");
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(MemberListActivity.this).show(e);
            }

            @Override
            public void onResult() {
                dismissDialog();
            }
        });
    }

}
