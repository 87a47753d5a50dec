/*
 * Binds a phone number to the account or replaces the bound one, in two steps. First a
 * verification code is requested for the entered number; then the number and the code are sent
 * together for confirmation. The phone stored in UserSP sets the screen's wording: with no valid
 * number it is a bind screen, otherwise a change screen that shows the old number masked. Both
 * buttons run the same local checks on the new number before any request. The TimeCount timer
 * locks the code button after the server accepts a code request. A confirmed number is written
 * back to UserSP and announced with a RefreshEvent before the screen closes.
 */
package com.belvador.happyread.activity.setting;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.CheckUtils;
import com.belvador.happyread.utils.KeyBoardUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChangePhoneActivity extends EventActivity {
	
	private TitleBar titleBar;// 标题
	private TextView txt_phone;// 显示旧的手机号
	private Button btn_get_code;// 获取验证码
	private Button btn_next;// 修改确定
	private EditText edt_new_phone,edt_code;// 新手机号、验证码
	private TextView tv_toast;// 友情提示
	
	/**
	 * 60000 ms in total with a tick every 1000 ms, so the button counts down for 60 seconds; the
	 * same instance is started again for every accepted code request.
	 */
	private TimeCount time = new TimeCount(60000, 1000);// 验证码倒计时
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		TCAgent.onPageStart(mContext, "修改手机号");
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setDividerColor(Color.GRAY);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txt_phone=(TextView)findViewById(R.id.txt_phone);
		edt_new_phone=(EditText)findViewById(R.id.edt_new_phone);
		btn_get_code=(Button)findViewById(R.id.btn_get_code);
		edt_code=(EditText)findViewById(R.id.edt_code);
		btn_next=(Button)findViewById(R.id.btn_next);
		
		tv_toast=(TextView)findViewById(R.id.tv_toast);
		// Declared final so both click listeners can compare against it; it may be null when no
		// phone is stored.
		final String oldPhone=(new UserSP(ChangePhoneActivity.this)).getPhone();
		// A missing, empty or malformed stored number is handled the same way: the screen switches
		// to binding wording and hides the tip text.
		if(oldPhone==null||"".equals(oldPhone)||!CheckUtils.isMobileNO(oldPhone)){
			txt_phone.setText("未绑定手机");
			titleBar.setTitle("绑定手机号");
			edt_new_phone.setHint("请输入手机号");
			btn_next.setText("确定");
			tv_toast.setVisibility(View.GONE);
		}else{
			// Reached only for a number that passes isMobileNO. For example, 13812345678 keeps
			// 138, adds four stars, then keeps 5678 from index 7 onward, showing 138****5678.
			txt_phone.setText(oldPhone.substring(0, 3)+"****"+oldPhone.subSequence(7, oldPhone.length()));// 显示中间打码的原手机号
			titleBar.setTitle("更换手机号");
			edt_new_phone.setHint("请输入新手机号");
			btn_next.setText("确定修改");
			tv_toast.setVisibility(View.VISIBLE);
			
		}

		btn_get_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(edt_new_phone,ChangePhoneActivity.this);
				KeyBoardUtils.closeKeybord(edt_code,ChangePhoneActivity.this);
				
				final String newphone=edt_new_phone.getText().toString().trim();
				// Checks go empty, then format, then equality with the stored number; only a
				// well-formed number that differs from the old one triggers a code request.
				if(newphone.equals("")){
					SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this,SweetAlertDialog.WARNING_TYPE);
					sd.setTitleText("提示");
					sd.setContentText("请输入重新绑定的手机号");
					sd.setConfirmText("确定");
					sd.show();
					
				}else{
					if(CheckUtils.isMobileNO(newphone)){
						// In binding mode oldPhone may be null, and equals(null) returns false, so
						// the comparison lets the number through.
						if(newphone.equals(oldPhone)){
							SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this,SweetAlertDialog.WARNING_TYPE);
							sd.setTitleText("提示");
							sd.setContentText("更换的手机不能与之前的重复");
							sd.setConfirmText("确定");
							sd.show();
						}else{
							// The code request sends the user id from UserSP along with the number
							// and fixed type and stuType values; its stuType differs from the one
							// sent later to confirm the change.
							Map<String, String> params = new HashMap<String, String>();
							params.put("uid", (new UserSP(ChangePhoneActivity.this)).getUid()+"");
							params.put("mobile", newphone);
							params.put("type", "1");
							params.put("stuType", "8");
							new OkHttp3ClientMgr(ChangePhoneActivity.this, ServerAction.SendVerification, params, new MyHandler() {
								@Override
								public void success(Message msg) {
									String info = msg.getData().getString("info");
									// An unparsable reply or a missing result field ends in the
									// empty catch, which leaves the button and the timer as they
									// were.
									try {
										JSONObject object = new JSONObject(info);
										int result = object.getInt("result");
										// The countdown starts only after the server answers with
										// result 1; until then the button stays clickable.
										if (result == 1) {
											time.start();
										} else {
											// On refusal the timer is cancelled, and the button's
											// first label, background and clickability are
											// restored before the server's msg is shown.
											time.cancel();
											btn_get_code.setText("获取验证码");
											btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
											btn_get_code.setClickable(true);
											
											SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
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
							}, 0);
						}
					}else{
						SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this,SweetAlertDialog.WARNING_TYPE);
						sd.setTitleText("提示");
						sd.setContentText("手机号格式不正确");
						sd.setConfirmText("确定");
						sd.show();
					}
				}
				
				
				
			}
		});
		
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(edt_new_phone,ChangePhoneActivity.this);
				KeyBoardUtils.closeKeybord(edt_code,ChangePhoneActivity.this);
				final String newphone=edt_new_phone.getText().toString().trim();
				final String code=edt_code.getText().toString().trim();
				// The confirm button checks for an empty number before an empty code, then repeats
				// the format and duplicate checks of the code button, since the number field can
				// still be edited after a code is requested.
				if(newphone.equals("")){
					SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this,SweetAlertDialog.WARNING_TYPE);
					sd.setTitleText("提示");
					sd.setContentText("请输入重新绑定的手机号");
					sd.setConfirmText("确定");
					sd.show();
				}else if(code.equals("")){
					SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this,SweetAlertDialog.WARNING_TYPE);
					sd.setTitleText("提示");
					sd.setContentText("请输入验证码");
					sd.setConfirmText("确定");
					sd.show();
				}else{
					if(CheckUtils.isMobileNO(newphone)){
						if(newphone.equals(oldPhone)){
							SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this,SweetAlertDialog.WARNING_TYPE);
							sd.setTitleText("提示");
							sd.setContentText("更换的手机不能与之前的重复");
							sd.setConfirmText("确定");
							sd.show();
						}else{
							// Confirmation sends the number and the entered code; unlike the code
							// request, it adds no uid.
							Map<String, String> params = new HashMap<String, String>();
							params.put("mobile", newphone);
							params.put("code", code);
							params.put("stuType", "1");
							new OkHttp3ClientMgr(ChangePhoneActivity.this,ServerAction.ChangeMobile, params, 
									new MyHandler() {
								@Override
								public void success(Message msg) {
									String info = msg.getData().getString("info");
									try {
										final JSONObject object = new JSONObject(info);
										int result = object.getInt("result");
										if (result == 1) {
											SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this,SweetAlertDialog.SUCCESS_TYPE);
											sd.setTitleText("提示");
											sd.setContentText("成功绑定新手机: "+newphone);
											sd.setConfirmText("确定");
											// The new number is stored in UserSP only when the
											// success dialog is dismissed, in whatever way; after
											// that RefreshEvent(1) is posted and the screen
											// closes.
											sd.setOnDismissListener(new OnDismissListener() {
												@Override
												public void onDismiss( DialogInterface arg0) {
													(new UserSP(ChangePhoneActivity.this)).setPhone(newphone);
													EventBus.getDefault().post(new RefreshEvent(1));
													ChangePhoneActivity.this.finish();
												}
											});
											sd.show();
											
										} else {
											SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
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
							}, 0);
						}
					}else{
						SweetAlertDialog sd = new SweetAlertDialog(ChangePhoneActivity.this,SweetAlertDialog.WARNING_TYPE);
						sd.setTitleText("提示");
						sd.setContentText("手机号格式不正确");
						sd.setConfirmText("确定");
						sd.show();
					}
				}
				
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the TCAgent page opened in onCreate, under the same page name.
		TCAgent.onPageEnd(mContext, "修改手机号");
	}
	
	/**
	 * Drives the locked state of the code button; both callbacks change btn_get_code of the
	 * enclosing activity directly.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown runs out, the button unlocks with the retry label rather than the
			// original one.
			btn_get_code.setText("重新获取");
			btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button unclickable with the disabled background and shows the
			// whole seconds left; e.g. 42800 ms remaining gives 42800 / 1000 = 42, shown as 42秒.
			btn_get_code.setClickable(false);
			btn_get_code.setBackgroundResource(R.drawable.btn_login_d);
			btn_get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
