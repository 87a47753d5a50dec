/*
 * Sets a new password after the user enters it twice. onClick checks that both fields are filled,
 * that the password is 6 to 20 characters long and that the two entries match, then changePwd
 * sends it with the user id. On result 1 the saved password is cleared, relogFlag is set, and
 * LoginActivity starts before this screen finishes. onDestroy then sends the
 * "com.happyread.relogin" broadcast, but only when that flag is set.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.CommenBean;
import com.belvador.happyread.utils.Util;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 修改密码
 */
public class ChanngePwdActivity extends BaseActivity implements View.OnClickListener{
	private String conformPassword,newPassword;
	private EditText pwd,repwd;
	private int from;
	private boolean relogFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channgepwd);
		findViewById(R.id.done).setOnClickListener(this);
		pwd = (EditText)findViewById(R.id.pwd);
		repwd = (EditText)findViewById(R.id.repwd);
	}

	private void changePwd() {
		Api api = new Api(ChanngePwdActivity.this, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				closeProgressDialog();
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
				CommenBean mCommenBean = new Gson().fromJson(t, CommenBean.class);
				if (mCommenBean != null) {
					if (mCommenBean.result == 1) {
						mainApp.setUserPwd("");
						// Set before finish() so that onDestroy, which runs after finishing, sees
						// it and broadcasts the relogin action.
						relogFlag = true;
						Intent intent = new Intent(ChanngePwdActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						showShortToast(mCommenBean.msg);
					}
				}
			}
		});
		// type is 1 only when from equals 1, otherwise 0. The empty third argument is passed as
		// is.
		int type = 0;
		if(from == 1) type = 1;
		api.channgePwd(mainApp.getUID(), newPassword,"",type);//修改密码
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done://确认修改
			newPassword = pwd.getText().toString().trim();
			conformPassword = repwd.getText().toString().trim();
			if (Util.isEmpty(newPassword)) {
				showShortToast("密码不能为空");
				return;
			}
			if (Util.isEmpty(conformPassword)) {
				showShortToast("确认密码不能为空");
				return;
			}
			// Length is measured after trimming: "abc12" (5 characters) is rejected, while
			// "abc123" (6) up to 20 characters pass.
			if(newPassword.length() < 6 || newPassword.length() > 20){
				showShortToast("密码必须大于等于6小于等于20");
				return;
			}
			if (!newPassword.equals(conformPassword)) {
				showShortToast("两次输入的密码不同");
				return;
			}
			changePwd();
			break;
		
		case R.id.btn_return:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    if(relogFlag){
	    	Intent in = new Intent();
	        in.setAction("com.happyread.relogin");
	        sendBroadcast(in);
	    }
	}
}
