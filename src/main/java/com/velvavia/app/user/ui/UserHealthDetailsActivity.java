/*
 * Shows one news item in a WebView and reports it as read. initView reads the page path and item
 * id from the launching intent. When the path is non-empty, it enables JavaScript and loads the
 * path appended to Api.GETIMAGE. Pull-to-refresh reloads the same address, and each onResume sends
 * the read-status request with the login user id and the item id.
 */
package com.velvavia.app.user.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvavia.app.R;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Describe:最新咨询详情
 *
 */

public class UserHealthDetailsActivity extends TitleBarActivity {
    private WebView mWebView;
    /**
     * Path appended to Api.GETIMAGE; when it is empty or missing, no page is loaded and refresh
     * does nothing.
     */
    private String html;
    /**
     * Item id sent with the read-status request on each resume.
     */
    private String newID;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected int setContentLayout() {
        return R.layout.user_activity_health_details;
    }

    @Override
    protected void initView() throws JSONException {
        setTitle("资讯详情");
        html = getIntent().getStringExtra("inQuiryHtml");
        newID = getIntent().getStringExtra("inQuiry_newid");
        mWebView = (WebView) bind(R.id.webview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);
        //加载web页面
        if (!TextUtils.isEmpty(html)) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser; the WebChromeClient handles JavaScript dialogs and
            // progress.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.loadUrl(Api.GETIMAGE + html);
            Log.d("tag", "-----------html-->" + Api.GETIMAGE + html);
        }
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right away and does not track the reload that follows.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!TextUtils.isEmpty(html)) {
                    mWebView.loadUrl(Api.GETIMAGE + html);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on each resume, so returning to this screen repeats the read request.
        initDisread();
    }

    //已读消息请求
    private void initDisread() {
        // Concatenating with "" passes a String in every case; a null value becomes the text
        // "null".
        RequestManager.senDisread("" + SharedPreferencesUtils.getString("loginuserid"), "" + newID, new HttpUtils.ResultCallback<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                Log.d("tag", "-------查看---");
            }

            @Override
            public void onResult() {
                super.onResult();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, String e) {
                super.onError(call, e);
            }
        });
    }
}
