/*
 * Shows a web page in a WebView and lets the user add the book to the shopping cart. The launching
 * intent supplies the book id, page URL, stock count and title. initView reads these, sets up the
 * title bar, WebView and add button, then starts the page load and a separate server request. A
 * successful cart call stores the new cart count globally and posts an update event for other
 * listeners. Back presses step through WebView history before leaving, and page analytics start in
 * onCreate and end in onPause.
 */
package com.belvador.happyread.activity.bookstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.UpdateShoppingCartEvent;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BookReadActivity extends MRBaseActivity {

	private ImageView img_add_book;
	private WebView _webview;

	private String bookId;
	/**
	 * Read from the intent with a default of 0, so a missing extra makes the add button refuse to
	 * send anything.
	 */
	private int stock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_read);
        TCAgent.onPageStart(mContext, "试读");
		initView();
	}

	/**
	 * One progress dialog is reused for every navigation: the WebViewClient shows it when a page
	 * starts and dismisses it when that page finishes.
	 */
	private SweetAlertDialog _pDialog;

	private void initView() {
        Intent intent = getIntent();
		bookId = getIntent().getStringExtra("bookId");
        String url = getIntent().getStringExtra("url");
		stock = getIntent().getIntExtra("stock", 0);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(intent.getStringExtra("bookName"));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		_pDialog = new SweetAlertDialog(BookReadActivity.this,
				SweetAlertDialog.PROGRESS_TYPE);
		_pDialog.setTitleText("Loading...");
		_pDialog.setContentText("载入中");
		_webview = (WebView) findViewById(R.id.webview);
		img_add_book = (ImageView) findViewById(R.id.img_add_book);

		_webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached copies.
		_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		_webview.getSettings().setUseWideViewPort(true);
		_webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		_webview.getSettings().setLoadWithOverviewMode(true);
		_webview.getSettings().setAllowFileAccess(true);
		_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		_webview.getSettings().setLoadWithOverviewMode(true);
		_webview.getSettings().setDomStorageEnabled(true);
		_webview.getSettings().setSupportZoom(true);
		_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Colour 0 is fully transparent ARGB, so the layout behind the WebView shows through until
		// the page paints.
		_webview.setBackgroundColor(0);

		_webview.setWebChromeClient(new WebChromeClient());
		_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView instead of handing the
				// URL to another app.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				_pDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				_pDialog.dismiss();
			}
		});

		img_add_book.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stock of zero or less stops here with a toast, and no request is made.
				if (stock <= 0) {
					T.showShort(BookReadActivity.this, "库存已为0");
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("bookId", bookId);
				// Each tap adds exactly one copy of the book.
				params.put("number", String.valueOf("1"));

				new OkHttp3ClientMgr(BookReadActivity.this,
						ServerAction.AddItemToShoppingCar, params,
						new MyHandler() {

							@Override
							public void success(Message msg) {
								String info = msg.getData().getString("info");
								Gson gson = new Gson();
								Type type = new TypeToken<CommentResult>() {
								}.getType();
								CommentResult commentResult = gson.fromJson(
										info, type);

								// Gson yields null for null or empty info, so both a failed parse
								// and a result that is not ok take the error branch.
								if (commentResult != null
										&& commentResult.isOk()) {
									// The cart count comes from the server response rather than
									// being incremented locally, so it matches the server-side
									// cart.
									GlobalContext.getInstance().setShopCarCount(
											commentResult.getNumberCount());
									EventBus.getDefault().post(new UpdateShoppingCartEvent(""));
									SweetAlertDialog sd = new SweetAlertDialog(
											BookReadActivity.this,
											SweetAlertDialog.SUCCESS_TYPE);
									sd.setTitleText("提示");
									sd.setContentText("成功加入购物车");
									sd.setConfirmText("确定");
									sd.show();

								} else {
									SweetAlertDialog sd = new SweetAlertDialog(
											BookReadActivity.this,
											SweetAlertDialog.ERROR_TYPE);
									sd.setTitleText("提示");
									// When the response could not be parsed, the error dialog
									// shows an empty message.
									sd.setContentText(commentResult != null
											? commentResult.getMsg() : "");
									sd.setConfirmText("确定");
									sd.show();

								}
							}

							@Override
							public void failed(Message msg) {

							}
						}, 0);

			}
		});
		// The WebViewClient is already installed at this point, so the first page load also shows
		// and dismisses the progress dialog.
		_webview.loadUrl(url);

		// This request passes no parameters and no handler, so any response is not processed here.
		new OkHttp3ClientMgrNonModel(ServerAction.GetAudioCredit, null, null,
				0);
		
	}

	@Override
	public void onBackPressed() {
		// While the WebView has history, Back returns to the previous page; only on the first page
		// does it close the activity.
		if (_webview != null && _webview.canGoBack()) {
			_webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is released after the superclass teardown.
		Utility.destroyWebView(_webview);
	}

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(mContext, "试读");
    }
}
