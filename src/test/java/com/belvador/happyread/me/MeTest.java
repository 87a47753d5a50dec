package com.belvador.happyread.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.ClipImageActivity;
import com.belvador.happyread.activity.me.FragmentMe1;
import com.belvador.happyread.activity.me.MeEditSettingActivity;
import com.belvador.happyread.activity.me.MeSettingActivity;
import com.belvador.happyread.activity.setting.ChangeSexActivity;
import com.lling.photopicker.GetPhotoDataActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Issue 11: the me tab and what opens from it. */
public class MeTest extends TestSupport {

	static View me() {
		MainTabsActivity m = Robolectric.buildActivity(MainTabsActivity.class, login()).setup().get();
		click(m, R.id.tab_fourth);
		for (Fragment f : m.getSupportFragmentManager().getFragments()) if (f instanceof FragmentMe1) return f.getView();
		throw new AssertionError("no me tab");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T open(Activity from, Class<T> c) {
		return Robolectric.buildActivity(c, nextStarted(from)).setup().get();
	}

	/** Clicks the view under root showing text s (a title-bar action). */
	static boolean clickText(View root, String s) {
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return root.performClick();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (clickText(((ViewGroup) root).getChildAt(i), s)) return true;
		return false;
	}

	@Test
	public void headerShowsTeacherAndSignInIsOncePerDay() {
		View me = me(), other = me();
		waitFor(() -> text(me, R.id.txt_jifen_2b).equals("500") && text(other, R.id.txt_sign_in).trim().equals("签到"));
		assertEquals("王老师", text(me, R.id.txt_user_name));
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
		ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(c.getName(), i.intent.getComponent().getClassName());
		T t = Robolectric.buildActivity(c, i.intent).setup().get();
		make.accept(t);
		shadowOf(a).receiveResult(i.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		return t;
	}

	@Test
	public void profileTakesNewPhotoNameAndSex() throws Exception {
		View me = me();
		waitFor(() -> me.findViewById(R.id.rl_me_more).hasOnClickListeners());
		me.findViewById(R.id.rl_me_more).performClick();
		MeSettingActivity p = open((Activity) me.getContext(), MeSettingActivity.class);
		waitFor(() -> text(p.getWindow().getDecorView(), R.id.txt_name2).equals("王老师"));
		assertEquals("阳光小学", text(p.getWindow().getDecorView(), R.id.tv_school));

		// the photo picker stand-in gives the device's first picture; it is cropped and uploaded
		File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pics.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pics, "a.png"))) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(p, R.id.ly_1);
		forResult(p, GetPhotoDataActivity.class, g -> { });
		forResult(p, ClipImageActivity.class, c -> clickText(c.getWindow().getDecorView(), "完成"));
		waitFor(() -> StubServer.get().teacher(1001).get("Photo").getAsString().startsWith("http"));

		click(p, R.id.ly_2);
		MeEditSettingActivity e = open(p, MeEditSettingActivity.class);
		type(e, R.id.edt_info, "王芳");
		clickText(e.getWindow().getDecorView(), "保存");
		waitFor(e::isFinishing);
		click(p, R.id.ly_sex);
		ChangeSexActivity x = open(p, ChangeSexActivity.class);
		click(x, R.id.rl_man);
		clickText(x.getWindow().getDecorView(), "保存");
		waitFor(x::isFinishing);
		assertEquals("王芳", text(me, R.id.txt_user_name));

		MeSettingActivity again = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
		waitFor(() -> text(again.getWindow().getDecorView(), R.id.txt_name2).equals("王芳"));
		assertEquals("男", text(again.getWindow().getDecorView(), R.id.txt_name_sex));
		assertEquals("三年级 1班、三年级 2班", text(again.getWindow().getDecorView(), R.id.txt_name5));
	}
}
