/*
 * Walks registration through its three screens. First come phone and code, then names plus a grade
 * picked from a dialog, then the password, after which the app goes to WelcomeActivity and on to
 * the main screen with the new account. The new phone must then be the teacher's mobile, and the
 * new password must log in again. A separate case checks that a malformed phone is refused with a
 * dialog that has a title and no message.
 */
package com.belvador.happyread.account;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.RegisterActivity;
import com.belvador.happyread.RegisterActivity2;
import com.belvador.happyread.RegisterActivity3;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.WelcomeActivity;
import com.belvador.happyread.utils.SystemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends TestSupport {
	/**
	 * PHONE is used both to request the code and for the final login, so every step refers to the
	 * same new account.
	 */
	static final String PHONE = "13900000009";

	@Test
	public void registerInThreeStepsThenLogIn() {
		RegisterActivity a = start(RegisterActivity.class);
		type(a, R.id.edt_phone, PHONE);
		click(a, R.id.btn_get_code);
		waitFor(() -> lastCode(PHONE) != null);
		// Types a code that always differs from the one issued: 111111 if the issued code is
		// 000000, otherwise 000000. The wrong-code dialog therefore always appears before the real
		// code is tried.
		type(a, R.id.edt_code, "000000".equals(lastCode(PHONE)) ? "111111" : "000000");
		click(a, R.id.btn_next);
		assertEquals("提示|验证码错误", dialogText());
		dialog().dismiss();
		type(a, R.id.edt_code, lastCode(PHONE));
		click(a, R.id.btn_next);

		RegisterActivity2 b = Robolectric.buildActivity(RegisterActivity2.class, nextStarted(a)).setup().get();
		assertEquals("昵称", ((TextView) b.findViewById(R.id.edt_name2)).getHint().toString());
		assertEquals("选择年级", ((TextView) b.findViewById(R.id.txt_class)).getHint().toString());
		type(b, R.id.edt_name, "周老师");
		type(b, R.id.edt_name2, "小周");
		click(b, R.id.txt_class);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Item position 2 of the picker list is expected to be third grade. It shows in txt_class
		// and becomes gradeID 3 in the intent for step three.
		first(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, 2, 2);
		// The first Button found in the dialog's view tree confirms the choice.
		first(picker.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("三年级", ((TextView) b.findViewById(R.id.txt_class)).getText().toString());
		click(b, R.id.btn_next);
		Intent step3 = nextStarted(b);
		assertEquals(3, step3.getIntExtra("gradeID", 0));

		RegisterActivity3 c = Robolectric.buildActivity(RegisterActivity3.class, step3).setup().get();
		type(c, R.id.edt_password, "pass123");
		type(c, R.id.edt_password2, "pass123");
		click(c, R.id.btn_next);
		confirm();
		Intent toWelcome = nextStarted(c); // it signs in with the stored account, as on a start
		assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
		// The Welcome screen is built from that intent and must itself start MainTabsActivity with
		// the new account signed in.
		assertEquals(MainTabsActivity.class.getName(), nextStarted(open(WelcomeActivity.class, toWelcome)).getComponent().getClassName());
		assertEquals(PHONE, SystemInfo.getTeacherBean().getMobile());
		assertEquals(MainTabsActivity.class.getName(), login(PHONE, "pass123").getComponent().getClassName());
	}

	@Test
	public void invalidMobileIsRefused() {
		RegisterActivity a = start(RegisterActivity.class);
		type(a, R.id.edt_phone, "1234567");
		click(a, R.id.btn_get_code);
		assertEquals("手机号码格式不正确|null", dialogText());
	}
}
