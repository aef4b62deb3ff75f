/*
 * Lists the signed-in user's family members and lets the user add, open or delete them. onResume
 * and swipe-to-refresh both call initData, which fetches the members for the stored login user id,
 * rebuilds familyUtilsList from the JSON array and hands it to the adapter. The "新增" button opens
 * the add screen while the adapter holds fewer than five items, and tapping a row opens
 * UserMbActivity with that member's userdetectionid. The adapter's delete callback routes to
 * showTipsDialog. That method stores the chosen member in deleteTarget and shows a reused
 * confirmation dialog whose confirm button sends the delete request and reloads the list.
 */
package com.velvavia.app.user.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.velvavia.app.R;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.user.adapter.UserFamilyAdapter;
import com.velvavia.app.user.utils.UserFamilyUtils;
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
 * Describe:家庭成员管理
 */

public class UserFamilyMemberActivity extends TitleBarActivity {
    private ListForScoroller mList;
    private SwipeRefreshLayout mSwipe;
    private UserFamilyAdapter familyAdapter;
    /**
     * Created on the first delete request and kept for later ones, so its click listeners are
     * attached only once.
     */
    private AlertDialog dialogTips_deleteAll;
    //当前待删除的家庭成员
    private UserFamilyUtils deleteTarget;
    /**
     * Cleared and refilled on each successful load, then passed to the adapter, so the same list
     * object backs every refresh.
     */
    private List<UserFamilyUtils> familyUtilsList = new ArrayList<>();

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_familymember;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("家庭成员管理");
        setRightButton("新增", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (familyAdapter != null) {
                    // The cap counts the rows currently in the adapter; with five members loaded,
                    // a tap shows the limit toast instead of opening the add screen.
                    if (familyAdapter.getCount() < 5) {
                        goActivity(UserNewFamilyMemberActivity.class);
                    } else {
                        ToastApp.create(UserFamilyMemberActivity.this).show("最多只能管理五个成员");
                    }
                }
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

    //初始化当前页面的控件信息
    private void initV() {
        mList = bind(R.id.list);
        mSwipe = bind(R.id.mSwipeRefreshLayout);
        familyAdapter = new UserFamilyAdapter(this);
        //删除家庭成员
        if (familyAdapter != null) {
            // The adapter reports which member's delete control was tapped, along with its row
            // position.
            familyAdapter.setDeleteFamilyMemberBack(new UserFamilyAdapter.DeleteFamilyMember() {
                @Override
                public void deleteFamilyMember(UserFamilyUtils userFamilyUtils, int position) {
                    showTipsDialog(userFamilyUtils, position);
                }
            });
        }
        mList.setAdapter(familyAdapter);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // The row position indexes the adapter's current data, so the bundle carries the id of the
        // member shown in that row.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserFamilyUtils familyUtils = familyAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("userPersonalId", familyUtils.getUserdetectionid());
                goActivity(UserMbActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume picks up members added or deleted on other screens when the user
        // returns here.
        initData();
    }

    //初始化数据
    private void initData() {
        showDialog();
        RequestManager.sendUserFamily(SharedPreferencesUtils.getString("loginuserid"), new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // Clearing first keeps a reload from appending duplicates of members already
                // listed.
                familyUtilsList.clear();
                JSONArray array = response.getJsonArray();
                for (int i = 0; i < array.length(); i++) {
                    // optString and optBoolean return defaults instead of throwing when a key is
                    // missing, so a partial record still becomes a row.
                    JSONObject object = array.optJSONObject(i);
                    UserFamilyUtils userFamilyUtils = new UserFamilyUtils();
                    userFamilyUtils.setUserid(object.optString("userid"));
                    userFamilyUtils.setTerms(object.optString("terms"));
                    userFamilyUtils.setImage(object.optString("image"));
                    userFamilyUtils.setName(object.optString("name"));
                    userFamilyUtils.setUserdetectionid(object.optString("userdetectionid"));
                    userFamilyUtils.setUserfamilyid(object.optString("userfamilyid"));
                    userFamilyUtils.setAddtime(object.optString("addtime"));
                    userFamilyUtils.setIsself(object.optBoolean("isself"));
                    familyUtilsList.add(userFamilyUtils);
                }
                if (familyAdapter != null) {
                    familyAdapter.setData(familyUtilsList);
                }
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(UserFamilyMemberActivity.this).show(e);
            }

            @Override
            public void onResult() {
                super.onResult();
                // Stops both the pull-to-refresh spinner and the progress dialog, whichever of the
                // two started the load.
                mSwipe.setRefreshing(false);
                dismissDialog();
            }
        });
    }

    private void showTipsDialog(UserFamilyUtils userFamilyUtils, int position) {
        // Stored before the dialog check, so a reused dialog deletes the member tapped this time
        // rather than the one from its first showing.
        deleteTarget = userFamilyUtils;
        if (dialogTips_deleteAll == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.deletedatatips, null);
            builder.setView(view);
            // In this dialog, back_home acts as the cancel button and back_my_order as the confirm
            // button.
            View mBackHome = view.findViewById(R.id.back_home);
            View mBackOreder = view.findViewById(R.id.back_my_order);
            dialogTips_deleteAll = builder.create();
            mBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTips_deleteAll.dismiss();
                }
            });
            mBackOreder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestManager.sendDeleteUserFamily(deleteTarget.getUserfamilyid(), new HttpUtils.ResultCallback<ResultData>() {
                        @Override
                        public void onResponse(ResultData response) {
                            dialogTips_deleteAll.dismiss();
                            // initData refetches the list from the server instead of removing the
                            // row locally, so the screen shows the server's state after the
                            // delete.
                            initData();
                            ToastApp.create(UserFamilyMemberActivity.this).show("删除成功");
                        }

                        @Override
                        public void onError(Call call, String e) {
                            super.onError(call, e);
                            ToastApp.create(UserFamilyMemberActivity.this).show(e);
                        }
                    });
                }
            });
        }
        dialogTips_deleteAll.show();
    }
}
