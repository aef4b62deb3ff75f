/*
 * Lists the signed-in user's projects a page at a time and lets the user pick several of them and
 * delete them on the server. A swipe from the top or each onResume resets to the first page, and a
 * swipe from the bottom appends the next page. initData sends the request, and Prolist turns the
 * returned "prolist" array into beans and hands them to the adapter. The title's right button
 * switches delete mode on and off. onClick gathers the ticked items and calls deleteProject, which
 * sends their ids as one comma-joined string. Opening an item starts ProjectDetailsActivity with
 * its project id.
 */
package com.velvavia.app.people.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.people.adapter.PMVAdapter;
import com.velvavia.app.people.utils.PMVUtils;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.DetectionDataOpenHelPer;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.swipyrefreshlayout.SwipyRefreshLayout;
import com.xilada.xldutils.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.xilada.xldutils.utils.SharedPreferencesUtils;
import com.xilada.xldutils.utils.ToastApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * PMV项目管理
 *
 */
public class PMVActivity extends TitleBarActivity implements View.OnClickListener {
    private View mAllSelectV;//全选框布局layout
    private CheckBox mAllDelectC;//全选checkbox
    private ListView mListV;//项目列表
    private PMVAdapter mPMVadater;
    private TextView mDelete;//删除
    /**
     * True while delete mode is on; the right button's text is then "完成" and the select-all bar is
     * visible.
     */
    private boolean isSelect = false;
    private View mAllDeleteV;
    private DetectionDataOpenHelPer dataOpenHelPer;
    private SQLiteDatabase detectionDataSb;
    private SwipyRefreshLayout mSwiperefresh;
    /**
     * Zero-based page counter; the request sends currentpage + 1, so the server's pages start at
     * 1.
     */
    private int currentpage = 0;
    /**
     * Page size sent with every list request.
     */
    private static final int MAXRESULT = 20;
    /**
     * Set only by a bottom swipe, so that Prolist appends to the list instead of replacing it;
     * Prolist and a failed request both reset it to false.
     */
    private boolean isMoreNum = false;
    /**
     * List of all pages loaded since the last reset, passed to the adapter after each response.
     */
    private List<PMVUtils.ProlistBean> prolistBeans = new ArrayList<>();
    private StringBuffer stringBuffer;
    private String projectStr = "";
    /**
     * Snapshot of the adapter's items taken by onClick; deleteProject reads the selection from it.
     */
    List<PMVUtils.ProlistBean> prolistBean;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_pmv;
    }

    @Override
    protected void initView() {
        setTitle("项目管理");
        // Each tap flips delete mode, swaps the button text and shows or hides the select-all bar,
        // then tells the adapter whether to show its per-row selection.
        setRightButton("删除", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelect) {
                    isSelect = true;
                    setRightButtonText("完成");
                    isSelectDelete(isSelect);
                } else {
                    isSelect = false;
                    setRightButtonText("删除");
                    isSelectDelete(isSelect);
                }
                if (mPMVadater != null)
                    mPMVadater.isVisible(isSelect);
            }
        });
        dataOpenHelPer = new DetectionDataOpenHelPer(this);
        detectionDataSb = dataOpenHelPer.getReadableDatabase();
        initV();
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        showDialog();
        // Asks for MAXRESULT items of page currentpage + 1, so currentpage 0 fetches page 1 and
        // currentpage 2 fetches page 3.
        RequestManager.sendPmvList(SharedPreferencesUtils.getString("loginuserpublicid"), MAXRESULT, currentpage + 1, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                JSONObject object = response.getJsonObject();
                PMVUtils pmvUtils = new PMVUtils();
                // A missing "prolist" key becomes an empty array, so the parse step still runs and
                // clears the list on a reset.
                JSONArray array = object.optJSONArray("prolist") == null ? new JSONArray() : object.optJSONArray("prolist");
                pmvUtils.setProlist(Prolist(array));
            }

            @Override
            public void onResult() {
                super.onResult();
                // Runs after both success and failure, so the refresh spinner and the dialog are
                // always closed.
                mSwiperefresh.setRefreshing(false);
                dismissDialog();

            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                // Undoes the increment made by a failed bottom swipe: if currentpage went from 1
                // to 2 and the request fails, it goes back to 1, so the next swipe asks for page 3
                // again.
                if (currentpage > 0 && isMoreNum) {
                    currentpage--;
                    isMoreNum = false;
                }

            }
        });
    }

    /**
     * Builds the list the adapter shows. A reset clears it first and a load-more keeps it, and
     * every new bean starts unselected.
     */
    private List<PMVUtils.ProlistBean> Prolist(JSONArray array) {
        if (!isMoreNum)
            prolistBeans.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            PMVUtils.ProlistBean prolistBean = new PMVUtils.ProlistBean();
            prolistBean.setSelect(false);//设置选中为false
            prolistBean.setAddtime(object.optString("addtime"));
            prolistBean.setProname(object.optString("proname"));
            prolistBean.setUsernum(object.optString("usernum"));
            prolistBean.setProimage(object.optString("proimage"));
            prolistBean.setProjectid(object.optString("projectid"));
            prolistBeans.add(prolistBean);
        }
        if (mPMVadater != null)
            mPMVadater.upData(prolistBeans);
        // Cleared here so that only the response to a bottom swipe appends; later loads replace
        // the list again.
        isMoreNum = false;
        return prolistBeans;
    }

    private void initV() {
        mAllSelectV = bind(R.id.pmv_all_select_layout);
        mAllDelectC = (CheckBox) bind(R.id.pmv_all_select_checkbox);
        mDelete = (TextView) bind(R.id.pmv_delete);
        mListV = (ListView) bind(R.id.listview);
        mSwiperefresh = (SwipyRefreshLayout) bind(R.id.swiperefresh);
        mAllSelectV.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mPMVadater = new PMVAdapter(this);
        mListV.setAdapter(mPMVadater);
        mListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("pmvprojectid", mPMVadater.getItem(i).getProjectid());
                goActivity(ProjectDetailsActivity.class, bundle);
            }
        });
        mSwiperefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A TOP swipe restarts at page 0 and replaces the list. Any other direction moves
                // to the next page in append mode.
                switch (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom") {
                    case "top":
                        currentpage = 0;
                        initData();
                        break;
                    case "bottom":
                        currentpage++;
                        isMoreNum = true;
                        initData();
                        break;
                }
            }
        });
        // The adapter calls this when row selection changes; it sets the select-all checkbox to
        // whether the adapter reports every item selected.
        mPMVadater.setIsSelectAllOnClickListener(new PMVAdapter.setIsSelectAllOnClick() {
            @Override
            public void isSelectAll() {
                boolean isSelectAll = mPMVadater.isSelect();
                if (isSelectAll) {
                    mAllDelectC.setChecked(true);
                } else {
                    mAllDelectC.setChecked(false);
                }
            }
        });
    }

    /**
     * 判断全选下面的内容是否可见
     *
     * @param isSelect
     */
    private void isSelectDelete(boolean isSelect) {
        // Looks up the select-all bar again on every call instead of keeping it from initV.
        mAllDeleteV = bind(R.id.pmv_all_select);
        if (isSelect) {
            mAllDeleteV.setVisibility(View.VISIBLE);
        } else {
            mAllDeleteV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pmv_all_select_layout://全选
                changeSelectedState();
                break;
            case R.id.pmv_delete://删除
                if (mPMVadater != null) {
                    // Calls deleteProject only when at least one item is ticked. This keeps its
                    // buffer non-empty before it removes the trailing comma.
                    prolistBean = mPMVadater.getData();
                    if (prolistBean.size() > 0) {
                        for (int i = 0; i < prolistBean.size(); i++) {
                            if (prolistBean.get(i).getSelect()) {
                                deleteProject();
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void deleteProject() {
        // Joins the ids of the ticked items, for example "7,12," for ids 7 and 12; the comma
        // removed next leaves "7,12".
        stringBuffer = new StringBuffer();
        for (int i = 0; i < prolistBean.size(); i++) {
            if (prolistBean.get(i).getSelect()) {
                stringBuffer.append(prolistBean.get(i).getProjectid()).append(",");
            }
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        projectStr = stringBuffer.toString();
        showDialog();
        RequestManager.sendDeleteProject(projectStr, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // After a successful delete the adapter's data is updated; if it then has no rows
                // left, the screen closes.
                if (mPMVadater != null)
                    mPMVadater.setRemoveData();
                projectStr = "";
                ToastApp.create(PMVActivity.this).show("删除项目成功");
                if (mPMVadater != null && mPMVadater.getCount() <= 0)
                    finish();
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
                ToastApp.create(PMVActivity.this).show(e);
            }

            @Override
            public void onResult() {
                super.onResult();
                dismissDialog();
            }
        });
    }

    /**
     * Flips the select-all checkbox and applies the new state to every item through the adapter.
     */
    private void changeSelectedState() {
        if (!mAllDelectC.isChecked()) {
            mAllDelectC.setChecked(true);
            mPMVadater.setSelectData(true);
        } else {
            mAllDelectC.setChecked(false);
            mPMVadater.setSelectData(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on each resume, so edits made in the detail screen show up
        // on return.
        currentpage = 0;
        initData();
    }
}
