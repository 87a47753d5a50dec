/*
 * Lets a logged-in user change their password. onClick checks the three fields in a fixed order
 * and stops at the first failure with a toast. Only then does channgePwd send the request. When
 * the server returns result 1, the saved password is cleared and the login screen opens.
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

public class UserChanngePwdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText oldpwd, newpwd, connewpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_channgepwd);
		setHeadTitle("修改密码");
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		connewpwd = (EditText) findViewById(R.id.connewpwd);
		findViewById(R.id.done).setOnClickListener(this);
	}

	private void channgePwd(String oldpwd, String newpwd) {
		Api api = new Api(UserChanngePwdActivity.this,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						closeProgressDialog();
						showShortToast("数据加载异常，请稍后再试");
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("加载中...");
					}

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						try {
							// The progress dialog is closed before parsing, so it disappears
							// whatever the reply contains.
							closeProgressDialog();
							CommenBean bean = new Gson().fromJson(json,
									CommenBean.class);
							if (bean != null) {
								if (bean.result == 1) {
									// The stored password is emptied before LoginActivity opens
									// and this screen finishes, and the server's msg is toasted.
									// Any other result only toasts msg and keeps the user here.
									mainApp.setUserPwd("");
									showShortToast(bean.msg);
									Intent in = new Intent(
											UserChanngePwdActivity.this,
											LoginActivity.class);
									startActivity(in);
									UserChanngePwdActivity.this.finish();
								} else {
									showShortToast(bean.msg);
								}
							}
						} catch (Exception e) {
						}
					}
				});
		// The arguments go in the order UID, new password, old password, then a constant 1.
		api.channgePwd(mainApp.getUID(), newpwd, oldpwd, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		case R.id.done:
			String oldPwd = oldpwd.getText().toString().trim();
			String newPwd = newpwd.getText().toString().trim();
			String conString = connewpwd.getText().toString().trim();
			if (Util.isEmpty(oldPwd)) {
				showShortToast("原密码不能为空");
				return;
			}
			if (Util.isEmpty(newPwd)) {
				showShortToast("新密码不能为空");
				return;
			}
			if (Util.isEmpty(conString)) {
				showShortToast("确认密码不能为空");
				return;
			}
			// Length is measured on the trimmed text, so "abc12" (5 characters) is rejected and 20
			// characters pass. Only the new password is length-checked; the confirmation must then
			// match it exactly.
			if (newPwd.length() < 6 || newPwd.length() > 20) {
				showShortToast("密码必须大于等于6小于等于20");
				return;
			}
			if (!newPwd.equals(conString)) {
				showShortToast("新密码与确认密码不同");
				return;
			}
			channgePwd(oldPwd, newPwd);
			break;
		default:
			break;
		}
	}
}
