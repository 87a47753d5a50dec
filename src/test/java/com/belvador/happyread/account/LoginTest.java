/*
 * Covers the login screen and what follows it. A right password stores the teacher and phone and
 * opens MainTabsActivity. A wrong password, an empty field or an HTTP error each ends in a dialog,
 * which dialogText returns as title and message joined by a bar. Other cases check that login
 * still works without the phone-state permission, that the main screen loads school settings and
 * classes on start, and that an account with no phone must bind one before it can log in.
 */
package com.belvador.happyread.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.belvador.happyread.Application;
import com.belvador.happyread.LoginActivity;
import com.belvador.happyread.LoginBindPhoneActivity;
import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.utils.SPUtils;
import com.belvador.happyread.utils.SystemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class LoginTest extends TestSupport {

	@Test
	public void rightPasswordOpensMainScreenWithTeacherStored() {
		assertEquals(MainTabsActivity.class.getName(), login().getComponent().getClassName());
		// login() with no arguments is expected to sign in the account whose user id is 1001 and
		// whose stored phone is MOBILE. A non-empty access token shows the session was kept.
		assertEquals(1001, SystemInfo.getTeacherBean().getUserId());
		assertEquals(MOBILE, new UserSP(RuntimeEnvironment.getApplication()).getPhone());
		assertTrue(Application.getAccess_token().length() > 0);
	}

	@Test
	public void withoutPhoneStatePermissionLoginStillOpensMainScreen() {
		// Denying READ_PHONE_STATE on the shadow TelephonyManager checks that login does not
		// depend on that permission. The main screen must still be running, not finishing.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		MainTabsActivity m = main();
		assertTrue(SystemInfo.getTeacherBean().getUserId() == 1001 && !m.isFinishing());
	}

	@Test
	public void mainScreenGetsWhatItAsksOnStart() {
		MainTabsActivity m = Robolectric.buildActivity(MainTabsActivity.class, login()).setup().get();
		// The school name and order phone reach SPUtils preferences only through requests the main
		// screen makes on start. The test waits for both before reading the class list, which the
		// seed fills with two classes.
		waitFor(() -> "阳光小学".equals(SPUtils.get(m, "SchoolName", "")) && "400-800-0000".equals(SPUtils.get(m, "orderPhoneNum", "")));
		assertEquals(2, SystemInfo.TeacherClassList.size());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.edt_username, TEACHER);
		type(a, R.id.edt_password, "wrong1");
		click(a, R.id.btn_login);
		assertEquals("提示|密码错误", dialogText());
	}

	@Test
	public void emptyFieldIsRefused() {
		LoginActivity a = start(LoginActivity.class);
		assertEquals("账号", ((EditText) a.findViewById(R.id.edt_username)).getHint().toString());
		assertEquals("密码", ((EditText) a.findViewById(R.id.edt_password)).getHint().toString());
		// Only the account is typed and the password stays empty, which must produce the
		// empty-field dialog.
		type(a, R.id.edt_username, TEACHER);
		click(a, R.id.btn_login);
		assertEquals("提示|帐号和密码不能为空", dialogText());
	}

	@Test
	public void httpErrorShowsDialogAndUploadsLog() {
		// failNext makes the next TeacherLogin request answer with status 500. The dialog must
		// show that code, and the test then waits until StubServer.logs() has received an uploaded
		// log.
		StubServer.failNext("Login/TeacherLogin", 500);
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.edt_username, TEACHER);
		type(a, R.id.edt_password, PASSWORD);
		click(a, R.id.btn_login);
		assertEquals("提示|服务器状态码 : 500", dialogText());
		waitFor(() -> !StubServer.logs().isEmpty());
	}

	@Test
	public void accountWithoutPhoneBindsOneThenLogsIn() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.edt_username, "nophone");
		type(a, R.id.edt_password, PASSWORD);
		click(a, R.id.btn_login);
		// For an account without a phone the dialog must be confirmed before the bind screen
		// starts. Its intent carries the account's uid, 1002.
		confirm();
		Intent bind = nextStarted(a);
		assertEquals(1002, bind.getIntExtra("uid", 0));
		LoginBindPhoneActivity b = Robolectric.buildActivity(LoginBindPhoneActivity.class, bind).setup().get();
		type(b, R.id.edt_phone, "13900000002");
		click(b, R.id.btn_get_code);
		waitFor(() -> lastCode("13900000002") != null);
		type(b, R.id.edt_code, lastCode("13900000002"));
		click(b, R.id.btn_next);
		assertEquals("提示|绑定成功,请重新登录!", dialogText());
		// After the phone is bound, the same account and password must now reach the main screen.
		assertEquals(MainTabsActivity.class.getName(), login("nophone", PASSWORD).getComponent().getClassName());
	}
}
