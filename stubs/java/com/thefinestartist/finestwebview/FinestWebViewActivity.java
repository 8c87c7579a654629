// Stand-in for FinestWebView's screen: an Activity (its view built in code) loading the URL of its
// intent in a WebView, with the given settings; Back goes back in the page history first.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FinestWebViewActivity extends Activity {
    static final String URL = "url", JAVASCRIPT = "javaScript", WIDE_VIEW_PORT = "wideViewPort", OVERVIEW_MODE = "overviewMode";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(getIntent().getBooleanExtra(JAVASCRIPT, false));
        settings.setUseWideViewPort(getIntent().getBooleanExtra(WIDE_VIEW_PORT, false));
        settings.setLoadWithOverviewMode(getIntent().getBooleanExtra(OVERVIEW_MODE, false));
        setContentView(webView);
        String url = getIntent().getStringExtra(URL);
        setTitle(url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
