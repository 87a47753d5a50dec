/*
 * Runs the second step of a password reset. It takes the phone number and verified code from
 * ForgetPassWordActivity1's extras, then checks the two password fields in turn: both present, at
 * least six characters, and equal. A valid entry is sent as SetNewPassword. When the reply has
 * result 1, a success dialog appears; dismissing it clears the password kept in UserSP and returns
 * to LoginActivity. Any other result shows the server's "msg". The failed callback does nothing.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPassWordActivity2 extends Activity {

	private Button btn_next;
	private EditText edt_password;
	private EditText edt_password2;
	private String code;
	private String phone;
	private TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password2);
		btn_next = (Button) findViewById(R.id.btn_next);
		edt_password = (EditText) findViewById(R.id.edt_password);
		edt_password2 = (EditText) findViewById(R.id.edt_password2);

		// The keys match those set by ForgetPassWordActivity1. If this screen is started without
		// them, both values are null.
		code = getIntent().getStringExtra("phoneCode");
		phone = getIntent().getStringExtra("phone");
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		titleBar.setTitle("忘记密码");
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setDividerColor(Color.GRAY);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	ForgetPassWordActivity2.this.finish();
            }
        });

	
		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(edt_password, ForgetPassWordActivity2.this);
				KeyBoardUtils.closeKeybord(edt_password2, ForgetPassWordActivity2.this);		
				final String password1 = edt_password.getText().toString().trim();
				final String password2 = edt_password2.getText().toString().trim();
				// The checks run in order, and only the first failing one shows its dialog. Both
				// passwords are trimmed first, so surrounding spaces never count.
				if (password1.equals("")||password2.equals("")) {
					SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.ERROR_TYPE);;
					sd.setTitleText("密码不能为空");
					sd.setConfirmText("确定");
					sd.show();
				} else if (password1.length()<6) {
					SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.ERROR_TYPE);;
					sd.setTitleText("密码不能少于6位");
					sd.setConfirmText("确定");
					sd.show();
				} else if(!password1.equals(password2)) {
					SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.ERROR_TYPE);;
					sd.setTitleText("两次输入的密码不一致");
					sd.setConfirmText("确定");
					sd.show();
				}else{	
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", phone);
					params.put("newPassword", password1);
					params.put("oldPassword", "");
					params.put("type", "0");
					params.put("code", code);
					params.put("userType", "1");
					new OkHttp3ClientMgr(ForgetPassWordActivity2.this, ServerAction.SetNewPassword, params, new MyHandler() {

						@Override
						public void success(Message msg) {
							// The reply is read like the ones in step one: JSON text under "info",
							// with an integer "result" and a "msg" to show when the change is
							// refused.
							String info = msg.getData().getString("info");
							try {
								JSONObject object = new JSONObject(info);
								int result = object.getInt("result");
								if(result==1){
									SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.SUCCESS_TYPE);
									sd.setTitleText("修改密码成功");
									sd.setContentText("请牢记您的新密码:"+password1);
									sd.setConfirmText("确定");
									// The navigation runs when the dialog is dismissed, not just
									// on confirm, so the user reaches the login screen however the
									// dialog closes.
									sd.setOnDismissListener(new OnDismissListener() {
										
										@Override
										public void onDismiss(DialogInterface dialog) {
											UserSP sp = new UserSP(ForgetPassWordActivity2.this);
											// Clears the password stored in UserSP, because it no
											// longer matches the account.
											sp.setPassWord("");
											Intent intent = new Intent();
											intent.setClass(ForgetPassWordActivity2.this, LoginActivity.class);
											// With CLEAR_TOP, an existing LoginActivity lower in
											// the task is brought forward and the screens above it
											// are closed, including both reset steps.
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}
									});
									sd.show();
								}else{
									SweetAlertDialog sd = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.ERROR_TYPE);;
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

}
