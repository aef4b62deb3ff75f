/*
 * Shows the platform agreement page, loaded from under Api.GETIMAGE, in a WebView with
 * pull-to-refresh and a back button that closes the screen.
 */
package com.velvavia.app.user.ui;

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
 * 协议
 */
public class UserMoreDealActivity extends TitleBarActivity{

	private WebView webView;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected int setContentLayout() {
		return R.layout.user_activity_more_deal;
	}

	@Override
	protected void initView() throws JSONException {
		setTitle("平台协议");
		webView = bind(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps link clicks inside this WebView instead of passing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Api.GETIMAGE + "resources/upload/protocol.html");
		swipeRefreshLayout = bind(R.id.mSwipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh spinner is stopped at once, not when the reloaded page finishes.
				swipeRefreshLayout.setRefreshing(false);
				webView.loadUrl(Api.GETIMAGE + "resources/upload/protocol.html");
			}
		});
		setLeftButton("", getResources().getDrawable(R.mipmap.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
