/*
 * Changes the signed-in user's phone number with an SMS code. The get-code button checks the old
 * and new numbers, requests a code for the new number with type 1, and starts a 60-second
 * countdown through handler, which keeps re-posting itself while timeToResend drops. The done
 * button validates the old number, the new number and the code, then submits the user id, new
 * number and code. On result 1 the screen closes. Both requests report the server's msg as a
 * toast.
 */
package com.belvador.happyread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.CommenBean;
import com.belvador.happyread.utils.Util;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 修改手机
 */
public class ChanngePhoneActivity extends BaseActivity implements View.OnClickListener{
	//等待时间60秒
	private static final int WAIT_TIME = 60;
	//重新获取验证码的等待时间
	private int timeToResend = WAIT_TIME;
	private EditText old_phone,new_phone,yzm;
	private Button getyzm;
	private String oldString,newString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channgephone);
		setHeadTitle("修改手机号码");
		old_phone = (EditText)findViewById(R.id.old_phone);
		new_phone = (EditText)findViewById(R.id.new_phone);
		yzm = (EditText)findViewById(R.id.yzm);
		getyzm = (Button)findViewById(R.id.getyzm);
		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.getyzm).setOnClickListener(this);
	}
	/**
	 * Countdown tick: the message code is ignored and all state lives in timeToResend. Starting at
	 * 60 it shows "(60)秒", decrements to 59 and posts again a second later. After sixty ticks the
	 * count reaches 0, the text becomes "重新获取" and the button is enabled again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (timeToResend == 0) {
				getyzm.setText("重新获取");
				getyzm.setEnabled(true);
			} else {
				getyzm.setText("(" + timeToResend + ")秒");
				timeToResend--;
				handler.sendEmptyMessageDelayed(timeToResend, 1000);
			}
		}
	};
	
	/**
	 * Fires the code request. Result 1 and any other result both show the server message, and a
	 * network failure shows nothing.
	 */
	private void getVerCode(String uid, String mobile,int type) {
		Api api = new Api(this, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				CommenBean mCommenBean = new Gson().fromJson(t, CommenBean.class);
				if (mCommenBean != null) {
					if (mCommenBean.result == 1) {
						showShortToast(mCommenBean.msg);
					} else {
						showShortToast(mCommenBean.msg);
					}
				}
			}
		});
		api.getVerCode(uid, mobile,type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done:
			newString = new_phone.getText().toString().trim();
			String changString = yzm.getText().toString().trim();
			oldString = old_phone.getText().toString().trim();
			if(Util.isEmpty(oldString)){
				showShortToast("原手机号码不能为空");
				return;
			}
			// The entered old number must equal the number stored in the application, so this
			// check only passes for the signed-in account's current phone.
			if(!oldString.equals(mainApp.getMobile())){
				showShortToast("原号码错误");
				return;
			}
			if(Util.isEmpty(newString)){
				showShortToast("新手机号码不能为空");
				return;
			}
			if(Util.isEmpty(changString)){
				showShortToast("验证码不能为空");
				return;
			}
			Api api = new Api(ChanngePhoneActivity.this, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					closeProgressDialog();
					showShortToast("接口调用失败，请稍后再试");
				}

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog("加载中...");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					closeProgressDialog();
					// A response that Gson cannot parse lands in the empty catch, leaving the
					// screen open with no message.
					try {
						CommenBean mCommenBean = new Gson().fromJson(t,CommenBean.class);
						if (mCommenBean != null) {
							if (mCommenBean.result == 1) {
								showShortToast(mCommenBean.msg);
								finish();
							} else {
								showShortToast(mCommenBean.msg);
							}
						}
					} catch (Exception e) {

					}
				}
			});

			// Only the user id, new number and code are sent; the old number is checked locally
			// and not submitted.
			api.channgePhone(mainApp.getUID(),newString,changString);
			break;
		case R.id.getyzm:
			oldString = old_phone.getText().toString().trim();
			if(Util.isEmpty(oldString)){
				showShortToast("请输入原手机号码");
				return;
			}
			newString = new_phone.getText().toString().trim();
			if(Util.isEmpty(newString)){
				showShortToast("请输入新手机号码");
				return;
			}
			if(!Util.checkMobileIsAvailable(newString)){
				showShortToast("新手机号格式有误");
				return;
			}
			// Rejects requesting a code for the number already bound to the account.
			if(newString.equals(mainApp.getMobile())){
				showShortToast("该手机号已被绑定");
				return;
			}
			getVerCode(mainApp.getUID(), newString,1);
			// The button is disabled and the countdown started right after the request is sent,
			// without waiting for its result. Resetting timeToResend before posting the first
			// message makes each press count down from 60.
			getyzm.setEnabled(false);
			timeToResend = WAIT_TIME;
			handler.sendEmptyMessage(WAIT_TIME);
			break;
		case R.id.btn_return:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
