/*
 * Shows a static about page in a WebView, loaded from a fixed path under the Api.GETIMAGE base
 * address. The base class takes the layout from setContentLayout and then calls initView, which
 * sets the title, wires the views and adds a back button that finishes the activity. Pulling down
 * the SwipeRefreshLayout reloads the same page.
 */
package com.velvavia.app.people.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvavia.app.R;
import com.velvavia.app.request.Api;
import com.xilada.xldutils.activitys.TitleBarActivity;

import org.json.JSONException;

/**
 * 关于我们
 */
public class AboutActivity extends TitleBarActivity{

    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int setContentLayout() {
        return R.layout.people_activity_about;
    }

    @Override
    protected void initView() throws JSONException {

        setTitle("关于我们");
        initV();
        setLeftButton("",  getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initV(){
        webView = (WebView) bind(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps pages and the links inside them loading in this WebView
        // rather than handing navigation to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Api.GETIMAGE + "resources/upload/about.html");
        swipeRefreshLayout = (SwipeRefreshLayout) bind(R.id.mSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once rather than when the page finishes, because the
                // reload's progress is not tracked.
                swipeRefreshLayout.setRefreshing(false);
                webView.loadUrl(Api.GETIMAGE + "resources/upload/about.html");
            }
        });
    }
}
