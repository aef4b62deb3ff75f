/*
 * Shows an online-consultation web page in a WebView under a title bar, with a back button that
 * closes the activity.
 */
package com.velvavia.app.common;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvavia.app.R;
import com.xilada.xldutils.activitys.TitleBarActivity;

import org.json.JSONException;

public class InquiryActivity extends TitleBarActivity {

    private WebView mWebView_inquiry;

    @Override
    protected int setContentLayout() {
        return R.layout.inquiry_layout;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("在线问诊");
        // The back button has an empty label and only an icon; clicking it finishes this activity.
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back),new View.OnClickListener() {
            @Override public void onClick(View view) {
                InquiryActivity.this.finish();
            }
        });

        mWebView_inquiry = (WebView) bind(R.id.webView_inquiry);
        // JavaScript, DOM storage and windows opened by script are enabled for the page. Pinch
        // zoom is allowed while the on-screen zoom buttons stay hidden.
        mWebView_inquiry.getSettings().setJavaScriptEnabled(true);
        mWebView_inquiry.getSettings().setSupportZoom(true);
        mWebView_inquiry.getSettings().setDisplayZoomControls(false);
        mWebView_inquiry.getSettings().setDomStorageEnabled(true);
        mWebView_inquiry.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Loading each requested URL in this same WebView and returning true keeps link navigation
        // inside the app instead of passing it to another one.
        mWebView_inquiry.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The start address is fixed, including its query string.
        mWebView_inquiry.loadUrl("https://web.medlinker.com/h5/interlocution-pay/index.html?med_channel=YOUR_CHANNEL_ID ");
    }
}
