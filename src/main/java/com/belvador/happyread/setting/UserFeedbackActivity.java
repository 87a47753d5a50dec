/*
 * Collects free-text feedback and posts it to the server. onCreate sets the header title and shows
 * the submit button, makes the back button finish the screen, and keeps a character counter
 * updated as the text changes. On submit it hides the keyboard and rejects blank input with a
 * dialog. Otherwise it sends the uid and the content through AsyncHttpClientMgr, and its success
 * callback acts on the integer "result" field of the JSON reply.
 */
package com.belvador.happyread.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.DialogAlert_one_btn;
import com.belvador.happyread.utils.KeyBoard;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFeedbackActivity extends AbActivity {
	@AbIocView(id = R.id.head_title)  
	TextView top_title_txt;
	@AbIocView(id = R.id.btn_return)  
	LinearLayout top_btn_back;
	@AbIocView(id = R.id.text_btn)  
   	TextView  text_btn;
	@AbIocView(id = R.id.post_text_remain)  
	TextView textRemain;
	@AbIocView(id = R.id.edt)  
	EditText edt;
	/**
	 * Holds the most recent dialog so that the dialog's own button listener can dismiss it; each
	 * new dialog replaces this reference.
	 */
	private DialogAlert_one_btn dialog;
	/**
	 * Set when the field is initialised so the anonymous listeners below can pass the activity
	 * wherever a Context is needed.
	 */
	private Context context = UserFeedbackActivity.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		top_title_txt.setText("意见反馈");
		text_btn.setText("提交");
		text_btn.setVisibility(View.VISIBLE);
		text_btn.setTextColor(Color.BLACK);
		top_btn_back.setOnClickListener(new OnClickListener() {  
            @Override  
            public void onClick(View arg0) {  
            	finish();
            }  
        });
		edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	// The counter shows the current length over 200; typing "hello" displays "5/200".
            	// It only reports the length and does not shorten the text itself.
            	textRemain.setText(s.toString().length()+"/200");
            }
        });
		text_btn.setOnClickListener(new OnClickListener() {  
            @Override  
            public void onClick(View arg0) { 
            	KeyBoard.hide(context, edt);
            	String str=edt.getText().toString();
            	// Trimming means input made only of spaces counts as empty, so "   " brings up the
            	// prompt dialog and no request is sent.
            	if(str.trim().equals("")){
    				dialog = new DialogAlert_one_btn(context, "提示", "请输入点什么吧~", "确定", new OnClickListener(){

    					@Override
    					public void onClick(View arg0) {
    						dialog.dismiss();
    					}
    				});	
    			}else{
    				List<NameValuePair> params = new ArrayList<NameValuePair>();
    				// The uid comes from the application object, so whatever uid it holds at
    				// submit time is what gets posted with the feedback.
    				params.add(new BasicNameValuePair("uid", ((HappyReadApplication)getApplication()).getUID()));
    				params.add(new BasicNameValuePair("Content", str));
    				new AsyncHttpClientMgr(context,ServerAction.AddAdvisement, params, new MyHandler() {
    					@Override
    					public void success(Message msg) {
    						Bundle data = msg.getData();
    						String info = data.getString("info");
    						try {
    							// The reply's "info" string is parsed as JSON. A result of 0 shows
    							// the server's own "msg" text, and a result of 1 shows a thank-you
    							// dialog. Any other value shows nothing.
    							JSONObject json_user=new JSONObject(info);
    							int result=json_user.getInt("result");
    							if(result==0){
    								dialog = new DialogAlert_one_btn(context, "提示", json_user.getString("msg"), "确定", new OnClickListener(){

    									@Override
    									public void onClick(View arg0) {
    										dialog.dismiss();
    									}
    								});	
    							}
    							if(result==1){
    								dialog = new DialogAlert_one_btn(context, "提示", "感谢您的反馈", "确定", new OnClickListener(){

    									@Override
    									public void onClick(View arg0) {
    										dialog.dismiss();
    										// The screen closes only when the thank-you dialog's
    										// button is pressed, so the user sees the confirmation
    										// before leaving.
    										finish();
    									}
    								});	
    							}
    						} catch (Exception e) {
    						}
    					}
    					// The failure callback is empty, so a failed request leaves the screen as
    					// it was and shows no message.
    					@Override
    					public void failed(Message msg) {
    					}
    				},true);
    			}
            }
        });
	}
	
}
