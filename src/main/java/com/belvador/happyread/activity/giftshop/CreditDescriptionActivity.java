/*
 * Shows the credit rules page in a WebView. onCreate sets up the title bar, a progress dialog and
 * the WebView, then getData asks the server for a set of page URLs and loads the creditUrl entry.
 * The WebViewClient shows the progress dialog when each page starts and dismisses it when that
 * page finishes. Back presses step through the WebView's history before leaving the activity.
 */
package com.belvador.happyread.activity.giftshop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;

import org.json.JSONObject;

public class CreditDescriptionActivity extends Activity {
    /**
     * Progress dialog created in initView and shown and hidden by the WebViewClient callbacks,
     * once per page load.
     */
    private SweetAlertDialog _pDialog;
    private WebView _webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productintroduction);
        initView();
        // initView must run before getData, because the success callback loads into _webview and
        // the page callbacks then use _pDialog.
        getData();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setTitle("积分规则");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        _pDialog.setTitleText("Loading...");
        _pDialog.setContentText("请稍候");
        _webview = (WebView) findViewById(R.id.webview);
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        _webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        _webview.getSettings().setUseWideViewPort(true);
        _webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setAllowFileAccess(true);
        _webview.getSettings().setDefaultTextEncodingName("UTF-8");
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setDomStorageEnabled(true);
        _webview.getSettings().setSupportZoom(true);
        _webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _webview.setBackgroundColor(0); // 设置背景色
        _webview.setHorizontalScrollBarEnabled(false);// 设置横向滚动条隐藏
        _webview.setVerticalScrollBarEnabled(false);
        _webview.setHorizontalFadingEdgeEnabled(false);
        _webview.setVerticalFadingEdgeEnabled(false);
        _webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        _webview.setWebChromeClient(new WebChromeClient());
        _webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load clicked links itself, so visited pages
                // build up in its own history, which onBackPressed walks with goBack.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown again for every page the WebView starts, including links followed inside
                // it; onPageFinished dismisses it.
                _pDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                _pDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; the activity closes only when
        // there is no history left.
        if (_webview != null && _webview.canGoBack())
            _webview.goBack();
        else
            super.onBackPressed();
    }

    private void getData() {
        new OkHttp3ClientMgr(this, ServerAction.GetHtmlUrl, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    // getString throws when a key is absent, so a body that isn't JSON, or one
                    // missing levelUrl, creditUrl or yaoqingUrl, ends in the catch block even
                    // though only creditUrl is used.
                    JSONObject obj = new JSONObject(result);
                    obj.getString("levelUrl");
                    String creditUrl = obj.getString("creditUrl");
                    obj.getString("yaoqingUrl");
                    _webview.loadUrl(creditUrl);
                } catch (Exception ex) {
                    // A parse error is shown as an error dialog carrying the exception message,
                    // and the WebView is left without a page.
                    SweetAlertDialog sd = new SweetAlertDialog(CreditDescriptionActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("" + ex.getMessage());
                    sd.setConfirmText("确定");
                    sd.show();
                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, 0);
    }
}
