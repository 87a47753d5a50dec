/*
 * Shows one notice. It takes the notice id, share image url, title and introduction from the
 * launching intent, sets up the title bar and a WebView, then asks the server for the notice
 * detail. The reply handler parses the JSON: when its result field is 1, it loads the returned
 * page url into the WebView and adds a share button that combines that url with the intent values.
 * Any other result shows the server's msg in an error dialog. The WebView is handed to a cleanup
 * helper in onDestroy.
 */
package com.belvador.happyread.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.belvador.happyread.MRUtility;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: NoticeActivity
 * @Description: 公告详情
 */

public class NoticeActivity extends Activity {

    private TitleBar titleBar;
    /**
     * Starts empty so a launch with no extras still sends a noticeId parameter; if extras exist
     * but lack the key, getString gives null and the request carries the text null.
     */
    String noticeId = "";
    /**
     * Share title, image and introduction stay null without extras and are only read when the
     * share button is tapped.
     */
    private String niticeTitle;
    private String imageUrl;
    private String Introduce;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_notice);
        // Extras are read before getData at the end of onCreate, because the request needs
        // noticeId.
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            noticeId = intent.getExtras().getString("noticeId");
            imageUrl = intent.getExtras().getString("url");
            niticeTitle = intent.getExtras().getString("title");
            Introduce = intent.getExtras().getString("Introduce");
        }
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("公告详情");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeActivity.this.finish();
            }
        });

        //和h5交互的WebView，为了处理网址等事件
        webview = (WebView) findViewById(R.id.webview);
        //支持javascript
        webview.getSettings().setJavaScriptEnabled(true);
        // 启用插件
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // A wide viewport plus overview mode lays the page out at its own width and then zooms out
        // to fit the view, while single-column layout reflows text to the view width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadWithOverviewMode(true);
        //启用DOM存储
        webview.getSettings().setDomStorageEnabled(true);
        //支持缩放
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 0 is a fully transparent colour, so the layout background shows until the page paints.
        webview.setBackgroundColor(0); // 设置背景色
        webview.setWebChromeClient(new WebChromeClient());
        // Returning false from shouldOverrideUrlLoading keeps every link navigation inside this
        // WebView.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // 所有链接都在当前WebView中打开
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // Runs last so the WebView and title bar already exist when the reply handler uses them.
        getData();
    }

    private void getData() {
        // Both callbacks feed handleRequestResult: success passes the info string from the message
        // bundle, and failure passes an empty string. An empty string cannot be parsed as a JSON
        // object, so the catch below drops it and the page stays blank.
        MyHandler hanler = new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String result = data.getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult("");
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("noticeId", "" + noticeId);
        //请求公告详情
        new OkHttp3ClientMgr(this, ServerAction.GetNoticeDetailUrl, params, hanler, 0);
    }

    /**
     * Expects a JSON object with an integer result, where 1 carries the page url and any other
     * value carries msg. A reply lacking result or url throws JSONException, which is swallowed,
     * so nothing loads and no dialog appears.
     */
    private void handleRequestResult(String info) {
        try {
            Log.e("result", "" + info);
            JSONObject object = new JSONObject(info);
            int result = object.getInt("result");
            if (result == 1) {
                if (object != null && object.length() > 0) {
                    int tag = object.getInt("result");
                    if (tag == 1) {
                        // Final so that the share listener and the Weibo callback, which run
                        // later, can capture it.
                        final String url = object.getString("url");
                        //加载网页
                        webview.loadUrl(url);
                        // The share button is added only after a successful reply, so it always
                        // has a url to share.
                        titleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_nav_share) {

                            @Override
                            public void performAction(View view) {
                                ShareSDK.initSDK(NoticeActivity.this);
                                OnekeyShare oks = new OnekeyShare();
                                //关闭sso授权
                                oks.disableSSOWhenAuthorize();

                                // title标题，微信、QQ和QQ空间等平台使用
                                oks.setTitle(niticeTitle);
                                // titleUrl QQ和QQ空间跳转链接
                                oks.setTitleUrl(url);
                                // Only the Weibo platform gets its text rebuilt. Introduce and url
                                // are joined with no separator, and a null Introduce would appear
                                // as the word null.
                                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                                    @Override
                                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                                        // 新浪微博上把链接拼接到分享文字中
                                        if (SinaWeibo.NAME.equals(platform.getName())) {
                                            // 新浪微博分享
                                            paramsToShare.setText(Introduce + url);
                                        }
                                    }
                                });
                                // text是分享文本，所有平台都需要这个字段
                                oks.setText(Introduce);
                                //分享网络图片
                                oks.setImageUrl(imageUrl);
                                // url仅在微信（包括好友和朋友圈）中使用
                                oks.setUrl(url);
                                // site是分享此内容的网站名称，仅在QQ空间使用
                                oks.setSite(niticeTitle);
                                // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                                oks.setSiteUrl(url);
                                // 启动分享GUI
                                MRUtility.updateShareCredit(oks, NoticeActivity.this, url);
                                // updateShareCredit receives the fully configured OnekeyShare
                                // before show, so anything it attaches is in place when the dialog
                                // opens.
                                oks.show(NoticeActivity.this);
                            }
                        });
                    }
                }
            } else {
                // The msg field must be present; otherwise getString throws and the dialog is
                // never shown.
                SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                sd.setTitleText("提示");
                sd.setContentText(object.getString("msg"));
                sd.setConfirmText("确定");
                sd.show();
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is cleaned up after the activity's own teardown.
        Utility.destroyWebView(webview);
    }
}
