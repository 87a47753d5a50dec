/*
 * Verifies a phone number by SMS code for two flows chosen by the "from" extra: 1 binds a phone
 * during registration, and any other value leads to changing a forgotten password. Pressing
 * get-code validates the number. It then either requests a binding code for the stored user id, or
 * requests a forgotten-password code, whose success stores the returned uid. Pressing done sends
 * that uid, the number and the entered code for verification. Success either returns RESULT_OK and
 * finishes, or opens ChanngePwdActivity. A shared handler runs the 60-second resend countdown over
 * timeToResend.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.CommenBean;
import com.belvador.happyread.utils.Util;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	//等待时间60秒
	private static final int WAIT_TIME = 60;
	//重新获取验证码的等待时间
	private int timeToResend = WAIT_TIME;
	private EditText phone,yzm;
	private Button getyzm;
	private TextView done;
	/**
	 * Set only when get-code is pressed, so done verifies the number that was entered when the
	 * code was requested.
	 */
	private String phoneString;
	public HappyReadApplication mainApp;
	private int from;//1 注册时绑定手机 其他 修改密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		mainApp = (HappyReadApplication)getApplication();
		phone = (EditText)findViewById(R.id.phone);
		yzm = (EditText)findViewById(R.id.yzm);
		getyzm = (Button)findViewById(R.id.getyzm);
		getyzm.setOnClickListener(this);
		done = (TextView)findViewById(R.id.done);
		done.setOnClickListener(this);
		// Defaults to -1 when the extra is absent, which selects the forgotten-password title and
		// button text.
		from = getIntent().getIntExtra("from",-1);//1 注册时绑定手机 其他 修改密码
		if(from == 1) {
			setHeadTitle("绑定手机");
			done.setText("完成绑定，进入APP");
		}else{
			setHeadTitle("忘记密码");
			done.setText("完成验证，去修改密码");
		}
	}

	/**
	 * Each tick ignores the message code. Starting from 60 it shows the seconds left, decrements
	 * and re-posts after one second until timeToResend reaches 0, then re-enables the button.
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
	
	private void sendVerCode(String uid, String mobile, String code,int type) {
		Api api = new Api(this,new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("加载中...");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				closeProgressDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				closeProgressDialog();
				try {
					CommenBean mCommenBean = new Gson()
							.fromJson(t, CommenBean.class);
					if (mCommenBean != null) {
						if (mCommenBean.result == 1) {
							if(from == 1){
								AbToastUtil.showToast(ForgetPwdActivity.this, mCommenBean.msg);
								setResult(Activity.RESULT_OK);//注册绑定成功
								finish();
							}else{
								// This screen is not finished here, so going back from the
								// password screen returns to verification.
								Intent intent = new Intent(ForgetPwdActivity.this,ChanngePwdActivity.class);
								startActivity(intent);
							}
						} else {
							showShortToast(mCommenBean.msg);
						}
					}
				} catch (Exception e) {

				}
			}
		});
		api.sendVerCode(uid, mobile, code,type);
	}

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

	// 忘记密码获取验证码
	private void getForgetVerCode(String mobile) {
		Api api = new Api(ForgetPwdActivity.this,
				new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				final CommenBean mCommenBean = new Gson().fromJson(t, CommenBean.class);
				if (mCommenBean != null) {
					if (mCommenBean.result == 1) {
						// The forgotten-password flow has no user id beforehand; the id returned
						// here is what done later passes to sendVerCode.
						mainApp.setUID(mCommenBean.uid);
						showShortToast(mCommenBean.msg);
						getyzm.setEnabled(false);
						// Unlike the binding flow, the countdown starts only after the server
						// accepts the request.
						handler.sendEmptyMessage(WAIT_TIME);
					} else {
						showShortToast(mCommenBean.msg);
					}
				}
			}
		});
		api.getForgetVerCode(mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done:
			// verType stays 6 for from 1 and for any value other than 2. Only from 2 selects 7, so
			// the default -1 sends 6.
			int verType = 6;
			String vetString = yzm.getText().toString().trim();
			if (Util.isEmpty(vetString)) {
				showShortToast("验证码不能为空");
				return;
			}
			if(from == 1){//绑定手机
				verType = 6;
			}else if(from == 2){//忘记密码
				verType = 7;
			}
			sendVerCode(mainApp.getUID(), phoneString, vetString,verType);
			break;
		case R.id.getyzm:
			phoneString = phone.getText().toString().trim();
			if (Util.isEmpty(phoneString)) {
				showShortToast("手机号不能为空");
				return;
			}else if(!Util.checkMobileIsAvailable(phoneString)){
				showShortToast("请输入正确的手机号码");
				return;
			}
			if(from == 1){ //绑定手机
				// Binding needs a user id already stored in the application, since the code
				// request is tied to it.
				if(Util.isEmpty(mainApp.getUID())){
					showShortToast("用户ID为空");
					return;
				}
				getVerCode(mainApp.getUID(), phoneString,0);
				getyzm.setEnabled(false);
				handler.sendEmptyMessage(WAIT_TIME);
			}else{//忘记密码
				getForgetVerCode(phoneString);
			}
			// This runs before the first tick. The message posted in the binding branch and the
			// network callback in the other branch are handled only after onClick returns, so the
			// countdown begins at 60.
			timeToResend = WAIT_TIME;
			break;
		case R.id.btn_return:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
