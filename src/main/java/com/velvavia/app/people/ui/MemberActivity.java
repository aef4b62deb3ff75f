/*
 * Lists the members stored in the local person table and lets the user delete selected ones or
 * open the screen for adding a member. onResume reloads every row into memberData and hands the
 * list to the adapter, so coming back to this screen refreshes it. The right title button toggles
 * a delete mode that swaps the add button for a select-all bar and tells the adapter to show
 * selection. The select-all checkbox and the item selection are kept in step through the adapter's
 * callback. Delete removes the selected rows from the database and then tells the adapter to drop
 * them.
 */
package com.velvavia.app.people.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.people.adapter.MemberAdapter;
import com.velvavia.app.people.utils.SqlMemberUtils;
import com.velvavia.app.sql.ProjectSqlOpenHelper;
import com.xilada.xldutils.activitys.TitleBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MemberActivity extends TitleBarActivity implements View.OnClickListener {
    private View mAllSelectView;
    /**
     * True while in delete mode; it drives the title button text, which bar is visible and the
     * adapter's checkboxes.
     */
    private boolean isSelectDelete = false;
    private TextView mDeleteT;
    private CheckBox mAllCheckSelect;
    private View mAllSelec;
    private ListView mListV;
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Opened in initQuery on every resume; deleteSql relies on it having been set there.
     */
    private SQLiteDatabase sd;
    private ProjectSqlOpenHelper sql;
    private Cursor cursor;
    /**
     * Rebuilt from the database on each resume; deleteSql reads each entry's selection flag from
     * this list.
     */
    private List<SqlMemberUtils> memberData = new ArrayList<>();
    private MemberAdapter mMemberAdapter;
    private View mNewMembers;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_member;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("项目成员");
        mNewMembers = bind(R.id.member_new_members);
        mNewMembers.setVisibility(View.VISIBLE);
        mNewMembers.setOnClickListener(this);
        setRightButton("删除", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the mode: 删除 enters selection and the button then reads 完成, and pressing
                // it again leaves selection.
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
        addData();
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initV() {
        mDeleteT = (TextView) bind(R.id.member_delete);
        mAllCheckSelect = (CheckBox) bind(R.id.member_allcheckbox);
        mAllSelec = bind(R.id.member_allselectlayout);
        mSwipeRefresh = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);

        mDeleteT.setOnClickListener(this);
        mAllSelec.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh only stops the spinner; the list is reloaded only in onResume.
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    private void addData() {
        mListV = (ListView) bind(R.id.member_list);
        memberData.size();
        mMemberAdapter = new MemberAdapter(this);
        mListV.setAdapter(mMemberAdapter);
        /**
         * 多选点击的方法
         */
        mMemberAdapter.setIsSelectAllOnClickListener(new MemberAdapter.setIsSelectAllOnClick() {
            @Override
            public void isSelectAll() {
                // When the adapter fires this callback, its all-selected state is copied onto the
                // select-all checkbox.
                boolean select = mMemberAdapter.isSelect();
                if (select) {
                    mAllCheckSelect.setChecked(true);
                } else {
                    mAllCheckSelect.setChecked(false);
                }
            }
        });
    }

    private void isSelectView(boolean isSelectDelete) {
        // Exactly one of the two is visible: the add button outside delete mode, the select-all
        // bar inside it.
        mAllSelectView = bind(R.id.member_all_select);
        if (!isSelectDelete) {
            mNewMembers.setVisibility(View.VISIBLE);
            mAllSelectView.setVisibility(View.GONE);
        } else {
            mAllSelectView.setVisibility(View.VISIBLE);
            mNewMembers.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_new_members:///新增项目成员
                goActivity(NewMemberActivity.class);
                break;
            case R.id.member_allselectlayout:
                changeSelectedState();
                break;
            case R.id.member_delete:
                // Database rows are deleted first, and then the adapter is asked to remove its
                // selected items.
                deleteSql();
                mMemberAdapter.setRemoveData();
                break;
        }
    }

    private void deleteSql() {
        for (int i = 0; i < memberData.size(); i++) {
            if (memberData.get(i).getSelect()) {
                // Rows are matched by userid, with one delete call for each selected entry.
                sd.delete("person", "userid =?", new String[]{memberData.get(i).getUserId()});
            }
        }
    }

    private void changeSelectedState() {
        // Flips the checkbox and passes the new state to the adapter.
        if (!mAllCheckSelect.isChecked()) {
            mAllCheckSelect.setChecked(true);
            mMemberAdapter.setSelectData(true);
        } else {
            mAllCheckSelect.setChecked(false);
            mMemberAdapter.setSelectData(false);
        }
    }

    private void initQuery() {
        memberData.clear();
        sql = new ProjectSqlOpenHelper(this);
        sd = sql.getReadableDatabase();
        // Called from onResume on the main thread, so runOnUiThread runs the query at once and
        // memberData is filled before onResume hands it to upData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cursor = sd.query("person", null, null, null, null, null, null, null);
                // An empty table adds nothing, which leaves memberData empty after the clear
                // above.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        SqlMemberUtils memberUtils = new SqlMemberUtils();
                        memberUtils.setName(cursor.getString(cursor.getColumnIndex("name")));
                        memberUtils.setbBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                        memberUtils.setIdcard(cursor.getString(cursor.getColumnIndex("idcard")));
                        memberUtils.setSex(cursor.getString(cursor.getColumnIndex("sex")));
                        memberUtils.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                        // Column values are read by name, and every field, age included, is kept
                        // as a string.
                        memberUtils.setAge(cursor.getString(cursor.getColumnIndex("age")));
                        memberData.add(memberUtils);
                    }
                }
                cursor.close();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initQuery();
        if (mMemberAdapter != null) {
            mMemberAdapter.upData(memberData);
        }
    }
}
