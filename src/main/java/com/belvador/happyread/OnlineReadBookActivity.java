/*
 * Shows a trial-reading page in a WebView and lets the user add the book to the shopping cart.
 * onCreate reads the url and bookId extras, configures the WebView, shows a loading dialog that
 * onPageFinished dismisses, and loads the url. The cart button posts bookId, the user id and a
 * quantity of 1 to the server. On success it bumps the cart count kept in the application and
 * broadcasts so other screens can refresh their cart counts.
 */
package com.belvador.happyread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.LoadingProgressDialog;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.DialogAlert_one_btn;
import com.belvador.happyread.ui.NewToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OnlineReadBookActivity extends AbActivity {
	/**
	 * AbIocView binds each annotated field to the view with that id in the layout set in onCreate.
	 */
	@AbIocView(id = R.id.btn_return)
	LinearLayout top_btn_back;
	
	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;
	
	@AbIocView(id = R.id.webview)
	WebView webview;
	
	private LoadingProgressDialog progressDialog;

	private Context context = this;

	/**
	 * Page address from the "url" extra, loaded once in onCreate.
	 */
	private String url;
	
		@AbIocView(id = R.id.btn_add_shopingcart)
		Button btn_add_shopingcart;
		private DialogAlert_one_btn dialog;
		
		/**
		 * Book id from the "bookId" extra, sent as-is with the cart request.
		 */
		private String bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productintroduction);
		
		top_btn_back.setVisibility(View.VISIBLE);
		btn_add_shopingcart.setVisibility(View.VISIBLE);
		top_title_txt.setText("试读");
		url = getIntent().getStringExtra("url");
		bookId = getIntent().getStringExtra("bookId");
		top_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineReadBookActivity.this.finish();
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setSupportZoom(true);//是否可以缩放
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
		
		
		
		// 0 is the fully transparent colour, so the layout behind the WebView shows through.
		webview.setBackgroundColor(0); // 设置背景色
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView instead of handing it
				// to another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Dismisses the dialog shown before loadUrl; this runs for each page that finishes
				// loading.
				progressDialog.dismiss();
			}
		});

		
		// The dialog is created and shown before loadUrl so that onPageFinished always has one to
		// dismiss.
		progressDialog = LoadingProgressDialog.createDialog(context);
		progressDialog.setMessage("loading...");
		progressDialog.show();
		webview.loadUrl(url);
		

		
		btn_add_shopingcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加商品到购物车
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("bookId", bookId));
				params.add(new BasicNameValuePair("uid", ((HappyReadApplication)getApplication()).getUID()));
				// Each tap adds one copy of the book.
				params.add(new BasicNameValuePair("number","1"));

				new AsyncHttpClientMgr(
						(Context) context, ServerAction.AddItemToShoppingCar,
						params, new MyHandler() {
							@Override
							public void success(Message msg) {
								// The response body arrives as the "info" string in the message
								// data and is parsed as JSON.
								String info = msg.getData().getString("info");
								// Any parse error, including a missing result field, is caught and
								// leaves the screen as it is.
								try {
									JSONObject object = new JSONObject(info);

									int result = object.getInt("result");

									// result 0 means the server refused; its msg is put in a
									// one-button alert whose button dismisses it.
									if (result == 0) {
										
										dialog = new DialogAlert_one_btn(context,
												"提示",object.getString("msg"), "确定",
												new View.OnClickListener() {
													public void onClick(View arg0) {
														dialog.dismiss();
														
													}
												});
									}

									if (result == 1) {
										//success
								  	 NewToast.makeText(context, R.drawable.ok,
													"成功加入购物车", Toast.LENGTH_SHORT).show();
										String num = ((HappyReadApplication) OnlineReadBookActivity.this
												.getApplication())
												.getShoppingCarNum();
										// An empty stored count is taken as 0, so "" becomes "1"
										// and "3" becomes "4".
										int shoppingCartNum = 0;
										if (num.equals("")) {
											shoppingCartNum = 0;
										} else {
											shoppingCartNum = Integer.parseInt(num);

										}
										((HappyReadApplication) OnlineReadBookActivity.this
												.getApplication())
												.setShoppingCarNum((shoppingCartNum + 1)
														+ "");

										// 发个广播，更新首页购物图标未读信息
										Intent intent = new Intent();
										// The same Intent is sent twice with its action changed
										// between sends, so the home-info and shopping-cart
										// listeners each get their own broadcast; a third, new
										// Intent updates the book detail cart count.
										intent.setAction("com.retech.evaluations.action.home_info_update");
										getApplicationContext().sendBroadcast(intent);
										intent.setAction("com.retech.evaluations.action.update.shoppingcart");
										getApplicationContext().sendBroadcast(intent);
										
										 Intent updateIntent = new Intent();  
										 updateIntent.setAction("com.retech.evaluations.action.update_book_detail_shopping_num");  
										 getApplicationContext().sendBroadcast(updateIntent);
									}
								} catch (Exception e) {

								}

							}

							// A failed request is ignored, with no message to the user.
							@Override
							public void failed(Message msg) {
							}
						}, true);

			
			}
		});
		
	}

}
