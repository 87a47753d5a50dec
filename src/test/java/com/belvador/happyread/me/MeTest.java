/*
 * Drives the app's fourth main tab and the screens reached from it under Robolectric, checking
 * both what the UI shows and what StubServer holds afterwards. Each test starts from login() or
 * me(), then walks into profile, settings, class, collection and audio screens with the open,
 * click, type and confirm helpers inherited from TestSupport. Asynchronous loads are awaited with
 * waitFor polls; only one place uses a fixed pause. The helpers forResult, settings and rows are
 * shared by several tests, and each assumes the caller has already triggered the start or load it
 * waits on.
 */
package com.belvador.happyread.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.LoginActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.ClipImageActivity;
import com.belvador.happyread.activity.classmanage.StudentManageActivity;
import com.belvador.happyread.activity.me.AddClassActivity;
import com.belvador.happyread.activity.me.ClassManageActivity;
import com.belvador.happyread.activity.me.FragmentMe1;
import com.belvador.happyread.activity.me.MyClassSettingActivity;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.home.FragmentHome;
import com.belvador.happyread.activity.me.MeCollectionActivity1;
import com.belvador.happyread.activity.me.MeEditSettingActivity;
import com.belvador.happyread.activity.mp3book.MP3BookListAcitivity;
import com.belvador.happyread.activity.mp3book.MP3PlayActivity;
import com.belvador.happyread.beans.MyCollectionItemBean1;
import com.belvador.happyread.activity.me.MeSettingActivity;
import com.belvador.happyread.activity.setting.AboutUsActivity1;
import com.belvador.happyread.activity.setting.ChangePassWordActivity;
import com.belvador.happyread.activity.setting.ChangePhoneActivity;
import com.belvador.happyread.activity.setting.ChangeSexActivity;
import com.belvador.happyread.activity.setting.ContactUsActivity;
import com.belvador.happyread.activity.setting.SysSettingActivity;
import com.belvador.happyread.activity.setting.UserFeedbackActivity;
import com.belvador.happyread.activity.setting.WXSubscribeActivity;
import com.belvador.happyread.sp.SysSP;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.utils.SPUtils;
import com.lling.photopicker.GetPhotoDataActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The me tab and what opens from it. */
public class MeTest extends TestSupport {

	/**
	 * Each call builds and sets up its own MainTabsActivity from the login intent, so two calls
	 * give two screens that share only server and preference state. After the fourth tab is
	 * clicked, the attached support fragments are scanned for the FragmentMe1; if none is found
	 * the loop falls through to the AssertionError instead of returning null.
	 */
	static View me() {
		MainTabsActivity m = Robolectric.buildActivity(MainTabsActivity.class, login()).setup().get();
		click(m, R.id.tab_fourth);
		for (Fragment f : m.getSupportFragmentManager().getFragments()) if (f instanceof FragmentMe1) return f.getView();
		throw new AssertionError("no me tab");
	}

	/**
	 * The cast is unchecked, so id must name a TextView under v, or the test ends with a
	 * ClassCastException or NullPointerException.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void headerShowsTeacherAndSignInIsOncePerDay() {
		// Both screens are opened before any sign-in, so the second one keeps its
		// not-yet-signed-in label and can be used for a second attempt on the same day.
		View me = me(), other = me();
		// The wait covers both screens' header loads: the points on the first screen and the
		// sign-in label on the second. The label is trimmed because it may carry surrounding
		// whitespace.
		waitFor(() -> text(me, R.id.txt_jifen_2b).equals("500") && text(other, R.id.txt_sign_in).trim().equals("签到"));
		assertEquals("王芳", text(me, R.id.txt_user_name));
		assertEquals("阳光小学", text(me, R.id.txt_user_school));
		me.findViewById(R.id.ly_sign).performClick();
		waitFor(() -> dialog() != null);
		assertEquals("成功签到", dialog().getTitleText());
		confirm();
		waitFor(() -> text(me, R.id.txt_sign_in).equals("连续签到1天"));
		// the second screen still shows "签到": the stand-in refuses a second sign-in today
		other.findViewById(R.id.ly_sign).performClick();
		waitFor(() -> dialog() != null && "签到失败".equals(dialog().getTitleText()));
	}

	/** Starts the screen a asked for a result, runs it through make and hands its result back to a. */
	static <T extends Activity> T forResult(Activity a, Class<T> c, java.util.function.Consumer<T> make) {
		// The call takes the most recent startActivityForResult recorded on a's shadow, and it
		// must target class c before anything is built.
		ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(c.getName(), i.intent.getComponent().getClassName());
		// The screen is built from the very intent a sent, so its extras reach it as they were
		// sent.
		T t = Robolectric.buildActivity(c, i.intent).setup().get();
		make.accept(t);
		// The shadow delivers t's result code and intent to a's onActivityResult as though t had
		// finished. make must set the result before this line, because the result is read only
		// here.
		shadowOf(a).receiveResult(i.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		return t;
	}

	@Test
	public void profileTakesNewPhotoNameAndSex() throws Exception {
		View me = me();
		// The row becomes clickable only after the header data arrives, so clicking earlier would
		// open nothing.
		waitFor(() -> me.findViewById(R.id.rl_me_more).hasOnClickListeners());
		me.findViewById(R.id.rl_me_more).performClick();
		MeSettingActivity p = open((Activity) me.getContext(), MeSettingActivity.class);
		waitFor(() -> text(p.getWindow().getDecorView(), R.id.txt_name2).equals("王芳"));
		assertEquals("阳光小学", text(p.getWindow().getDecorView(), R.id.tv_school));
		assertEquals("王芳", text(p.getWindow().getDecorView(), R.id.txt_name3));

		// the photo picker stand-in gives the device's first picture; it is cropped and uploaded
		File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pics.mkdirs();
		// The PNG is written and closed before the picker starts, so the device has at least one
		// complete picture to hand back.
		try (FileOutputStream out = new FileOutputStream(new File(pics, "a.png"))) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		android.widget.ImageView head = p.findViewById(R.id.img_head);
		// The old drawable is kept by reference, so the later != check detects a replaced image
		// without comparing pixels.
		Object before = head.getDrawable();
		click(p, R.id.ly_1);
		// The empty consumer means the picker's result is whatever it set while being built and
		// set up.
		forResult(p, GetPhotoDataActivity.class, g -> { });
		// The crop screen's result comes from tapping its 完成 button, after which p is expected to
		// upload the cropped image.
		forResult(p, ClipImageActivity.class, c -> tapText(c.getWindow().getDecorView(), "完成"));
		// The upload is confirmed on the server side: teacher 1001's Photo field must turn into an
		// http URL.
		waitFor(() -> StubServer.get().teacher(1001).get("Photo").getAsString().startsWith("http"));
		String photo = StubServer.get().teacher(1001).get("Photo").getAsString();
		// The regex keeps only the digits between the last '-' and ".jpg", and those digits must
		// equal the number of bytes fetched from the URL. For example, a name ending in -1834.jpg
		// must serve 1834 bytes. A URL that does not match leaves the whole string, and the
		// assertion fails.
		assertEquals(photo.replaceAll(".*-(\\d+)\\.jpg", "$1"), "" + fetch(photo).length);
		waitFor(() -> head.getDrawable() != before);

		click(p, R.id.ly_2);
		MeEditSettingActivity e = open(p, MeEditSettingActivity.class);
		type(e, R.id.edt_info, "王丽");
		tapText(e.getWindow().getDecorView(), "保存");
		// Waiting for the edit screen to finish ensures the save has completed before the sex
		// screen is opened.
		waitFor(e::isFinishing);
		click(p, R.id.ly_sex);
		ChangeSexActivity x = open(p, ChangeSexActivity.class);
		click(x, R.id.rl_man);
		tapText(x.getWindow().getDecorView(), "保存");
		waitFor(x::isFinishing);
		// The me tab's header, open since the start of the test, shows the new name without being
		// rebuilt.
		assertEquals("王丽", text(me, R.id.txt_user_name));

		// A fresh profile screen, built with no intent, reads the saved data back. This shows that
		// name, sex and class list were stored, not only displayed.
		MeSettingActivity again = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
		waitFor(() -> text(again.getWindow().getDecorView(), R.id.txt_name2).equals("王丽"));
		assertEquals("男", text(again.getWindow().getDecorView(), R.id.txt_name_sex));
		assertEquals("三年级 1班、三年级 2班", text(again.getWindow().getDecorView(), R.id.txt_name5));
	}

	static SysSettingActivity settings(View me) {
		me.findViewById(R.id.img_me_setting).performClick();
		// The cast relies on the me view's context being the MainTabsActivity that hosts it.
		return open((Activity) me.getContext(), SysSettingActivity.class);
	}

	@Test
	public void phoneChangedWithCodeThenPasswordChangedAndUsed() {
		SysSettingActivity s = settings(me());
		click(s, R.id.ly2);
		ChangePhoneActivity c = open(s, ChangePhoneActivity.class);
		type(c, R.id.edt_new_phone, "13900000009");
		click(c, R.id.btn_get_code);
		// The test types the code issued to the new number, read back with lastCode once the
		// server has sent it.
		waitFor(() -> lastCode("13900000009") != null);
		type(c, R.id.edt_code, lastCode("13900000009"));
		click(c, R.id.btn_next);
		confirm();
		waitFor(c::isFinishing);
		assertEquals("13900000009", new UserSP(c).getPhone());

		click(s, R.id.ly1);
		ChangePassWordActivity w = open(s, ChangePassWordActivity.class);
		// The old password is PASSWORD, the one login() signs in with.
		type(w, R.id.edt_password1, PASSWORD);
		type(w, R.id.edt_password2, "654321");
		type(w, R.id.edt_password3, "654321");
		click(w, R.id.btn_next);
		confirm();
		// A successful password change starts the login screen and finishes settings. A later
		// login with the new phone and password reaching MainTabsActivity shows that the server
		// took both changes.
		assertEquals(LoginActivity.class.getName(), nextStarted(w).getComponent().getClassName());
		assertTrue(s.isFinishing());
		assertEquals(MainTabsActivity.class.getName(), login("13900000009", "654321").getComponent().getClassName());
	}

	@Test
	public void passwordChecks() {
		ChangePassWordActivity w = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
		// Each row holds the old password, the new password, the repeat and a fragment of the
		// expected message. The rows cover an empty old password, a 5-character new password
		// (below 6), a mismatched repeat, and a wrong old password.
		String[][] cases = {{"", "654321", "654321", "密码不能为空"}, {PASSWORD, "12345", "12345", "新密码不能少于6位"},
				{PASSWORD, "654321", "654322", "两次输入的新密码不一致"}, {"000000", "654321", "654321", "原密码错误"}};
		login();
		for (String[] c : cases) {
			type(w, R.id.edt_password1, c[0]);
			type(w, R.id.edt_password2, c[1]);
			type(w, R.id.edt_password3, c[2]);
			click(w, R.id.btn_next);
			assertTrue(dialogText().contains(c[3]));
			// The dialog is dismissed so that the next case's check reads the dialog raised by its
			// own click.
			dialog().dismiss();
		}
	}

	@Test
	public void settingsPushContactAboutFeedbackSubscriptionAndLogout() throws Exception {
		View me = me();
		SysSettingActivity s = settings(me);
		// The stored flag is read first, so the toggle check holds whatever value earlier runs
		// left.
		boolean push = new SysSP(s).getIsReceivesMessage();
		click(s, R.id.switch_msg);
		assertEquals(!push, new SysSP(s).getIsReceivesMessage());
		click(s, R.id.ly4);
		ContactUsActivity contact = open(s, ContactUsActivity.class);
		click(contact, R.id.ly_tel);
		// The phone row must start a dial intent, which opens the dialer rather than placing the
		// call.
		assertEquals(Intent.ACTION_DIAL, nextStarted(contact).getAction());
		click(s, R.id.ly5);
		AboutUsActivity1 about = open(s, AboutUsActivity1.class);
		String page = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		// served fetches the loaded about page, which must come from /html/about.html and contain
		// the support line.
		assertTrue(page.endsWith("/html/about.html") && served(page).contains("客服电话: 400-800-0000"));
		// isShown is false for a hidden view and for a view under a hidden ancestor, so neither
		// button may be visible by either route.
		assertFalse(about.findViewById(R.id.btn_return).isShown() || about.findViewById(R.id.btn_add_shopingcart).isShown());

		ListView rows = me.findViewById(R.id.me_listview);
		waitFor(() -> rows.getOnItemClickListener() != null);
		// Position 7 of the me list is the feedback entry. The list's click listener is set only
		// after loading, hence the wait before it.
		rows.performItemClick(null, 7, 7);
		UserFeedbackActivity f = open((Activity) me.getContext(), UserFeedbackActivity.class);
		type(f, R.id.edt, "希望多一些绘本");
		tapText(f.getWindow().getDecorView(), "提交");
		assertEquals("提示|感谢您的反馈", dialogText());
		// The first advice stored in the server's me data must carry the exact submitted text.
		assertEquals("希望多一些绘本", StubServer.get().data("me").getAsJsonArray("advices").get(0).getAsJsonObject().get("Content").getAsString());

		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // as on a device
		WXSubscribeActivity wx = Robolectric.buildActivity(WXSubscribeActivity.class).setup().get();
		// Long-pressing the image and confirming must save it as a non-empty file under
		// DCIM/Camera.
		wx.findViewById(R.id.img).performLongClick();
		confirm();
		assertTrue(dialogText().contains("已保存"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/yueduyuele.jpg").length() > 0);

		// A new settings screen is opened from the same me view for the logout step.
		s = settings(me);
		click(s, R.id.btn_loginout);
		confirm();
		Intent login = nextStarted(s);
		// Logout starts the login screen with restart "1", clears the stored uid to "" and
		// finishes the main tabs activity.
		assertEquals("1", login.getStringExtra("restart"));
		assertEquals("", new UserSP(s).getUid());
		assertEquals(-1, GlobalContext.getInstance().getShopCarCount()); // the next account's cart is asked anew
		assertTrue(((Activity) me.getContext()).isFinishing());
	}

	/**
	 * The call waits until the adapter reports exactly count rows and a non-null first item, then
	 * returns the adapter. getAdapter() is dereferenced inside the poll, so the adapter must
	 * already be set.
	 */
	static Adapter rows(Activity a, int id, int count) {
		AdapterView<?> l = a.findViewById(id);
		waitFor(() -> l.getAdapter().getCount() == count && l.getAdapter().getItem(0) != null);
		return l.getAdapter();
	}

	@Test
	public void classesRemovedAddedAndPupilsRemoved() {
		View me = me();
		waitFor(() -> ((ListView) me.findViewById(R.id.me_listview)).getOnItemClickListener() != null);
		((ListView) me.findViewById(R.id.me_listview)).performItemClick(null, 1, 1);
		ClassManageActivity c = open((Activity) me.getContext(), ClassManageActivity.class);
		ListView list = c.findViewById(R.id.list_view);
		rows(c, R.id.list_view, 2);
		// The stored ids are comma-terminated, so two classes read as "1,2,".
		waitFor(() -> "1,2,".equals(SPUtils.get(c, "ClassIds", ""))); // the screen's own load keeps the ids
		// Long-pressing row 1 asks to delete the second class. The first confirm answers the
		// question and the second dismisses the success message.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm();
		assertEquals("删除成功", dialogText().split("\\|")[0]);
		confirm();
		rows(c, R.id.list_view, 1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// With one class left, removal is refused.
		assertEquals("不能移除！请至少保留一个班级", dialogText().split("\\|")[0]);
		dialog().dismiss();

		// add 三年级2班 back through the grade and class lists of my school
		click(c, R.id.tv_add);
		AddClassActivity add = open(c, AddClassActivity.class);
		click(add, R.id.btn_next);
		// Pressing next before a class is picked only raises a prompt.
		assertEquals("请选择班级", dialogText().split("\\|")[0]);
		dialog().dismiss();
		// The click is repeated inside the poll because the picker dialog may appear only once its
		// options have loaded.
		waitFor(() -> { click(add, R.id.tv_class); return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); });
		// The class list is reached by layout structure: two parents above the finish button, then
		// the second child, whose second child is the class ListView. Any layout change breaks
		// this path.
		ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).getParent().getParent()).getChildAt(1);
		((ListView) picker.getChildAt(1)).performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
		assertEquals("三年级2班", text(add.getWindow().getDecorView(), R.id.tv_class));
		click(add, R.id.btn_next);
		confirm();
		// Re-adding the class brings the list back to two rows.
		Adapter classes = rows(c, R.id.list_view, 2);

		// class 1's pupils: select both and remove them
		list.performItemClick(classes.getView(0, null, list), 0, 0);
		assertEquals("1班", ((TeacherClassBean) classes.getItem(0)).getClassName());
		StudentManageActivity st = open(c, StudentManageActivity.class);
		rows(st, R.id.list_view, 2);
		pause(1000); // the screen's own refresh, 150 ms after the first load, replaces the rows
		click(st, R.id.tv_edit);
		// In edit mode, clicking positions 0 and 1 selects both pupils.
		for (int i = 0; i < 2; i++) ((ListView) st.findViewById(R.id.list_view)).performItemClick(null, i, i);
		click(st, R.id.ll_remove);
		confirm();
		assertEquals("移除成功", dialogText().split("\\|")[0]);
		// The server must hold no pupils with ClassId 1 after the removal.
		assertEquals(0, StubServer.filter(StubServer.get().table("school", "pupils"), "ClassId", 1).size());
	}

	@Test
	public void myClassSettingAsksForAClassAndDeletes() {
		login();
		MyClassSettingActivity a = Robolectric.buildActivity(MyClassSettingActivity.class).setup().get();
		rows(a, R.id.lv_listview, 2);
		click(a, R.id.ll_add_class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		assertEquals("添加成功,后台正在审核！", dialogText().split("\\|")[0]);
		dialog().dismiss();
		ListView l = a.findViewById(R.id.lv_listview);
		// The delete icon comes from a freshly inflated view of row 0, clicked without the row
		// being laid out on screen.
		l.getAdapter().getView(0, null, l).findViewById(R.id.iv_delete).performClick();
		confirm();
		assertEquals("删除成功!", dialogText().split("\\|")[0]);
		confirm();
		rows(a, R.id.lv_listview, 1);
		l.getAdapter().getView(0, null, l).findViewById(R.id.iv_delete).performClick();
		confirm();
		// Deleting the last remaining class is refused with the full dialog text.
		assertEquals("提示|请至少保留一个班级", dialogText());
	}

	@Test
	public void collectionByDateOpensAndRemovesABook() {
		View me = me();
		waitFor(() -> ((ListView) me.findViewById(R.id.me_listview)).getOnItemClickListener() != null);
		((ListView) me.findViewById(R.id.me_listview)).performItemClick(null, 2, 2);
		MeCollectionActivity1 c = open((Activity) me.getContext(), MeCollectionActivity1.class);
		// The collection is grouped by day, with two day rows and each row nesting its own
		// ListView of books.
		Adapter days = rows(c, R.id.list_view, 2);
		MyCollectionItemBean1 day = (MyCollectionItemBean1) days.getItem(0);
		assertEquals("2024-03-02", day.getDateTime());
		ListView books = days.getView(0, null, c.findViewById(R.id.list_view)).findViewById(R.id.listView);
		assertEquals(2, books.getAdapter().getCount());
		View row = books.getAdapter().getView(0, null, books);
		// The row's flower count, like count and read-count label are joined with spaces into one
		// string for a single comparison.
		assertEquals("45 12 320人读过", text(row, R.id.tv_flower) + " " + text(row, R.id.tv_zan) + " " + text(row, R.id.tv_read_count));
		books.performItemClick(row, 0, 0);
		Intent detail = nextStarted(c);
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("bookId", 0));
		// Long-pressing the second book of the first day and confirming removes it, so that day's
		// list shrinks from 2 to 1.
		books.getOnItemLongClickListener().onItemLongClick(books, null, 1, 1);
		confirm();
		waitFor(() -> ((MyCollectionItemBean1) days.getItem(0)).getBookList().size() == 1);
		// Two of user 1001's collections remain on the server after the removal.
		assertEquals(2, StubServer.filter(StubServer.get().table("homework", "collections"), "UserId", 1001).size());
	}

	@Test
	public void audioBookTracksPlay() {
		for (String t : new String[]{"1-1", "1-2"})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/audio/" + t + ".mp3"), new ShadowMediaPlayer.MediaInfo(65000, 0));
		MainTabsActivity m = Robolectric.buildActivity(MainTabsActivity.class, login()).setup().get();
		for (Fragment f : m.getSupportFragmentManager().getFragments())
			if (f instanceof FragmentHome) f.getView().findViewById(R.id.home_ly_tsg).performClick();
		MP3BookListAcitivity list = open(m, MP3BookListAcitivity.class);
		Adapter covers = rows(list, R.id.gridview, 2);
		covers.getView(0, null, list.findViewById(R.id.gridview)).performClick();
		MP3PlayActivity p = open(list, MP3PlayActivity.class);
		rows(p, R.id.listview, 2);
		View root = p.getWindow().getDecorView();
		assertEquals("第一章 小王子", text(root, R.id.txt_name));
		click(p, R.id.btn_book_player);
		// The total-time label reads 01:05 only after the first track is prepared.
		waitFor(() -> "01:05".equals(text(root, R.id.play_music_progresss_txt2)));
		((ListView) p.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		assertEquals("第二章 玫瑰", text(root, R.id.txt_name));
		waitFor(() -> "stop".equals(p.findViewById(R.id.btn_book_player).getTag()));
	}
}
