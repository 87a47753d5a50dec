/*
 * Shows a web page in an in-app screen with a title bar, taking the page address and title from
 * the launching Intent's "url" and "title" extras. initView styles the title bar, builds a
 * progress dialog, configures the WebView and its client, then starts the load. The client shows
 * the shared _pDialog when a page starts and dismisses it when it finishes. Back presses step
 * through the WebView's history before closing the activity.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.ui.TitleBar;

public class CustomWebViewActivity extends MRBaseActivity {

	
	/**
	 * Set in initView and read by onBackPressed, which checks for null in case initView has not
	 * run.
	 */
	private WebView _webview;
	/**
	 * Built once in initView and reused for every page load, including links followed inside the
	 * WebView.
	 */
	private SweetAlertDialog _pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initView looks up title_bar and webview in it.
		setContentView(R.layout.activity_productintroduction);
		initView();
	}
	
	
	private void initView() {
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// Either value is null if the caller did not supply that extra.
		String url = intent.getStringExtra("url");
		
		TitleBar tb = (TitleBar) this.findViewById(R.id.title_bar);
		tb.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		tb.setTitle(title);
		tb.setTitleColor(getResources().getColor(R.color.white));
		tb.setDividerColor(Color.GRAY);
		tb.setLeftImageResource(R.drawable.icon_back);
		
		
		tb.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	CustomWebViewActivity.this.finish();
            }
        });
		
		// Created before the WebViewClient is attached, so onPageStarted and onPageFinished always
		// find a dialog to show or dismiss.
		_pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		_pDialog.setTitleText("Loading...");
		_pDialog.setContentText("请稍候");
		
		
		_webview = (WebView) findViewById(R.id.webview);
        _webview.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network instead of the HTTP cache.
        _webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        _webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // A wide viewport combined with overview mode opens the page zoomed out to fit the screen
        // width.
        _webview.getSettings().setUseWideViewPort(true);
        _webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setAllowFileAccess(false);
        _webview.getSettings().setAllowFileAccessFromFileURLs(false);
        _webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        _webview.getSettings().setDefaultTextEncodingName("UTF-8");
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setDomStorageEnabled(true);
        _webview.getSettings().setSupportZoom(true);
        _webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Color 0 is fully transparent, so the layout's background shows behind the page.
        _webview.setBackgroundColor(0);
        _webview.setWebChromeClient(new WebChromeClient());
        _webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Returning false lets the WebView load the link itself, so navigation stays in
            	// this screen and builds the history that onBackPressed walks.
            	return false;
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	_pDialog.show();
                super.onPageStarted(view, url, favicon);
            }
            public void onPageFinished(WebView view, String url) {
            	// Hides the progress dialog once the page has finished loading.
            	_pDialog.dismiss();
            }


        });
        _webview.loadUrl(url);
	}
	
	
	@Override
	public void onBackPressed() {
		// The WebView goes back a page while it has history; only at the first page does the back
		// press close the activity.
		if (_webview != null && _webview.canGoBack()) {
			_webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
