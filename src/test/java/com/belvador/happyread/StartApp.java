/*
 * Each intent is turned back into its activity class by name, built, given one looper idle and
 * printed; that screen's next started intent then picks the following screen. The loop ends at
 * MainTabsActivity or after ten screens.
 */
package com.belvador.happyread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the test run): starts the app from its launcher against
 * the stand-in server and prints, for each screen it reaches, the activity and the texts it shows.
 * On the guide it goes to the last page and enters; on the login screen it logs the seed teacher in.
 */
public class StartApp extends TestSupport {

	@Test
	public void run() {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.belvador.happyread", EntranceActivity.class.getName());
		// The ten-screen bound stops a screen cycle; a screen that starts nothing fails in
		// nextStarted after ten seconds.
		for (int screen = 0; screen < 10 && intent != null; screen++) {
			Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			// A condition that is already true makes waitFor idle the main looper once for 50 ms,
			// so posted work runs before the texts are read.
			waitFor(() -> true);
			System.out.println("== " + a.getClass().getName());
			for (String text : texts(a.getWindow().getDecorView())) System.out.println("   " + text);
			if (a instanceof GuideActivity) {
				((ViewPager) a.findViewById(R.id.viewPagerGuid)).setCurrentItem(3);
				click(a, R.id.btnGuidEnter);
			} else if (a instanceof LoginActivity) {
				type(a, R.id.edt_username, TEACHER);
				type(a, R.id.edt_password, PASSWORD);
				click(a, R.id.btn_login);
			} else if (a instanceof MainTabsActivity) {
				return;
			}
			intent = nextStarted(a);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// Invisible or gone views are skipped along with all their children; Buttons and EditTexts
		// are TextViews, so their texts print too.
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
