/*
 * Fragment that shows one web page in a WebView, taking the address from its "url" argument, with
 * JavaScript on and a spinner visible while each page loads. Links clicked inside the page keep
 * loading in the same WebView.
 */
package com.draralia.kralspor;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class BrowserFragment extends BaseFragment {
	
	private View fragmentView;
	private WebView webView;
	public String urlString;
	private ProgressBar spinner;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.browser, container, false);
        baseInit();
        
        return fragmentView;
    }
    
    private void baseInit(){
    	// Requires the fragment to have been created with an arguments Bundle; getArguments()
    	// returns null otherwise and this line throws.
    	urlString = getArguments().getString("url");
        spinner= fragmentView.findViewById(R.id.spinner);
        webView= fragmentView.findViewById(R.id.webview);
        
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlString);
        
        webView.setWebViewClient(new WebViewClient(){
            

            // Returning false from both overloads lets the WebView load every link itself instead
            // of handing it to another app; the older overload is used before API 24 and the
            // request overload from API 24 on.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                spinner.setVisibility(View.VISIBLE);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                spinner.setVisibility(View.GONE);
            }

        });
    }
}
