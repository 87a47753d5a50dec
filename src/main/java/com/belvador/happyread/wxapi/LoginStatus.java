/*
 * Logs a user in with phone and password, stores the server's reply on the application object and
 * moves to the next screen. Login checks the input and calls the login API; its callback shows and
 * hides a progress dialog and hands the JSON to getData, which parses it and routes on the result
 * code. The constructor registers a receiver for the "FINISH" broadcast, so each instance must
 * later call unRegesit. The receiver and the callbacks share getInfoFlag, which switches between a
 * normal login and a silent re-login. Every path casts the context to BaseActivity or Activity, so
 * it must be an activity.
 */
package com.belvador.happyread.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.google.gson.Gson;
import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.ForgetPwdActivity;
import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.MainActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.LoginInfoBean;
import com.belvador.happyread.bean.UserBean;
import com.belvador.happyread.ui.DialogAlert_one_btn;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStatus {
	private Context context;
	/**
	 * When true, a successful login also broadcasts "FINISH" and does not set RESULT_OK on the
	 * activity.
	 */
	private boolean isWxLogin;
	public boolean isWxLogin() {
		return isWxLogin;
	}

	public void setWxLogin(boolean isWxLogin) {
		this.isWxLogin = isWxLogin;
	}

	/**
	 * Set only by the "FINISH" receiver from the "info" extra. While true, Login shows no progress
	 * dialog and a successful reply only finishes the activity.
	 */
	private boolean getInfoFlag;
	public HappyReadApplication mainApp;
	DialogAlert_one_btn dialog;

	public HappyReadApplication getMainApp() {
		return mainApp;
	}

	public void setMainApp(HappyReadApplication mainApp) {
		this.mainApp = mainApp;
	}

	public LoginStatus(Context context) {
		this.context = context;
		regesit();
	}

	public void Login(final String phone, final String password, String unionid) {
		if(phone.equals("")||password.equals("")){
		dialog = new DialogAlert_one_btn(context,
				context.getString(R.string.prompt),
				context.getString(R.string.account_or_password_not_null),
				context.getString(R.string.ok),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		}else{
		Api api = new Api(context, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// 隐藏正在加载对话框
				((BaseActivity) context).closeProgressDialog();
				((BaseActivity) context).showShortToast("接口调用异常，请稍后再试");
			}

			@Override
			public void onStart() {
				super.onStart();
				// 显示正在加载对话框
				if (!getInfoFlag) {
					((BaseActivity) context).showProgressDialog("登录中...");
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// 隐藏正在加载对话框
				((BaseActivity) context).closeProgressDialog();
				// The dialog is closed first, so a later toast or screen change does not appear
				// under it.
				getData(t, phone, password);
			}
		});
		api.longin(phone, password, unionid);
		}
	}

	private void getData(String result, String account, String userPwd) {
		try {
			Gson gson = new Gson();
			LoginInfoBean mLoginInfoBean = gson.fromJson(result,
					LoginInfoBean.class);
			if (mLoginInfoBean != null) {
				UserBean userBean = mLoginInfoBean.user;
				// Uses the application singleton when setMainApp was never called.
				if (mainApp == null) {
					mainApp = HappyReadApplication.getInstance();
				}
				// A null account or password keeps the stored value, so LoginStatus1 callers can
				// pass null to update everything else.
				if (account != null) {
					mainApp.setAccount(account);
				}

				mainApp.setUserBean(userBean);

				if (userPwd != null) {
					mainApp.setUserPwd(userPwd);
				}

				mainApp.setMyClassList(mLoginInfoBean.classList);
				mainApp.setHelpPage(mLoginInfoBean.url);
				// Counts are stored as strings by appending "", so 3 becomes "3".
				mainApp.setCollectionNum(mLoginInfoBean.collectionNum + "");
				mainApp.setOrderNum(mLoginInfoBean.orderNum + "");
				mainApp.setShoppingCarNum(mLoginInfoBean.shoppingCarNum + "");

				// 设置听音乐本数量
				mainApp.setMusicBookCount(mLoginInfoBean.musicBookCount + "");
				// 设置积分
				mainApp.setScore(mLoginInfoBean.score + "");
				if (mLoginInfoBean.result == 1) {// 登录成功
					if (getInfoFlag) {
						((BaseActivity) context).finish();
					} else {
						Intent intent = new Intent(context, MainActivity.class);
						context.startActivity(intent);
						// Sent before finish. Other registered LoginStatus receivers get "FINISH"
						// with no "info" extra, read it as false and finish their own activity.
						sendCast();
						if (!isWxLogin) {
							((BaseActivity) context).setResult(Activity.RESULT_OK);
						}
						((BaseActivity) context).finish();
					}
				} else if (mLoginInfoBean.result == 2) {// 登陆失败进入修改密码界面
					// The uid is stored before the password screen opens, so that screen can read
					// it from the application object.
					mainApp.setUID(mLoginInfoBean.uid);
					Intent intent = new Intent(context, ForgetPwdActivity.class);
					// Request code 1 sends the result to the hosting activity's onActivityResult.
					intent.putExtra("from", 1);
					((Activity) context).startActivityForResult(intent, 1);
				} else {

					((BaseActivity) context).showShortToast(mLoginInfoBean.msg);

				}
			}
		} catch (Exception e) {
			((BaseActivity) context).showShortToast("网络异常");
		}
	}

	private void sendCast(){
		if(isWxLogin){
			Intent intent = new Intent("FINISH");
			context.sendBroadcast(intent);
		}
	}
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("FINISH".equals(action)) {
				// A missing "info" extra counts as false.
				getInfoFlag = intent.getBooleanExtra("info", false);
				if (getInfoFlag) {
					// Logs in again with the stored credentials and no unionid. Because
					// getInfoFlag is now true, no dialog appears and success skips MainActivity.
					Login(mainApp.getAccount(), mainApp.getUserPwd(), null);
				} else {
					((Activity) context).finish();
				}
			}
		}
	};

	private void regesit() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH");
		context.registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * Call it once for each constructed instance. Android throws IllegalArgumentException when the
	 * receiver is not registered, for example after a second call.
	 */
	public void unRegesit() {
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Feeds a login reply that was fetched elsewhere through the same parsing and routing as
	 * Login.
	 */
	public void LoginStatus1(String content, String account, String userPwd) {
		getData(content, account, userPwd);
	}

	public void LoginStatus2(JSONObject result) {
		try {
			result.getInt("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
