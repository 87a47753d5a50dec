/*
 * Chooses the first real screen at startup. With "MainIsStart" it goes straight to the main tabs;
 * otherwise it needs a stored name, password and token, sends a TeacherLogin request with them and
 * waits for the handler. Only a reply with result 1 reaches openMain; every other outcome goes
 * through openLogin. Both exits finish this screen, so it never stays in the back stack.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belvador.happyread.beans.TeacherBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.utils.SystemInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * Welcome screen. With a stored login it signs in again with the stored account (filling
 * SystemInfo's teacher as LoginActivity does) and opens MainTabsActivity, passing on the push
 * extras; without one, or when that sign-in fails, it opens LoginActivity.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		final UserSP sp = new UserSP(this);
		// A caller that sets this extra skips the stored-login check and the network request.
		if (getIntent().getBooleanExtra("MainIsStart", false)) {
			openMain();
		} else if (TextUtils.isEmpty(sp.getName()) || TextUtils.isEmpty(sp.getPassWord())
				|| TextUtils.isEmpty(sp.getAccessToken())) {
			// Any one of the three stored values missing is enough to send the user to the login
			// screen.
			openLogin();
		} else {
			MyHandler handler = new MyHandler() {
				@Override
				public void success(Message msg) {
					try {
						JSONObject object = new JSONObject(msg.getData().getString("info"));
						// Any result other than 1 counts as a refused login.
						if (object.getInt("result") != 1) {
							openLogin();
							return;
						}
						// The teacher and the token are stored before openMain, so the main screen
						// finds them set when it starts.
						SystemInfo.setTeacherBean(new Gson().fromJson(object.getString("use"), TeacherBean.class));
						Application.setAccess_token(object.getString("token"));
						openMain();
					} catch (Exception e) {
						openLogin();
					}
				}

				@Override
				public void failed(Message msg) {
					openLogin();
				}
			};
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", sp.getName());
			params.put("password", sp.getPassWord());
			params.put("unionid", "");
			params.put("clientType", "4");
			params.put("deviceNumber", "");
			// The JPush registration ID of this install is sent as clientId.
			params.put("clientId", JPushInterface.getRegistrationID(this));
			new OkHttp3ClientMgr(this, ServerAction.TeacherLogin, params, handler, 0);
		}
	}

	private void openMain() {
		Intent intent = new Intent(this, MainTabsActivity.class);
		// The push extras are copied only when "sendType" is present; "args" goes along with it,
		// as null if it was not sent.
		if (getIntent().hasExtra("sendType")) {
			intent.putExtra("sendType", getIntent().getIntExtra("sendType", 0));
			intent.putExtra("args", getIntent().getStringExtra("args"));
		}
		startActivity(intent);
		finish();
	}

	private void openLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
