/*
 * Hosts a WebView that loads the reading-test report or answering page given by the launching
 * intent. Page scripts reach the activity through the "android" bridge: answer collects one answer
 * per question in AnswerData, and submitAnswer opens a confirmation dialog that counts the
 * answered questions. Confirming posts the answers through SaveStudentAnswer. The server reply
 * replaces lookurl and ShareUrl and opens a pass or fail dialog showing the score, whose buttons
 * go to the bookstore tab or reload the new report. The shared field pDialog must exist before the
 * first load, because onPageFinished dismisses it after every load.
 */
package com.belvador.happyread.activity.readtest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvador.happyread.MRUtility;
import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.Utility;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTestResultActivity extends Activity{
	private TitleBar titleBar;
	private WebView webview;
    TitleBar.ImageAction imageAction;
    /**
     * Read only in onCreate to decide whether the share action is added; the value stored later by
     * SaveStudentAnswer does not change the title bar.
     */
    private String ShareUrl;
    private String imageUrl;
    private String ReadTitle;
    /**
     * Report URL: loaded first, reloaded when leaving an answering page, used as the shared link,
     * and replaced after a successful submission.
     */
    private String lookurl;
    private String questionId;
    private SweetAlertDialog pDialog;
    /**
     * When above 0, AnswerData is created and answer and confirmSubmit act. At the default 0 they
     * do nothing and AnswerData stays null.
     */
    private int mytestId = 0;//测试实例Id
    /**
     * Holds objects of the form {questionId, answerIds}, at most one per questionId, in the order
     * the questions were first answered.
     */
    private JSONArray AnswerData ;  
    /**
     * Fixed total against which AnswerData.length() is compared when building the submit warning.
     */
    private int count = 10;//测试题数量
    String tempUrl = "";
     
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TCAgent.onPageStart(this, "测评报告");
        Intent intent = getIntent();
        lookurl = intent.getStringExtra("lookurl");
        ShareUrl = intent.getStringExtra("ShareUrl");
        imageUrl = intent.getStringExtra("imageUrl");
        ReadTitle = intent.getStringExtra("ReadTitle");
        mytestId = intent.getIntExtra("mytestId", 0);
        // Answers are collected only when the launcher passed a test instance id. A plain report
        // view passes none and skips allocation.
        if(mytestId >0)
        {
        	AnswerData= new JSONArray();          
        }
        String title = intent.getStringExtra("title");
        if(Utility.isEmpty(title))
        {
        	title = "测评报告";
        }
        setContentView(R.layout.activity_read_test_result);
       
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setTitle(title);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        // Decides from the URL currently shown. When the WebView has no URL yet, a tap does
        // nothing.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(titleBar != null)
            	{
            		String url = webview.getUrl();
            		if(url != null)
            		{
            			// URLs containing "H5TestV4" are answering pages. Leaving one reloads the
            			// report instead of closing the activity.
            			if (url.contains("H5TestV4"))
            			{
            				webview.loadUrl(lookurl);
            			}
            			else
            			{
            				finish();
            			}
            		}
            			
            	}
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        // The share action and ShareSDK setup happen only when the launcher supplied a non-empty
        // ShareUrl.
        if(!Utility.isEmpty(ShareUrl))
        {
        	ShareSDK.initSDK(this);
            imageAction = new TitleBar.ImageAction(R.drawable.icon_nav_share) {
                @Override
                public void performAction(View view) {
                    // Builds a fresh share object on every tap and reads lookurl at tap time, so
                    // after a submission it shares the updated report URL.
                    OnekeyShare oks = new OnekeyShare();
                    oks.disableSSOWhenAuthorize(); 
                    oks.setTitle(ReadTitle + " 测评报告");  //分享的标题
                    oks.setTitleUrl(lookurl);  //点击分享的标题后的跳转连接
                    oks.setText(ReadTitle + lookurl);      //分享的内容主题
  
                    oks.setImageUrl(imageUrl);
                      
                    oks.setUrl(lookurl); 
                    oks.setSite(ReadTitle);
                    oks.setSiteUrl(lookurl); 
                   
                    MRUtility.updateShareCredit(oks,ReadTestResultActivity.this, lookurl);
                    oks.show(ReadTestResultActivity.this); 
                }
            };
            titleBar.addAction(imageAction);
        }
      
        webview = (WebView)findViewById(R.id.webview);
        // JavaScript must be on for the page to call the bridge registered below.
        webview.getSettings().setJavaScriptEnabled(true); 
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setUseWideViewPort(true); 
     	webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
     	webview.getSettings().setLoadWithOverviewMode(true); 
     	webview.getSettings().setAllowFileAccess(true);
     	webview.getSettings().setDefaultTextEncodingName("UTF-8");
     	webview.getSettings().setLoadWithOverviewMode(true);
     	webview.getSettings().setDomStorageEnabled(true);
     	webview.getSettings().setSupportZoom(true);  
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许JS弹窗
        webview.setBackgroundColor(0); 
        webview.setWebChromeClient(new WebChromeClient());
        // Page scripts call the methods marked @JavascriptInterface under the name "android", for
        // example android.answer(q, a). These calls arrive on a WebView background thread, not the
        // UI thread.
        webview.addJavascriptInterface(new JavaScriptinterface(), "android");
        
        webview.setWebViewClient(new WebViewClient() 
        {
        // Returning false keeps every navigation inside this WebView instead of handing it to
        // another app.
        public boolean shouldOverrideUrlLoading( WebView view, String url)
            {
                return false;
            }          
     
            // Runs after every page load. It closes the loading dialog, then hides the share icon
            // on answering pages and shows it on all other pages.
            public void onPageFinished(WebView view, String url)
            {
            	pDialog.dismiss(); 
            	if(titleBar != null)
            	{
            		View tempView = null;
            		if(url != null)
            		{
            			if(url.contains("H5TestV4"))
                		{
                            if(imageAction != null)
                            {
                            	tempView = titleBar.getViewByAction(imageAction);
                            }
                            if (tempView != null) {
    				            tempView.setVisibility(View.GONE);
    				        }
                    		
                    	}
                		else
                		{
                			if(imageAction != null)
                            {
                            	tempView = titleBar.getViewByAction(imageAction);
                            }
                            if (tempView != null) {
    				            tempView.setVisibility(View.VISIBLE);
    				        }
                		}
            		}
            		
            	}
               
            }
        });   
        String loadingText = intent.getStringExtra("loadingText");
        if(Utility.isEmpty(loadingText))
        {
        	loadingText = "测评报告分析中";
        }
        // Created after the WebViewClient is set but before loadUrl, so the first onPageFinished
        // already finds a dialog to dismiss.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading...");
        pDialog.setContentText(loadingText);
        pDialog.show();      
       
        webview.loadUrl(lookurl);
    }
	
	public class JavaScriptinterface
	{
	   	@JavascriptInterface
		public void goReadBook() {
			// The bridge thread hands the navigation to the UI thread before starting another
			// activity.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					openBookstore();
				}
			});
		}

		/**
		 * Opens MainTabsActivity with index 1. FLAG_ACTIVITY_CLEAR_TOP clears activities stacked
		 * above an existing instance. This activity then closes.
		 */
		private void openBookstore() {
	    	Intent intent =new Intent();
			intent.setClass(ReadTestResultActivity.this, MainTabsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index", 1);
			startActivity(intent);
			finish();
		}
	   	@JavascriptInterface
		public void answer2(String QuestionId) {
			// Only stores the id in questionId; AnswerData is left untouched.
			questionId = QuestionId;
		}
	   
	   	@JavascriptInterface
		public void answer(String QuestionId,String AnswerId) {
	   		// Answers are ignored when no test instance id was given.
	   		if(mytestId >0)
	   		{
	   			boolean isExists = false;
		   		
		   			try {
		   				// Replaces the entry for a question that was already answered, so the
		   				// array does not grow. Answering q1 with a and then with b leaves the
		   				// single entry {q1, b} at its first position.
		   				for(int i = 0;i<AnswerData.length();i++)
			   			{
			   				if(AnswerData.getJSONObject(i).getString("questionId").equals(QuestionId))
			   				{
			   					isExists = true;
			   					JSONObject Answer = new JSONObject();
			   					Answer.put("questionId", QuestionId);
			   					Answer.put("answerIds", AnswerId);
			   					AnswerData.put(i,Answer);
			   				}
			   			}
		   				// A question not seen before is appended at the end.
		   				if(!isExists)
		   				{
		   					JSONObject Answer = new JSONObject();
		   					Answer.put("questionId", QuestionId);
		   					Answer.put("answerIds", AnswerId);
			   				AnswerData.put(Answer);
		   				}
					} catch (Exception e) {
					}	   		
	   		}  		
		}
	   	
	   	@JavascriptInterface
		public void submitAnswer() {
			// Called on the WebView's bridge thread; the dialog is built on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					confirmSubmit();
				}
			});
		}

		/**
		 * The warning depends on how many of count (10) questions have answers. With 0 answers it
		 * says none are answered. With 1 to 9 answers it states the remainder: 4 answers give
		 * "还有6题未完成". With exactly 10 it says all are answered. A length above count matches no
		 * case and leaves the text empty.
		 */
		private void confirmSubmit() {
	   		if(mytestId >0)
	   		{
	   			String warning = "";
	   			if(AnswerData.length() == 0)
	   				 warning = "您还未进行答题";
	   			if(AnswerData.length() >0&&AnswerData.length() <count)
	   				 warning = "还有"+(count- AnswerData.length())+"题未完成";
	   			if(AnswerData.length() == count)
	   				 warning = "您已回答了全部题目";
	   			// The dialog is shown first so its window exists. The custom layout set right
	   			// after replaces the default content, and the button and text lookups depend on
	   			// that layout.
	   			final AlertDialog dialog = new AlertDialog.Builder(ReadTestResultActivity.this, R.style.dialog).create();
	 	   	  	 
	      	     dialog.show(); 
	      	     dialog.getWindow().setContentView(R.layout.dialog_test_warning); 
	      	     // The back key can cancel this dialog; touches outside it cannot.
	      	     dialog.setCancelable(true); 
	      	     dialog.setCanceledOnTouchOutside(false);        	  
	      	     dialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() { 
	         		
	        		 @Override 
	        		 public void onClick(View v) { 
	         			 dialog.dismiss(); 
	         			
	        		 } 
	         	 }); 
	          
	      	 	 // Confirming closes the dialog and submits. Cancelling only closes it, so the
	      	 	 // user can keep answering.
	      	 	 dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {  	                       	         
	 	        		 @Override 
	 	        		 public void onClick(View v) { 	        			 
	 	         			 dialog.dismiss();	         			
	 	         			SaveStudentAnswer();	         				
	        		 } 
	         	 }); 
	      	 	 
	      	 	 TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);	      	 	 
	         	 TextView view = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
	         	
	         	txt_1.setText(warning ); 
	         	
	   		}
	      	 	
		}
	}
	
	/**
	 * Sends {"myexamId": mytestId, "answerdata": AnswerData} to ServerAction.SaveStudentAnswer
	 * through OkHttp3ClientMgr. The reply is handled in the MyHandler success callback.
	 */
	private void SaveStudentAnswer() {
		 String jsonStr="";
		 try {
			JSONObject info = new JSONObject();
			info.put("myexamId",mytestId);
			info.put("answerdata",AnswerData);
			jsonStr = info.toString();
		} catch (JSONException e) {
		}        
		new OkHttp3ClientMgr(ReadTestResultActivity.this, ServerAction.SaveStudentAnswer, null,jsonStr,
				 new MyHandler() {
						@Override
						public void success(Message msg) {
							// The reply arrives as a JSON string under "info". A "result" of 1
							// means the answers were accepted; any other value shows the server's
							// "msg".
							final String info = msg.getData().getString("info");
							try {
								JSONObject object = new JSONObject(info);
								int result = object.getInt("result");
								if(result == 1)
								{
									String lookurl = object.getString("lookurl");
									String ShareUrl = object.getString("shareUrl");
									String imageUrl = object.getString("imageUrl");
									String title = object.getString("title");									
									// Copying the new URLs into the fields makes later back
									// navigation, sharing and the report button use the new
									// report.
									ReadTestResultActivity.this.lookurl = lookurl;
									ReadTestResultActivity.this.ShareUrl = ShareUrl;
									int Score = object.getInt("Score");
									int IsPass = object.getInt("IsPass");
									// An IsPass of 1 opens the success layout and 0 opens the
									// error layout. Any other value opens no dialog.
									if(IsPass == 1)
									{
										final AlertDialog dialog = new AlertDialog.Builder(ReadTestResultActivity.this, R.style.dialog).create();
										// Consuming the back key-down keeps back from closing the
										// dialog even though it is cancelable. With outside
										// touches also disabled, the user must press one of its
										// two buttons.
										dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

										    @Override
										    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

										        if (event.getAction() == KeyEvent.ACTION_DOWN) {

										            if (keyCode == KeyEvent.KEYCODE_BACK) {

										                return true;
										            } else {
										                return false; //default implementation ignore key event
										            }
										        } else {
										            return false;
										        }
										    }
										}) ;
						      	    	  dialog.show(); 
						      	    	  dialog.getWindow().setContentView(R.layout.dialog_book_test_sucess); 
						      	    	  dialog.setCancelable(true); 
						      	    	  dialog.setCanceledOnTouchOutside(false); 
						      	    	  // Goes to the bookstore tab exactly as openBookstore
						      	    	  // does.
						      	    	  dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new View.OnClickListener() { 
						      	    		 @Override 
								        		 public void onClick(View v) { 
						      	    			 dialog.dismiss(); 
						      	    			 Intent intent =new Intent();
						      	    			 intent.setClass(ReadTestResultActivity.this, MainTabsActivity.class);
						      	    			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						      	    			 intent.putExtra("index", 1);
						      	    			 startActivity(intent);
						      	    			 finish();
								        		 } 
						      	    	  }); 
						      	    	  dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {  	                       	         
										        		 @Override 
								        		 public void onClick(View v) { 
						      	    			 dialog.dismiss();
						      	    			 // Queues the reload on the WebView's thread. The
						      	    			 // loading dialog shown here is closed again by
						      	    			 // onPageFinished.
						      	    			 webview.post(new Runnable() {

													    @Override
													    public void run() {
													    	pDialog.show(); 													       
													    	  webview.loadUrl(ReadTestResultActivity.this.lookurl);
													    }
													});									      	    		
								        		 } 
						      	    	  	});
						      	    	  
						      	    	  TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
						      	    	  txt_1.setText(""+Score); 	
									}
									else if(IsPass == 0)
									{
										final AlertDialog dialog = new AlertDialog.Builder(ReadTestResultActivity.this, R.style.dialog).create();
										dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

										    @Override
										    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

										        if (event.getAction() == KeyEvent.ACTION_DOWN) {

										            if (keyCode == KeyEvent.KEYCODE_BACK) {

										                return true;
										            } else {
										                return false; //default implementation ignore key event
										            }
										        } else {
										            return false;
										        }
										    }
										}) ;
						      	    	  dialog.show(); 
						      	    	  dialog.getWindow().setContentView(R.layout.dialog_book_test_error); 
						      	    	  dialog.setCancelable(true); 
						      	    	  dialog.setCanceledOnTouchOutside(false); 
						      	    	  dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new View.OnClickListener() { 
						      	    		 @Override 
								        		 public void onClick(View v) { 
						      	    			 dialog.dismiss(); 
						      	    			 Intent intent =new Intent();
						      	    			 intent.setClass(ReadTestResultActivity.this, MainTabsActivity.class);
						      	    			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						      	    			 intent.putExtra("index", 1);
						      	    			 startActivity(intent);
						      	    			 finish();
								        		 } 
						      	    	  }); 
						      	    	  dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {  	                       	         
										        		 @Override 
								        		 public void onClick(View v) { 
						      	    			 dialog.dismiss();
						      	    			 webview.post(new Runnable() {

													    @Override
													    public void run() {
													    	pDialog.show(); 													       
													    	  webview.loadUrl(ReadTestResultActivity.this.lookurl);
													    }
													});									      	    		
								        		 } 
						      	    	  	});
						      	    	  
						      	    	  TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
						      	    	  txt_1.setText(""+Score); 	
						      	    	  // here the second button opens the report, not a new try as in the task test
						      	    	  ((TextView) dialog.getWindow().findViewById(R.id.btn_go_order)).setText("查看报告");
									}
								}
								else
						       {
									
							       // Shown when result is not 1, with the server's own message as
							       // the text.
							       SweetAlertDialog sd = new SweetAlertDialog(ReadTestResultActivity.this, SweetAlertDialog.ERROR_TYPE);
							       sd.setTitleText("提示"); 
							       sd.setContentText(object.getString("msg")); 
							       sd.setConfirmText("确定"); 
							       sd.show();	
						       }
							} catch (JSONException e) {
							}
					
						}
						@Override
						public void failed(Message msg) {
							
						}
				 }, 1);
	}
	
	/**
	 * Walks back through the WebView's history before falling back to the default back behaviour.
	 */
	@Override  
	  public void onBackPressed() {  
	    if (webview != null && webview.canGoBack()) {  
	        webview.goBack();  
	  
	    } else {  
	        super.onBackPressed();  
	    }  
	  }  
	  
	@Override  
	  protected void onPause() {  
	     super.onPause();  
	     // Ends the TCAgent page timing started in onCreate under the same page name.
	     TCAgent.onPageEnd(this, "测评报告");
	  } 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 答题页返回报告页，其他页面直接关闭
		if(keyCode == KeyEvent.KEYCODE_BACK && titleBar != null)
    	{   		
    		// Reloads the report only from an answering page. Any other page, or no URL at all,
    		// closes the activity; this differs from the title-bar handler, which does nothing
    		// when there is no URL.
    		String url = webview.getUrl();
    		if(url != null && url.contains("H5TestV4"))
    			webview.loadUrl(lookurl);
    		else
    		finish();         		
    	}
		return false;
	}
	
}
