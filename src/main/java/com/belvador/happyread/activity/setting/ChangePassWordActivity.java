/*
 * Lets a signed-in user change their password. The confirm button's listener reads the current
 * password, the new one and the repeated new one, and checks them locally. Only when all checks
 * pass are they sent to the server through OkHttp3ClientMgr with ServerAction.ChangePassword. The
 * server's JSON reply decides the outcome. On result 1 a success dialog appears; once it is
 * dismissed, the stored password is cleared, an AppExitEvent is broadcast, LoginActivity is
 * started and this screen closes. TCAgent page tracking starts in onCreate and ends in onPause
 * under the same page name.
 */
package com.belvador.happyread.activity.setting;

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

import com.belvador.happyread.LoginActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.AppExitEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.KeyBoardUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChangePassWordActivity extends Activity {

	private TitleBar titleBar;// 标题栏

	private EditText edt_password1, edt_password2, edt_password3;
	private Button btn_next;// 下一步（确认修改）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		TCAgent.onPageStart(ChangePassWordActivity.this, "修改密码");
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.default_yellow));
		titleBar.setTitle("修改密码");
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setDividerColor(Color.GRAY);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edt_password1 = (EditText) findViewById(R.id.edt_password1);// 当前密码
		edt_password2 = (EditText) findViewById(R.id.edt_password2);// 新密码
		edt_password3 = (EditText) findViewById(R.id.edt_password3);// 再次确认新密码
		btn_next = (Button) findViewById(R.id.btn_next);// 下一步（确认修改）按钮
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is closed for each of the three fields before any dialog can
				// appear, whichever of them holds focus.
				KeyBoardUtils.closeKeybord(edt_password1,ChangePassWordActivity.this);
				KeyBoardUtils.closeKeybord(edt_password2,ChangePassWordActivity.this);
				KeyBoardUtils.closeKeybord(edt_password3,ChangePassWordActivity.this);
				
				// Values are trimmed, so input made only of spaces counts as empty, and leading or
				// trailing spaces never reach the server.
				String password1 = edt_password1.getText().toString().trim();// 当前密码
				String password2 = edt_password2.getText().toString().trim();// 新密码
				String password3 = edt_password3.getText().toString().trim();// 确认新密码
				
				// Checks run in a fixed order and stop at the first failure: any empty field, then
				// a new password under 6 characters, then two new entries that differ; the request
				// is built only when all three pass.
				if(password1.equals("")||password2.equals("")||password3.equals("")){
					SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.ERROR_TYPE);
					sd.setTitleText("密码不能为空");
					sd.setConfirmText("确定");
					sd.show();
				}else{
					// Length is counted after trimming, e.g. " abc12 " becomes "abc12" with 5
					// characters and is rejected.
					if(password2.length()<6){
						SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("新密码不能少于6位");
						sd.setConfirmText("确定");
						sd.show();
					}else{
						if(!password2.equals(password3)){
							SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.ERROR_TYPE);
							sd.setTitleText("两次输入的新密码不一致");
							sd.setConfirmText("确定");
							sd.show();
						}else{
							// The server receives the trimmed old and new passwords under
							// oldPassword and newPassword; the repeated copy is used only for the
							// local comparison.
							Map<String, String> params = new HashMap<String, String>();
							params.put("newPassword", password2);
							params.put("oldPassword", password1);
							new OkHttp3ClientMgr(ChangePassWordActivity.this,
									ServerAction.ChangePassword, params, new MyHandler() {
								@Override
								public void success(Message msg) {
									// The reply body arrives as a JSON string under the "info" key
									// of the message's data bundle; result 1 means success, and
									// any other value comes with a "msg" text that is shown to the
									// user.
									String info = msg.getData().getString("info");
									// If the reply is not valid JSON or has no result field, the
									// exception ends in the empty catch and no dialog is shown.
									try {
										final JSONObject object = new JSONObject(info);
										int result = object.getInt("result");
										if (result == 1) {
											SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.SUCCESS_TYPE);
											sd.setTitleText("修改密码成功");
											sd.setContentText("请牢记您的新密码: " + password2);
											sd.setConfirmText("确定");
											// The follow-up steps hang on dismissal rather than on
											// the confirm button, so they run however the dialog
											// is closed.
											sd.setOnDismissListener(new OnDismissListener() {
												@Override
												public void onDismiss( DialogInterface arg0) {
													// The saved password is blanked and an AppExitEvent
													// is posted on the default EventBus; then
													// LoginActivity is started before this activity
													// finishes.
													new UserSP(ChangePassWordActivity.this).setPassWord("");
													
													EventBus.getDefault().post(new AppExitEvent(""));
													
													startActivity(new Intent(ChangePassWordActivity.this,LoginActivity.class));
													ChangePassWordActivity.this.finish();
												}
											});
											sd.show();
											
										} else {
											SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.ERROR_TYPE);
											sd.setTitleText("提示");
											sd.setContentText(object.getString("msg"));
											sd.setConfirmText("确定");
											sd.show();
										}
									} catch (Exception e) {
									}
								}
								@Override
								public void failed(Message msg) {}
							}, 1);
						}
					}
				}
				
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the TCAgent page opened in onCreate, using the same page name passed to
		// onPageStart.
		TCAgent.onPageEnd(ChangePassWordActivity.this, "修改密码");
	}
}
