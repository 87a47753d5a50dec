/*
 * Taps the WeChat login button and waits for a toast whose text equals the app's auth_cancel
 * string, the result expected for a cancelled sign-in.
 */
package com.belvador.happyread.account;

import com.belvador.happyread.LoginActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeChatLoginTest extends TestSupport {

	@Test
	public void cancelledSignInSaysSo() {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.btn_login_wechat);
		String cancel = a.getString(R.string.auth_cancel);
		waitFor(() -> cancel.equals(ShadowToast.getTextOfLatestToast()));
	}
}
