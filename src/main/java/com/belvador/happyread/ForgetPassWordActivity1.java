/*
 * Runs the first step of a password reset: checking the phone number against the SMS code. The
 * get-code button validates the number and sends GetPasswordForget. When the reply has result 1,
 * it starts the shared 60-second TimeCount, which locks the button and shows a countdown. Any
 * other result resets the button and shows the server's "msg". The next button validates both
 * fields and sends CheckCode. On result 1 it opens ForgetPassWordActivity2 with the phone and
 * code. Both failed callbacks do nothing.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.CheckUtils;
import com.belvador.happyread.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPassWordActivity1 extends Activity {

	private Button btn_next;
	private Button btn_get_code;
	private EditText edt_phone;
	private EditText edt_code;
	/**
	 * One timer is made with the activity and reused by every request. 60000 ms in total with a
	 * tick every 1000 ms gives about one onTick per second.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	private TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password1);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		titleBar.setTitle("忘记密码");
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setDividerColor(Color.GRAY);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	ForgetPassWordActivity1.this.finish();
            }
        });
		
		btn_get_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(edt_phone, ForgetPassWordActivity1.this);
				String phone = edt_phone.getText().toString();
				// The number is checked as typed, without trimming: first for empty text, then
				// with CheckUtils.isMobileNO. Only a number that passes both is sent.
				if(phone.equals("")){
					SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);;
					sd.setTitleText("手机号码不能为空");
					sd.setConfirmText("确定");
					sd.show();
				}else if(!CheckUtils.isMobileNO(phone)){
					SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);;
					sd.setTitleText("手机号码格式不正确");
					sd.setConfirmText("确定");
					sd.show();
				}else{
					Map<String, String> params= new HashMap<String,String>();
					params.put("mobile", phone);
				
					params.put("type", "1");
					new OkHttp3ClientMgr(ForgetPassWordActivity1.this, ServerAction.GetPasswordForget,params,new MyHandler() {
						
						@Override
						public void success(Message msg) {
							// The reply comes in the Message bundle under "info" as JSON text,
							// with an integer "result" and, when the request is refused, a "msg"
							// to show.
							String info = msg.getData().getString("info");
							try {
								JSONObject object = new JSONObject(info);
								int result = object.getInt("result");
								if(result==1){
									// The button stays clickable until a reply with result 1
									// arrives; from then on the timer's ticks disable it.
									time.start();
								}else{
									// Stops any running countdown and puts the button back to its
									// initial text, background and clickable state, so the user
									// can retry right away.
									time.cancel();
									btn_get_code.setText("获取验证码");
									btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
									btn_get_code.setClickable(true);
									SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);;
									sd.setTitleText("提示");
									sd.setContentText(object.getString("msg"));
									sd.setConfirmText("确定");
									sd.show();
								}
							} catch (Exception e) {
							}							
						}
						
						@Override
						public void failed(Message msg) {
							
						}
					},0);
				}
			}
		});

	
		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(edt_phone, ForgetPassWordActivity1.this);
				KeyBoardUtils.closeKeybord(edt_code, ForgetPassWordActivity1.this);		
				// Both values are trimmed and final, so the callback below can forward exactly
				// what was checked.
				final String phone = edt_phone.getText().toString().trim();
				final String code =edt_code.getText().toString().trim();
				// Checks run in order, and the first failing check shows its dialog and stops. A
				// non-empty code is not checked further on the device; the server judges it
				// through CheckCode.
				if (phone.equals("")||code.equals("")) {
					SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);;
					sd.setTitleText("手机号和验证码不能为空");
					sd.setConfirmText("确定");
					sd.show();
				} else if (!CheckUtils.isMobileNO(phone)) {
					SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);;
					sd.setTitleText("手机号码格式不正确");
					sd.setConfirmText("确定");
					sd.show();
				} else {	
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", phone);
					params.put("code", code);	
					params.put("codeType", "7");
					new OkHttp3ClientMgr(ForgetPassWordActivity1.this, ServerAction.CheckCode, params, new MyHandler() {

						@Override
						public void success(Message msg) {
							String info = msg.getData().getString("info");
							try {
								JSONObject object = new JSONObject(info);
								int result = object.getInt("result");
								if(result==1){
									// The verified code goes to the next step along with the
									// phone, because SetNewPassword sends it again.
									Intent intent = new Intent();
									intent.setClass(ForgetPassWordActivity1.this, ForgetPassWordActivity2.class);
									intent.putExtra("phone", phone);
									intent.putExtra("phoneCode", code);
									startActivity(intent);
								}else{
									SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);;
									sd.setTitleText("提示");
									sd.setContentText(object.getString("msg"));
									sd.setConfirmText("确定");
									sd.show();
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void failed(Message msg) {

						}
					},0);
				}
			}
		});
	}

	/**
	 * A non-static inner class, so its callbacks can reach btn_get_code directly.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button returns to its normal background and becomes
			// clickable again, with retry text.
			btn_get_code.setText("重新获取");
			btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability and background are set again on every tick, so the button stays locked
			// for the whole countdown.
			btn_get_code.setClickable(false);
			btn_get_code.setBackgroundResource(R.drawable.btn_login_d);
			// Integer division drops the remainder: 59999 ms left shows as 59 seconds.
			btn_get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
