/*
 * Drives the two-screen password reset for MOBILE: request a code, type the code lastCode reports
 * for that number, set the new password twice, confirm, and expect LoginActivity to be started. It
 * then logs in as TEACHER with the new password and expects MainTabsActivity, so the reset must
 * have changed what the server checks at login.
 */
package com.belvador.happyread.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belvador.happyread.ForgetPassWordActivity1;
import com.belvador.happyread.ForgetPassWordActivity2;
import com.belvador.happyread.LoginActivity;
import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordTest extends TestSupport {

	@Test
	public void resetPasswordThenLogInWithIt() {
		ForgetPassWordActivity1 a = start(ForgetPassWordActivity1.class);
		type(a, R.id.edt_phone, MOBILE);
		click(a, R.id.btn_get_code);
		waitFor(() -> lastCode(MOBILE) != null);
		type(a, R.id.edt_code, lastCode(MOBILE));
		click(a, R.id.btn_next);
		// The second screen is built from the intent the first one started, so any extras btn_next
		// attached reach it as they would in the app.
		ForgetPassWordActivity2 b = Robolectric.buildActivity(ForgetPassWordActivity2.class, nextStarted(a)).setup().get();
		type(b, R.id.edt_password, "abcdef");
		type(b, R.id.edt_password2, "abcdef");
		click(b, R.id.btn_next);
		confirm();
		Intent back = nextStarted(b);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(MainTabsActivity.class.getName(), login(TEACHER, "abcdef").getComponent().getClassName());
	}
}
